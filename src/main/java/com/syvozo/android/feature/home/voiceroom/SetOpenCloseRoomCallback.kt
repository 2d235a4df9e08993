/*
 * Receives the result of the open/close-room request; a successful response triggers no further
 * action.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class SetOpenCloseRoomCallback(activity: VoiceRoomActivity) :
    HttpCallbackProxy<HttpData<*>>(activity) {
    override fun onHttpSuccess(result: HttpData<*>?) {
    }
}
