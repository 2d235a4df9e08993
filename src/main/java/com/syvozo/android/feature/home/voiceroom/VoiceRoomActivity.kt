/*
 * Runs one voice room screen. initView registers this activity as the voice room SDK delegate and
 * builds the seat, message, popular, banner and gift-record views. initData then reads the entry
 * user type and either sets up the owner's controls or enters the room as a listener. SDK
 * callbacks and HTTP replies all write into the same shared state: seat adapter items,
 * mRoomSeatUserIdList, mRoomUserType, mCurrentRole and mRoomSettingInfo, from which the bottom bar
 * and seats are redrawn. Owner and admin actions go to the server over HTTP and to other clients
 * as room custom messages, which onRecvRoomCustomMsg handles.
 */
package com.syvozo.android.feature.home.voiceroom

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.BackMusicListDialog
import com.syvozo.android.dialog.EmojiDialog
import com.syvozo.android.dialog.GiftDialog
import com.syvozo.android.dialog.RoomCloseDialog
import com.syvozo.android.dialog.SendMsgFullDialog
import com.syvozo.android.dialog.VoiceRoomUserInfoDialog
import com.syvozo.android.dialog.VoiceRoomUserListDialog
import com.syvozo.android.event.LiveEventUtils
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.dynamic.ReportActivity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.home.room.RoomBlackListActivity
import com.syvozo.android.feature.home.room.RoomNoticeActivity
import com.syvozo.android.feature.home.room.RoomSettingActivity
import com.syvozo.android.feature.home.room.RoomUserActivity
import com.syvozo.android.feature.home.room.adapter.GiftGiveRecordAdapter
import com.syvozo.android.feature.home.room.dialog.InputTextMsgDialog
import com.syvozo.android.feature.home.room.dialog.LockInputDialog
import com.syvozo.android.feature.home.room.dialog.RoomAdminDialog
import com.syvozo.android.feature.home.room.dialog.RoomMoreDialog
import com.syvozo.android.feature.home.room.dialog.RoomNoticeDialog
import com.syvozo.android.feature.home.room.dialog.RoomSelectWheatDialog
import com.syvozo.android.feature.home.room.entity.GiftDialogListenerEntity
import com.syvozo.android.feature.home.room.entity.ReceiveGiftEntity
import com.syvozo.android.feature.home.room.entity.RecvRoomCustomMsgEntity
import com.syvozo.android.feature.home.room.entity.RoomBlackData
import com.syvozo.android.feature.home.room.entity.RoomGiftData
import com.syvozo.android.feature.home.room.entity.ShareEntity
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomPopularSmallAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomCallback
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.feature.home.voiceroom.model.impl.trtc.VoiceRoomTRTCService
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.helper.SqlLiteHelperManager
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.GiftRequest
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.http.request.RoomSendMsgRequest
import com.syvozo.android.http.request.UserOperationRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.other.SvgaUtils
import com.syvozo.android.permission.PermissionManager
import com.syvozo.android.feature.home.index.PopularListActivity
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.bean.EmojiListBean
import com.syvozo.android.ui.dialog.ChatImDialog
import com.syvozo.android.ui.dialog.MenuDialog
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.android.ui.dialog.MessageListDialog
import com.syvozo.android.widget.BezierGiftHeadView
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.trtc.TRTCCloudDef
import java.net.MalformedURLException
import java.util.Random

import q.rorbin.badgeview.QBadgeView

/**
 * Room screen for a voice room. mRoomUserType 0 is the owner (see showMoreDialog). mCurrentRole 20
 * means the user is on a seat, and any other value means a listener. Clicks, delegate callbacks
 * and adapter item clicks all go through this activity.
 *
 * Seat list index 0 is the anchor. Any index i above 0 maps to adapter position i - 1 and to slot
 * i - 1 of mRoomSeatUserIdList.
 */
@Suppress("UNCHECKED_CAST")
class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate,
    BaseAdapter.OnItemClickListener {

    companion object {
        /**
         * Puts the entry user type and room id into the extras that initData reads back. The room
         * id goes through toInt, so it must fit in an Int.
         */
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            val bundle = Bundle()
            bundle.putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
            bundle.putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            ActivityUtils.startActivity(bundle, VoiceRoomActivity::class.java)
        }
    }

    /**
     * Starts at 21, so initJoinUI shows the listener layout until the role becomes 20.
     */
    // 20：麦上，21：听众
    var mCurrentRole = 21

    /**
     * Assigned in showIMmsg when a conversation is picked from the message list dialog. It stays
     * null until then.
     */
    @JvmField
    var chatImDialog: ChatImDialog? = null
    /*房间的Id*/
    @JvmField
    var mRoomId = 0
    /**
     * Defaults to 2, which is neither 0 nor 1. Until it is set, no owner menu items, seat
     * operations or bottom "more" button appear.
     */
    //当前房间中用户的类型 0房主 1管理员 2普通观众
    @JvmField
    var mRoomUserType = 2  //是不是房主
    /**
     * Replaced by a non-empty "result" string returned to onActivityResult, and then shown in the
     * message list as a type 1 notice.
     */
    var mRoomNotice = ""  //房主的消息
    /**
     * Filled in initData from SpConfigUtils. It stays "" before that, so any seat or message
     * comparison made earlier matches only empty ids.
     */
    var mSelfUserId = ""//自己的id
    /** 主播userId */
    private var mAnchorUserId: String? = null
    lateinit var mGiftDialog: BaseDialog
    /**
     * Created by initInputTextMsgDialog and released and nulled by dismissInputDialog. The
     * entry-animation handler reads isShowing so it shows no floating notice while the user is
     * typing.
     */
    private var mInputTextMsgDialog: InputTextMsgDialog? = null
    /**
     * Assigned in initRoomPopular, which initView calls. Any use before initView runs would throw
     * because the property is lateinit.
     */
    lateinit var mRoomPopularSmallAdapter: RoomPopularSmallAdapter
    //房间名称等信息
    var mRoomSettingInfo: VoiceRoomSettingInfo? = null//房间名称等信息
    /** mRoomUserInfo *房间主播信息 */
    var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null//房主信息
    /**
     * Never assigned in this class. When something sets it and the dialog is showing, updataMsg
     * copies each new message into it as well.
     */
    var mSendMsgFullDialog: SendMsgFullDialog.Builder? = null
    /**
     * Maps the id returned by sendInvitation to the invited user and seat. onSelected fills it,
     * onInviteeAccepted reads it to pick the seat, and onInviteeRejected removes the entry.
     */
    private val mPickSeatInvitationMap: MutableMap<String, SeatInvitation> = LinkedHashMap()
    /** 是否初始化过麦位数据 */
    private var mIsSeatInitSuccess = false
    /** 麦位用户禁言map */
    private var mSeatUserMuteMap: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Holds the last broadcast text shown. A "room_broadcast" event that repeats the same text
     * adds no second message, while a different text replaces it and is shown.
     */
    private var mBroadcastMsg = ""
    /**
     * Filled by GetEmojiCallback. getEmoji asks the server only while this list is empty, so later
     * clicks reuse the cached emojis.
     */
    @JvmField
    val mEmojiData: MutableList<EmojiListBean.DataBean> = ArrayList()
    // 待播放的表情和游戏动画
    private val faceUrl: MutableList<String> = ArrayList<String>()
    //房间黑名单列表
    val mRoomBlackData: MutableList<RoomBlackData> = ArrayList()
    //房间礼物列表
    val mGiftData: MutableList<RoomGiftData> = ArrayList()
    private var mRoomSeatList: MutableList<VoiceRoomSeatEntity> = ArrayList()
    //麦位的用户id集合
    var mRoomSeatUserIdList: MutableList<String> = ArrayList()
    /**
     * Queue of dice and number-guess frame animations for the anchor spot. showGameAnimation plays
     * the head entry and removes it after 4 seconds.
     */
    private val mGameUrl: MutableList<AnimationEntity> = ArrayList<AnimationEntity>()
    /**
     * Rebuilt for each profile dialog. Every path clears it, adds the allowed actions, then calls
     * getUserInfo(2, ...), and showUserInfoDialog later lists these entries.
     */
    private var mSeatOperateData: MutableList<SeatOperate> = ArrayList()// 麦位操作集合
    /**
     * A 0-based seat adapter position set by onItemClick, by onMessageApplySeatClick (7) and by
     * the pick-seat dialog. It is passed through changeSeatIndexToModelIndex before each SDK seat
     * call. showMassageUser writes a message list position into it as well.
     */
    private var mSeatSelectIndex = -1 // 当前点击的麦位index
    /**
     * Text placed into a newly created input dialog. onClick clears it to "" for a plain message,
     * and onAddTa sets it to "@" plus the nickname and a space.
     */
    private var mMsgUserName = ""
    /** 麦位列表 */
    lateinit var mRoomSeatAdapter: RoomSeatAdapter

    /**
     * Page number sent by getRoomGiftGiveRecord. Pull-to-refresh resets it to 1 and load-more adds
     * 1. The gift-record button does not reset it.
     */
    var mGiftRecordPage = 1
    lateinit var mGiftGiveRecordAdapter: GiftGiveRecordAdapter
    private lateinit var mRoomMessageAdapter: RoomMessageAdapter

    /**
     * Created anew by showIMmsg. loadTalkList pushes the refreshed conversation list into it only
     * while it is showing.
     */
    private var messageListDialog: MessageListDialog? = null

    private var nextPage = 0L
    /**
     * Sum of unreadCount over the conversations collected in conversionList. Every reload resets
     * it to 0 first, because loadTalkList only adds to it.
     */
    private var unRead = 0

    /**
     * Paging cursor for the conversation list. A value of 0 starts from the beginning, and each
     * page result replaces it with that result's nextSeq.
     */
    private var nextQ = 0L

    /**
     * Bound in initView to the full-screen SVGA view. Gift effects and entry animations play
     * through startAnimator, but only while effects are enabled.
     */
    lateinit var svgaUtils: SvgaUtils;

    // 标识表情是否在播放
    @JvmField
    var isPlay = false

    /**
     * Set to "Refresh" or "LoadMore" just before a gift-record page request, so it tells which
     * pull action produced that request.
     */
    var Model = ""

    /**
     * Conversations of type 1 gathered across every page of one load, with no duplicates. It is
     * the list passed to MessageListDialog.
     */
    private val conversionList: MutableList<V2TIMConversation> = ArrayList()

    /**
     * One badge view, re-bound to the bottom message button each time the unread count is shown or
     * hidden.
     */
    private lateinit var mQBadgeView: QBadgeView;

    /**
     * Click ids, the delegate and all list adapters are set up here, before initData runs.
     * initData loops over mRoomSeatList and sets seat items, so initSeat must have filled it
     * first.
     */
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
        // Turns on SDK audio evaluation so that onUserVolumeUpdate receives volume lists, which
        // drive the sound-wave and talking indicators.
        VoiceRoomTRTCService.getInstance().enableAudioEvaluation(true)
        // The delegate must be set before initData creates or enters the room, otherwise the seat
        // and message callbacks from that call would not reach this activity.
        MyApplication.getTRTCVoiceRoom().setDelegate(this)
        initRoomPopular()
        // Builds the 8 seat entries and 8 empty ids. onSeatListChange and the volume and mute
        // callbacks index both lists by adapter position and expect exactly these 8 slots.
        initSeat()
        initRoomMes()
        initRoomBanner()
        initGiftGiveRecord()

        // The animator is prepared once here and reused for every later SVGA gift and entry
        // effect.
        svgaUtils = SvgaUtils(this, findViewById<SVGAImageView>(R.id.iv_voice_room_svga_image));
        svgaUtils.initAnimator()

        mQBadgeView = QBadgeView(this);
    }

    private fun initPermission() {
        PermissionManager.requestAudioPermission(
            PermissionCallback())
    }

    override fun initData() {
        // Shows a count of 1 until getVoiceRoomUsers returns the real member count.
        findViewById<AppCompatTextView>(R.id.tv_voice_room_online_number).text =
            getString(R.string.room_online_number, 1)
        statusBarConfig
            .statusBarDarkFont(false)
            .init()
        //进了之后更新当前房间的公告。
        getRoomNoticeType()
        //获取自己的id
        mSelfUserId = SpConfigUtils.getUserId()
        // With no extras, the field defaults stay in place: user type 2, so the listener branch
        // runs, and room id 0.
        val bundle = intent.extras
        if (bundle != null) {
            mRoomUserType = bundle.getInt("RoomUserType")
            mRoomId = bundle.getInt("RoomId")
        }
        // Copies the user type into a global that other screens read while the room is minimized.
        AppConfig.xToastRoomUserType = mRoomUserType
        // Only types 0 (owner) and 2 (listener) have a branch here. An entry type of 1 runs
        // neither branch, so no owner setup and no enterRoom call happen at this point.
        when (mRoomUserType) {
            // Owner setup: anchor controls, follow button hidden, room audio marked on, and the
            // mic button reflects the shared VoiceRoomConfig.MicroIsMute. The owner's own profile
            // is then requested with type 1.
            0 -> {
                initAnchorUI()
                findViewById<AppCompatImageButton>(R.id.ib_voice_room_follow).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected = true
                findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = VoiceRoomConfig.MicroIsMute
                //关闭直播间
                LiveEventUtils.closeRoom(this) { destroyRoom() }
                // Re-sends an admin change as a "RoomSettingAdmin" custom message. Its status and
                // user_id fields are the ones onRecvRoomCustomMsg reads: status 0 demotes that
                // user, and any other status promotes them.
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
            // Listener setup: per-seat mute icons hidden, room audio marked on, an exit-room event
            // hook registered, then the room is entered as a non-anchor.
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
        // Runs for every entry type. Type 1 marks the first room info load, and onResume later
        // uses type 2 once mRoomSettingInfo exists.
        getRoomInfo(1)
        getUserRelation()
        Glide.with(context)
            .load(R.drawable.head_breathe)
            .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave))
        Glide.with(context)
            .load(R.drawable.room_bottom_gift_ic)
            .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_voice_room_gift))

        // Broadcasts are added as type 0 messages. mBroadcastMsg filters out a repeat of the same
        // text sent twice in a row.
        LiveEventBus.get("room_broadcast", String::class.java).observe(this, Observer {
            if (mBroadcastMsg != it) {
                mBroadcastMsg = it
                updataMsg(VoiceRoomMesEntity(null, null, null, mBroadcastMsg, 0))
            }
        })
        // Asks for a page of 2 gift records at the current page (1 on entry). Type 2 is the value
        // also used when a "RoomGiftRecord" command asks for a refresh.
        getRoomGiftGiveRecord(2, 2)
        // Reloads conversations from cursor 0 with type 1. Type 1 neither updates the badge nor
        // opens the dialog, so it only refreshes a list dialog that is already showing.
        LiveEventBus.get("loadConversion", String::class.java).observe(this, Observer { v2TIMConversationList ->
            unRead = 0
            nextQ = 0
            conversionList.clear()
            Log.e("VoiceRoomActivity", "loadConversion")
            loadTalkList(1, nextQ)
        })

        // A positive count shows the badge with that number. Zero or a negative count hides it.
        LiveEventBus.get("VoiceRoomRefresh", Int::class.java).observe(this,Observer {
            Log.e("未读数量", it.toString())
            if (it > 0) {
                mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news)).setBadgeGravity(Gravity.END or Gravity.TOP).setBadgeTextSize(5f,true).setBadgeNumber(it)
            }else{
                mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news)).hide(true);
            }
        })

    }


    /**
     * On the first resume mRoomSettingInfo is still null, so only initData's type 1 request runs.
     * Later resumes refresh it with type 2. Each resume also re-reads the admin list and rebuilds
     * the unread badge through a type 3 conversation load.
     */
    override fun onResume() {
        super.onResume()
        if (mRoomSettingInfo != null) {
            getRoomInfo(2)
        }
        //更新个人信息
        getUserProperty()
        showAdminDialog(1)
        // The cursor, counter and list are reset before loading, because loadTalkList only adds to
        // conversionList and unRead.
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
        // Only a result of OK for request code 1 with a non-empty "result" string changes the
        // notice. A null or empty result leaves it as it was.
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

    /**
     * Each id either opens a dialog, starts a request or changes a view. All the shown branches
     * are independent, and an id with no branch does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_voice_room_more -> {
                showMoreDialog()

            }
            R.id.iv_voice_room_gift -> {
                // Empty sender arguments make showGift build the full target list ("全麦", the owner
                // and the occupied seats) instead of a single user.
                getRoomGiftList("", "")
            }
            R.id.iv_voice_gift_record -> {
                // The old rows are cleared before the request so the drawer shows only the rows
                // that the new page returns.
                mGiftGiveRecordAdapter.clearData()

                getRoomGiftGiveRecord(1, 20)
                findViewById<DrawerLayout>(R.id.dl_voice_room).openDrawer(findViewById<LinearLayout>(R.id.ll_voice_room_gift_record))

            }
            R.id.iv_voice_room_anchor_music -> {

                BackMusicListDialog.Builder(this@VoiceRoomActivity).setList(SqlLiteHelperManager.getInstance().selectData())
                        .show()
            }
            R.id.ll_room_popular_small -> {
                PopularListActivity.start(mRoomId.toString())
            }
            R.id.tv_voice_room_notice -> {
                showNoticeDialog()
            }
            R.id.ib_voice_room_follow -> {

                // Follows the room owner named in mRoomSettingInfo. Before room info is loaded,
                // calling toString on the null id gives the text "null".
                setFollow(mRoomSettingInfo?.user_id.toString())
            }
            2131297010 -> {
                //回到消息列表底部
                findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility = View.GONE
                findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).smoothScrollToPosition(mRoomMessageAdapter.itemCount)
            }
            R.id.iv_voice_room_share -> {
                getMyIninvite()
            }
            R.id.iv_voice_bottom_wheat -> {

                setSettingSeat()
            }
            R.id.iv_voice_bottom_voice -> {

                settingVoice()
            }
            2131297360 -> {
                showRoomMoreDialog()
            }
            R.id.tv_voice_room_online_number -> {
                //观众列表

                getVoiceRoomUsers(2)
            }
            R.id.iv_voice_bottom_message -> {

                // A room_screen_information of 0 means public chat is closed. If room info is not
                // loaded yet the comparison is false and the input dialog opens.
                if (mRoomSettingInfo?.room_screen_information == 0) {
                    toast("公屏消息已关闭，无法发言")
                } else {
                    // Clears any "@name " prefix left from an earlier reply, so the new input
                    // dialog opens empty.
                    mMsgUserName = ""
                    initInputTextMsgDialog()
                }
            }
            R.id.iv_voice_bottom_news -> {
                //IM消息列表
                if (conversionList.isEmpty()) {

                    nextQ = 0L
                    unRead = 0
                    conversionList.clear()
                    loadTalkList(2, nextQ)
                } else {

                    showIMmsg()
                }
            }
            R.id.iv_voice_bottom_face -> {
                getEmoji()
            }

            R.id.iv_send_msg_full_confirm -> {
                //发送消息
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_send_msg_full_message).getText().toString())) {
                    toast("请输入文字消息")
                    return
                }
                updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), findViewById<EditText>(R.id.et_send_msg_full_message).getText().toString(), 3))
                MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(findViewById<EditText>(R.id.et_send_msg_full_message).getText().toString(), null)
                findViewById<LinearLayout>(R.id.ll_send_msg_full_input).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_voice_room_bottom).visibility = View.VISIBLE
            }

            // Anchor-seat actions depend on the user type: admin (1) gets clear-heart and red
            // packet, owner (0) gets clear-heart only, and a listener gets none. The anchor's
            // profile is then requested with type 2, as seat and message clicks do.
            R.id.iv_voice_room_anchor_more -> {
                mSeatOperateData.clear()
                when (mRoomUserType) {
                    1 -> {
                        mSeatOperateData
                                .add(SeatOperate("cleanheart", "清空心动值"))
                        mSeatOperateData
                                .add(SeatOperate("redpacket", "发红包"))
                    }
                    0 -> {
                        mSeatOperateData
                                .add(SeatOperate("cleanheart", "清空心动值"))
                    }
                }
                mRoomUserInfo?.userId?.let { getUserInfo(2, it) }
            }
        }


    }

    /**
     * Also used when this user is promoted to admin. For type 1 the mic and face buttons keep
     * whatever initJoinUI last set, while every seat shows its mute control.
     */
    internal fun initAnchorUI() {
        findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_music).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_more).visibility = View.VISIBLE
        if (mRoomUserType != 1) {
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.VISIBLE
        }
        for (index in mRoomSeatList) {
            index.isMuteVISIBLE = true
            mRoomSeatAdapter.setItem(mRoomSeatList.indexOf(index), index)
        }
    }

    /**
     * The bottom bar follows the seat role: role 20 shows the face and mic buttons and syncs the
     * mic state, and any other role hides them. The "more" button is shown only for admins (type
     * 1).
     */
    private fun initJoinUI() {
        findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_music).visibility = View.GONE
        if (mCurrentRole == 20) {
            //主播(麦上用户)
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = VoiceRoomConfig.MicroIsMute
        } else {
            //听众(未上麦用户)
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.GONE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.GONE
        }
        if (mRoomUserType == 1) {
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_more).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_more).visibility = View.GONE
        }
    }

    /**
     * 获取房间通知类型
     */
    private fun getRoomNoticeType() {
        // Asks the server for the notice type. This also runs again when public chat is re-opened
        // through a "RoomScreen" command.
        EasyHttp.post(this)
                .api(RoomRequest.RoomNoticeApi())
                .request(RoomNoticeTypeCallback(this))
    }

    /**
     * 获取房间信息
     */
    private fun getRoomInfo(type: Int) {
        // The type only passes through to RoomInfoCallback: 1 for the first load from initData, 2
        // for refreshes from onResume and from the "RoomInfoUpdata" command.
        EasyHttp.post(this)
                .api(RoomRequest.RoomInfoApi().setRoomId(mRoomId.toString()))
                .request(RoomInfoCallback(this, type))
    }

    /**
     *  获取用户信息
     */
    private fun getUserInfo(type: Int, userId: String) {
        // Type 1 is the owner's own profile at entry. Type 2 is a profile to show in the user info
        // dialog together with the current mSeatOperateData.
        EasyHttp.post(this)
                .api(DynamicRequest.GetUserInfoApi().setUserId(userId))
                .request(UserInfoCallback(this, type))
    }

    /**
     * 关注
     */
    private fun setFollow(userId: String) {
        // The followed id is also passed to FollowCallback, so its reply can act on that user.
        EasyHttp.post(this)
                .api(UserOperationRequest.UserFollowApi().setId(userId))
                .request(FollowCallback(this, userId))
    }

    /**
     *  用户关注状态查询
     */
    internal fun setUserStatus(type: Int, userId: String) {
        // Checks whether the given user is followed. The type only passes through to
        // SetUserStatusCallback.
        EasyHttp.post(this)
                .api(UserOperationRequest.UserFollowStatusApi().setId(userId))
                .request(SetUserStatusCallback(this, type))
    }

    /*
     *进入房间前准备
     */
    internal fun beForeEnterRoom() {
        // Sends the room id and own user id to the server. The outcome is handled by
        // BeForeEnterRoomCallback.
        EasyHttp.post(this)
                .api(RoomRequest.BeForeEnterRoomApi().setRoomId(mRoomId.toString()).setUserId(mSelfUserId))
                .request(BeForeEnterRoomCallback(this))
    }


    /**
     * 麦序操作
     */
    private fun setRoomOperationSeat(type: String, wheatNum: String) {
        // Type is "up" or "down". The seat number is sent as text: the SDK seat index on entry, or
        // "" or "-1" when the seat is not known.
        EasyHttp.post(this)
                .api(RoomRequest.RoomOperationWheatApi().setRoomId(mRoomId.toString()).setUserId(mSelfUserId).setType(type).setWheatNum(wheatNum))
                .request(SetRoomOperationSeatCallback(this))
    }

    /*获取我的邀请*/
    fun getMyIninvite() {
        // Share button: fetches this user's invite data. GetMyIninviteCallback handles the reply.
        EasyHttp.post(this)
                .api(MeResquest.MyIninviteApi())
                .request(GetMyIninviteCallback(this))
    }

    /**
     * 查询麦上心动值
     */
    internal fun getWheatHeat() {
        // Re-reads heart values for the occupied seats. It is called after seat entry, after head
        // gifts and when a clear command arrives without a seat number.
        EasyHttp.post(this)
                .api(RoomRequest.WheatHeatApi().setRoomId(mRoomId.toString()).setUserId())
                .request(WheatHeatCallback(this))
    }

    /**
     * 获取用户属性
     */
    internal fun getUserProperty() {
        // Refreshes this user's own properties on every resume. UserPropertyCallback applies the
        // reply.
        EasyHttp.post(this)
                .api(MeResquest.UserPropertyApi())
                .request(UserPropertyCallback(this))
    }

    /**
     * 房间成员操作
     */
    private fun setRoomMember(event: String, userid: String) {
        // Sends a member event such as "blacklist" for the user. The event and id go on to the
        // callback as well.
        EasyHttp.post(this)
                .api(RoomRequest.RoomMemberRoomApi().setRoomId(mRoomId.toString()).setEvent(event).setMemberId(userid))
                .request(SetRoomMemberCallback(this, event, userid))
    }

    /**
     * 显示更多弹窗
     */
    private fun showMoreDialog() {
        // The listener chooses an action by the entry's display text, not its position. Every
        // label here must match a string in the when below exactly, and an entry whose icon fails
        // to load is dropped without moving other actions.
        val list = ArrayList<ShareEntity>()

        // The first entry flips the saved effects setting. Its label names the opposite of the
        // current state, so choosing it toggles the setting.
        if (SpConfigUtils.getAnimation()) {
            ContextCompat.getDrawable(this, R.mipmap.room_set_ae)?.let {
                ShareEntity(it, "关闭特效", "").let {
                    list.add(it)
                }
            }
        } else {
            ContextCompat.getDrawable(context, R.mipmap.room_set_ae)?.let {
                ShareEntity(it, "开启特效", "").let {
                    list.add(it)
                }
            }

        }
        // The owner gets settings, minimize and close-room. Everyone else gets report, minimize
        // and exit-room.
        if (mRoomUserType == 0) {//房主显示房间设置，最小化，关闭房间，特效开关
            ContextCompat.getDrawable(context, R.mipmap.room_set_set)?.let {
                ShareEntity(it, "房间设置", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_small)?.let {
                ShareEntity(it, "最小化", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_close)?.let {
                ShareEntity(it, "关闭房间", "").let {
                    list.add(it)
                }
            }
        } else {//普通用户显示举报房间，最小化，退出房间，特效开关
            ContextCompat.getDrawable(context, R.mipmap.room_set_report)?.let {
                ShareEntity(it, "举报房间", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_small)?.let {
                ShareEntity(it, "最小化", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_close)?.let {
                ShareEntity(it, "退出房间", "").let {
                    list.add(it)
                }
            }
        }
        RoomCloseDialog.Builder(this).setListData(list).setListener { position ->
            when (list[position].mShareName) {
                "退出房间" -> {
                    exitRoom("", "normal")
                }
                "关闭房间" -> {
                    destroyRoom()
                }
                "房间设置" -> {
                    RoomSettingActivity.start(mRoomId)
                }
                "关闭特效" -> {
                    SpConfigUtils.setAnimation(false)
                }
                "开启特效" -> {
                    SpConfigUtils.setAnimation(true)
                }
                "最小化" -> {
                    // Minimize goes through initEvent. That keeps the last messages and posts a
                    // floating-room notice but does not leave the SDK room, unlike exit and close.
                    initEvent()
                }
                "举报房间" -> {
                    ReportActivity.start("room", mRoomId.toString())
                }
            }
        }.show()
    }

    /**
     * initEvent already calls finish(), so the super call runs after the activity has been marked
     * finishing.
     */
    override fun onLeftClick(view: View?) {
        //退出页面
        initEvent()
        super.onLeftClick(view)
    }

    override fun onBackPressed() {
        //退出页面
        initEvent()
        super.onBackPressed()
    }

    /**
     * Keeps only message types 2, 3, 7, 8 and 9. In this class these are the entry notice, chat
     * text, "RoomFollowUser" notice, per-receiver gift and all-seat gift. initRoomMes puts them
     * back the next time the room opens.
     */
    private fun initEvent() {
        VoiceRoomConfig.mVoiceRoomMesList = ArrayList()
        for (temData in mRoomMessageAdapter.data) {
            if (temData.type == 2 || temData.type == 3 || temData.type == 7 || temData.type == 8 || temData.type == 9) {
                VoiceRoomConfig.mVoiceRoomMesList.add(temData)
            }
        }
        if (!VoiceRoomConfig.mVoiceRoomMesList.isNullOrEmpty() &&
            VoiceRoomConfig.mVoiceRoomMesList.size > 5
        ) {
            // With more than five kept messages only the last five survive: 7 entries keep indexes
            // 2 to 6. Exactly five are kept as they are. The result is a subList view over the
            // list built above, not a separate copy.
            VoiceRoomConfig.mVoiceRoomMesList =
                VoiceRoomConfig.mVoiceRoomMesList.subList(VoiceRoomConfig.mVoiceRoomMesList.size - 5,
                    VoiceRoomConfig.mVoiceRoomMesList.size)
        }
        // Tells the index page to refresh. The floating-room notice carries "close" for the owner
        // and "exit" for others, and is posted only once room info has loaded.
        LiveEventBus.get<String>("update_index_room_list").post("")
        if (mRoomUserType == 0) {
            if (mRoomSettingInfo != null) {
                LiveEventBus.get<LiveEventUtils.RoomToastEntity>("index_show_toast").post(
                    LiveEventUtils.RoomToastEntity(mRoomId,
                        mRoomSettingInfo!!.room_unique_id,
                        mRoomSettingInfo!!.room_name,
                        mRoomSettingInfo!!.room_image, "close")
                )
            }
        } else {
            if (mRoomSettingInfo != null) {
                LiveEventBus.get<LiveEventUtils.RoomToastEntity>("index_show_toast").post(
                    LiveEventUtils.RoomToastEntity(mRoomId,
                        mRoomSettingInfo!!.room_unique_id,
                        mRoomSettingInfo!!.room_name,
                        mRoomSettingInfo!!.room_image, "exit")
                )
            }
        }
        // Detaches the message adapter, whose messages were just copied to VoiceRoomConfig, before
        // the activity finishes.
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).adapter = null
        finish()
    }

    /**
     * Closes the room for everyone: stops any selected music, resets the shared music and mic
     * settings, clears the kept messages, and reports exit and close to the server. It then
     * destroys the SDK room and clears the floating-room globals. The two HTTP requests are sent
     * before the SDK destroy call but may finish after it.
     */
    private fun destroyRoom() {
        if (VoiceRoomConfig.MusicSelectID != -1) {
            MyApplication.getTRTCVoiceRoom().audioEffectManager.stopPlayMusic(VoiceRoomConfig.MusicSelectID)
        }
        VoiceRoomConfig.MicroIsMute = false
        VoiceRoomConfig.MusicSelectID = -1
        VoiceRoomConfig.MusicSelectindex = -1
        VoiceRoomConfig.MusicSelectCurVolume = 0
        VoiceRoomConfig.IsPlayMusic = false
        if (VoiceRoomConfig.mVoiceRoomMesList != null) {
            VoiceRoomConfig.mVoiceRoomMesList.clear()
        }
        setIntoExitRoom("exit", "normal")
        setOpenCloseRoom("close")
        MyApplication.getTRTCVoiceRoom().destroyRoom(null)
        AppConfig.xToast = false
        AppConfig.xToastRoomID = ""
        AppConfig.xToastRoomUniqueId = ""
        LiveEventBus.get<String>("update_index_room_list").post("")
        finish()
    }

    /**
     * Leaves without closing the room. The "kickout_room" text is the room id and exit type joined
     * by a comma, for example "42,normal". The type argument goes to the index refresh event, and
     * "close" is used when the owner has dissolved the room.
     */
    private fun exitRoom(type: String, exitType: String) {

        LiveEventBus.get<String>("kickout_room").post(mRoomId.toString() + "," + exitType)

        // A seated user first tells the server the seat is being released. The seat number is ""
        // because it is not looked up here.
        if (mCurrentRole == 20) {
            setRoomOperationSeat("down", "")
        }
        mCurrentRole = 21
        VoiceRoomConfig.MicroIsMute = false
        if (VoiceRoomConfig.mVoiceRoomMesList != null) {
            VoiceRoomConfig.mVoiceRoomMesList.clear()
        }
        AppConfig.xToast = false
        AppConfig.xToastRoomID = ""
        AppConfig.xToastRoomUniqueId = ""
        MyApplication.getTRTCVoiceRoom().exitRoom(null)
        LiveEventBus.get<String>("update_index_room_list").post(type)
        finish()
    }


    /**
     * 开播或关播
     */
    private fun setOpenCloseRoom(type: String) {
        // Reports "open" or "close" for this room. Both results are ignored, so a failure leaves
        // no trace on screen.
        EasyHttp.post(this)
            .api(RoomRequest.OpenCloseRoomApi().setRoomId(mRoomId.toString()).setType(type))
            .request(object : OnHttpListener<HttpData<String?>> {
                override fun onHttpSuccess(result: HttpData<String?>) {

                }

                override fun onHttpFail(throwable: Throwable?) {

                }
            })
    }

    /**
     * Status is "enter" or "exit". IntoRoomCallback receives the status to act on the reply.
     */
    fun setIntoExitRoom(status: String, type: String) {
        EasyHttp.post(this)
            .api(
                RoomRequest.IntoExitRoomApi().setRoomId(mRoomId.toString()).setStatus(status).setUserId(mSelfUserId)
                    .setType(type)
            )
            .request(IntoRoomCallback(this, status))
    }

    /**
     * Decodes an SVGA file from a URL at a 75 by 75 frame size and loops it in the given view. A
     * malformed URL is only printed, and a parse error does nothing.
     */
    private fun playUrlSvga(url: String, svgaImageView: SVGAImageView) {
        val mIParse = SVGAParser(context)
        mIParse.setFrameSize(75, 75)
        try {
            mIParse.decodeFromURL(java.net.URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImageView.setVideoItem(videoItem)
                    svgaImageView.startAnimation()
                }

                override fun onError() {
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing until room info exists. Owner and admin with no notice are sent to the notice
     * editor. A listener sees a toast for an empty notice, and a notice dialog otherwise.
     */
    private fun showNoticeDialog() {
        if (mRoomSettingInfo == null)
            return
        when (mRoomUserType) {
            0, 1 -> {
                if (mRoomSettingInfo!!.room_notice == null || mRoomSettingInfo?.room_notice.toString() == "") {
                    RoomNoticeActivity.start(this@VoiceRoomActivity, mRoomId.toString(), "")
                } else {
                    RoomNoticeDialog.Builder(this)
                        .setMessage(if (mRoomSettingInfo != null) mRoomSettingInfo!!.room_notice else null)
                        .show()
                }
            }
            2 -> {
                if (mRoomSettingInfo?.room_notice?.isEmpty() == true) {
                    toast("暂无公告")
                    return
                }

                RoomNoticeDialog.Builder(this)
                    .setMessage(if (mRoomSettingInfo != null) mRoomSettingInfo!!.room_notice else null)
                    .show()
            }

        }

    }

    /**
     * Builds the SDK room with 9 seats, one anchor seat plus eight, and no request step for taking
     * a seat. A room name longer than 10 characters is cut to its first 9, so 12 characters become
     * 9, while a name of exactly 10 characters is kept.
     */
    internal fun internalCreateRoom() {
        val roomParam = TRTCVoiceRoomDef.RoomParam()
        if (mRoomSettingInfo != null) {
            roomParam.roomName = if (mRoomSettingInfo!!.room_name.length > 10) {
                mRoomSettingInfo!!.room_name.subSequence(0, 9).toString()
            } else {
                mRoomSettingInfo!!.room_name
            }

        }
        roomParam.seatCount = 9
        roomParam.needRequest = false
        MyApplication.getTRTCVoiceRoom()
            .createRoom(mRoomId, roomParam) { code, message ->
                if (code != 0 && code != -1) {
                    toast("创建房间失败" + code + message)
                    finish()
                } else if (code == -1) {
                    if (message == "im not login yet, create room fail.") {
                        MyApplication.getTRTCVoiceRoom()
                            .login(
                                SpConfigUtils.getTPRCAppId(),
                                SpConfigUtils.getUserId(),
                                SpConfigUtils.getUserSig()
                            ) { code, message ->
                                if (code == 0) {
                                    internalCreateRoom()
                                } else {
                                    toast("创建房间失败" + message)
                                    finish()
                                }
                            }
                    } else if (message.contains("can't create another room")) {
                        enterRoom(true)
                    } else
                        setOpenCloseRoom("open")
                    getVoiceRoomUsers(1)
                } else {
                    // 主动发指令将音质调整为高音质
                    MyApplication.getTRTCVoiceRoom().setAudioQuality(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
                    // The owner takes seat 0 and then stops the microphone, so the owner starts
                    // muted with the mic button unselected. Result codes 0 and 1 both count as
                    // success.
                    MyApplication.getTRTCVoiceRoom().enterSeat(0) { code, message ->
                        if (code == 0 || code == 1) {
                            AppConfig.xToastRoomID = mRoomId.toString()
                            getVoiceRoomUsers(1)
                            MyApplication.getTRTCVoiceRoom().stopMicrophone()
                            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected =
                                false
                        } else {
                            toast(message)
                            finish()
                        }
                    }

                    // These run right after the seat request is sent, without waiting for its
                    // result.
                    setOpenCloseRoom("open")
                    setIntoExitRoom("enter", "normal")
                }
            }

    }

    /**
     * Seat-ready flag and role are reset before entering, so seat clicks are refused until
     * onSeatListChange runs again. On failure the screen closes unless review mode is on, in which
     * case it stays open.
     */
    internal fun enterRoom(isAnchor: Boolean) {
        mIsSeatInitSuccess = false
        mCurrentRole = 21
        MyApplication.getTRTCVoiceRoom()
            .enterRoom(mRoomId, isAnchor) { code, message ->
                Log.e("进入房间：", code.toString() + "=====" + message)
                if (code == 0) {
                    AppConfig.xToastRoomID = mRoomId.toString()
                    // 主动发指令将音质调整为高音质
                    MyApplication.getTRTCVoiceRoom().setAudioQuality(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
                    setIntoExitRoom("enter", "normal")
                    getVoiceRoomUsers(1)
                    // The anchor path starts with the microphone stopped, which matches the
                    // owner's create path.
                    if (isAnchor) {
                        MyApplication.getTRTCVoiceRoom().stopMicrophone()
                        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected =
                            false
                    }
                } else if (!SpConfigUtils.isReview()) {
                    toast("进房失败" + code + message)
                    finish()
                }
            }

    }


    /**
     * The count uses the size of the returned list before the result code is checked. An empty
     * list shows 1, and 5 users show 5. Type 1 only updates the count. Type 2 opens the member
     * screen with the owner's id first. Type 3 opens the pick-a-user dialog. Type 4 opens the
     * admin dialog.
     */
    internal fun getVoiceRoomUsers(type: Int) {
        MyApplication.getTRTCVoiceRoom().getUserInfoList(null) { code, message, data ->
            var mUserCount = data.size
            if (mUserCount == 0) {
                mUserCount = 1
            }
            findViewById<AppCompatTextView>(R.id.tv_voice_room_online_number).text =
                getString(R.string.room_online_number, mUserCount)
            if (code == 0) {
                when (type) {
                    2 -> {
                        var mIds: ArrayList<String> = ArrayList()
                        mIds.add(mRoomSettingInfo?.user_id.toString())
                        for (entity in data) {
                            mIds.add(entity.userId)
                        }
                        RoomUserActivity.start(mIds)
                    }
                    3 -> {
                        showRoomUserListDialog(data)
                    }
                    4 -> {
                        val mIds: MutableList<String> = java.util.ArrayList()
                        for (entity in mRoomBlackData) {
                            mIds.add(entity.user_id.toString())
                        }
                        RoomAdminDialog.Builder(this)
                            .setRoomID(mRoomId.toString())
                            .setList(mIds, data)
                            .setAdminList(mRoomBlackData)
                            .setListener { _, msg ->
                                MyApplication.getTRTCVoiceRoom()
                                    .sendRoomCustomMsg("RoomSettingAdmin", msg, null)
                            }
                            .show()
                    }
                }
            }
        }
    }


    /**
     * Model index 0 is the anchor, which has no seat item, so it is ignored. Model index 3 updates
     * adapter item 2.
     */
    override fun onSeatMute(index: Int, isMute: Boolean) {
        if (index < 1) {
            return
        }
        // 麦位静音状态变化通知
        val mSeatBean = mRoomSeatAdapter.getItem(index - 1)
        mSeatBean.isUserMute = isMute
        mRoomSeatAdapter.setItem(index - 1, mSeatBean)
    }


    override fun onDebugLog(message: String?) {
        // Debug messages from the SDK are only logged.
        LogUtils.e(message)
    }

    override fun onDestroy() {
        // Removes the soft-keyboard listener bound to this window before the activity is torn
        // down.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }

    /**
     * Runs in two passes. The first pass works in order over the list, writing ids, seat status
     * and mute flags into the adapter items and collecting ids that are new on their seat. The
     * second pass fetches profiles for those ids and fills in names and avatars when the reply
     * comes back. Ids never reported through onUserMicrophoneMute are first recorded as muted.
     */
    override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {
        val userIdList = ArrayList<String>()
        if (seatInfoList != null) {
            val size = seatInfoList.size
            var i = 0
            while (i < size) {
                val seatInfo = seatInfoList[i]
                if (i == 0) {
                    // An empty anchor seat breaks out of the whole loop, so no other seat is
                    // updated in that callback.
                    if (seatInfo.userId == null) {
                        break
                    }
                    // Only a new anchor is added to the profile fetch. The name shows a
                    // placeholder text until the profile arrives.
                    if (mAnchorUserId == null || mAnchorUserId != seatInfo.userId) {
                        mAnchorUserId = seatInfo.userId
                        userIdList.add(seatInfo.userId)
                        findViewById<AppCompatTextView?>(R.id.tv_voice_room_anchor_name)?.text = "\u623f\u4e3b\u4fe1\u606f\u83b7\u53d6\u4e2d"
                    }
                } else {
                    val entity = mRoomSeatAdapter.getItem(i - 1) as VoiceRoomSeatEntity
                    // Only a user who is new on this seat is fetched. A user who stays keeps the
                    // name and avatar already stored on the item.
                    if (seatInfo.userId != null && seatInfo.userId != entity.userId) {
                        userIdList.add(seatInfo.userId)
                    }
                    entity.userId = seatInfo.userId ?: ""
                    // Status 0 is free, 1 is occupied, 2 is closed. When status 1 holds this user,
                    // the role becomes 20 and the bottom bar is redrawn.
                    when (seatInfo.status) {
                        0 -> {
                            entity.used = false
                            entity.close = false
                        }
                        1 -> {
                            entity.used = true
                            entity.close = false
                            if (entity.userId == mSelfUserId) { // 自己上麦了
                                mCurrentRole = 20
                                initJoinUI()
                            }
                        }
                        2 -> {
                            entity.used = false
                            entity.close = true
                        }
                    }
                    entity.isSeatMute = seatInfo.mute
                    // Keeps the id list aligned with adapter positions. Volume and mute callbacks
                    // look up seats through it, so SDK seat 4 fills slot 3.
                    mRoomSeatUserIdList[i - 1] = seatInfo.userId ?: ""
                    // Owner and admin always see the mute control. A listener sees it only on a
                    // muted seat.
                    when (mRoomUserType) {
                        0, 1 -> {
                            entity.muteVISIBLE = true
                        }
                        2 -> {
                            entity.muteVISIBLE = entity.isSeatMute
                        }
                    }
                    mRoomSeatAdapter.setItem(i - 1, entity)
                }
                ++i
            }
            // Users seen for the first time default to muted. The anchor's sound wave stays hidden
            // until a mute callback reports otherwise.
            for (id in userIdList) {
                if (!mSeatUserMuteMap.containsKey(id)) {
                    mSeatUserMuteMap[id] = true
                }
            }
            MyApplication.getTRTCVoiceRoom().getUserInfoList(userIdList) { _, _, userList ->
                val userMap: MutableMap<String, TRTCVoiceRoomDef.UserInfo> = HashMap()
                for (info in userList) {
                    userMap[info.userId] = info
                }
                val finalSize = seatInfoList.size
                for (i in 0 until finalSize) {
                    val tempOrg = seatInfoList[i]
                    val info = userMap[tempOrg.userId]
                    // Seats whose user was not in this fetch are skipped, so their old names are
                    // kept.
                    if (info != null) {
                        val mute = mSeatUserMuteMap[info.userId]
                        if (i == 0) {
                            mRoomUserInfo = info
                            // For an occupied anchor seat the avatar, headwear, name and mute
                            // state are applied. Otherwise the name shows a fixed offline text.
                            if (tempOrg.status == 1) {
                                try {
                                    if (info.userAvatar.isEmpty()) {
                                        Glide.with(context)
                                            .load(R.mipmap.ic_launcher_logo)
                                            .circleCrop()
                                            .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_avatar))
                                    } else {
                                        // 头像字段可能是 "头像,头饰"
                                        if (info.userAvatar.contains(",")) {
                                            // An avatar like "a.png,b.svga" loads "a.png" as the
                                            // round photo and plays "b.svga" as headwear. Any
                                            // failure here is swallowed.
                                            val avatarHeadWear = info.userAvatar.split(",").toTypedArray()
                                            Glide.with(context)
                                                .load(avatarHeadWear[0])
                                                .circleCrop()
                                                .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_avatar))
                                            playUrlSvga(avatarHeadWear[1], findViewById(R.id.iv_voice_room_anchor_headwear))
                                        } else {
                                            Glide.with(context)
                                                .load(info.userAvatar)
                                                .circleCrop()
                                                .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_avatar))
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                                findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_name).text = ConstantUtils.getNickName(info.userName)
                                if (mute != null && mute == true) {
                                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave).visibility = View.INVISIBLE
                                }
                            } else {
                                findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_name).text = "\u4e3b\u64ad\u672a\u4e0a\u7ebf"
                            }
                        } else {
                            val entity = mRoomSeatAdapter.getItem(i - 1) as VoiceRoomSeatEntity
                            // The seat may have changed while profiles were loading. The item is
                            // updated only if it still holds the same user.
                            if (info.userId == entity.userId) {
                                entity.userName = info.userName
                                entity.userAvatar = info.userAvatar
                                if (mute != null) entity.userMute = mute
                                mRoomSeatAdapter.setItem(i - 1, entity)
                            }
                        }
                    }
                }
            }
        }
        // Set as soon as the first pass ends, even after an early break and before profiles
        // arrive. Listener seat clicks are allowed from then on.
        mIsSeatInitSuccess = true
    }

    //自定义消息
    override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        // Custom commands are matched by name. Bad JSON, a null forced with !! or a number that
        // fails to parse is caught and printed below, and unknown commands are ignored.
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
                        // A destroyed activity cannot show a dialog, so only a toast and an exit
                        // event for the floating window are sent. Otherwise a dialog that cannot
                        // be dismissed without a choice waits for confirm and then exits.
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
                    // Acts only when this user is the target. Status 0 demotes to listener and
                    // clears the SDK admin id. Any other status sets type 1, registers this user
                    // as admin and shows the anchor controls.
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
                        // Only a toast is shown. The shown code sets no local mute on sending.
                        toast("你已被禁言三分钟")
                    }

                }
                "RoomGiftRecord" -> {//更新礼物贡献榜
                    getRoomGiftGiveRecord(2, 2)
                }
                "RoomHeartBeat" -> {//更新心动值
                    // The text "1" turns heart values on. Any other text turns them off.
                    if (message != null) {
                        updataRoomHeartRate(message)
                    }
                }
                "RoomFollowUser" -> {
                    // The sender must be present. A null userInfo throws and the catch below drops
                    // the message.
                    updataMsg(
                        VoiceRoomMesEntity(
                            userInfo!!.userId, userInfo.userName, "", message, 7
                        )
                    )
                }
                "RoomFollowImage" -> {//关注房间消息
                    // Value "2" matches what onMessageFollowClick sends, so only follow-the-room
                    // notices are shown as type 5.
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
                    // Seat type 0 with "A,B,C" as receivers adds three type 8 lines, one per
                    // receiver. A single receiver adds one line. Any other seat type adds a single
                    // type 9 all-seat line.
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
                    // The sender banner shows the raw receiver text. Seat type 1 adds a "全麦 "
                    // prefix to the gift name and count.
                    findViewById<LinearLayout>(R.id.ll_room_sender_gift).visibility = View.VISIBLE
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
                    // Flies the gift image to each listed target, 0 being the anchor. If heart
                    // values are on, which the first seat item reflects, they are re-read.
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
                        // "0" resets the anchor value. "3" resets adapter item 2, which is SDK
                        // seat 3, setting cardiacNum to 0 and type to -1. An empty or null message
                        // re-reads every value from the server.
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
                        // Only names longer than 15 characters raise the floating notice, using
                        // the second element of ConstantUtils.getUserInfo and the avatar part
                        // before any comma. The notice is skipped while the input dialog is
                        // showing.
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
                        // Whatever the name length, a type 2 entry line is added for any known
                        // sender.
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

    /**
     * In this class MicroIsMute is true while setSettingSeat has the microphone started. With the
     * mic off, the local user's volume is skipped. The anchor's wave shows for any volume above 0,
     * and a seat is marked talking above 20, so 15 is not and 35 is. Users not on a seat are
     * ignored.
     */
    override fun onUserVolumeUpdate(userVolumes: MutableList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
        try {
            // The returns inside this forEach skip only the current entry, so later entries are
            // still handled in this update.
            userVolumes.forEach {
                if (it != null) {
                    Log.e("onUserVolumeUpdate: ", it.userId + "-----" + it.volume.toString())
                    if (it.userId.equals(mSelfUserId)) {
                        if (VoiceRoomConfig.MicroIsMute == false) {
                            return@forEach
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
                        // The id list position equals the adapter position, so the found index can
                        // be used with getItem directly.
                        val roomSeat = mRoomSeatUserIdList.indexOf(it.userId)
                        if (roomSeat != -1) {
                            val seat: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(roomSeat)
                            seat.isTalk = index > 20
                            mRoomSeatAdapter.setItem(roomSeat, seat)
                        } else {
                            return@forEach
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        // Any audience change re-reads the member list only to update the online count.
        getVoiceRoomUsers(1)
    }

    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        getVoiceRoomUsers(1)
    }

    /**
     * Seats above 0 take the user's id, name and avatar at adapter index - 1. A non-owner who took
     * a seat reports "up" with the SDK index, becomes role 20, shows the seat buttons and starts
     * with the mic stopped.
     */
    override fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo) {
        Log.e("onAnchorEnterSeat", user.userName + "-----------" + index)
        if (index > 0) {
            val seat: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(index - 1)
            seat.isUsed = true
            seat.userId = user.userId
            seat.userName = user.userName
            seat.userAvatar = user.userAvatar
            mRoomSeatAdapter.setItem(index - 1, seat)
        }
        if (user.userId == mSelfUserId && mRoomUserType != 0) {
            setRoomOperationSeat("up", index.toString())
            mCurrentRole = 20

            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.VISIBLE

            MyApplication.getTRTCVoiceRoom().stopMicrophone()
            VoiceRoomConfig.MicroIsMute = false
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = VoiceRoomConfig.MicroIsMute
        }
        // Runs for every seat entry, the owner's included, so heart values come back after a short
        // delay.
        postDelayed(Runnable { getWheatHeat() }, 500)

    }


    /**
     * Clears the seat's user fields. A non-owner who left becomes role 21, hides the seat buttons
     * and reports "down" with the SDK index.
     */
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

    /**
     * Every report is stored for later seat profile updates. Muting the anchor hides the wave,
     * while unmuting does not show it; later volume updates do that.
     */
    override fun onUserMicrophoneMute(userId: String, mute: Boolean) {
        try {
            mSeatUserMuteMap.put(userId, mute)
            if (userId == mRoomUserInfo?.userId) {
                if (mute) {
                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave).visibility = View.INVISIBLE
                }
            } else {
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

    /**
     * A sender id of "sendmessage" is shown as a type 1 notice, and other senders as type 3 chat.
     * A message with no sender is dropped.
     */
    override fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        if (userInfo != null) {
            if (userInfo.userId.equals("sendmessage")) {
                updataMsg(VoiceRoomMesEntity(null, null, null, message, 1))
            } else {
                updataMsg(VoiceRoomMesEntity(userInfo.userId.toString(), userInfo.userName, userInfo.userAvatar, message, 3))
            }
        }
    }

    override fun onRoomDestroy(roomId: String?) {
        // The owner leaves through destroyRoom. Everyone else gets a toast and exits with type
        // "close".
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
        // Command "2" is the pick-seat invitation sent by onSelected. Its content is the SDK seat
        // number as text, so "3" reads as seat 3. A destroyed activity shows nothing.
        if (cmd == "2") {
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
        // Only owner and admin act, and only for invitations they sent. The seat is picked only if
        // it is still free when the acceptance arrives.
        if (mRoomUserType == 0 || mRoomUserType == 1) {
            mPickSeatInvitationMap[id]?.run {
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
            // Unknown invitation ids are ignored, so only this client's own invitations produce
            // the toast.
            if (mPickSeatInvitationMap.containsKey(id)) {
                mPickSeatInvitationMap.remove(id)
                toast("用户拒绝上麦")
            }
        }
    }

    /**
     * Keeps the invitation id and the activity so the dialog's confirm or cancel can answer that
     * invitation.
     */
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
                // callback. If the local user is still marked seated but holds no seat, the view
                // drops back to listener.
                val index: Int = mContext!!.mRoomSeatAdapter.data?.indexOfFirst { item ->
                    item.userId == MyApplication.getTRTCVoiceRoom().userId
                } as Int
                // Uses the activity's adapter data to find this user's seat, then resets the role
                // and hides the seat buttons.
                if (index == -1 && mContext.mCurrentRole == 20) {
                    mContext!!.setRoomOperationSeat("down", "-1")
                    mContext!!.mCurrentRole = 21
                    mContext!!.findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.GONE
                    mContext!!.findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.GONE
                }
            }
        }

        override fun onCancel(dialog: BaseDialog?) {
            mContext!!.let {
                // Declining answers the inviter. A failure only shows its code.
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


    /**
     * The speaker button's selected state means room audio is playing. Going from selected to
     * unselected mutes all remote audio and shows "您已静音", and the reverse unmutes it.
     */
    private fun settingVoice() {
        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected = !findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected
        MyApplication.getTRTCVoiceRoom().muteAllRemoteAudio(!findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected)
        toast(if (findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_voice).isSelected) "您已取消静音" else "您已静音")
    }

    fun getMEmojiData(): MutableList<EmojiListBean.DataBean> {
        return mEmojiData
    }


    private fun getEmoji() {
        // The first open fetches up to 100 emojis of type 2. Later opens show the cached list.
        if (mEmojiData.isEmpty()) {
            EasyHttp.post(this).api(MeResquest.EmojiListApi().setListRows("100").setPage("1").setType("2")).request(
                GetEmojiCallback(this)
            )
        } else {
            showEmojiDialog()
        }
    }


    /**
     * The JSON carries the emoji URL and a target spot: 0 for the owner, otherwise this user's
     * adapter position + 1, so position 4 sends 5. A user not on a seat gets -1 + 1 = 0. Dice pick
     * 1 to 6 and number-guess 1 to 8, and the result text is sent 3 seconds later. The emoji plays
     * locally and is also broadcast as "RoomWheatGif".
     */
    fun showEmojiDialog() {
        EmojiDialog.Builder(this).setEmojiData(mEmojiData).setListener(
            object : EmojiDialog.OnListener {
                override fun onConfirm(index: Int) {
                    val gifurl = mEmojiData.get(index).image
                    val gson = Gson()
                    val json = JsonObject()
                    json.addProperty("gif_url", gifurl)
                    if (mRoomUserType == 0) {
                        json.addProperty("index", 0)
                    } else {
                        json.addProperty("index", mRoomSeatUserIdList.indexOf(mSelfUserId) + 1)
                    }
                    if (gifurl.contains("shaizi.png")) {
                        val num = Random().nextInt(6) + 1
                        json.addProperty("status", num)
                        this@VoiceRoomActivity.postDelayed({
                            val msg = "掷骰子结果为[ " + num + " ]"
                            updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), msg, 3))
                            MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(msg, null)
                        }, 3000)
                    } else if (gifurl.contains("yaoshuzi.png")) {
                        val num = Random().nextInt(8) + 1
                        json.addProperty("status", num)
                        this@VoiceRoomActivity.postDelayed({
                            val msg = "猜麦位结果为[ " + num + " ]"
                            updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), msg, 3))

                            MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(msg, null)
                        }, 3000)
                    }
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

    /**
     * Spot 0 queues on the anchor, with game animations going to mGameUrl and faces through
     * playFace. Other spots must be between 1 and the seat count, and are queued on the seat item
     * at spot - 1 for the adapter to play.
     */
    private fun showEmoji(mRecvRoomCustomMsgEntity: RecvRoomCustomMsgEntity){
        val anim: AnimationEntity
        if(mRecvRoomCustomMsgEntity.index == 0){
            if(mRecvRoomCustomMsgEntity.gif_url.contains("shaizi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.sifter_anim)
                mGameUrl.add(anim)
                showGameAnimation()
            }else if(mRecvRoomCustomMsgEntity.gif_url.contains("yaoshuzi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.ym_anim)
                mGameUrl.add(anim)
                showGameAnimation()
            }else{
                faceUrl.add(mRecvRoomCustomMsgEntity.gif_url)
                playFace(faceUrl)
            }
        }else{
            if (mRecvRoomCustomMsgEntity.index < 1 || mRecvRoomCustomMsgEntity.index > mRoomSeatAdapter.itemCount) return
            val item = mRoomSeatAdapter.getItem(mRecvRoomCustomMsgEntity.index -1)
            if(mRecvRoomCustomMsgEntity.gif_url.contains("shaizi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.sifter_anim)
                item.gameUrl.add(anim)
            }else if(mRecvRoomCustomMsgEntity.gif_url.contains("yaoshuzi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.ym_anim)
                item.gameUrl.add(anim)
            }else{
                item.faceUrl.add(mRecvRoomCustomMsgEntity.gif_url)
            }
            mRoomSeatAdapter.setItem(mRecvRoomCustomMsgEntity.index -1,item)
        }
    }
    /**
     * 在房主麦位上播放表情
     */
    fun playFace(mdata: MutableList<String>) {
        // Plays only the head of the queue, once. isPlay stops a second load while one is running.
        // When it ends or fails the head is removed and the next one starts, and an empty queue
        // hides the view.
        if (mdata.size > 0) {
            if (isPlay) return
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).setImageDrawable(null)
            isPlay = true
            // 开始播放动画
            Glide.with(context)
                    .asGif()
                    .load(mdata[0]).addListener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility = View.GONE
                            // On failure the view is hidden, the failed entry dropped and the flag
                            // cleared, then the next queued entry is tried.
                            isPlay = false
                            if (mdata.size > 0) {
                                mdata.removeAt(0)
                            }
                            postDelayed({ playFace(mdata) }, 0)
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            resource.setLoopCount(1) // 设置播放次数
                            resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    super.onAnimationEnd(drawable)
                                    // 播放完成后移除当前表情，继续播放下一个
                                    if (mdata.size > 0) {
                                        mdata.removeAt(0)
                                    }
                                    isPlay = false
                                    playFace(mdata)
                                }
                            })
                            return false
                        }
                    })
                    .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face))
        } else {

            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility = View.GONE
            isPlay = false
        }
    }
    private fun showGameAnimation(){
        // The view's GONE state works as the idle check, so a call while visible only leaves its
        // entry queued. Each run starts the frame animation, stops at 2 seconds on frame status -
        // 1 (dice 4 shows frame 3), and at 4 seconds removes the head and hides the view before
        // playing the next.
        if(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility == View.GONE){
            if (mGameUrl.size > 0) {
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.VISIBLE
            // 设置播放的动画
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).setImageResource(mGameUrl[0].darwable)
            val drawable = findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).drawable as AnimationDrawable
            drawable.start()
            postDelayed({
                drawable.stop()
                drawable.selectDrawable(mGameUrl[0].index -1)
            },2000)
            postDelayed({
                if(mGameUrl.size > 0){
                    mGameUrl.removeAt(0)
                }
                if (mGameUrl.size > 0) {//还有未播放完成动画
                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.GONE
                    showGameAnimation()
                }else{
                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.GONE
                }
            },4000)
            }else{
                findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.GONE
            }
        }
    }
    /**
     * 点击更多
     */
    private fun showRoomMoreDialog() {
        // The listener acts on position, so items must stay in this order: heart 0, boss 1, screen
        // 2, blacklist 3, admin 4, password 5, clear heart 6. Heart state is read from seat item 0
        // and boss state from item 7, seat 8. The listener sends the opposite of each isCheck.
        val list: MutableList<VoiceRoomSettingEntity> = ArrayList()
        if(!mRoomSeatAdapter.getItem(0).isCardiac){//心动值开启
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_heartbeat_ic,
                getString(R.string.room_setting_heartbeat_open),mRoomSeatAdapter.getItem(0).isCardiac))
        }else{
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_heartbeat_ic,
                getString(R.string.room_setting_heartbeat),mRoomSeatAdapter.getItem(0).isCardiac))
        }
        if(!mRoomSeatAdapter.getItem(7).isBoss){//关闭老板麦
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_boss_ic,
                getString(R.string.room_setting_boss_open),mRoomSeatAdapter.getItem(7).isBoss))
        }else{
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_boss_ic,
                getString(R.string.room_setting_boss),mRoomSeatAdapter.getItem(7).isBoss))
        }
        if(mRoomSettingInfo?.room_screen_information == 0){//开启锁屏
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_screen_ic,
                getString(R.string.room_setting_screen_open) ,!(mRoomSettingInfo?.room_screen_information == 0)))
        }else{
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_screen_ic,
                getString(R.string.room_setting_screen) ,!(mRoomSettingInfo?.room_screen_information == 0)))
        }
        list.add(
            VoiceRoomSettingEntity(
                R.mipmap.room_setting_blacklist_ic,
                getString(R.string.room_setting_blacklist)
            )
        )
        list.add(
            VoiceRoomSettingEntity(
                R.mipmap.room_setting_admin_ic,
                getString(R.string.room_setting_admin)
            )
        )
        // A room_password other than 0 means locked. With room info not yet loaded, the null also
        // compares unequal to 0, so the unlock label is shown.
        if (mRoomSettingInfo?.room_password != 0) {//开启房间密码
            list.add(
                VoiceRoomSettingEntity(
                    R.mipmap.room_setting_lock_ic,
                    getString(R.string.room_setting_lock_on)
                )
            )
        }else {
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_lock_ic,
                getString(R.string.room_setting_lock)
            ))
        }
        list.add(VoiceRoomSettingEntity(
            R.mipmap.room_setting_clear_heartbeat_ic,"清空心动值"))
        RoomMoreDialog.Builder(this).setList(list).setListener { dialog: BaseDialog, position: Int, item: VoiceRoomSettingEntity? ->
            if (item != null) {
                when (position) {
                    0 -> setManageRoomHeartRate(!item.isCheck!!) /*心动值*/
                    1 -> setManageRoomBoss(!item.isCheck!!)   /*老板麦*/
                    2 -> setManageRoomScreen(!item.isCheck!!)   /*锁屏*/
                    3 -> RoomBlackListActivity.start(mRoomId.toString())   //黑名单
                    // Only the owner opens admin management. Admins get a no-permission toast.
                    4 -> if(mRoomUserType == 0)showAdminDialog(0)                       //管理员
                    else toast("没有操作权限")

                    5 -> {
                        //房间密码
                        if (mRoomSettingInfo?.room_password != 0) { //解除密码
                            setManageRoomLock( "0")
                        } else { //设置密码
                            showRoomLockDialog()
                        }
                    }
                    6->{
                        clearWheatHeat(-1)
                    }
                }
            }
        }.show()
    }

    /**
     * 设置房间心动值【开启、关闭】
     *
     * @param
     * z    是否开启心动值
     */
    private fun setManageRoomHeartRate(z:Boolean) {
        // Sends "1" to turn heart values on and "0" to turn them off.
        EasyHttp.post(this)
                .api(RoomRequest.ManageRoomApi()
                        .setRoomId(mRoomId.toString())
                        .setRoomHeartRate(if(z)"1" else "0"))
                // Seat state changes only after the server accepts the request, here and in the room.
                .request(HeartRateCallback(this, z))
    }
    /**
     * Only "1" turns heart values on; null or any other text turns them off. It shows the anchor
     * value as 0, re-reads the values, and sets the same flag on all 8 seat items.
     */
    fun updataRoomHeartRate(msg:String?){
        var flag = msg == "1"
        if(flag){
            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).text = "0"
            getWheatHeat()
        }else{
            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).visibility = View.INVISIBLE
        }
        for(index in 0 until 8){
            val item = mRoomSeatAdapter.getItem(index)
            item.isCardiac = msg == "1"
            mRoomSeatAdapter.setItem(index,item)
        }
    }

    /**
     * -1 clears every seat and is sent as "all". Any other value is sent as that user's id text.
     */
    private fun clearWheatHeat(userId: Int) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ClearWheatHeatApi().setRoomId(mRoomId.toString())
                    .setUserId(if (userId == -1) "all" else userId.toString())
            )
            .request(ClearWheatHeatCallback(this))
    }

    /**
     * Sends "1" to open the boss seat and "0" to close it. ManageBossCallback receives the
     * requested value.
     */
    private fun setManageRoomBoss(value: Boolean) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi().setRoomId(mRoomId.toString())
                    .setRoomBossWheat(if (value) "1" else "0")
            )
            .request(ManageBossCallback(this, value))
    }

    /**
     * Acts on seat item 7, shown as seat 8. Opening it clears a "8号麦" label. Closing it puts "8号麦"
     * back only where the label reads "老板位", so an occupied seat's name is kept.
     */
    internal fun updataRoomBoss(msg: String) {
        val mRoomSeatData = mRoomSeatAdapter.getItem(7)
        if (mRoomSeatData != null) {
            if (msg == "1") {
                mRoomSeatData.setBoss(msg == "1")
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
            .request(SetManageRoomScreenCallback(this, value))
    }

    /**
     * Clears every shown message before the status line is added. "1" also re-reads the notice
     * type. The text is stored with toInt, so it must be numeric.
     */
    internal fun updataRoomScreen(msg: String) {
        mRoomMessageAdapter.clearData()
        mRoomSettingInfo?.setRoom_screen_information(msg.toInt())
        if (msg == "1") {
            updataMsg(VoiceRoomMesEntity(content = "公屏消息已打开", type = 1))
            getRoomNoticeType()
        } else {
            updataMsg(VoiceRoomMesEntity(content = "公屏消息已关闭", type = 1))
        }
    }

    /**
     * Always asks for page 1 with 20 rows of managers. The event passes through to the callback: 1
     * on resume, 0 from the settings menu.
     */
    private fun showAdminDialog(event: Int) {
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomManagerApi().setRoomId(mRoomId.toString())
                    .setEvent("manager")
                    .setListRows("20")
                    .setPage("1")
            )
            .request(ShowAdminDialogCallback(this,event))
    }





    /**
     * "0" removes the password. Any other value sets it as the new password.
     */
    private fun setManageRoomLock(pwd: String) {
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi().setRoomId(mRoomId.toString())
                    .setRoomPassWord(pwd)
            )
            .request(RoomLockCallback(this, pwd))
    }

    /**
     * The input is numeric only and must be exactly 4 characters: "123" is refused and "1234" is
     * sent.
     */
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

    /**
     * A seated user whose seat was muted by an admin cannot switch the mic. A selected mic button
     * means the mic is on: pressing it stops the mic and pauses any selected music, and for the
     * owner hides the wave after 2050 ms. Otherwise it starts the mic.
     */
    private fun setSettingSeat() {
        var mSeatData: VoiceRoomSeatEntity? = null
        if (mRoomSeatUserIdList.indexOf(mSelfUserId) != -1) {
            mSeatData = mRoomSeatAdapter.getItem(mRoomSeatUserIdList.indexOf(mSelfUserId))
            //自己的位置被禁麦
            if (mSeatData.isSeatMute()) {
                toast("您已被闭麦，暂时无法操作。")
                return
            }
        }
        if (findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected) {
            VoiceRoomConfig.MicroIsMute = false
            MyApplication.getTRTCVoiceRoom().stopMicrophone()
            toast("您已关闭麦克风")
            if (VoiceRoomConfig.MusicSelectID != -1) {
                VoiceRoomConfig.IsPlayMusic = false
                MyApplication.getTRTCVoiceRoom().audioEffectManager.pausePlayMusic(
                    VoiceRoomConfig.MusicSelectID
                )
            }
            if (mRoomUserType == 0) {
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

        // After 800 ms the user's seat shows the new mute state. The seat position is looked up
        // again at that time.
        mSeatData?.let {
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
        // The first open fetches up to 50 gifts, page 1, not limited to VIPs. Later opens reuse
        // mGiftData.
        if (mGiftData.isEmpty()) {
            EasyHttp.post(this)
                .api(
                    GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("0")
                )
                .request(RoomGiftListCallback(this, fromUserId, fromNickName))
        } else {
            showGift(fromUserId, fromNickName)
        }

    }

    /**
     * An empty fromUserId builds the target list: "全麦" with index -1, the owner with index 0 for
     * non-owners when the owner's id and avatar are known, then each other occupied seat. Adapter
     * item 2 becomes "3麦" with index 3. A given fromUserId leaves the list empty and passes the
     * user to the listener instead.
     */
    internal fun showGift(fromUserId: String, fromNickName: String) {
        val mUserData = ArrayList<VoiceRoomGiftUser>()
        if (fromUserId == "") {
            mUserData.add(VoiceRoomGiftUser("0", "全麦", "", "", false, -1))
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
                if (roomSeatData.isUsed() && roomSeatData.getUserId() != mSelfUserId) {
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

    /**
     * Sends one gift record with room kind "1" to the given receiver. isUpData passes through to
     * the callback.
     */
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
            .request(ClearBlckGliftCallback(this, isUpData))
    }

    /**
     * Gift id, count, receiver and kind all come from what the dialog chose. The callback also
     * gets fromUserId to know whether a single user was the target.
     */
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
                GetRoomGiftGiveCallback(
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
        // Glide's submit().get() blocks, so the 100 by 100 image is loaded on a new thread. Views
        // are added on the UI thread. Target 0 uses the anchor avatar position, and target n uses
        // the seat view at adapter position n - 1. Targets whose view holder is not laid out are
        // skipped.
        Thread {
            try {
            Glide.with(getActivity())
                .asBitmap()
                .load(Url)
                .submit(100, 100)
                .get()
                .let { bitmap ->
                    runOnUiThread {
                        val mDecorView: ViewGroup =
                            window.decorView as ViewGroup
                        for (mId in list) {
                            //生成跳动实例
                            val heatView = BezierGiftHeadView(this, bitmap)

                            //设置结束位置
                            val location = IntArray(2)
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
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * The mute icon on a seat works only for owner and admin. It flips the seat's mute flag at
     * adapter position + 1.
     */
    private fun initSeat() {
        mRoomSeatAdapter = RoomSeatAdapter(this)
        mRoomSeatAdapter.setOnItemClickListener(this)
        mRoomSeatAdapter.setOnChildClickListener(R.id.iv_room_wheat_voice) { recyclerView, childView, position ->
            when (mRoomUserType) {
                0, 1 -> {
                    MyApplication.getTRTCVoiceRoom().muteSeat(
                        changeSeatIndexToModelIndex(position),
                        !mRoomSeatAdapter.getItem(position).isSeatMute(), null
                    )
                }
            }
        }
        findViewById<WrapRecyclerView>(R.id.rl_voice_room_wheat_list).apply {
            adapter = mRoomSeatAdapter
        }
        mRoomSeatAdapter.data = this.setRoomSeatData()
    }

    /**
     * ++i runs before the label is built, so the labels are 1号麦 to 8号麦. Each seat gets one empty
     * id slot, keeping both lists at 8.
     */
    private fun setRoomSeatData(): List<VoiceRoomSeatEntity> {
        // Seats are named "1号麦" .. "8号麦"
        var i = 0
        while (i < 8) {
            mRoomSeatList.add(
                VoiceRoomSeatEntity(null, "${++i}号麦")
            )
            mRoomSeatUserIdList.add("")
        }
        return mRoomSeatList
    }

    /**
     * Admins also get a take-seat option. Actions are chosen by label. Mute and lock use
     * mSeatSelectIndex, which onItemClick set to this seat. An occupied seat cannot be locked.
     */
    private fun showEmptySeatDialog(selectSeatIndex: Int) {
        val voiceRoomSeatEntity = mRoomSeatAdapter.getItem(selectSeatIndex)
        val isMute = voiceRoomSeatEntity.isSeatMute()
        val isIsClose = voiceRoomSeatEntity.isClose()
        val arrayList = ArrayList<String>()

        if (mRoomUserType == 1) {
            arrayList.add("上麦")
        }
        arrayList.add("抱ta上麦")
        arrayList.add(if (isMute) "此座位解除禁麦" else "此座位禁麦")
        arrayList.add(if (isIsClose) "此座位解锁" else "此座位封锁")

        MenuDialog.Builder(this)
            .setList(arrayList)
            .setListener { dialog, position, string ->
                when (string) {
                    "上麦" -> {
                        if (mRoomSeatAdapter.getItem(selectSeatIndex).isUsed()) {
                            toast("该麦位有人")
                        } else {
                            setSeat()
                        }
                    }

                    "抱ta上麦" -> {
                        // Opens the user list through type 3. The chosen user reaches onSelected
                        // and is invited to this seat.
                        getVoiceRoomUsers(3)
                    }

                    "此座位禁麦", "此座位解除禁麦" -> {
                        if (mRoomUserType == 0 || mRoomUserType == 1) {
                            MyApplication.getTRTCVoiceRoom().muteSeat(
                                changeSeatIndexToModelIndex(mSeatSelectIndex), !isMute, null
                            )
                        }
                    }

                    "此座位封锁", "此座位解锁" -> {
                        if (voiceRoomSeatEntity.isUsed()) {
                            toast("该麦位有人")
                        } else {
                            if (mRoomUserType == 0 || mRoomUserType == 1) {
                                MyApplication.getTRTCVoiceRoom().closeSeat(
                                    changeSeatIndexToModelIndex(
                                        mSeatSelectIndex
                                    ), !isIsClose, null
                                )
                            }
                        }
                    }
                }
            }
            .show()
    }

    /**
     * The dialog also gets the seat id list and the anchor id. Only a non-null selection goes on
     * to onSelected.
     */
    private fun showRoomUserListDialog(mData: List<TRTCVoiceRoomDef.UserInfo>) {
        VoiceRoomUserListDialog.Builder(this)
            .setList(mData, mRoomSeatUserIdList, mRoomUserInfo?.userId)
            .setListener { position, data ->
                if (data != null) {
                    onSelected(data as TRTCVoiceRoomDef.UserInfo)
                }
            }.show()
    }

    /**
     * Refused if the selected seat is taken. The invitation is sent with command "2" and the SDK
     * seat number as content, and is stored under the returned id whatever the send result, so an
     * acceptance can pick the seat.
     */
    private fun onSelected(userInfo: TRTCVoiceRoomDef.UserInfo) {
        val seatEntity: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(mSeatSelectIndex)
        if (seatEntity.isUsed()) {
            toast("这个麦位已经有人了")
            return
        }
        val invitation = SeatInvitation()
        invitation.inviteUserId = userInfo.userId
        invitation.seatIndex = mSeatSelectIndex
        val invitationId: String = MyApplication.getTRTCVoiceRoom().sendInvitation(
            "2",
            invitation.inviteUserId, changeSeatIndexToModelIndex(mSeatSelectIndex).toString()
        ) { code, msg ->
            if (code == 0) {
                toast("发送邀请成功！")
            }
        }
        mPickSeatInvitationMap[invitationId] = invitation
    }

    /**
     * When the role equals the SDK anchor constant, the current seat is left first and the new
     * seat is taken only in that callback, so the two changes do not overlap.
     */
    private fun setSeat() {
        if (mCurrentRole == TRTCCloudDef.TRTCRoleAnchor) {
            // Already on a seat: leave it first, then take the selected one
            MyApplication.getTRTCVoiceRoom().leaveSeat { code, msg ->
                MyApplication.getTRTCVoiceRoom()
                    .enterSeat(changeSeatIndexToModelIndex(mSeatSelectIndex), null)
            }
        } else {
            MyApplication.getTRTCVoiceRoom()
                .enterSeat(changeSeatIndexToModelIndex(mSeatSelectIndex), null)
        }
    }

    /**
     * Avatar and name open the profile. The text opens it only for types 2 and 8. The all-gift row
     * works only for type 9. The remaining rows send a welcome, follow the room or apply for seat
     * 8.
     */
    private fun initRoomMes() {
        mRoomMessageAdapter = RoomMessageAdapter(this)
        mRoomMessageAdapter.setOnChildClickListener(R.id.iv_room_message_avatar) { recyclerView, childView, position ->
            showMassageUser(position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.tv_room_message_name) { recyclerView, childView, position ->
            showMassageUser(position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.tv_room_message_content) { recyclerView, childView, position ->
            when (mRoomMessageAdapter.getItem(position).type) {
                2 -> {
                    showMassageUser(position)
                }
            }
            when (mRoomMessageAdapter.getItem(position).type) {
                8 -> {
                    showMassageUser(position)
                }
            }
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.room_all_gift_ll) { recyclerView, childView, position ->
            onMessageUserClick(recyclerView, childView, position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.iv_room_message_welcome) { recyclerView, childView, position ->
            onMessageWelcomeClick(recyclerView, childView, position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.ib_room_message_follow) { recyclerView, childView, position ->
            onMessageFollowClick(recyclerView, childView, position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.tv_ib_room_message_follow_seat_wheat) { recyclerView, childView, position ->
            onMessageApplySeatClick(recyclerView, childView, position)
        }

        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).apply {
            adapter = mRoomMessageAdapter
        }
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).smoothScrollToPosition(
            mRoomMessageAdapter.itemCount
        )
        // Hides the jump-to-bottom button once a scroll stops at the end of the list.
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).canScrollVertically(1)) {
                            if (findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility == View.VISIBLE)
                                findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility =
                                    View.GONE
                        }
                    }
                }
            })
        // The messages kept by initEvent become the starting list, so a minimized room comes back
        // with its last few lines.
        this.mRoomMessageAdapter.data = VoiceRoomConfig.mVoiceRoomMesList
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).smoothScrollToPosition(
            mRoomMessageAdapter.itemCount
        )
    }

    fun updataMsg(msgEntity: VoiceRoomMesEntity) {
        // Type 6 messages are not shown to a user who is on a seat.
        if (msgEntity.type == 6) {
            //如果在麦上 则公屏不显示
            if (mRoomSeatUserIdList.indexOf(mSelfUserId) != -1) {
                return
            }
        }

        // Trims from the oldest only while the count is above 800, then adds. The list settles at
        // 801: at 800 nothing is removed and the add gives 801, and at 801 one is removed before
        // the add.
        while (mRoomMessageAdapter.itemCount > 800) {
            mRoomMessageAdapter.removeItem(0)
        }
        mRoomMessageAdapter.addItem(msgEntity)
        mSendMsgFullDialog?.let {
            //刷新弹幕窗口
            if (it.isShowing) {
                it.addList(msgEntity)
            }
        }
        // Follows new messages only when the list is already at the bottom. Otherwise the
        // jump-to-bottom button is shown.
        if (!findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).canScrollVertically(1)) {
            findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list)
                .smoothScrollToPosition(mRoomMessageAdapter.itemCount)
        } else {
            findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility = View.VISIBLE
        }
    }

    //点击弹幕中的用户
    private fun onMessageUserClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        if (mRoomMessageAdapter.getItem(position).type == 9) {
            showMassageUser(position)
        }
    }

    //欢迎弹幕中的用户
    private fun onMessageWelcomeClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        // Builds "@nick 欢迎欢迎", shows it locally as chat and sends it to the room.
        val content = "@${ConstantUtils.getNickName(mRoomMessageAdapter.getItem(position).userName)} 欢迎欢迎"
        updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), content, 3))
        MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(content, null)
    }

    //关注房间
    private fun onMessageFollowClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        // Follows the anchor from mRoomUserInfo, removes the prompt row, adds a local type 5 line
        // and broadcasts "RoomFollowImage" with "2", which other clients show.
        setFollow(mRoomUserInfo!!.userId)
        mRoomMessageAdapter.removeItem(position)
        updataMsg(VoiceRoomMesEntity(mSelfUserId, SpConfigUtils.getNickName(), "", "我 关注了房间", 5))
        MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomFollowImage", "2", null)
    }

    //申请上8号麦位
    private fun onMessageApplySeatClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        // The prompt row is removed before the checks, so it disappears even when seat 8 cannot be
        // taken.
        mRoomMessageAdapter.removeItem(position)
        if (!mIsSeatInitSuccess) {
            toast("麦位列表还没有初始化好哦！")
            return
        }
        val entity: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(7)
        if (entity.isUsed) {
            toast("该麦位已经被人占了")
        } else if (!entity.isClose) {
            mSeatSelectIndex = 7
            setSeat()
        } else {
            toast("麦位已锁定，无法申请上麦")
        }
    }

    //弹幕user->个人信息窗事件
    private fun showMassageUser(index: Int) {

        // Owner or admin get seat, mute, blacklist, kick and red-packet actions, but not for their
        // own lines or the anchor's. mSeatSelectIndex takes the message position, and a line with
        // no user id opens nothing.
        mSeatOperateData.clear()
        if (mRoomUserType == 0 || mRoomUserType == 1) {
            if (mRoomMessageAdapter.getItem(index).userId != mSelfUserId && mRoomMessageAdapter.getItem(
                    index
                ).userId != mRoomUserInfo?.userId
            ) {

                if (mRoomSeatUserIdList.contains(mRoomMessageAdapter.getItem(index).userId)) {
                    mSeatOperateData.add(SeatOperate("wheat", "抱Ta下麦"))
                } else {
                    mSeatOperateData.add(SeatOperate("wheat", "抱Ta上麦"))
                }
                mSeatOperateData.add(SeatOperate("mute", "禁言"))
                mSeatOperateData.add(SeatOperate("blacklist", "拉入黑名单"))
                mSeatOperateData.add(SeatOperate("kickout", "踢出房间"))
                mSeatOperateData.add(SeatOperate("redpacket", "发红包"))
            }
        }
        mSeatSelectIndex = index
        mRoomMessageAdapter.getItem(index).userId?.let {
            getUserInfo(2, it)
        }
    }

    private fun initInputTextMsgDialog() {
        // The old dialog is always released first, so the null check passes and a new dialog
        // starts with the current mMsgUserName.
        dismissInputDialog()
        if (null == mInputTextMsgDialog) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setText(mMsgUserName)
            mInputTextMsgDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(it: String?) {
                    if (it != null) {
                        // Empty text gets a toast. A null callback value is ignored.
                        if (TextUtils.isEmpty(it)) {
                            toast("请输入内容")
                        } else {
                            sendRoomMsg(it)
                        }
                    }
                }

                override fun dismiss() {
                }
            })
        }
        showInputTextMsgDialog()
    }

    private fun sendRoomMsg(content: String) {
        // The server gets the text first. RoomMessageCallback receives the same content.
        EasyHttp.post(this)
            .api(
                RoomSendMsgRequest.RoomSendMsgApi().setContent(content).setRoomId(mRoomId.toString())
            )
            .request(RoomMessageCallback(this, content))

    }

    private fun sendKickOutUser(userId: String, time: String, type: String) {
        // Kick sends time "5" with type "kickout". Mute sends time "3" with type "bans".
        EasyHttp.post(this).api(
            RoomRequest.KickOutApi().setRoomId(mRoomId.toString()).setUserId(userId).setTime(time).setType(type)
        ).request(KickOutCallback(this, type, userId))
    }


    private fun dismissInputDialog() {
        // Dismisses only if showing, then cancels and drops the reference so the next open creates
        // a new dialog.
        mInputTextMsgDialog?.apply {
            if (isShowing) {
                mInputTextMsgDialog!!.dismiss()
            }
            cancel()
            mInputTextMsgDialog = null
        }
    }

    private fun showInputTextMsgDialog() {
        mInputTextMsgDialog?.show()
    }

    /**
     * Makes the field focusable, focuses it and asks the window to keep the soft keyboard visible.
     */
    fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

 /**
  * Seat actions are chosen by type, and by title for "wheat": "下麦" leaves this user's seat,
  * "抱Ta上麦" picks a seat and invites the user, "抱Ta下麦" kicks the user's seat for owner or admin.
  * Kick and mute toasts appear before the server replies.
  */
 fun showUserInfoDialog(entity: UserInfoEntity) {

        VoiceRoomUserInfoDialog.Builder(this)
                .setUserInfoEntity(entity)
                .setList(mSeatOperateData)
                .setListener(object : VoiceRoomUserInfoDialog.OnListener<SeatOperate> {
                    override fun onSelected(position: Int, userInfo: SeatOperate) {
                        when (userInfo.type) {
                            "wheat" -> {
                                when (userInfo.title) {
                                    "下麦" -> {
                                        MyApplication.getTRTCVoiceRoom().leaveSeat { code, message ->
                                            if (code == 0) toast("下麦成功")
                                            else toast("下麦失败:$message")
                                        }
                                    }

                                    "抱Ta上麦" -> {
                                        RoomSelectWheatDialog.Builder(this@VoiceRoomActivity)
                                            .setName(entity.nickname)
                                            .setList(mRoomSeatAdapter.data)
                                            .setListener(object : RoomSelectWheatDialog.OnListener {
                                                override fun onSelected(
                                                    dialog: BaseDialog?,
                                                    position: Int
                                                ) {
                                                    val list = mutableListOf<String>()
                                                    list.add(entity.id.toString())

                                                    mSeatSelectIndex= position
                                                    // Fetches the user as SDK user info and sends the
                                                    // invitation through onSelected. Only the first
                                                    // result is used.
                                                    MyApplication.getTRTCVoiceRoom().getUserInfoList(list)
                                                    { code, message, ulist ->
                                                        this@VoiceRoomActivity.onSelected(ulist[0])
                                                    }
                                                }
                                            }).show()
                                    }

                                    "抱Ta下麦" -> {
                                        when (mRoomUserType) {
                                            0, 1 -> {
                                                // Converts the user's position in the id list to an
                                                // SDK seat index with + 1.
                                                MyApplication.getTRTCVoiceRoom().kickSeat(
                                                    changeSeatIndexToModelIndex(mRoomSeatUserIdList.indexOf(entity.id.toString())),
                                                    null
                                                )
                                            }

                                            else -> {
                                            }
                                        }
                                    }
                                }
                            }

                            "blacklist" -> setRoomMember("blacklist", entity.id.toString())
                            "kickout" -> {
                                toast("踢出成功")
                                sendKickOutUser(entity.id.toString(), "5", "kickout")
                            }

                            "mute" -> {
                                toast("已对Ta禁言三分钟")
                                sendKickOutUser(entity.id.toString(), "3", "bans")
                            }

                            "cleanheart" -> clearWheatHeat(entity.id)
                            "redpacket" ->{
                                RedPacketSendActivity.start(entity.id,entity.avatar)
                            }
                        }
                    }

                    override fun onAddTa() {
                        mMsgUserName = "@" + entity.nickname + " "
                        initInputTextMsgDialog()
                    }

                    override fun onAttentionFriend() {
                            setFollow(entity.id.toString())
                    }

                    override fun onSend() {
                        // Private chat is blocked in youth mode. Otherwise the chat screen opens
                        // with the user's id and name.
                        if (SpConfigUtils.getYouthModel()){
                            toast("青少年模式下无法私聊")
                            return
                        }

                        val bundle = Bundle()
                        bundle.putString("chat_user_id", entity.id.toString())
                        bundle.putString("chat_user_name",  entity.nickname)
                        bundle.putString("type", "")
                        ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
                    }

                    override fun onGift() {
                        getRoomGiftList(entity.id.toString(),  entity.nickname)

                    }

                    override fun onUserInfo() {
                        PersonalCenterActivity.start(entity.id.toString())
                    }
                }).show()
    }

    private fun initRoomBanner() {
        // Loads up to 20 banners for the room page. RoomBannerCallback fills them in.
        EasyHttp.post(this)
                .api( IndexRequest.BannerApi().setListRows("20").setPage("1").setWhere("room"))
                .request(RoomBannerCallback(this))
    }


    /**
     * 房间人气资料
     */
    private fun initRoomPopular() {

        // A horizontal list whose adapter the popularity callback fills. Clicks on the area open
        // the full popularity list.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager.stackFromEnd=false
        mRoomPopularSmallAdapter = RoomPopularSmallAdapter(context)
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_popular).layoutManager = linearLayoutManager
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_popular).adapter = mRoomPopularSmallAdapter
    }

    /**
     * 房间前三排名
     */
    private fun getUserRelation() {
        // Asks for the top 3 by total wealth in this room for the small popularity list.
        EasyHttp.post(this)
            .api(
                IndexRequest.PopularityApi()
                    .setType("wealth")
                    .setTime("total")
                    .setRoomId(mRoomId.toString())
                    .setListRows("3"))
            .request(UserRelationCallback(this))
    }


    /**
     * 打赏记录
     */
    private fun initGiftGiveRecord() {
        // Names in a record open that giver's or receiver's profile.
        mGiftGiveRecordAdapter = GiftGiveRecordAdapter(context)
        mGiftGiveRecordAdapter.setOnChildClickListener(R.id.tv_gift_give_user_id) { recyclerView: RecyclerView?, childView: View?, position: Int ->
            PersonalCenterActivity.start(mGiftGiveRecordAdapter.getItem(position).give_user_id.toString())
        }
        mGiftGiveRecordAdapter.setOnChildClickListener(R.id.tv_gift_receive_user_id) { recyclerView: RecyclerView?, childView: View?, position: Int ->
            PersonalCenterActivity.start(mGiftGiveRecordAdapter.getItem(position).receive_user_id.toString())
        }
        findViewById<WrapRecyclerView>(R.id.rl_gift_give_record_list).adapter = mGiftGiveRecordAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mGiftGiveRecordAdapter.clearData()
                mGiftRecordPage = 1
                Model = "Refresh"
                getRoomGiftGiveRecord(1, 20)

            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Another page is asked for only when the row count is a multiple of 20: 40 rows
                // go to the next page, and 37 show "no more data". Zero rows also count as a
                // multiple.
                if (mGiftGiveRecordAdapter.itemCount % 20 == 0) {
                    mGiftRecordPage++
                    Model = "LoadMore"
                    getRoomGiftGiveRecord(1, 20)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh).finishLoadMore()
                    toast(getString(R.string.common_not_more_data))
                }
            }

        })
    }


    fun getRoomGiftGiveRecord(type: Int, pageSize: Int) {
        // Uses the shared mGiftRecordPage. The type passes to the callback: 1 for the drawer with
        // pages of 20, 2 for the two-row summary.
        EasyHttp.post(this)
            .api(GiftRequest.GiftGiveRecordApi().setListRows(pageSize).setPage(mGiftRecordPage)
                    .setType("room").setRelationId(mRoomId.toString())
                )
            .request(GiftGiveRecordCallback(this,type))
    }
    /**
     * 房间消息通知
     */

    private fun loadTalkList(type: Int, seq: Long) {
            // Reads pages of 50 from the shared nextQ and calls itself until the result is
            // finished. It keeps new type 1 conversations and adds their unread counts. At the
            // end, type 3 updates the badge, an open list dialog is refreshed, and type 2 opens
            // the dialog. Errors show a toast only for type 2.
            V2TIMManager.getConversationManager().getConversationList(
                nextQ,
                50,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                        nextQ = v2TIMConversationResult.nextSeq
                        for (i in v2TIMConversationResult.conversationList.indices) {
                            if ((v2TIMConversationResult.conversationList[i] as V2TIMConversation).type == 1 &&  !conversionList.contains(
                                    v2TIMConversationResult.conversationList[i]
                                )
                            ) {
                                conversionList.add(v2TIMConversationResult.conversationList[i])
                                unRead += v2TIMConversationResult.conversationList[i].unreadCount
                            }

                        }
                        if (!v2TIMConversationResult.isFinished) {
                            loadTalkList(type,  nextQ)
                        } else {
                            if (type == 3) {
                                if (unRead > 0) {
                                    mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news))
                                        .setBadgeGravity(Gravity.END or Gravity.TOP).setBadgeTextSize(5f, true)
                                        .setBadgeNumber(unRead)
                                } else {
                                    mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news))
                                        .hide(true)
                                }
                            }
                            Log.e("type===", type.toString())
                            if (messageListDialog != null && messageListDialog!!.isShowing()) {
                                messageListDialog!!.setConversionList(conversionList)
                            }
                            if (type == 2 ) {
                                showIMmsg()
                            }


                        }
                    }

                    override fun onError(code: Int, message: String) {
                        if (type == 2) {
                            toast(message)
                        }
                    }
                })

    }

    /**
     * 麦位列表点击：根据当前用户类型组装麦位操作，或弹出空麦位 / 上麦弹窗。
     */

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // Only clicks from the seat list are handled. Owner and admin get actions by who holds the
        // seat and then the profile, and an empty seat opens the empty-seat menu. Listeners must
        // wait for the first seat list. They get the leave action on their own seat, a profile for
        // others, and a take-seat menu for an open seat.
        if (recyclerView == findViewById<WrapRecyclerView>(R.id.rl_voice_room_wheat_list)) {
            val index = position
            val seperData: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(position)
            mSeatOperateData.clear()
            mSeatSelectIndex = position
            // 判断当前用户类型
            when (mRoomUserType) {
                0, 1// 管理员和房主
                -> {
                    if (seperData.isUsed) {//有人麦位
                        if (seperData.userId == mSelfUserId) {
                            mSeatOperateData.add(SeatOperate("wheat", "下麦"))
                            mSeatOperateData.add(SeatOperate("cleanheart", "清空心动值"))
                        } else {
                            mSeatOperateData.add(SeatOperate("wheat", "抱Ta下麦"))
                            mSeatOperateData.add(SeatOperate("mute", "禁言"))
                            mSeatOperateData.add(SeatOperate("blacklist", "拉入黑名单"))
                            mSeatOperateData.add(SeatOperate("kickout", "踢出房间"))
                            mSeatOperateData.add(SeatOperate("cleanheart", "清空心动值"))
                            mSeatOperateData.add(SeatOperate("redpacket", "发红包"))
                        }
                        getUserInfo(2,seperData.userId)
                    } else {//空位，点击弹出弹窗
                        showEmptySeatDialog(position)
                    }
                }
                2 -> {// 观众
                    if (!mIsSeatInitSuccess) {
                        toast("麦位列表还没有初始化好哦！")
                        return
                    }
                    if (seperData.isUsed) {//有人麦位
                        //本人在麦上，支持下麦
                        if (seperData.userId == mSelfUserId) {
                            mSeatOperateData.add(SeatOperate("wheat", "下麦"))
                        }
                        getUserInfo(2,seperData.userId)
                    } else {//麦位没有人或者是被锁定，观众点击弹出申请上麦列表
                        if (seperData.isClose()) {
                            toast("麦位已锁定，无法申请上麦")
                        } else {
                            val list = ArrayList<String>()
                            list.add("上麦")
                            MenuDialog.Builder(this)
                                .setList(list)
                                .setListener { dialog, position, string ->
                                    Log.e("onAnchorEnterSeat",mRoomSeatAdapter.getItem(index).userName + "-------------" + mRoomSeatAdapter.getItem(index).isUsed)
                                    val selectseatentity = mRoomSeatAdapter.getItem(index)
                                    // The seat is checked again when the menu item is clicked,
                                    // since it may have been taken while the menu was open. Taking
                                    // the seat waits a random 0 to 999 ms.
                                    if (selectseatentity.userId != "") {
                                        toast("该麦位有人")
                                    }else{
                                        // 随机延迟上麦
                                        postDelayed({
                                            setSeat()
                                        }, Random().nextInt(1000).toLong());
                                    }
                                }
                                .show()
                        }
                    }
                }
                else -> {}
            }

        }


    }

    /**
     * 礼物赠送对象
     */
    data class VoiceRoomGiftUser(
        val id: String,
        val name: String,
        val nickName: String,
        val avatar: String,
        var isGiftCheck: Boolean = false,
        var index: Int
    )


    private fun showIMmsg() {
        /**
         * Builds a new list dialog on every call from the cached conversations. Picking one opens
         * a chat dialog for that receiver.
         */
        messageListDialog = MessageListDialog(this@VoiceRoomActivity.getActivity(), R.style.home_vip_dialog, conversionList)
        if (messageListDialog != null) {
            messageListDialog!!.show();
        }
        messageListDialog?.setOnMessageListItemListener { receiver, image ->

            chatImDialog = ChatImDialog(this@VoiceRoomActivity.getActivity(), R.style.home_vip_dialog,receiver,image)
            if (chatImDialog != null) {
                chatImDialog!!.show();
            }
            chatImDialog?.setOnChatImClickListener(ShowImMsgListener(this))


        }

    }

    /**
     * The type picks the action group in showUserInfoDialog. For "wheat" the title text also
     * chooses the action, so titles must match exactly.
     */
    data class SeatOperate(
        val type: String, val title: String
    )

    /**
     * seatIndex is an adapter position. It is converted with + 1 when the seat is picked.
     */
    data class SeatInvitation(var seatIndex: Int = 0, var inviteUserId: String = "")

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_room
    }

    /**
     * 将麦位索引 index 转换为适配器数据集中的索引 modelIndex（后移一位）
     */
    internal fun changeSeatIndexToModelIndex(srcSeatIndex: Int): Int {
        // Adds 1 to an adapter position to get the SDK seat index: 0 becomes 1, and 7 becomes 8,
        // the boss seat. SDK seat 0 is the anchor.
        return srcSeatIndex+1
    }

    override fun onInvitationCancelled(id: String?, inviter: String?) {


    }

    override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {

    }

    override fun onSeatClose(index: Int, isClose: Boolean) {

    }

    fun getImEmoji(){
        // Loads up to 50 type 1 emojis, page 1. GetImEmojiCallback handles the reply.
        EasyHttp.post(this)
            .api(MeResquest.EmojiListApi().setType("1").setListRows("50").setPage("1"))
            .request(GetImEmojiCallback(this))
    }
}
