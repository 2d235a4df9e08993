package com.syvozo.android.feature.home

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.common.MyFragment
import com.syvozo.android.event.LiveEventUtils
import com.syvozo.android.feature.home.dynamic.DynamicFragment
import com.syvozo.android.feature.home.dynamic.entity.FollowUserEntity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.home.index.IndexFragment
import com.syvozo.android.feature.home.me.MeFragment
import com.syvozo.android.feature.home.me.entity.Levelinfo
import com.syvozo.android.feature.home.me.entity.MyGradeEntity
import com.syvozo.android.feature.home.message.MessageFragment
import com.syvozo.android.feature.home.room.RoomListFragment
import com.syvozo.android.feature.home.room.dialog.FollowUserDialog
import com.syvozo.android.feature.home.room.entity.IntoRoomENtity
import com.syvozo.android.feature.home.room.entity.UpdataAPPEntity
import com.syvozo.android.feature.login.LoginCodeActivity
import com.syvozo.android.helper.ActivityStackManager
import com.syvozo.android.helper.BrandUtil
import com.syvozo.android.helper.DoubleClickHelper
import com.syvozo.android.helper.Sound
import com.syvozo.android.helper.SqlLiteHelperManager
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.other.KeyboardWatcher
import com.syvozo.android.service.TRTCCallingImpl
import com.syvozo.android.service.VoiceCallService
import com.syvozo.android.sp.SPHelper
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.YouthModelActivity
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.android.ui.bean.CustomMsgBean
import com.syvozo.android.ui.bean.DiceRuleBean
import com.syvozo.android.ui.bean.SifterBean
import com.syvozo.android.ui.dialog.UpdateDialog
import com.syvozo.android.ui.dialog.YouthModelDialog
import com.syvozo.base.BaseFragmentAdapter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File
import java.util.Random
import kotlinx.android.synthetic.main.home_activity.*
import q.rorbin.badgeview.QBadgeView

/**
 *    desc   : 首页界面
 */
class HomeActivity : MyActivity(), KeyboardWatcher.SoftKeyboardStateListener, BottomNavigationView.OnNavigationItemSelectedListener, YouthModelDialog.OnSelectListener {

    private lateinit var mPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    private var lastPosition = 0
    private var mList: ArrayList<V2TIMConversation> = arrayListOf()
    private var unRead = 0//未读消息数量
    private var nextQ: Long = 0//会话分页位置
    private var qb: QBadgeView? = null
    private var b: BottomNavigationItemView? = null
    /**
     * Ends with "/" so that a file name can be appended directly.
     */
    var soundPth = Utils.getApp().cacheDir.absolutePath + "/pipisound/"
    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun initView() {
        bv_home_navigation.itemIconTintList = null
        bv_home_navigation.setOnNavigationItemSelectedListener(this)
        KeyboardWatcher.with(this)
            .setListener(this)
        b = bv_home_navigation.findViewById(R.id.home_message)
        qb = QBadgeView(this)

        Log.e("当前时间：",ConstantUtils.getDataForDay())
        Log.e("存储时间：",SpConfigUtils.getYouthTime())
        // The youth-mode dialog appears when no date is stored or the stored date is not today.
        // Both dialog callbacks store today, so it shows at most once a day.
        if(TextUtils.isEmpty(SpConfigUtils.getYouthTime())){
            youthDialog = YouthModelDialog(this, this)
            youthDialog!!.show()
        }else{
            if(SpConfigUtils.getYouthTime() != ConstantUtils.getDataForDay()){
                youthDialog = YouthModelDialog(this, this)
                youthDialog!!.show()
            }
        }
    }

    override fun initData() {
        LiveEventBus.get("toast_close", String::class.java).observe(this, { it ->
            xToast.cancel()
        })
        loginTim()
        // 初始化 Fragment
        mPagerAdapter = BaseFragmentAdapter(this)
        mPagerAdapter.addFragment(IndexFragment.newInstance())
        mPagerAdapter.addFragment(DynamicFragment.newInstance())
        mPagerAdapter.addFragment(RoomListFragment.newInstance())
        mPagerAdapter.addFragment(MessageFragment.newInstance())
        mPagerAdapter.addFragment(MeFragment.newInstance())
        vp_home_pager.adapter = mPagerAdapter
        getNotice()
        initEvent()

        openNotification()
    }
    private var youthDialog: YouthModelDialog? = null
    private fun initPermission(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            PermissionUtils.permission("STORAGE","MICROPHONE")
                .request()
        }
    }

    private fun openNotification() {
        //判断 是否开启通知权限开启
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            //未打开通知权限给出提示
            //noinspection RestrictedApi
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请在“通知”中打开通知权限的同时关闭静默通知可以及时看到新消息")
                .setNegativeButton("取消") { dialog, which -> dialog.cancel() }
                .setPositiveButton(
                    "去设置"
                ) { dialog, which ->
                    dialog.cancel()
                    //跳转通知管理
                    val intent = Intent()
                    //8.0及以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8.0 on, the package goes in Settings.EXTRA_APP_PACKAGE.
                        // From 5.0 to 7.1 the same action reads "app_package" and "app_uid"
                        // instead.
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上到8.0以下
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { //4.4
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:$packageName")
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { //4.0.3
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                    }
                    startActivity(intent)
                }.create().apply {
                    show()
                    // getButton returns the buttons only after show(), so the recolouring must
                    // come after it.
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                }
        }
    }

    override fun onResume() {
        super.onResume()
        getUpdataAPP()
    }

    private fun initEvent() {
        // The room shown in the floating toast is also kept in AppConfig. onBackPressed reads
        // xToastRoomID from there to refuse exiting while in a room.
        LiveEventUtils.showIndexToast(this) {
            runOnUiThread {
                showXToast(it.roomName, it.roomUniqueId.toString(), it.roomImage, it.type)
                AppConfig.xToastRoomName = it.roomName
                AppConfig.xToastRoomID = it.roomId.toString()
                AppConfig.xToastRoomUniqueId = it.roomUniqueId.toString()
                AppConfig.xToastRoomImage = it.roomImage
                AppConfig.xToastRoomType = it.type
            }
        }

        LiveEventBus.get("youthmodel", String::class.java).observe(this, {
            vp_home_pager.currentItem = 0
        })

        // The counters must be reset before reloading. loadConversation appends to mList and adds
        // every entry's unread count to unRead, so skipping the reset would duplicate
        // conversations and inflate the badge.
        LiveEventBus.get("loadConversion", String::class.java).observe(this, {
            unRead = 0
            mList.clear()
            nextQ = 0
            loadConversation()
            Log.e("home=", "loadConversion")
        })
        //切换mainFragment
        LiveEventBus.get("selectFragment", Int::class.java).observe(this, {
            when (it) {
                0 -> {
                    bv_home_navigation.selectedItemId = R.id.home_index
                }
                1 -> {
                    bv_home_navigation.selectedItemId = R.id.home_dynamic
                }
                2 -> {
                    bv_home_navigation.selectedItemId = R.id.home_room
                }
                3 -> {
                    bv_home_navigation.selectedItemId = R.id.home_message
                }
                4 -> {
                    bv_home_navigation.selectedItemId = R.id.home_me
                }
            }
        })

        //主动退房
        LiveEventBus.get("kickout_room", String::class.java).observe(this, {
            // The payload must be "roomId,type" with at least one comma: split[0] is the room id
            // and split[1] is the type.
            if (it != null) {
                val split = it.split(",")
                setIntoExitRoom(split[0], split[1])
            }
        })
        //我的财富跟魅力等级变化
        LiveEventBus.get("syncGradeInfo", String::class.java).observe(this, {
            getGradeInfo()
        })
    }

    fun setIntoExitRoom(roomId: String, type: String) {
        EasyHttp.post(this)
            .api(RoomRequest.IntoExitRoomApi().setRoomId(roomId).setStatus("exit").setUserId(SpConfigUtils.getUserId()).setType(type))
            .request(object : HttpCallbackProxy<HttpData<IntoRoomENtity>>(this) {
                override fun onHttpSuccess(result: HttpData<IntoRoomENtity>) {
                }
            })
    }

    fun getNotice() {
        V2TIMManager.getFriendshipManager().setFriendListener(object : V2TIMFriendshipListener() {
            override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>) {
                Log.e("收到好友申请：", Gson().toJson(applicationList))
            }
        })
    }

    private var v2TIMOfflinePushConfig: V2TIMOfflinePushConfig? = null

    /*IM登录*/
    fun loginTim() {
        V2TIMManager.getInstance().login(SpConfigUtils.getUserId(), SpConfigUtils.getUserSig(), object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                Log.e("IM登录：", "登录失败:$desc---$code")
            }

            override fun onSuccess() {
                Log.e("IM登录：", "登录成功")
                getUserInfo()
                // Each listed brand gets its own config. For any other brand the field keeps its
                // previous value, which is null until one of these branches has run.
                if (BrandUtil.isBrandXiaoMi()) {
                    v2TIMOfflinePushConfig = V2TIMOfflinePushConfig(18680L, SpConfigUtils.getRegToken())
                } else if(BrandUtil.isBrandHuawei()){
                    v2TIMOfflinePushConfig = V2TIMOfflinePushConfig(18710L, SpConfigUtils.getRegToken())
                }else if(BrandUtil.isBrandOppo()){
                    v2TIMOfflinePushConfig = V2TIMOfflinePushConfig(18723L, SpConfigUtils.getRegToken())
                }else if(BrandUtil.isBrandVivo()){
                    v2TIMOfflinePushConfig = V2TIMOfflinePushConfig(18711L, SpConfigUtils.getRegToken())
                }
                V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, object : V2TIMCallback{
                    override fun onSuccess() {
                        Log.e("成功=","yes")
                    }

                    override fun onError(code: Int, desc: String) {
                        Log.e("失败=",desc+code)
                    }

                })
                // Message and conversation listeners are registered only after a successful login.
                // If login fails, no listener, push config, conversation load or voice room login
                // happens.
                recvMsg()
                initConversion()
                unRead = 0
                mList.clear()
                nextQ = 0
                loadConversation()
                //登录初始化语聊房
                initTRTCVoiceRoom()
            }
        })
    }

    //登录初始化语聊房
    fun initTRTCVoiceRoom() {
        MyApplication.getTRTCVoiceRoom()
            .login(SpConfigUtils.getTPRCAppId(), SpConfigUtils.getUserId(), SpConfigUtils.getUserSig(), null)

        // Started after the voice room login request is issued.
        VoiceCallService.start(this)
    }

    /* 初始化会话监听 */
    fun initConversion() {
        V2TIMManager.getConversationManager().setConversationListener(object : V2TIMConversationListener() {

            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) {
                // Both callbacks only post an event. The observer clears and reloads the whole
                // list instead of merging the changed conversations.
                LiveEventBus.get<String?>("loadConversion").post("")
            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
                LiveEventBus.get<String?>("loadConversion").post("")
            }
        })
    }

    fun recvMsg() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(msg: V2TIMMessage) {
                if (msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    //收到自定义消息
                    val gson = Gson()
                    val data = msg.customElem.data
                    // Kotlin's String(ByteArray) decodes as UTF-8, so the peer must send UTF-8
                    // JSON.
                    val data1 = String(data)
                    val messageBean = gson.fromJson(data1, CustomMsgBean::class.java)
                    // A type 6 message is stored locally with type "1", the sender and the message
                    // id.
                    if (messageBean.msgType == 6) {   //发起猜拳就会发一条
                        val sifterBean = SifterBean()
                        sifterBean.type = "1"
                        sifterBean.sender = msg.sender
                        sifterBean.msgId = msg.msgID
                        SqlLiteHelperManager.getInstance().insertSifterData(sifterBean)
                    }

                    // First dice stage from the peer (lastPoint 1): roll 1..6, add it to the
                    // peer's pointResult, keep the peer's rule list and reply with lastPoint 2. A
                    // peer total of 4 plus a roll of 3 sends pointResult 7.
                    if (messageBean.msgType == 5 && messageBean.lastPoint == 1) {//对方发送第一条摇骰子的消息
                        // nextInt(6) gives 0..5, so the roll is 1..6.
                        val ran = Random().nextInt(6) + 1
                        val customMsgBean = CustomMsgBean()
                        customMsgBean.msgType = 5
                        customMsgBean.point = ran
                        customMsgBean.lastPoint = 2
                        customMsgBean.setmList(messageBean.getmList())
                        customMsgBean.pointResult = ran + messageBean.pointResult
                        val customMsg = Gson().toJson(customMsgBean)
                        val sender = msg.sender
                        sendCustomMsg(customMsg, sender)
                    }
                    // Second dice stage: after 2000 ms, every rule whose key contains the total as
                    // a substring sends one text message. Several rules can match and each sends
                    // its own message; with total 7 and key "7,11", one message reads "点数之和是7哦，"
                    // plus that rule's description.
                    if (messageBean.msgType == 5 && messageBean.lastPoint == 2) {
                        if (messageBean != null) {
                            handler.postDelayed({
                                if (messageBean.getmList() != null && messageBean.getmList().size > 0) {
                                    val size = messageBean.getmList().size
                                    for (i in 0 until size) {
                                        if ((messageBean.getmList()[i] as DiceRuleBean).key.contains("" + messageBean.pointResult)) {
                                            val content = "点数之和是" + messageBean.pointResult + "哦，" + (messageBean.getmList()[i] as DiceRuleBean).desciption
                                            val sender = msg.sender
                                            sendImMsg(content, sender)
                                        }
                                    }
                                }
                            }, 2000)
                        }
                    }
                }
                // A received voice message is saved as soundPth plus its uuid. It is recorded in
                // the local database only after the download succeeds; download errors are
                // ignored.
                if(msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND){
                    var folder = File(soundPth)
                    if (!folder.exists()){//判断文件夹是否存在
                        // mkdir creates only the last directory, so the parent must already exist.
                        folder.mkdir()//不存在则创建
                    }
                    val soundPath = soundPth + msg.soundElem.uuid
                    msg.soundElem.downloadSound(soundPath, object : V2TIMDownloadCallback {
                        override fun onSuccess() {
                            val sound = Sound()
                            sound.soundPath = soundPath
                            sound.soundDuration = msg.soundElem.duration
                            sound.uuid = msg.soundElem.uuid
                            SqlLiteHelperManager.getInstance().insertSoundData(sound)
                        }

                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
                        }

                        override fun onError(code: Int, desc: String) {
                        }


                    })
                }
            }

            override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>) {
                super.onRecvC2CReadReceipt(receiptList)
            }

            override fun onRecvMessageRevoked(msgID: String) {
            }
        })
    }

    /**
     * imMsg发送
     * @param str
     * @param chatImId
     */
    fun sendImMsg(str: String, chatImId: String) {
        //构造一条消息
        val msg = MessageInfoUtil.buildTextMessage(str)
        Log.e("IM发送：", Gson().toJson(msg))
        val msgInfo = msg.timMessage
        //添加云端推送规则
        val info = V2TIMOfflinePushInfo()
        // ext carries the text as a JSON string, quotes included, in UTF-8. For example, hi
        // becomes the bytes of "hi" with its quotes.
        val s = Gson().toJson(str)
        val bytes = s.toByteArray()
        info.ext = bytes
        info.title = SpConfigUtils.getNickName()
        info.desc = str
        info.androidOPPOChannelID = "pipi"

        V2TIMManager.getMessageManager().sendMessage(msgInfo, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onProgress(progress: Int) {
                Log.e("IM发送：", "$progress")
            }

            override fun onError(code: Int, desc: String) {
                Log.e("IM发送：", "失败：$code--$desc")
            }

            override fun onSuccess(message: V2TIMMessage?) {
                LiveEventBus.get<String>("refresh").post("")
            }
        })
    }

    /**
     * 自定义消息发送
     * @param str
     * @param chatImId
     */
    fun sendCustomMsg(str: String, chatImId: String) {
        Log.e("发送自定义消息", str)
        //构造一条自定义消息
        val msg = MessageInfoUtil.buildCustomMessage(str)
        val msgInfo = msg.timMessage
        val customMsgBean = Gson().fromJson(str, CustomMsgBean::class.java)
        // messageType is a field, so a msgType outside 2..9 reuses the description from the
        // previous send, or "" if nothing has been sent yet.
        when (customMsgBean.msgType) {
            2 -> messageType = "[普通礼物]"
            3 -> messageType = "对方请求添加你为好友"
            4 -> messageType = "[CP礼物]"
            5 -> messageType = "[掷骰子]"
            6 -> messageType = "发起了掷骰子邀请"
            7 -> messageType = "快来和我一起去这个房间玩啊"
            8 -> messageType = "[订单信息]"
            9 -> messageType = "[陪伴卡片]"
        }
        //添加云端推送规则
        val info = V2TIMOfflinePushInfo()
        info.title = SpConfigUtils.getNickName()
        info.desc = messageType
        info.androidOPPOChannelID = "pipi"
        V2TIMManager.getMessageManager().sendMessage(msgInfo, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onProgress(progress: Int) {
                Log.e("IM发送：", "$progress")
            }

            override fun onError(code: Int, desc: String) {
                Log.e("IM发送：", "失败：$code--$desc")
            }

            override fun onSuccess(message: V2TIMMessage?) {
                LiveEventBus.get<String>("refresh").post("")
            }
        })
    }

    var messageType = ""
    private fun loadConversation() {
        // Fetches up to 80 conversations per page and calls itself until isFinished. Only C2C
        // conversations are kept, and the unread total is summed once, after the last page.
        V2TIMManager.getConversationManager().getConversationList(nextQ, 80, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onError(code: Int, desc: String) {
                Log.e("IM:", "$code---$desc")
            }

            override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                // The next page starts from this sequence, so it must be stored before the
                // recursive call.
                nextQ = v2TIMConversationResult.nextSeq
                Log.e("会话数量==", "" + nextQ)
                for (i in v2TIMConversationResult.conversationList.indices) {
                    if (v2TIMConversationResult.conversationList.get(i).type == V2TIMConversation.V2TIM_C2C) {
                        mList.add(v2TIMConversationResult.conversationList.get(i))
                    }
                }
                if (!v2TIMConversationResult.isFinished) {
                    loadConversation()
                } else {
                    for (i in mList.indices) {
                        unRead += mList.get(i).unreadCount;
                    }
                    Log.e("未读消息==", "" + unRead)
                    if (unRead > 0) {
                        // The badge is attached to the message tab item and shows the summed C2C
                        // unread count.
                        qb!!.bindTarget(b).setGravityOffset(9f, -3f, true).setBadgeNumber(unRead)
                            .setBadgeBackgroundColor(Color.RED)
                            .setBadgeTextColor(Color.WHITE)
                    } else {
                        qb!!.bindTarget(b).hide(true)
                    }
                    // Posts the same total, 0 included, so other screens can refresh.
                    LiveEventBus.get<Any>("VoiceRoomRefresh").post(unRead)
                }
                Log.e("会话数量=", "" + mList.size + "===" + Gson().toJson(mList))
            }
        })
    }

    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>?) {
                    if (result != null) {
                        val data = result.data
                        if (data.header_prop != null) {
                            SpConfigUtils.setHeadwear(data.header_prop.prop_image)
                        } else {
                            SpConfigUtils.setHeadwear("")
                        }
                        if (data.bubble_prop != null) {
                            SpConfigUtils.setBubble(data.bubble_prop.id)
                        } else {
                            SpConfigUtils.setBubble(0)
                        }
                        SpConfigUtils.setGender(data.gender)
                        SpConfigUtils.setLevelWealth(data.wealth_level)
                        SpConfigUtils.setLevelCharm(data.charm_level)
                        SpConfigUtils.setLevelWealthIcon(data.wealth_level_icon)
                        SpConfigUtils.setLevelCharmIcon(data.charm_level_icon)
                        SpConfigUtils.setIsrealname(data.verifystatus)
                        SpConfigUtils.setIsVIP(data.vip_level)
                        SpConfigUtils.setGuildId(data.guild_id)
                        SpConfigUtils.setMyVoice(data.my_voice)
                        SpConfigUtils.setAvatar(data.avatar)

                        // Single-digit levels are zero-padded to two characters, so 5 becomes "05"
                        // and 12 stays "12". A bubble id of 0 becomes "00", and other ids are not
                        // padded.
                        val levelwealth: String = if (SpConfigUtils.getLevelWealth().toString().length == 1) {
                            "0" + SpConfigUtils.getLevelWealth()
                        } else {
                            SpConfigUtils.getLevelWealth()
                        }
                        val levelcharm = if (SpConfigUtils.getLevelCharm().toString().length == 1) {
                            "0" + SpConfigUtils.getLevelCharm()
                        } else {
                            SpConfigUtils.getLevelCharm()
                        }
                        val bubble = if (SpConfigUtils.getBubble().toString() == "0") {
                            "00"
                        } else {
                            SpConfigUtils.getBubble().toString()
                        }
                        /**
                         *用户性别:gender
                         * 财富等级:levelwealth
                         * 魅力等级:levelcharm
                         * 实名状态:verifystatus
                         *VIP等级:vip_level
                         * 气泡:bubble
                         *用户昵称：nickname
                         * **/
                        val controlInfo = "" + data.gender + "," + levelwealth + "," + levelcharm + "," + data.verifystatus +"," + data.vip_level +","+ bubble + "," + data.nickname
                        //传自己的用户信息
                        val headwear = SpConfigUtils.getHeadwear()
                        // When a headwear image is set, it is appended after the avatar, separated
                        // by a comma.
                        var avata = if (headwear.isEmpty()) data.avatar else data.avatar + "," + SpConfigUtils.getHeadwear()
                        MyApplication.getTRTCVoiceRoom().setSelfProfile(controlInfo, avata, null)
                    }

                }
            })
        // Runs as soon as the user-info request is queued, not after its response arrives.
        getGradeInfo()
    }

    /**
     *  初始化所有的等级
     */
    private fun getGradeInfo(){
        EasyHttp.post(this)
            .api(MeResquest.MyGradeApi()
                .setType("wealth"))
            .request(object : HttpCallbackProxy<HttpData<MyGradeEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<MyGradeEntity>) {
                    if(result.data != null && result.data.levelinfo != null){
                        try {
                            val levelinfo: List<Levelinfo> = result.data.levelinfo
                            SPHelper.apply("levelwealthAll", Gson().toJson(levelinfo))
                        }catch (e:Exception){
                            Log.e("TAG", "getGradeInfo: $e" )
                        }
                    }else{
                        SPHelper.delete("levelwealthAll")
                    }
                }
            })

        EasyHttp.post(this)
            .api(MeResquest.MyGradeApi()
                .setType("charm"))
            .request(object : HttpCallbackProxy<HttpData<MyGradeEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<MyGradeEntity>) {
                    if(result.data != null && result.data.levelinfo != null){
                        try {
                            val levelinfo: List<Levelinfo> = result.data.levelinfo
                            SPHelper.apply("levelcharmAll", Gson().toJson(levelinfo))
                        }catch (e:Exception){
                            Log.e("TAG", "getGradeInfo: $e" )
                        }
                    }else{
                        SPHelper.delete("levelcharmAll")
                    }
                }
            })
    }

    private fun getFollowList() {
        // When the user confirms, one say-hi request is sent per listed user.
        EasyHttp.post(this)
            .api(IndexRequest.SayHelloUserApi())
            .request(object : HttpCallbackProxy<HttpData<MutableList<FollowUserEntity>>>(this) {
                override fun onHttpSuccess(data: HttpData<MutableList<FollowUserEntity>>) {
                    if (data.data != null) {
                        FollowUserDialog.Builder(this@HomeActivity)
                            .setList(data.data)
                            .setListener {
                                for (i in data.data.indices) {
                                    setFollowData(data.data.get(i).id.toString())
                                }
                            }
                            .show()
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                }
            })
    }

    fun setFollowData(user_id: String) {

        EasyHttp.post(this)
            .api(IndexRequest.SayHiApi()
                .setId(user_id))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                }
            })
    }
    /**
     * Runs on every onResume, so the forced update dialog reappears each time the screen returns
     * while the server version is higher.
     */
    private fun getUpdataAPP() {
        EasyHttp.post(this)
            .api(IndexRequest.UpdataAppApi().setType("android"))
            .request(object : HttpCallbackProxy<HttpData<UpdataAPPEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<UpdataAPPEntity>) {
                    if(data.data!=null){
                        // The server version must be an integer string. It is compared with the
                        // installed versionCode, not the version name.
                        if(data.data.version.toInt()>AppUtils.getAppVersionCode()){
                            UpdateDialog.Builder(this@HomeActivity)
                                    .setVersionName(AppUtils.getAppVersionName())
                                    .setForceUpdate(true)
                                    .setUpdateLog(data.data.content)
                                    .setDownloadUrl(data.data.url)
                                    .show()
                        }
                    }
                }

            })
    }


    /**
     * Login data is cleared first, then the voice room, IM and calling services log out and the
     * call service stops.
     */
    private fun loginOut() {
        //清除登录信息
        SpConfigUtils.clearLoginInfo()
        MyApplication.getTRTCVoiceRoom().logout(null)
        V2TIMManager.getInstance().logout(null)
        TRTCCallingImpl.sharedInstance(getActivity()).logout(null)
        //停掉服务
        VoiceCallService.stop(getActivity())
        val intent = Intent(application, LoginCodeActivity::class.java)
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK removes every
        // existing activity, so back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("flag", "reboot")
        application.startActivity(intent)
    }

    /**
     * Maps each tab to its pager index and records it in lastPosition. Only the index tab also
     * posts "index", and it does so every time that tab is selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home_dynamic -> {
                vp_home_pager.currentItem = 1
                lastPosition = 1
                return true
            }
            R.id.home_index -> {
                vp_home_pager.currentItem = 0
                lastPosition = 0
                LiveEventBus.get<String>("index").post("")
                return true
            }
            R.id.home_me -> {
                vp_home_pager.currentItem = 4
                lastPosition = 4
                return true
            }
            R.id.home_message -> {
                vp_home_pager.currentItem = 3
                lastPosition = 3
                return true
            }
            R.id.home_room -> {
                vp_home_pager.currentItem = 2
                lastPosition = 2
                return true
            }
        }
        return false
    }

    override fun isSwipeEnable(): Boolean {
        return false
    }

    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        // The bottom bar is hidden while the soft keyboard is open and shown again when it closes.
        bv_home_navigation.visibility = View.GONE
    }

    override fun onSoftKeyboardClosed() {
        bv_home_navigation.visibility = View.VISIBLE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The visible fragment gets the key first. The activity handles it only when the fragment
        // returns false.
        return if (!(mPagerAdapter.showFragment as MyFragment<*>).onKeyDown(
                keyCode,
                event
            )
        ) {
            super.onKeyDown(keyCode, event)
        } else true

    }

    override fun onBackPressed() {
        //双击退出程序
        if (DoubleClickHelper.isOnDoubleClick()) {
            // While the room toast is active and a room id is stored, leaving is refused.
            if (AppConfig.xToast && !TextUtils.isEmpty(AppConfig.xToastRoomID)) {
                toast("您还在房间中，请先退出房间再退出登录")
            } else {
                // With false, the task moves back only if this activity is the task root. All
                // activities are finished 300 ms later.
                moveTaskToBack(false)
                postDelayed({ ActivityStackManager.getInstance().finishAllActivities() }, 300)
            }
        } else {
            toast(R.string.home_exit_hint)
        }
    }

    override fun onDestroy() {
        // The adapter and listener are detached before super.onDestroy so the pager and the
        // navigation view drop their references to this activity.
        vp_home_pager.adapter = null
        bv_home_navigation.setOnNavigationItemSelectedListener(null)
        super.onDestroy()
    }

    /**
     * Stores today so the dialog is not shown again today.
     */
    override fun onOpenClick() {
        SpConfigUtils.setYouthTime(ConstantUtils.getDataForDay())
        youthDialog!!.dismiss()
    }

    /**
     * Also stores today, then opens YouthModelActivity before dismissing.
     */
    override fun onDismissClick() {
        SpConfigUtils.setYouthTime(ConstantUtils.getDataForDay())
        startActivity(YouthModelActivity::class.java)
        youthDialog!!.dismiss()
    }

}
