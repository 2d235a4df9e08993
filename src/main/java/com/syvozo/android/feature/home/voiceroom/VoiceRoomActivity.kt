package com.syvozo.android.feature.home.voiceroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.SendMsgFullDialog
import com.syvozo.android.event.LiveEventUtils
import com.syvozo.android.feature.home.room.adapter.GiftGiveRecordAdapter
import com.syvozo.android.feature.home.room.dialog.InputTextMsgDialog
import com.syvozo.android.feature.home.room.entity.RoomBlackData
import com.syvozo.android.feature.home.room.entity.RoomGiftData
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomPopularSmallAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.feature.home.voiceroom.model.impl.trtc.VoiceRoomTRTCService
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.SvgaUtils
import com.syvozo.android.permission.PermissionManager
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.bean.EmojiListBean
import com.syvozo.android.ui.dialog.ChatImDialog
import com.syvozo.android.ui.dialog.MessageListDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.imsdk.v2.V2TIMConversation

import q.rorbin.badgeview.QBadgeView

@Suppress("UNCHECKED_CAST")
class VoiceRoomActivity() : MyActivity(), TRTCVoiceRoomDelegate,
    BaseAdapter.OnItemClickListener {

    companion object {
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            val bundle = Bundle()
            bundle.putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
            bundle.putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            ActivityUtils.startActivity(bundle, VoiceRoomActivity::class.java)
        }
    }

    var mCurrentRole = 21

    var chatImDialog: ChatImDialog? = null;
    @JvmField
    var mRoomId = 0
    @JvmField
    var mRoomUserType = 2  //是不是房主
    var mRoomNotice = ""  //房主的消息
    var mSelfUserId = ""
    private var mAnchorUserId: String? = null
    lateinit var mGiftDialog: BaseDialog
    private var mInputTextMsgDialog: InputTextMsgDialog? = null
    lateinit var mRoomPopularSmallAdapter: RoomPopularSmallAdapter
    var mRoomSettingInfo: VoiceRoomSettingInfo? = null
    lateinit var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo
    private var mSendMsgFullDialog: SendMsgFullDialog.Builder? = null
    private val mPickSeatInvitationMap: MutableMap<String, SeatInvitation> = LinkedHashMap()
    private var mIsSeatInitSuccess = false
    private var mSeatUserMuteMap: MutableMap<String, Boolean> = LinkedHashMap()
    private var mBroadcastMsg = ""
    private val mEmojiData: MutableList<EmojiListBean.DataBean> = ArrayList()
    private var faceUrl: MutableList<String?> = ArrayList()
    private val mRoomBlackData: MutableList<RoomBlackData> = ArrayList()
    private val mGiftData: MutableList<RoomGiftData> = ArrayList()
    private var mRoomSeatList: MutableList<VoiceRoomSeatEntity> = ArrayList()
    var mRoomSeatUserIdList: MutableList<String> = ArrayList()
    private var mGameUrl: MutableList<AnimationEntity> = ArrayList()
    private var mSeatOperateData: MutableList<SeatOperate> = ArrayList()
    private var mSeatSelectIndex = -1
    private var mMsgUserName = ""
    lateinit var mRoomSeatAdapter: RoomSeatAdapter

    private var mGiftRecordPage = 1
    var mGiftGiveRecordAdapter: GiftGiveRecordAdapter? = null
    private var mRoomMessageAdapter: RoomMessageAdapter? = null

    private var messageListDialog: MessageListDialog? = null

    private var nextPage = 0L
    private var unRead = 0

    private var nextQ = 0L

    lateinit var svgaUtils: SvgaUtils;

    var isPlay = false

    var Model = ""

    private val conversionList: MutableList<V2TIMConversation> = ArrayList()

    private lateinit var mQBadgeView: QBadgeView;

    override fun initView() {
        //点击事件
        setOnClickListener(
            2131297009,
            R.id.iv_voice_room_share,
            R.id.iv_voice_room_more,
            R.id.tv_voice_room_notice,
            2131298735, R.id.ll_room_popular_small,
            2131297369, 2131297866,
            R.id.iv_voice_gift_record, 2131297010,
            R.id.iv_voice_bottom_message,
            2131297362, 2131297358, 2131297360, 2131297361,
            2131297363, 2131297372, R.id.iv_send_msg_full_confirm
        )
        VoiceRoomTRTCService.getInstance().enableAudioEvaluation(true)
        MyApplication.getTRTCVoiceRoom().setDelegate(this)
        initRoomPopular()
        initSeat()
        initRoomMes()
        initRoomBanner()
        initGiftGiveRecord()

        svgaUtils = SvgaUtils(this, findViewById<SVGAImageView>(R.id.iv_voice_room_svga_image));
        svgaUtils.initAnimator()

        mQBadgeView = QBadgeView(this);
    }

    private fun initPermission() {
        PermissionManager.requestAudioPermission(
            PermissionManager.PermissionListener { permissions, all -> })
    }

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tv_voice_room_online_number).text =
            getString(R.string.room_online_number, 1)
        statusBarConfig
            .statusBarDarkFont(false)
            .init()
        //进了之后更新当前房间的公告。
        getRoomNoticeType()
        //获取自己的id
        mSelfUserId = SpConfigUtils.getUserId()
        val bundle = intent.extras
        if (bundle != null) {
            mRoomUserType = bundle.getInt("RoomUserType")
            mRoomId = bundle.getInt("RoomId")
        }
        AppConfig.xToastRoomUserType = mRoomUserType
        when (mRoomUserType) {
            0 -> {
                initAnchorUI()
                findViewById<AppCompatImageButton>(R.id.ib_voice_room_follow).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected = true
                findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = VoiceRoomConfig.MicroIsMute
                //关闭直播间
                LiveEventUtils.closeRoom(this) { destroyRoom() }
                LiveEventUtils.noticeAdminRoom(this) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("status", it.state)
                    jsonObject.addProperty("user_id", it.userid)
                    MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg(
                        "RoomSettingAdmin",
                        jsonObject.toString(),
                        null
                    )
                }
                val userId = SpConfigUtils.getUserId()
                getUserInfo(1, userId)
            }
            2 -> {
                initJoinUI()
                //set上麦按钮未知
                for (voiceRoomSeatEntity in mRoomSeatList) {
                    voiceRoomSeatEntity.muteVISIBLE = false
                    mRoomSeatAdapter.setItem(mRoomSeatList.indexOf(voiceRoomSeatEntity), voiceRoomSeatEntity)
                }
                findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected = true
                LiveEventUtils.exitRoom(this) { exitRoom("", "normal") }
                enterRoom(false)
            }
        }
        getRoomInfo(1)
        getUserRelation()
        Glide.with(context)
            .load(R.drawable.head_breathe)
            .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave))
        Glide.with(context)
            .load(R.drawable.room_bottom_gift_ic)
            .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_voice_room_gift))

        LiveEventBus.get("room_broadcast", String::class.java).observeForever {
            if (mBroadcastMsg != it) {
                mBroadcastMsg = it
                updataMsg(VoiceRoomMesEntity(null, null, null, mBroadcastMsg, 0))
            }
        }
        getRoomGiftGiveRecord(2, 2)
        LiveEventBus.get("loadConversion", String::class.java).observe(this, Observer { v2TIMConversationList ->
            unRead = 0
            nextQ = 0
            conversionList.clear()
            Log.e("VoiceRoomActivity", "loadConversion")
            loadTalkList(1, nextQ)
        })

        LiveEventBus.get("VoiceRoomRefresh", Int::class.java).observe(this,Observer {
            Log.e("未读数量", it.toString())
            if (it > 0) {
                mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news)).setBadgeGravity(Gravity.END or Gravity.TOP).setBadgeTextSize(5f,true).setBadgeNumber(it)
            }else{
                mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news)).hide(true);
            }
        })

    }


    override fun onResume() {
        super.onResume()
        if (mRoomSettingInfo != null) {
            getRoomInfo(2)
        }
        //更新个人信息
        getUserProperty()
        showAdminDialog(1)
        nextQ = 0
        unRead = 0
        conversionList.clear()
        loadTalkList(3, nextQ)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result");
            if (result != null && result.length > 0) {
                mRoomNotice = result;
                updataMsg(
                    VoiceRoomMesEntity(
                        null,
                        null,
                        null,
                        mRoomNotice,
                        1
                    )
                )
            }
        }
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (recyclerView == findViewById<RecyclerView>(R.id.rv_room_popular_img)) {

        }
    }

}
