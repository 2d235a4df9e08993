/*
 * Runs the join-room side effects after the enter request succeeds, and only when status is
 * "enter". It records the room id, announces the entrance animation to the room and may also play
 * it locally. It then posts a local arrival message, forwards any pending follow target, and
 * clears the current user off any seat they still hold. User types 0 and 1 clear the seat directly
 * with kickSeat, while type 2 asks the room through a RoomKickSeat message.
 */
package com.syvozo.android.feature.home.voiceroom

import android.text.TextUtils
import android.util.Log
import com.syvozo.android.common.MyApplication
import com.syvozo.android.feature.home.room.entity.IntoRoomENtity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.sp.SpConfigUtils
import com.google.gson.JsonObject
import com.hjq.http.listener.HttpCallbackProxy

class IntoRoomCallback(
    private var activity: VoiceRoomActivity,var status:String
) : HttpCallbackProxy<HttpData<IntoRoomENtity>>(activity) {

    override fun onHttpSuccess(result: HttpData<IntoRoomENtity>?) {
        if (result != null) {
            if (status=="enter") {
                AppConfig.xToastRoomID = activity.mRoomId.toString()
                val customData = JsonObject()
                customData.addProperty("type", 0)
                // Both prop_image and prop_name must be present; otherwise empty strings are sent,
                // so receivers still get the same JSON keys.
                if (result.data != null && result.data!!.prop_image != null && result.data!!.prop_name != null) {
                    customData.addProperty("prop_name", result.data!!.prop_name)
                    customData.addProperty("svga_url", result.data!!.prop_image)
                    //开启进场动画
                    if (SpConfigUtils.getAnimation()) {
                        activity.svgaUtils.startAnimator(result.data!!.prop_image)
                    }
                } else {
                    customData.addProperty("prop_name", "")
                    customData.addProperty("svga_url", "")
                }
                MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg(
                    "RoomEnterAnimation",
                    customData.toString()
                ) { s, s2 ->
                    Log.e("用户进入房间", s2 + s)
                }
                // Message type 2 with an empty avatar; the nickname comes from saved preferences.
                activity.updataMsg(
                    VoiceRoomMesEntity(
                        activity.mSelfUserId,
                        SpConfigUtils.getNickName(),
                        "",
                        "来了",
                        2
                    )
                )

                //触发关注
                if (!TextUtils.isEmpty(ConstantUtils.followUser)) {
                    MyApplication.getTRTCVoiceRoom()
                        .sendRoomCustomMsg("RoomFollowUser", ConstantUtils.followUser, null)
                    // Clearing followUser makes the pending follow broadcast happen only once.
                    ConstantUtils.followUser = ""
                }

                //处理是否需要踢麦
                for (itemTail in activity.mRoomSeatAdapter.data) {
                    if (itemTail.userId == activity.mSelfUserId) {
                        when (activity.mRoomUserType) {
                            0, 1 -> {
                                // kickSeat takes the index from changeSeatIndexToModelIndex, while
                                // the RoomKickSeat message below carries the raw adapter index;
                                // any other user type leaves the seat alone.
                                MyApplication.getTRTCVoiceRoom().kickSeat(
                                    activity.changeSeatIndexToModelIndex(
                                        activity.mRoomSeatAdapter.data.indexOf(
                                            itemTail
                                        )
                                    ), null
                                )
                            }
                            2 -> {
                                MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg(
                                    "RoomKickSeat",
                                    activity.mRoomSeatAdapter.data.indexOf(itemTail).toString(),
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
