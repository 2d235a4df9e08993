/*
 * Applies a follow-status response to the voice room screen, but only when type is 1. An
 * already-followed user gets the follow button hidden; otherwise the button is shown and a follow
 * prompt message is scheduled.
 */
package com.syvozo.android.feature.home.voiceroom

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.syvozo.android.R
import com.syvozo.android.feature.home.room.entity.UserFollowStatusEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class SetUserStatusCallback(activity: VoiceRoomActivity, type: Int) :
    HttpCallbackProxy<HttpData<UserFollowStatusEntity>>(activity) {
    private val type = type
    private val activity = activity
    override fun onHttpSuccess(result: HttpData<UserFollowStatusEntity>?) {
        result?.let {
            if (type == 1) {
                if (result.data.is_follow == 1) {
                    activity.findViewById<AppCompatImageButton>(R.id.ib_voice_room_follow).setVisibility(
                        View.GONE)
                } else {
                    activity.findViewById<AppCompatImageButton>(R.id.ib_voice_room_follow).setVisibility(
                        View.VISIBLE)
                    // After 10000 ms (10 seconds), an entry with type 4 is appended through
                    // updataMsg. Only the not-followed branch schedules it, and nothing here
                    // cancels it.
                    activity.postDelayed({
                        activity.updataMsg(VoiceRoomMesEntity().also {
                            it.type = 4
                        })
                    }, 10000)
                }
            }
        }
    }
}
