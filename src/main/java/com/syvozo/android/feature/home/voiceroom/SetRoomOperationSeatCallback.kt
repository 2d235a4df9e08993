/*
 * Receives a seat-operation response whose payload is typed as RoomBlacklistEntity; a successful
 * result is accepted without further action.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.feature.home.room.entity.RoomBlacklistEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class SetRoomOperationSeatCallback(activity: VoiceRoomActivity) :
    HttpCallbackProxy<HttpData<RoomBlacklistEntity>>(activity) {
    override fun onHttpSuccess(result: HttpData<RoomBlacklistEntity>) {
    }
}
