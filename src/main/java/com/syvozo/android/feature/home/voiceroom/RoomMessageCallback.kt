/*
 * Handles a public-screen message send: on success the message is shown locally as "我" and then
 * sent to the room, and on failure the error text is toasted.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.bean.RoomMsgInfoBean
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 公屏消息回调
 */
class RoomMessageCallback(
    private var activity: VoiceRoomActivity, var content: String
) : HttpCallbackProxy<HttpData<RoomMsgInfoBean>>(activity) {

    override fun onHttpSuccess(result: HttpData<RoomMsgInfoBean>) {
        activity.updataMsg(
            VoiceRoomMesEntity(
                activity.mSelfUserId,
                "我",
                SpConfigUtils.getAvatar(),
                content,
                3
            )
        )
        // The local entry uses the content passed in, but the room receives the content returned
        // by the server.
        MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(
            result.data!!.content,null
        )
    }

    override fun onHttpFail(throwable: Throwable) {
        activity.toast(throwable.message)
    }
}
