/*
 * Replaces activity.mRoomBlackData with the response list. With type 0 it then refreshes the room
 * users; any other type checks whether the current user appears in that list.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.feature.home.room.entity.RoomBlacklistEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class ShowAdminDialogCallback(activity: VoiceRoomActivity, type: Int) :
    HttpCallbackProxy<HttpData<RoomBlacklistEntity>>(activity) {
    private val type = type
    private val activity = activity
    override fun onHttpSuccess(result: HttpData<RoomBlacklistEntity>) {
        activity.mRoomBlackData.clear()
        activity.mRoomBlackData.addAll(result.data.data)
        if (type == 0) {
            activity.getVoiceRoomUsers(4)
        } else {
            val admins = ArrayList<String>()
            for (datum in activity.mRoomBlackData) {
                admins.add(datum.user_id.toString())
                // A match sets mRoomUserType to 1, registers the user with upDataAdmins and
                // rebuilds the anchor UI; duplicate entries for the same user repeat these steps.
                if (datum.user_id.toString().equals(activity.mSelfUserId)) {
                    activity.mRoomUserType = 1
                    MyApplication.getTRTCVoiceRoom().upDataAdmins(activity.mSelfUserId)
                    activity.initAnchorUI()
                }
            }
        }


    }
}
