package com.syvozo.android.feature.home.voiceroom

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.GiftDialog
import com.syvozo.android.feature.home.room.dialog.LockInputDialog
import com.syvozo.android.feature.home.room.entity.GiftDialogListenerEntity
import com.syvozo.android.feature.home.room.entity.RoomBlackData
import com.syvozo.android.feature.home.room.entity.RoomGiftData
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.request.GiftRequest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.widget.BezierGiftHeadView
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {

    lateinit var mGiftDialog: BaseDialog

    private var mRoomUserType = 2

    private var mSelfUserId = ""//自己的id

    private var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null//房主信息

    //房间名称等信息
    private var mRoomSettingInfo: VoiceRoomSettingInfo? = null//房间名称等信息

    private lateinit var mRoomMessageAdapter: RoomMessageAdapter

    //房间人员列表适配器
    private lateinit var mRoomSeatAdapter: RoomSeatAdapter

    //房间黑名单列表
    val mRoomBlackData: MutableList<RoomBlackData> = ArrayList()

    //房间礼物列表
    val mGiftData: MutableList<RoomGiftData> = ArrayList()

    //麦位的用户id集合
    private var mRoomSeatUserIdList: MutableList<String> = ArrayList()

    //房间id
    private var mRoomId = 0

    private fun clearWheatHeat(userId: Int) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ClearWheatHeatApi().setRoomId(mRoomId.toString())
                    .setUserId(if (userId == -1) "all" else userId.toString())
            )
            .request(ClearWheatHeatListener(this))
    }

    private fun setManageRoomBoss(value: Boolean) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi().setRoomId(mRoomId.toString())
                    .setRoomBossWheat(if (value) "1" else "0")
            )
            .request(SetManageRoomBossListener(this, value))
    }

    internal fun updataRoomBoss(msg: String) {
        // Index 7 is the eighth seat, which doubles as the boss seat.
        val mRoomSeatData = mRoomSeatAdapter.getItem(7)
        if (mRoomSeatData != null) {
            if (msg == "1") {
                mRoomSeatData.setBoss(msg == "1")
                // The default "8号麦" label is cleared when boss mode turns on. The label is only
                // restored if it still reads "老板位", so a seated user's name is kept.
                if (mRoomSeatData.getUserName() == "8号麦") {
                    mRoomSeatData.setUserName("")
                }
            } else {
                mRoomSeatData.setBoss(msg == "1")
                if (mRoomSeatData.getUserName() == "老板位") {
                    mRoomSeatData.setUserName("8号麦")
                }
            }
            mRoomSeatAdapter.setItem(7, mRoomSeatData)
        }
    }

    private fun setManageRoomScreen(value: Boolean) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi().setRoomId(mRoomId.toString())
                    .setRoomScreen(if (value) "1" else "0")
            )
            .request(SetManageRoomScreenListener(this, value))
    }

    internal fun updataRoomScreen(msg: String) {
        // Messages are cleared first, so the status notice is the only entry left on screen.
        mRoomMessageAdapter.clearData()
        mRoomSettingInfo?.setRoom_screen_information(msg.toInt())
        if (msg == "1") {
            updataMsg(VoiceRoomMesEntity(mes = "公屏消息已打开", type = 1))
            getRoomNoticeType()
        } else {
            updataMsg(VoiceRoomMesEntity(mes = "公屏消息已关闭", type = 1))
        }
    }

    private fun showAdminDialog(event: Int) {
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomManagerApi().setRoomId(mRoomId.toString())
                    .setEvent("manager")
                    .setListRows("20")
                    .setPage("1")
            )
            .request(ShowAdminDialogListener(this,event))
    }





    private fun setManageRoomLock(pwd: String) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi().setRoomId(mRoomId.toString())
                    .setRoomPassWord(pwd)
            )
            .request(SetManageRoomLockListener(this, pwd))
    }

    private fun showRoomLockDialog() {
        LockInputDialog.Builder(this)
            .setTitle("房间上锁")
            .setHint("请输入4位密码")
            .setInputTypeNUmber()
            .setConfirm(getString(R.string.common_confirm))
            .setCancel(getString(R.string.common_cancel))
            .setListener { _, text -> // 判断是否输入了密码
                when {
                    text.isNotEmpty() -> {
                        // 判断输入的密码是否为四位
                        if (text.length == 4) {
                            setManageRoomLock(text)
                        } else {
                            toast("密码长度只能为4位")
                        }
                    }
                    else -> toast("请输入密码")
                }
            }
            .show()
    }

    private fun setSettingSeat() {
        var mSeatData: VoiceRoomSeatEntity? = null
        // This assumes mRoomSeatUserIdList indices line up with adapter positions. A muted seat
        // blocks the microphone toggle entirely.
        if (mRoomSeatUserIdList.indexOf(mSelfUserId) != -1) {
            mSeatData = mRoomSeatAdapter.getItem(mRoomSeatUserIdList.indexOf(mSelfUserId))
            //自己的位置被禁麦
            if (mSeatData.isSeatMute()) {
                toast("您已被闭麦，暂时无法操作。")
                return
            }
        }
        // MicroIsMute is true while the microphone is on, and the button's selected state mirrors
        // it. A selected button therefore means the microphone is being switched off.
        if (findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected) {
            VoiceRoomConfig.MicroIsMute = false
            MyApplication.getTRTCVoiceRoom().stopMicrophone()
            toast("您已关闭麦克风")
            // -1 means no track is selected, so there is nothing to pause.
            if (VoiceRoomConfig.MusicSelectID != -1) {
                VoiceRoomConfig.IsPlayMusic = false
                MyApplication.getTRTCVoiceRoom().audioEffectManager.pausePlayMusic(
                    VoiceRoomConfig.MusicSelectID
                )
            }
            if (mRoomUserType == 0) {
                // For mRoomUserType 0 the anchor sound wave is hidden after 2050 ms rather than
                // immediately.
                postDelayed(
                    {
                        findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave)
                            .visibility = View.INVISIBLE
                    },
                    2050
                )
            }
        } else {
            VoiceRoomConfig.MicroIsMute = true
            MyApplication.getTRTCVoiceRoom().startMicrophone()
            toast("您已开启麦克风")
        }
        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected =
            VoiceRoomConfig.MicroIsMute

        mSeatData?.let {
            // The seat mute flag is updated 800 ms later. The seat index is looked up again when
            // this runs, in case the seat list changed.
            postDelayed(
                {
                    it.setUserMute(!VoiceRoomConfig.MicroIsMute)
                    mRoomSeatAdapter.setItem(
                        mRoomSeatUserIdList.indexOf(mSelfUserId),
                        it
                    )
                },
                800
            )
        }
    }

    /***************************************************礼物相关****************************************************************/
    private fun getRoomGiftList(fromUserId: String, fromNickName: String) {
        // Only an empty cache triggers a request. Later calls reuse mGiftData.
        if (mGiftData.isEmpty()) {
            EasyHttp.post(this)
                .api(
                    GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("0")
                )
                .request(GetRoomGiftListListener(this, fromUserId, fromNickName))
        } else {
            showGift(fromUserId, fromNickName)
        }

    }

    internal fun showGift(fromUserId: String, fromNickName: String) {
        val mUserData = ArrayList<VoiceRoomGiftUser>()
        // The recipient list is only built when no sender is given. Otherwise the dialog gets an
        // empty user list.
        if (fromUserId == "") {
            // The "全麦" entry has id "0" and position -1. Position -1 matches no seat or avatar
            // target.
            mUserData.add(VoiceRoomGiftUser("0", "全麦", "", "", false, -1))
            // The owner entry uses position 0, the anchor-avatar target in initBezier. It is left
            // out when mRoomUserType is 0.
            if (mRoomUserType != 0) {
                if (mRoomUserInfo != null && mRoomUserInfo?.userId != null && mRoomUserInfo?.userAvatar != null) {
                    mUserData.add(
                        VoiceRoomGiftUser(
                            mRoomUserInfo!!.userId,
                            "房主",
                            ConstantUtils.getNickName(mRoomUserInfo?.userName),
                            mRoomUserInfo!!.userAvatar,
                            false,
                            0
                        )
                    )
                }
            }
            for (roomSeatData in mRoomSeatAdapter.getData()!!) {
                // Your own seat is never offered as a gift recipient.
                if (roomSeatData.isUsed() && roomSeatData.getUserId() != mSelfUserId) {
                    // This is the 1-based seat number, used both as the label and as the target
                    // id. Adapter index 0 gives "1麦" and position 1.
                    val position = mRoomSeatAdapter.getData()!!
                        .indexOf(roomSeatData) + 1
                    mUserData.add(
                        VoiceRoomGiftUser(
                            roomSeatData.getUserId(),
                            "${position}麦",
                            ConstantUtils.getNickName(roomSeatData.getUserName()),
                            roomSeatData.getUserAvatar(), false,
                            position
                        )
                    )
                }
            }
        }
        GiftDialog.Builder(this)
            .setGiftList(mGiftData)//礼物列表
            .setUserList(mUserData)//用户列表
            .setListener(ShowGiftListener(fromUserId, fromNickName, this))
            .show()
    }

    internal fun clearBlckGlift(
        mReceiveUserid: String,
        mRoomGiftData: RoomGiftData,
        isUpData: Boolean,
    ) {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftGiveApi().setGiftId(
                    mRoomGiftData.getGift_id()
                        .toString()
                )
                    .setGifeNum(mRoomGiftData.getGift_num().toString())
                    .setReceiveUserid(mReceiveUserid)
                    .setRoomId(mRoomId.toString())
                    .setRoomKind("1")
            )
            .request(ClearBlckGlftListener(this, isUpData))
    }

    internal fun getRoomGiftGive(
        mGiftDialogListenerEntity: GiftDialogListenerEntity,
        fromUserId: String,
    ) {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftGiveApi().setGiftId(
                    mGiftDialogListenerEntity.getGift_id()
                )
                    .setGifeNum(mGiftDialogListenerEntity.getGift_num())
                    .setRoomId(mRoomId.toString())
                    .setReceiveUserid(mGiftDialogListenerEntity.getReceive_userid())
                    .setRoomKind(mGiftDialogListenerEntity.getGift_kind())
            )
            .request(
                GetRoomGiftGiveListener(
                    this,
                    mGiftDialogListenerEntity,
                    fromUserId
                )
            )
    }

    /***************************************************贝塞尔曲线************************************************************/

    /**
     * 后台加载头像后，在主线程向各目标麦位播放贝塞尔礼物动画
     */
    fun initBezier(Url: String, list: List<Int>) {
        // Glide's get() blocks until the bitmap is loaded, so it runs on a worker thread. Views
        // are only touched inside runOnUiThread.
        Thread {
            Glide.with(getActivity())
                .asBitmap()
                .load(Url)
                .submit(100, 100)
                .get()
                .let { bitmap ->
                    runOnUiThread {
                        // The animation views go on the decor view so they can travel across the
                        // whole window. Their end points are screen coordinates from
                        // getLocationOnScreen.
                        val mDecorView: ViewGroup =
                            window.decorView as ViewGroup
                        for (mId in list) {
                            //生成跳动实例
                            val heatView = BezierGiftHeadView(this, bitmap)

                            //设置结束位置
                            val location = IntArray(2)
                            // Target 0 is the anchor avatar. Any other target is a 1-based seat
                            // number, so seat 3 reads adapter position 2.
                            if (mId == 0) {
                                findViewById<RelativeLayout>(R.id.rl_voice_room_anchor_avatar)
                                    .getLocationOnScreen(
                                        location
                                    )
                            } else {
                                val tempVH: RecyclerView.ViewHolder =
                                    findViewById<WrapRecyclerView>(
                                        R.id.rl_voice_room_wheat_list
                                    )
                                        .findViewHolderForAdapterPosition(
                                            mId - 1
                                        )
                                        ?: continue
                                tempVH.itemView
                                    .getLocationOnScreen(
                                        location
                                    )

                            }

                            heatView.setEndPosition(
                                Point(
                                    location[0],
                                    location[1]
                                )
                            )

                            //添加view
                            mDecorView.addView(heatView)
                            //开始动画
                            heatView.startBeizerAnimation()
                        }
                    }
                }
        }.start()
    }

}
