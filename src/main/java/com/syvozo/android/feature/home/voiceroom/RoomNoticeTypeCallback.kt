/*
 * Posts the returned text as a type 0 message into the room message list, and does nothing when
 * the result is null.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class RoomNoticeTypeCallback(private val activity:VoiceRoomActivity) :
    HttpCallbackProxy<HttpData<String>>(activity) {
    override fun onHttpSuccess(result: HttpData<String>?) {
        if (result != null) {
            activity.updataMsg(VoiceRoomMesEntity(content = result.data, type = 0))
        }
    }
}
