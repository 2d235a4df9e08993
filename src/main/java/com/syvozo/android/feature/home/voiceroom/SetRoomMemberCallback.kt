/*
 * After a room-member request succeeds, tells the room about the change only when the event is
 * "blacklist"; any other event value leaves the result unhandled.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class SetRoomMemberCallback(activity: VoiceRoomActivity, event: String, userId: String) :
    HttpCallbackProxy<HttpData<*>>(activity) {
    private val event = event
    private val userId = userId
    override fun onHttpSuccess(result: HttpData<*>?) {
        result?.let {
            when (event) {
                "blacklist" -> {
                    // Sends the affected userId as the message body, with no completion callback.
                    MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg(
                        "RoomBlackListInform",
                        userId,
                        null,
                    )
                }
            }
        }
    }
}
