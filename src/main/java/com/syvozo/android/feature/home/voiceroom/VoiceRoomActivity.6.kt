package com.syvozo.android.feature.home.voiceroom

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.EmojiDialog
import com.syvozo.android.feature.home.room.entity.RecvRoomCustomMsgEntity
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomCallback
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.bean.EmojiListBean
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.tencent.trtc.TRTCCloudDef
import java.util.Random

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {
    lateinit var mRoomSeatAdapter: RoomSeatAdapter
    var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null
    var mRoomUserType = 2
    var mSelfUserId: String = ""
    private val mPickSeatInvitationMap: MutableMap<String, SeatInvitation> = mutableMapOf()
    private var mSeatUserMuteMap: MutableMap<String, Boolean> = mutableMapOf()
    // 20：麦上，21：听众
    var mCurrentRole = 21
    private val mEmojiData: MutableList<EmojiListBean.DataBean> = ArrayList()
    var mRoomSeatUserIdList: MutableList<String> = ArrayList()


    override fun onUserVolumeUpdate(userVolumes: MutableList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
        try {
            // The returns inside this forEach leave the whole callback, so entries after the one
            // that returns are not handled in this update.
            userVolumes.forEach {
                if (it != null) {
                    Log.e("onUserVolumeUpdate: ", it.userId + "-----" + it.volume.toString())
                    // The local user's volume is ignored while MicroIsMute is false, which is the
                    // state set right after stopMicrophone when taking a seat.
                    if (it.userId.equals(mSelfUserId)) {
                        if (VoiceRoomConfig.MicroIsMute == false) {
                            return
                        }
                    }
                    val index: Int = it.volume
                    if (it.userId == mRoomUserInfo?.userId) {
                        if (index > 0) {
                            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave).visibility = View.VISIBLE
                        } else {
                            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave).visibility = View.INVISIBLE
                        }
                    } else {
                        // The position in mRoomSeatUserIdList is used directly as the adapter
                        // position, so both lists must stay in the same order.
                        val roomSeat = mRoomSeatUserIdList.indexOf(it.userId)
                        if (roomSeat != -1) {
                            val seat: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(roomSeat)
                            // Seats count as talking only above volume 20, while the anchor's wave
                            // shows for any volume above 0.
                            seat.isTalk = index > 20
                            mRoomSeatAdapter.setItem(roomSeat, seat)
                        } else {
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        getVoiceRoomUsers(1)
    }

    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        getVoiceRoomUsers(1)
    }

    override fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo) {
        Log.e("onAnchorEnterSeat", user.userName + "-----------" + index)
        // Room seat index 0 is the anchor and has no adapter item, so room index n maps to adapter
        // position n - 1 (index 3 → position 2).
        if (index > 0) {
            val seat: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(index - 1)
            seat.isUsed = true
            seat.userId = user.userId
            seat.userName = user.userName
            seat.userAvatar = user.userAvatar
            mRoomSeatAdapter.setItem(index - 1, seat)
        }
        // Role codes are 20 for seated and 21 for listener. User type 0 never switches role or
        // toggles the bottom buttons here.
        if (user.userId == mSelfUserId && mRoomUserType != 0) {
            setRoomOperationSeat("up", index.toString())
            mCurrentRole = 20

            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.VISIBLE

            // The microphone starts stopped after taking a seat, and the wheat button is
            // unselected to match.
            MyApplication.getTRTCVoiceRoom().stopMicrophone()
            VoiceRoomConfig.MicroIsMute = false
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = VoiceRoomConfig.MicroIsMute
        }
        postDelayed(Runnable { getWheatHeat() }, 500)

    }


    override fun onAnchorLeaveSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo) {
        if (index > 0) {
            val seat = mRoomSeatAdapter.getItem(index - 1)
            seat.isUsed = false
            seat.userId = ""
            seat.userName = ""
            seat.userAvatar = ""
            mRoomSeatAdapter.setItem(index - 1, seat)
        }
        if (user.userId == mSelfUserId && mRoomUserType != 0) {
            mCurrentRole = 21

            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.GONE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.GONE

            setRoomOperationSeat("down", index.toString())
        }
    }

    override fun onUserMicrophoneMute(userId: String, mute: Boolean) {
        try {
            // Mute state is kept for every user, including those not on a seat, before the views
            // are updated.
            mSeatUserMuteMap.put(userId, mute)
            if (userId == mRoomUserInfo?.userId) {
                if (mute) {
                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave).visibility = View.INVISIBLE
                }
            } else {
                // Users without a seat only get the map entry above.
                if (mRoomSeatUserIdList.indexOf(userId) == -1) {
                } else {
                    val seat = mRoomSeatAdapter.getItem(mRoomSeatUserIdList.indexOf(userId))
                    seat.isUserMute = mute
                    mRoomSeatAdapter.setItem(mRoomSeatUserIdList.indexOf(userId), seat)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        if (userInfo != null) {
            // The user id "sendmessage" marks a system line, stored as type 1 with no sender;
            // everyone else is stored as type 3.
            if (userInfo.userId.equals("sendmessage")) {
                updataMsg(VoiceRoomMesEntity(null, null, null, message, 1))
            } else {
                updataMsg(VoiceRoomMesEntity(userInfo.userId.toString(), userInfo.userName, userInfo.userAvatar, message, 3))
            }
        }
    }

    override fun onRoomDestroy(roomId: String?) {
        // User type 0 gets no notice and does not exit here.
        if (mRoomUserType != 0) {
            toast("房主已解散房间")
            exitRoom("close", "normal")
        }
    }

    override fun onWarning(code: Int, message: String?) {
        LogUtils.e(message + code)
    }

    override fun onError(code: Int, message: String?) {
        LogUtils.e(message + code)
    }

    override fun onReceiveNewInvitation(id: String?, inviter: String?, cmd: String?, content: String?) {
        // Only cmd "2" is a seat invitation. Its content must be a numeric seat number; null or
        // non-numeric content throws here.
        if (cmd == "2") {
            // Showing a dialog on a destroyed activity fails, so late invitations are dropped.
            if(isDestroyed){
                return
            }
            val num = content!!.toInt()
            MessageDialog.Builder(this).setTitle("提示").setMessage("主播邀请你上" + num + "号麦").setCancel("取消").setConfirm("确定")
                .setCanceledOnTouchOutside(false) // 点击外部不关闭对话框
                .setListener(NewInvitationListener(id, this))
                .show()
        }
    }

    override fun onInviteeAccepted(id: String?, invitee: String?) {
        // Only user types 0 and 1 act on invitation replies, and only for ids in
        // mPickSeatInvitationMap.
        if (mRoomUserType == 0 || mRoomUserType == 1) {
            mPickSeatInvitationMap[id]?.run {
                // seatIndex is an adapter position; pickSeat takes the room index from
                // changeSeatIndexToModelIndex.
                val seat = mRoomSeatAdapter.getItem(seatIndex) as VoiceRoomSeatEntity
                if (seat.isUsed) {
                    toast(seatIndex.toString() + "麦位已经有人了")
                } else {
                    MyApplication.getTRTCVoiceRoom()
                        .pickSeat(changeSeatIndexToModelIndex(seatIndex), inviteUserId) { code, _ ->
                            if (code == 0) {
                                toast("抱麦成功啦！")
                                findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = false
                            }
                        }
                }
            }
        }
    }

    override fun onInviteeRejected(id: String?, invitee: String?) {
        if (mRoomUserType == 0 || mRoomUserType == 1) {
            if (mPickSeatInvitationMap.containsKey(id)) {
                mPickSeatInvitationMap.remove(id)
                toast("用户拒绝上麦")
            }
        }
    }

    private class NewInvitationListener(id: String?, context: VoiceRoomActivity) : MessageDialog.OnListener {

        private val mId = id
        private var mContext: VoiceRoomActivity = context

        override fun onConfirm(dialog: BaseDialog?) {
            mContext!!.let {
                MyApplication.getTRTCVoiceRoom().acceptInvitation(mId, object : TRTCVoiceRoomCallback.ActionCallback {
                    override fun onCallback(code: Int, message: String?) {
                        if (code != 0) {
                            mContext!!.toast("onAccept failed:" + code)
                        }
                    }
                })
                // This check runs right after the acceptance is sent, without waiting for its
                // callback. If the local user holds no seat, the view drops back to listener.
                val index: Int = mContext!!.mRoomSeatAdapter.data?.indexOfFirst { item ->
                    item.userId == MyApplication.getTRTCVoiceRoom().userId
                } as Int
                if (index == -1) {
                    mContext!!.setRoomOperationSeat("down", "-1")
                    mContext!!.mCurrentRole = 21
                    mContext!!.findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.GONE
                    mContext!!.findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.GONE
                }
            }
        }

        override fun onCancel(dialog: BaseDialog?) {
            mContext!!.let {
                MyApplication.getTRTCVoiceRoom().rejectInvitation(mId, object : TRTCVoiceRoomCallback.ActionCallback {
                    override fun onCallback(code: Int, message: String?) {
                        if (code != 0) {
                            mContext!!.toast("onReject failed:" + code)
                        }
                    }
                })
            }
        }
    }


    private fun settingVoice() {
        // Selected means remote audio is on, so muteAllRemoteAudio gets the inverse of the new
        // state.
        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected = !findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected
        MyApplication.getTRTCVoiceRoom().muteAllRemoteAudio(!findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected)
        toast(if (findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected) "您已取消静音" else "您已静音")
    }

    fun getMEmojiData(): MutableList<EmojiListBean.DataBean> {
        return mEmojiData
    }


    private fun getEmoji() {
        // The emoji list is fetched once (up to 100 rows) and cached. A failed request leaves it
        // empty, so the next tap fetches again.
        if (mEmojiData.isEmpty()) {
            EasyHttp.post(this).api(MeResquest.EmojiListApi().setListRows("100").setPage("1").setType("2")).request(
                object : OnHttpListener<HttpData<EmojiListBean>> {
                    override fun onSucceed(result: HttpData<EmojiListBean>?) {
                        mEmojiData.addAll(result!!.data.data)
                        showEmojiDialog()
                    }

                    override fun onFail(e: Exception) {
                    }
                }
            )
        } else {
            showEmojiDialog()
        }
    }


    fun showEmojiDialog() {
        EmojiDialog.Builder(this).setEmojiData(mEmojiData).setListener(
            object : EmojiDialog.OnListener {
                override fun onClick(index: Int) {
                    val gifurl = mEmojiData.get(index).image
                    val gson = Gson()
                    val json = JsonObject()
                    json.addProperty("gif_url", gifurl)
                    // User type 0 sends index 0. Others send seat position + 1 (position 2 → index
                    // 3); an unseated user sends 0, since indexOf gives -1.
                    if (mRoomUserType == 0) {
                        json.addProperty("index", 0)
                    } else {
                        json.addProperty("index", mRoomSeatUserIdList.indexOf(mSelfUserId) + 1)
                    }
                    // The dice value 1–6 goes in "status" so every receiver shows the same result.
                    // The text result is posted 3000 ms later, locally and to the room.
                    if (gifurl.contains("shaizi.png")) {
                        val num = Random().nextInt(6) + 1
                        json.addProperty("status", num)
                        this@VoiceRoomActivity.postDelayed({
                            val msg = "掷骰子结果为[ " + num + " ]"
                            updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), msg, 3))
                            MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(msg, null)
                        }, 3000)
                    } else if (gifurl.contains("yaoshuzi.png")) {
                        // The number guess picks 1–8 and follows the same delayed text flow as the
                        // dice.
                        val num = Random().nextInt(8) + 1
                        json.addProperty("status", num)
                        this@VoiceRoomActivity.postDelayed({
                            val msg = "猜麦位结果为[ " + num + " ]"
                            updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), msg, 3))

                            MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(msg, null)
                        }, 3000)
                    }
                    // Parsing the same JSON that is sent keeps the local display identical to what
                    // others receive.
                    val gifbean: RecvRoomCustomMsgEntity = gson.fromJson(json.toString(), RecvRoomCustomMsgEntity::class.java)
                    showEmoji(gifbean)
                    MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomWheatGif", json.toString(), null)
                }
            }).show()
    }

    override fun onPause() {
        super.onPause()
        Log.e("onPause", "onPause")
    }

}
