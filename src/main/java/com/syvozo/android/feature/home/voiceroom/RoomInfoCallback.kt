/*
 * Applies the room settings response to the voice room screen. It first compares the new settings
 * with those held in mRoomSettingInfo and may broadcast a custom room message. It then replaces
 * mRoomSettingInfo, redraws the room type, name, id, heat and background, and posts the notice to
 * the message list when the notice changed. With type 1 it also updates the boss seat and
 * heart-rate state. Depending on mRoomUserType, it then either starts room entry or sets the user
 * status and schedules a delayed message.
 */
package com.syvozo.android.feature.home.voiceroom

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.widget.MarqueeTextView
import com.bumptech.glide.Glide
import com.hjq.http.listener.HttpCallbackProxy

class RoomInfoCallback(private val activity:VoiceRoomActivity,private val type:Int) :
    HttpCallbackProxy<HttpData<VoiceRoomSettingInfo>>(activity) {
    @SuppressLint("SetTextI18n")
    override fun onHttpSuccess(result: HttpData<VoiceRoomSettingInfo>?) {
        if (result != null) {
            // The broadcast is sent only when mRoomUserType is 0 and a name, notice or background
            // that was not an empty string now differs. An old value of "" never triggers it. A
            // null mRoomSettingInfo gives null, which passes the "" check.
            if (activity.mRoomUserType == 0 && ((activity.mRoomSettingInfo?.room_name != "" &&
                        activity.mRoomSettingInfo?.room_name != result.data.room_name) ||
                (activity.mRoomSettingInfo?.room_notice != "" &&
                        activity.mRoomSettingInfo?.room_notice != result.data.room_notice) ||
                (activity.mRoomSettingInfo?.background_image != "" &&
                        activity.mRoomSettingInfo?.background_image != result.data.background_image))){
                MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomInfoUpdata", "",null)
            }
            // The comparison above must run before this assignment, because the old values are
            // lost once it is replaced.
            activity.mRoomSettingInfo = result.data
            activity.findViewById<AppCompatTextView>(R.id.tv_voice_room_type).text = activity.mRoomSettingInfo?.room_type_name
            activity.findViewById<MarqueeTextView>(R.id.tv_voice_room_name).text = activity.mRoomSettingInfo?.room_name
            activity.findViewById<AppCompatTextView>(R.id.tv_voice_room_unique_id).text =
                activity.getString(R.string.room_id, activity.mRoomSettingInfo?.room_unique_id)
            // If room_hot is null the let block is skipped, and the text starts with the word
            // null.
            activity.findViewById<AppCompatTextView>(R.id.tv_voice_room_hot).text = "${activity.mRoomSettingInfo?.room_hot?.let {
                ConstantUtils.toNumber(
                    it
                )
            }}热度"

            Glide.with(activity.context).load(activity.mRoomSettingInfo?.background_image).into(activity.findViewById<AppCompatImageView>(
                R.id.iv_voice_room_bg))
            // mRoomNotice keeps the last notice that was posted, so an unchanged notice on a later
            // refresh is not posted twice.
            if (activity.mRoomSettingInfo?.room_notice != null &&
                activity.mRoomSettingInfo?.room_notice!!.length > 0
                && activity.mRoomNotice != activity.mRoomSettingInfo?.room_notice){
                    activity.mRoomNotice = activity.mRoomSettingInfo?.room_notice!!
                    activity.updataMsg(VoiceRoomMesEntity(content = activity.mRoomNotice, type = 1))
            }
            if (type == 1){
                activity.updataRoomBoss(activity.mRoomSettingInfo?.room_boss_wheat.toString())
                activity.updataRoomHeartRate(activity.mRoomSettingInfo?.room_heart_rate.toString())
                // Seat heat is fetched only when the heart rate is not 0. A null heart rate also
                // passes this check.
                if (activity.mRoomSettingInfo?.room_heart_rate != 0){
                    activity.getWheatHeat()
                }
                if (activity.mRoomUserType == 0){
                    // 20 为主播角色
                    activity.mCurrentRole = 20
                    activity.findViewById<AppCompatImageButton>(R.id.ib_voice_room_follow).visibility = View.GONE
                    // 进入房间
                    activity.beForeEnterRoom()
                }else{
                    activity.setUserStatus(1,activity.mRoomSettingInfo?.user_id.toString())
                    // The delayed type 6 message is scheduled only when mCurrentRole is not 20.
                    if (activity.mCurrentRole != 20){
                        // Runs 15 seconds later, and nothing in this callback cancels it.
                        activity.postDelayed(Runnable {
                            activity.updataMsg(VoiceRoomMesEntity(type = 6))
                        },15000L)
                    }
                }
            }
        }
    }
}
