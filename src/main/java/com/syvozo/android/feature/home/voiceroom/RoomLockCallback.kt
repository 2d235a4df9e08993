/*
 * Stores the new room password locally after the lock request succeeds.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 房间锁定回调
 */
class RoomLockCallback(
    private var activity: VoiceRoomActivity, var pwd: String
) : HttpCallbackProxy<HttpData<*>>(activity) {

    override fun onHttpSuccess(result: HttpData<*>?) {
        if (result != null) {
            // pwd must hold only digits; toInt throws NumberFormatException otherwise.
            activity.mRoomSettingInfo?.room_password =pwd.toInt()
        }
    }
}
