/*
 * Handles the follow result: shows the server message and, when user_id matches the user_id in
 * mRoomSettingInfo, calls setUserStatus with status 1 for that user.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 房间内用户关注
 */
class FollowCallback(
    private var activity: VoiceRoomActivity, var user_id: String
) : HttpCallbackProxy<HttpData<*>>(activity) {

    override fun onHttpSuccess(result: HttpData<*>?) {
        if (result != null) {
            activity.toast(result.msg)
            //更新当前关注用户状态
            if (user_id == activity.mRoomSettingInfo?.user_id.toString()) {
                activity.setUserStatus(1, activity.mRoomSettingInfo?.user_id.toString())
            }
        }
    }
}
