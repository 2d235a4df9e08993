/*
 * Uses the user info response in one of two ways chosen by type. Type 1 shows or hides the hall
 * icon based on is_good_unique, and type 2 opens the user info dialog with the data. Any other
 * type does nothing.
 */
package com.syvozo.android.feature.home.voiceroom

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.syvozo.android.R
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class UserInfoCallback(private val activity:VoiceRoomActivity,private val type:Int) :
    HttpCallbackProxy<HttpData<UserInfoEntity>>(activity) {
    override fun onHttpSuccess(result: HttpData<UserInfoEntity>?) {
        if (result != null) {
            when(type){
                1->{
                    // Any value other than 1, including 0, hides the icon.
                    if (result.data.is_good_unique == 1){
                        activity.findViewById<AppCompatImageView>(R.id.iv_voice_room_hall)
                            .visibility = View.VISIBLE
                    }else{
                        activity.findViewById<AppCompatImageView>(R.id.iv_voice_room_hall)
                            .visibility = View.GONE
                    }
                }
                2->{
                    activity.showUserInfoDialog(result.data)
                }
            }
        }
    }

}
