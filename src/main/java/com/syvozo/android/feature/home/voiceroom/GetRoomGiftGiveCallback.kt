/*
 * Completes a gift send once the server accepts it. An empty allUser only broadcasts a gift-record
 * refresh. A non-empty allUser, which holds one or more comma-separated names, broadcasts a
 * RoomAllSeat payload, appends chat entries and fills the sender banner. Both paths then play the
 * gift animation and refresh scores and user properties. They then resolve which seats get a head
 * animation, broadcasting it and drawing it locally. One specific failure message opens the
 * recharge flow.
 */
package com.syvozo.android.feature.home.voiceroom

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.syvozo.android.R
import com.syvozo.android.common.MyApplication
import com.syvozo.android.feature.home.room.entity.GiftDialogListenerEntity
import com.syvozo.android.feature.home.room.entity.ReceiveGiftEntity
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.sp.SpConfigUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.http.listener.HttpCallbackProxy

/**
 * An empty targetUserId means the seats come from the entity's wheat_index. Otherwise,
 * targetUserId names the single receiver to look up.
 */
class GetRoomGiftGiveCallback(private val voiceRoomActivity:VoiceRoomActivity,private val giftDialogListenerEntity: GiftDialogListenerEntity,private val targetUserId:String):HttpCallbackProxy<HttpData<*>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(result: HttpData<*>?) {
        if (result != null) {
            if (giftDialogListenerEntity.allUser == "") {
                //没有全麦接收人时，广播并刷新礼物记录
                MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomGiftRecord", "", null)
                voiceRoomActivity.getRoomGiftGiveRecord(2, 2)
            } else {
                // The payload pairs the sender's nickname, avatar and id from SpConfigUtils with
                // the gift name, count, thumbnail, wheatType and the raw allUser text.
                var jsonObject: JsonObject =  JsonObject()
                jsonObject.addProperty("sendName", SpConfigUtils.getNickName())
                jsonObject.addProperty("allUser", giftDialogListenerEntity.allUser)
                jsonObject.addProperty("number", giftDialogListenerEntity.gift_num)
                jsonObject.addProperty("giftName", giftDialogListenerEntity.gift_name)
                jsonObject.addProperty("wheatType", giftDialogListenerEntity.wheatType)
                jsonObject.addProperty("userImageUrl", SpConfigUtils.getAvatar())
                jsonObject.addProperty("userId", SpConfigUtils.getUserId())
                jsonObject.addProperty("imageUrl", giftDialogListenerEntity.gift_thumbimage)
                MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomAllSeat", jsonObject.toString(), null)
                // wheatType 0 appends one type-8 entry per receiver. Any other wheatType appends a
                // single type-9 entry that names all of allUser.
                if (giftDialogListenerEntity.wheatType == 0) {
                    // Example: "A,B" appends entries for A and B, while "A" takes the else branch
                    // with one entry. A trailing comma, as in "A,", adds an entry with an empty
                    // name.
                    if (giftDialogListenerEntity.allUser.contains(",")) {
                        val nameList = giftDialogListenerEntity.allUser.split(",")
                        for (s in nameList) {
                            voiceRoomActivity.updataMsg(
                                VoiceRoomMesEntity(
                                    SpConfigUtils.getUserId(), SpConfigUtils.getNickName(), "",
                                    Gson().toJson(
                                        ReceiveGiftEntity(
                                            SpConfigUtils.getNickName(),
                                            s,
                                            giftDialogListenerEntity.gift_num.toString(),
                                            giftDialogListenerEntity.gift_name, giftDialogListenerEntity.wheatType,
                                            giftDialogListenerEntity.gift_thumbimage, SpConfigUtils.getAvatar(), SpConfigUtils.getUserId()!!
                                        )
                                    ), 8
                                )
                            )
                        }
                    } else {
                        voiceRoomActivity.updataMsg(
                            VoiceRoomMesEntity(
                                SpConfigUtils.getUserId(), SpConfigUtils.getNickName(), "",
                                Gson().toJson(
                                    ReceiveGiftEntity(
                                        SpConfigUtils.getNickName(),
                                        giftDialogListenerEntity.allUser,
                                        giftDialogListenerEntity.gift_num.toString(),
                                        giftDialogListenerEntity.gift_name, giftDialogListenerEntity.wheatType,
                                        giftDialogListenerEntity.gift_thumbimage, SpConfigUtils.getAvatar(), SpConfigUtils.getUserId()!!
                                    )
                                ), 8
                            )
                        )
                    }
                }else{
                    voiceRoomActivity.updataMsg(
                        VoiceRoomMesEntity(
                            SpConfigUtils.getUserId(), SpConfigUtils.getNickName(), "",
                            Gson().toJson(
                                ReceiveGiftEntity(
                                    SpConfigUtils.getNickName(),
                                    giftDialogListenerEntity.allUser,
                                    giftDialogListenerEntity.gift_num.toString(),
                                    giftDialogListenerEntity.gift_name, giftDialogListenerEntity.wheatType,
                                    giftDialogListenerEntity.gift_thumbimage, SpConfigUtils.getAvatar(), SpConfigUtils.getUserId()!!
                                )
                            ), 9
                        )
                    )
                }
                // The banner is set by view id: the sender is a fixed label and the receivers are
                // the raw allUser text. The gift line ends in name and count, e.g. "Rose x 3".
                voiceRoomActivity.findViewById<LinearLayout>(R.id.ll_room_sender_gift).visibility = View.VISIBLE
                voiceRoomActivity.findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender).text = "我"
                voiceRoomActivity.findViewById<AppCompatTextView>(R.id.tv_vioce_room_reciver).text = giftDialogListenerEntity.allUser
                voiceRoomActivity.findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender_gift_name).text = "全麦 "+giftDialogListenerEntity.gift_name + " x "+giftDialogListenerEntity.gift_num
                ImageLoadHelper.glideShowImageWithUrl(
                    voiceRoomActivity,
                    giftDialogListenerEntity.gift_thumbimage,
                    voiceRoomActivity.findViewById<AppCompatImageView>(R.id.iv_voice_room_sender_gift_icon)
                )
            }
            voiceRoomActivity.toast(result.msg)
            // The animation plays locally only when SpConfigUtils.getAnimation() is true. The
            // RoomSvgaGift broadcast is sent either way.
            if (giftDialogListenerEntity.gift_image.length > 0) {
                //播放礼物动画并广播给房间
                if (SpConfigUtils.getAnimation()){
                    voiceRoomActivity.svgaUtils.startAnimator(giftDialogListenerEntity.gift_image)
                }
                MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomSvgaGift", giftDialogListenerEntity.gift_image, null)
            }
            if (voiceRoomActivity.mRoomSeatAdapter.getItem(0).isCardiac) {//是否让麦上心动值
                voiceRoomActivity.getWheatHeat()//查询麦上分
            }
            voiceRoomActivity.getUserProperty()
            // 麦位礼物动画
            var jsonObject:JsonObject =  JsonObject()
            val wheat_index = ArrayList<Int>()
            jsonObject.addProperty("gift_thumbimage", giftDialogListenerEntity.gift_thumbimage)
            if (targetUserId == "") {
                wheat_index.addAll(giftDialogListenerEntity.wheat_index)
            } else {
                // Seat numbers are the list position plus one, because 0 marks the owner. For
                // example, position 2 becomes seat 3, and the owner matching mRoomUserInfo.userId
                // becomes 0.
                if (voiceRoomActivity.mRoomSeatUserIdList.indexOf(targetUserId)!=-1) {
                    wheat_index.add(voiceRoomActivity.mRoomSeatUserIdList.indexOf(targetUserId)+1)
                }else if (targetUserId == voiceRoomActivity.mRoomUserInfo!!.userId){
                    wheat_index.add(0)//房主礼物动画
                }else{
                    // A target that is neither seated nor the owner returns here. No head
                    // animation is sent or drawn, but the earlier broadcasts have already gone
                    // out.
                    return
                }

            }
            // The payload looks like {"gift_thumbimage":…,"wheat_index":[3]}.
            jsonObject.add("wheat_index", Gson().toJsonTree(wheat_index))
            MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomHeadGift", jsonObject.toString(), null)
            // The local Bezier animation uses the same index list that was just broadcast.
            voiceRoomActivity.initBezier(giftDialogListenerEntity.gift_thumbimage, wheat_index)
        }
    }

    override fun onHttpFail(throwable: Throwable?) {
        // Only an exact match with this fixed message closes mGiftDialog and loads the recharge
        // amounts. A null throwable fails the comparison.
        if (throwable?.message=="\u8d1d\u58f3\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u53bb\u5145\u503c") {
            voiceRoomActivity.mGiftDialog.dismiss()
            voiceRoomActivity.getRechargeNumList()
        }
        // The default proxy failure handling runs in every case.
        super.onHttpFail(throwable)
    }
}
