package com.syvozo.android.feature.home.voiceroom

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.feature.home.room.dialog.InputTextMsgDialog
import com.syvozo.android.feature.home.room.entity.ReceiveGiftEntity
import com.syvozo.android.feature.home.room.entity.RecvRoomCustomMsgEntity
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.other.SvgaUtils
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {

    private var mInputTextMsgDialog: InputTextMsgDialog? = null
    var mRoomUserType = 2
    var mSelfUserId = ""
    lateinit var mRoomSeatAdapter: RoomSeatAdapter
    lateinit var svgaUtils: SvgaUtils

    //自定义消息
    override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        try {
            when (cmd) {
                "RoomWheatGif" -> {
                    //麦位表情
                    val msg = Gson().fromJson(message, RecvRoomCustomMsgEntity::class.java)
                    showEmoji(msg)
                }
                "RoomBlackListInform" -> {
                    //被管理员踢出房间
                    if (message == mSelfUserId) {
                        if (isDestroyed) {
                            toast("你已被管理员踢出房间")
                            LiveEventBus.get<String>("xToast_close").post("exit")
                        } else {
                            MessageDialog.Builder(this).setCancel(null)
                                .setMessage("你已被管理员踢出房间")
                                .setConfirm("我知道了")
                                .setListener { dialog ->
                                    dialog?.dismiss()
                                    exitRoom("", "normal")
                                }
                                .setCancelable(false).setCanceledOnTouchOutside(false).setAutoDismiss(false).show()
                        }
                    }
                }
                "RoomInfoUpdata" -> {
                    getRoomInfo(2)
                }
                "RoomSettingAdmin" -> {
                    //设置管理
                    val msg = Gson().fromJson(message, RecvRoomCustomMsgEntity::class.java)
                    if (msg.user_id == mSelfUserId) {
                        if (msg.status == 0) {
                            mRoomUserType = 2
                            MyApplication.getTRTCVoiceRoom().upDataAdmins("")
                            initJoinUI()
                            //从管理员切换为普通用户，按座位静音状态刷新静音标识
                            mRoomSeatAdapter.data!!.forEachIndexed { index, data ->
                                val item = data
                                item.muteVISIBLE = item.isSeatMute

                                mRoomSeatAdapter.setItem(index, item)
                            }
                        } else {
                            mRoomUserType = 1
                            MyApplication.getTRTCVoiceRoom().upDataAdmins(mSelfUserId)
                            initAnchorUI()
                        }
                    }
                }
                "RoomMute" -> {
                    //禁言
                    if (mSelfUserId == message) {
                        toast("你已被禁言三分钟")
                    }

                }
                "RoomGiftRecord" -> {//更新礼物贡献榜
                    getRoomGiftGiveRecord(2, 2)
                }
                "RoomHeartBeat" -> {//更新心动值
                    if (message != null) {
                        updataRoomHeartRate(message)
                    }
                }
                "RoomFollowUser" -> {
                    updataMsg(
                        VoiceRoomMesEntity(
                            mSelfUserId, userInfo!!.userName, "", message, 7
                        )
                    )
                }
                "RoomFollowImage" -> {//关注房间消息
                    if (userInfo != null && message == "2") {
                        updataMsg(
                            VoiceRoomMesEntity(
                                userInfo.userId,
                                userInfo.userName,
                                "",
                                ConstantUtils.getNickName(userInfo.userName) + " 关注了房间",
                                5
                            )
                        )
                    }
                }
                "RoomAllSeat" -> {
                    //全麦礼物消息
                    val msg = Gson().fromJson(message, RecvRoomCustomMsgEntity::class.java)
                    Log.e("接收礼物", message.toString())
                    if (msg.wheatType == 0) {
                        if (msg.allUser.contains(",")) {
                            val userCountArry = msg.allUser.split(",")
                            for (i in userCountArry.indices) {
                                updataMsg(
                                    VoiceRoomMesEntity(
                                        msg.userId, userInfo!!.userName, "",
                                        Gson().toJson(
                                            ReceiveGiftEntity(
                                                userInfo.userName,
                                                userCountArry[i],
                                                msg.number.toString(),
                                                msg.giftName, msg.wheatType,
                                                msg.imageUrl, msg.userImageUrl, msg.userId
                                            )
                                        ), 8
                                    )
                                )
                            }
                        } else {
                            updataMsg(
                                VoiceRoomMesEntity(
                                    msg.userId, userInfo!!.userName, "",
                                    Gson().toJson(
                                        ReceiveGiftEntity(
                                            userInfo.userName,
                                            msg.allUser,
                                            msg.number.toString(),
                                            msg.giftName, msg.wheatType,
                                            msg.imageUrl, msg.userImageUrl, msg.userId
                                        )
                                    ), 8
                                )
                            )
                        }
                    } else {
                        updataMsg(
                            VoiceRoomMesEntity(
                                msg.userId, userInfo!!.userName, "",
                                Gson().toJson(
                                    ReceiveGiftEntity(
                                        userInfo.userName,
                                        msg.allUser,
                                        msg.number.toString(),
                                        msg.giftName, msg.wheatType,
                                        msg.imageUrl, msg.userImageUrl, msg.userId
                                    )
                                ), 9
                            )
                        )
                    }
                    findViewById<LinearLayout>(R.id.ll_room_sender_gift).visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender).text =
                        ConstantUtils.getNickName(userInfo?.userName)
                    findViewById<AppCompatTextView>(R.id.tv_vioce_room_reciver).text = msg.allUser
                    if (msg.wheatType == 1) {
                        findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender_gift_name).text =
                            "全麦 " + msg.giftName + " x " + msg.number
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender_gift_name).text =
                            " " + msg.giftName + " x " + msg.number
                    }
                    ImageLoadHelper.glideShowImageWithUrl(
                        this, msg.imageUrl,
                        findViewById<AppCompatImageView>(R.id.iv_voice_room_sender_gift_icon)
                    )
                }
                "RoomKickOut" -> {
                    //踢人
                    if (message == mSelfUserId) {
                        toast("你已被踢出房间")
                        exitRoom("", "normal")
                    }

                }
                "RoomSvgaGift" -> {
                    //动画特效
                    if (SpConfigUtils.getAnimation()) {
                        Log.e("模拟器", SpConfigUtils.getAnimation().toString())
                        svgaUtils.startAnimator(message)
                    }

                }
                "RoomHeadGift" -> {
                    //点亮
                    val msg = Gson().fromJson(message, RecvRoomCustomMsgEntity::class.java)
                    initBezier(
                        msg.gift_thumbimage,
                        msg.wheat_index
                    )
                    if (mRoomSeatAdapter.getItem(0).isCardiac) {
                        getWheatHeat()
                    }
                }
                "RoomClearHeat" -> {
                    //清空心动值
                    if (message != null && message.isNotEmpty()) {
                        if (Integer.parseInt(message) == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).text =
                                "0"
                        } else {
                            mRoomSeatAdapter.getItem(message.toInt() - 1).apply {

                                this.cardiacNum = 0
                                this.type = -1
                                mRoomSeatAdapter.setItem(message.toInt() - 1, this)
                            }
                        }
                    } else {
                        this.getWheatHeat()
                    }
                }
                "RoomKickSeat" -> {
                    //踢人下麦
                    if (mRoomUserType == 0 || mRoomUserType == 1) {
                        MyApplication.getTRTCVoiceRoom().kickSeat(
                            changeSeatIndexToModelIndex(message!!.toInt()),
                            null
                        )
                    }

                }
                "RoomBoss" -> {
                    //更新老板位
                    if (message != null) {
                        updataRoomBoss(message)
                    }

                }
                "RoomScreen" -> {
                    if (message != null) {
                        updataRoomScreen(message)
                    }
                }
                "RoomEnterAnimation" -> {
                    //进场动画
                    val notice = SpannableStringBuilder()
                    val msg = Gson().fromJson(message, RecvRoomCustomMsgEntity::class.java)
                    if (msg.prop_name.isNotEmpty()) {
                        if (SpConfigUtils.getAnimation()) {
                            svgaUtils.startAnimator(msg.svga_url)
                        }
                        if (userInfo != null) {
                            notice.append(
                                ConstantUtils.getNickName(userInfo.userName) + "开着" + msg.prop_name + "来了"
                            )
                            notice.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue19)),
                                (ConstantUtils.getNickName(userInfo.userName) + "开着" + msg.prop_name + "来了").indexOf(
                                    ConstantUtils.getNickName(userInfo.userName)
                                ),
                                (ConstantUtils.getNickName(userInfo.userName) + "开着" + msg.prop_name + "来了").indexOf(
                                    ConstantUtils.getNickName(userInfo.userName)
                                ) + ConstantUtils.getNickName(userInfo.userName).length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            notice.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue19)),
                                (ConstantUtils.getNickName(userInfo.userName) + "开着" + msg.prop_name + "来了").indexOf(
                                    msg.prop_name
                                ),
                                (ConstantUtils.getNickName(userInfo.userName) + "开着" + msg.prop_name + "来了").indexOf(
                                    msg.prop_name
                                ) + msg.prop_name.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        if (userInfo != null) {
                            notice.append(
                                ConstantUtils.getNickName(userInfo.userName) + "来了"
                            )
                            notice.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
                                (ConstantUtils.getNickName(userInfo.userName) + "来了").indexOf(
                                    ConstantUtils.getNickName(userInfo.userName)
                                ),
                                (ConstantUtils.getNickName(userInfo.userName) + "来了").indexOf(
                                    ConstantUtils.getNickName(userInfo.userName)
                                ) + ConstantUtils.getNickName(userInfo.userName).length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    if (userInfo != null) {
                        if (userInfo.userName.length>15) {
                            val userInfos = ConstantUtils.getUserInfo(userInfo.userName)
                            var img = userInfo.userAvatar
                            if (img.contains(",")) {
                                if (mInputTextMsgDialog != null) {
                                    if (!mInputTextMsgDialog!!.isShowing) {
                                        showRoomeUserXToast(
                                            userInfos[1], img.substring(0, img.indexOf(",")), notice
                                        )
                                    }
                                } else {
                                    showRoomeUserXToast(
                                        userInfos[1], img.substring(0, img.indexOf(",")), notice
                                    )
                                }
                            } else {
                                if (mInputTextMsgDialog != null) {
                                    if (!mInputTextMsgDialog!!.isShowing) {
                                        showRoomeUserXToast(userInfos[1], userInfo.userAvatar, notice)
                                    }
                                } else {
                                    showRoomeUserXToast(userInfos[1], userInfo.userAvatar, notice)
                                }
                            }
                        }
                        updataMsg(
                            VoiceRoomMesEntity(
                                userInfo.userId, userInfo.userName, "", "来了", 2
                            )
                        )
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
