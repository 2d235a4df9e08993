/*
 * After the kick or mute request returns, tells the room about it with a custom message naming
 * user_id; this runs even when result is null.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 踢人/禁言 回调
 */
class KickOutCallback(
    private var activity: VoiceRoomActivity, var type: String, var user_id: String
) : HttpCallbackProxy<HttpData<String>>(activity) {

    override fun onHttpSuccess(result: HttpData<String>?) {
        // Only "bans" mutes; any other type is sent as a kick.
        if (type == "bans") {
            MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomMute", user_id, null)
        } else {
            MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomKickOut", user_id, null)
        }
    }
}
