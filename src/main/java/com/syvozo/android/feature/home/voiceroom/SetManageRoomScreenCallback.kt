/*
 * Reports a room-screen change to the room after the server accepts it. The report goes out as a
 * custom message, and only when that send returns code 0 does the activity show a toast and update
 * its screen state.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class SetManageRoomScreenCallback(activity: VoiceRoomActivity,isOpen:Boolean) :
    HttpCallbackProxy<HttpData<*>>(activity) {
    private val activity = activity
    private val isOpen = isOpen
    override fun onHttpSuccess(result: HttpData<*>?) {
        result?.let {
            MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg(
                "RoomScreen",
                if (isOpen) { "1" } else { "0" }
            ) { code, desc ->
                if (code == 0) {
                    activity.toast(if (isOpen) { "公屏已开启" } else { "公屏已关闭" })
                    activity.updataRoomScreen(if (isOpen) { "1" } else { "0" })
                }
            }
        }
    }
}
