/*
 * Shows one user's profile page, chosen by the "user_id" extra, and switches its bottom actions on
 * whether that id is the signed-in user. initData starts several independent requests: profile, CP
 * info and coupons for everyone, plus follow status and a visit record for other users. The
 * getUserInfo callback stores mUserInfoEntity, which the voice player and getPhotoData read; it
 * fills the header, builds the tab pages once and then loads the photo banner. Ordering runs
 * getUserSkills, placeOrder, the pay and coupon dialogs, then payOrder; each successful step sends
 * an order message through sendCustomMsg. CP gifting runs toCp, getRoomGiftList and
 * getRoomGiftGive, and then refreshes getOtherIntimacy.
 */
package com.syvozo.android.feature.home.dynamic

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.dialog.GiftDialog
import com.syvozo.android.dialog.PayOrderDialog
import com.syvozo.android.dialog.PlaceOrderDialog
import com.syvozo.android.feature.home.dynamic.entity.PhotoData
import com.syvozo.android.feature.home.dynamic.entity.PhotoEntity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.home.index.RecordingVoiceActivity
import com.syvozo.android.feature.home.me.FansActivity
import com.syvozo.android.feature.home.me.PersonalDataActivity
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity
import com.syvozo.android.feature.home.room.entity.GiftDialogListenerEntity
import com.syvozo.android.feature.home.room.entity.RoomGiftData
import com.syvozo.android.feature.home.room.entity.RoomGiftEntity
import com.syvozo.android.feature.home.room.entity.UserFollowStatusEntity
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.GiftRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.android.http.request.UserOperationRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.activity.CpInfoActivity
import com.syvozo.android.ui.activity.ImagePreviewActivity
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.android.ui.bean.CouponInfoBean
import com.syvozo.android.ui.bean.CpInfoBean
import com.syvozo.android.ui.bean.CustomMsgBean
import com.syvozo.android.ui.bean.PlaceOrderResultBean
import com.syvozo.android.ui.dialog.AddFriendDialog
import com.syvozo.android.ui.dialog.ChatGiftDialog
import com.syvozo.android.ui.dialog.ChatVoiceFeeDialog
import com.syvozo.android.ui.dialog.CouponListDialog
import com.syvozo.android.ui.dialog.MenuDialog
import com.syvozo.android.ui.dialog.PaySuccessDialog
import com.syvozo.android.widget.XCollapsingToolbarLayout
import com.syvozo.base.BaseDialog
import com.syvozo.base.BaseFragmentAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlinx.android.synthetic.main.activity_personal_center.*

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * @ClassName : PersonalCenterActivity
 * @Description : 用户中心
 */
class PersonalCenterActivity : MyActivity(), XCollapsingToolbarLayout.OnScrimsListener,
    TabLayout.OnTabSelectedListener {
    /**
     * Created in initView. getUserInfo adds pages only while the count is 0, so the tabs are built
     * once even though getUserInfo runs again on resume.
     */
    lateinit var mPersonalCenterPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    /**
     * Starts null. initData replaces it with an empty list, and getCoupon overwrites that only
     * with a non-empty server list. PayOrderDialog and CouponListDialog both receive whatever list
     * is current.
     */
    var coupons: List<CouponInfoBean.DataBean>? = null
    /**
     * Id of the profile being shown. It is compared with SpConfigUtils.getUserId() throughout to
     * tell the user's own page from someone else's.
     */
    var mUserId = ""
    /**
     * Filled from the profile nickname in getUserInfo and passed to the chat screen as
     * "chat_user_name".
     */
    var mUserName: String? = ""
    /**
     * True while the voice clip plays, and onClick uses it to choose playAudio or stopPlay. It is
     * cleared on completion, error, stop and pause.
     */
    private var isPlay = false
    /**
     * Created lazily in playAudio and reused through reset. stopPlay releases it and sets it to
     * null, so the next play builds a new one.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var mMan: Drawable? = null
    private var mWoMan: Drawable? = null
    /**
     * Stays false until the first onResume ends. That first resume therefore does not repeat the
     * getUserInfo request that initData has already started.
     */
    private var isBack = false
    private var room_id = ""
    var otherUserIcon = ""
    var voice_price = ""
    var video_price = ""
    /**
     * Id of the coupon chosen in CouponListDialog. It is cleared whenever a new order is
     * confirmed, and payOrder reads it to pick "coupon" or "diamond" payment.
     */
    var coupon_id = ""
    private var call_Type = "voice"
    private var chatGiftDialog: ChatGiftDialog? = null
    private var chatVoiceFeeDialog: ChatVoiceFeeDialog? = null
    private var mUser: VoiceRoomActivity.VoiceRoomGiftUser? = null

    /**
     * 用户信息
     */
    lateinit var mUserInfoEntity: UserInfoEntity

    /**
     * Puts the id under "user_id", the same key initData reads back.
     */
    companion object {
        fun start(id: String) {
            val bundle = Bundle()
            bundle.putString("user_id", id)
            ActivityUtils.startActivity(bundle, PersonalCenterActivity::class.java)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_personal_center
    }

    /**
     * Dispatches taps by view id. Only the ids registered in initView are wired to this handler.
     */
    @SingleClick
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.tv_personal_center_bottom_edit ->
                    startActivity(PersonalDataActivity::class.java)

                // Starts the ordering chain: fetch skills, then PlaceOrderDialog, then placeOrder,
                // then payOrder.
                R.id.tv_personal_center_bottom_order ->
                    getUserSkills()

                R.id.tv_personal_center_bottom_chat -> {
                    // In youth mode the chat is refused with a toast. Otherwise the chat screen
                    // opens with this profile's id and nickname.
                    if (SpConfigUtils.getYouthModel()) {
                        toast("青少年模式下无法私聊")
                    } else {
                        val bundle = Bundle()
                        bundle.putString("chat_user_id", mUserId)
                        bundle.putString("chat_user_name", mUserName)
                        ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
                    }
                }
                R.id.iv_personal_center_more -> showMoreDialog()
                // The label text chooses the action. getUserInfo sets "录一段话" only on the user's
                // own page when no voice exists, so in that case a tap opens the recorder instead
                // of playing.
                R.id.iv_personal_center_voice_content, R.id.ll_personal_center_voice -> {
                    if (tv_personal_center_voice_content.text.toString() == "录一段话") {
                        startActivity(RecordingVoiceActivity::class.java)
                    } else {
                        if (!isPlay) {
                            // Relies on getUserInfo having already set mUserInfoEntity. Gender 0
                            // shows the male waveform animation, and any other value shows the
                            // female one.
                            playAudio(mUserInfoEntity.my_voice)

                            if (mUserInfoEntity.gender == 0) {
                                Glide.with(context).load(
                                    R.drawable.voice_sound_wave_man_ic
                                ).circleCrop().into(iv_personal_center_voice_image)
                            } else {
                                Glide.with(context).load(
                                    R.drawable.voice_sound_wave_woman_ic
                                ).circleCrop().into(iv_personal_center_voice_image)
                            }

                        } else {
                            stopPlay()
                        }
                    }
                }

                // This label is visible only on the user's own page (see getUserInfo), so tapping
                // it always leads to re-recording.
                R.id.tv_personal_center_voice_content ->
                    startActivity(RecordingVoiceActivity::class.java)

                R.id.ll_personal_center_fans ->
                    startActivity(FansActivity::class.java)

                // toCp does nothing until getOtherIntimacy has stored mCpInfoBean.
                R.id.ll_personal_center_cp,
                -> toCp()


                // Follows this user, then re-queries the status so the button can hide.
                R.id.ib_personal_center_bottom_atteatation -> setFollowData()
                else -> {}
            }
        }
    }

    /**
     * If the extras are missing, the visibility switch is skipped, but the profile, CP and coupon
     * requests still run with the current mUserId.
     */
    override fun initData() {

        val bundle = intent.extras
        if (bundle != null) {
            // If the key is absent, the string template turns the null into the text "null" rather
            // than an empty id.
            mUserId = "${bundle.getString("user_id")}"

            // On the user's own page the more menu, follow, chat and order actions are hidden and
            // edit is shown. Other users get the reverse, plus a follow-status query and a visit
            // record.
            if (mUserId == SpConfigUtils.getUserId()) {
                //自己
                iv_personal_center_more.visibility = View.GONE
                ib_personal_center_bottom_atteatation.visibility = View.GONE
                tv_personal_center_bottom_chat.visibility = View.GONE
                tv_personal_center_bottom_order.visibility = View.GONE
                tv_personal_center_bottom_edit.visibility = View.VISIBLE

            } else {
                iv_personal_center_more.visibility = View.VISIBLE
                ib_personal_center_bottom_atteatation.visibility = View.VISIBLE
                tv_personal_center_bottom_chat.visibility = View.VISIBLE
                tv_personal_center_bottom_order.visibility = View.VISIBLE
                tv_personal_center_bottom_edit.visibility = View.GONE
                setUserStatus()
                addGuests()
            }
        }
        // These requests run in parallel, and nothing orders their callbacks relative to each
        // other.
        getUserInfo()
        getOtherIntimacy()

        // Gives the dialogs a non-null, empty list until getCoupon returns coupons.
        coupons = ArrayList()

        getCoupon()

    }

    override fun initView() {
        ImmersionBar.setTitleBar(this, tb_personal_center_title)

        // Lets onScrimsStateChange recolour the title bar as the collapsing header scrolls.
        ctl_personal_center_bar.setOnScrimsListener(this)
        setOnClickListener(
            R.id.ib_personal_center_bottom_atteatation,
            R.id.ll_personal_center_fans,
            R.id.ll_personal_center_cp,
            R.id.tv_personal_center_bottom_chat,
            R.id.tv_personal_center_bottom_edit,
            R.id.tv_personal_center_bottom_order,
            R.id.iv_personal_center_voice_content,
            R.id.tv_personal_center_voice_content,
            R.id.ll_personal_center_voice,
            R.id.iv_personal_center_more
        )

        // getUserInfo's callback reads this adapter, so it must exist before that response
        // arrives.
        mPersonalCenterPagerAdapter = BaseFragmentAdapter(this)
    }


    /**
     * Refreshes the user's own profile each time the page is resumed, except the first resume.
     * Other users' profiles are not reloaded here.
     */
    override fun onResume() {
        super.onResume()
        if (mUserId == SpConfigUtils.getUserId() && isBack) {
            getUserInfo()
        }
        isBack = true
    }


    /**
     * Formats the current time as year-month-day hour:minute:second on a 24-hour clock, using the
     * default locale and time zone. It is stamped into order messages.
     */
    fun getTime(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val parse = simpleDateFormat.format(Date())

        return parse
    }

    /**
     * Creates an order from the chosen skill's id, count and remark; user must be non-null. On
     * success it sends an order message with order type 1 to userId, then opens PayOrderDialog for
     * the new order.
     */
    fun placeOrder(user: UserSkillsEntity?, num: String, remarks: String?, userId: String) {
        EasyHttp.post(this)
            .api(
                OrderRequest.PlaceOrderApi()
                    .setPersonalSkillId(user!!.id.toString())
                    .setNum(num)
                    .setRemark(remarks)
            )
            .request(object : HttpCallbackProxy<HttpData<PlaceOrderResultBean>>(this) {
                override fun onHttpSuccess(result: HttpData<PlaceOrderResultBean>?) {

                    // Message type 8 is the order card; sendCustomMsg maps it to the order push
                    // text. Order type 1 marks a placed order, and payOrder later sends 2.
                    val customMsgBean = CustomMsgBean()
                    customMsgBean.setOrderName(user.skill_name)
                    customMsgBean.setOrderNo(result!!.data.order_num)
                    customMsgBean.setOrderRemark(remarks)
                    customMsgBean.setOrderType(1)
                    customMsgBean.setPlaceOrderTime(getTime())
                    customMsgBean.setOrderId(result!!.data.order_id)
                    customMsgBean.setMsgType(8)
                    val json = Gson().toJson(customMsgBean)
                    sendCustomMsg(json, userId)

                    // The dialog receives the order id, the order number and the coupons list as
                    // it stands now.
                    val orderDialog = PayOrderDialog(
                        this@PersonalCenterActivity,
                        R.style.home_vip_dialog,
                        result.data.order_id,
                        result.data.order_num,coupons
                    )
                    orderDialog.show()
                    // The pay listener hands back the order number. payOrder combines it with the
                    // current coupon_id, then this dialog is closed.
                    orderDialog.setPayOrderListener {
                            orderNo ->
                        payOrder(result.data.order_id,user,remarks, orderNo,userId)
                        orderDialog.dismiss()
                    }
                    // Opens the coupon picker with the current selection. A null selected id keeps
                    // the previous coupon_id. For example, if "12" was chosen and null comes back,
                    // "12" remains and coupon_price is shown. The price falls back to "0" only
                    // when coupon_id is empty.
                    orderDialog.setOnPlaceOrderCouponListener {
                       val dialog = CouponListDialog(
                            this@PersonalCenterActivity,
                            R.style.home_vip_dialog,
                           coupons,coupon_id
                        )
                        dialog.show()
                        dialog.setOnSelectCouponListener { coupon_id, coupon_price ->
                            if (coupon_id != null) {
                                this@PersonalCenterActivity.coupon_id = coupon_id
                            }

                            if (!TextUtils.isEmpty(this@PersonalCenterActivity.coupon_id)){
                                // coupons is non-null after initData; its size is passed along
                                // with the price.
                                orderDialog.setCouponPrice(coupon_price,coupons!!.size)
                            }else{
                                orderDialog.setCouponPrice("0",coupons!!.size)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Pays by coupon when coupon_id is non-empty, and by diamonds otherwise. On success it toasts,
     * sends the same order card with order type 2, and shows PaySuccessDialog.
     */
    fun payOrder(orderId: String, userSkill: UserSkillsEntity?, remark: String?, orderNo: String, userId: String) {
        EasyHttp.post(this)
            .api(
                OrderRequest.OrderPayApi()
                    .setPayType(if (TextUtils.isEmpty(coupon_id))"diamond" else "coupon")
                    .setUserCouponId(coupon_id)
                    .setOrderNum(orderNo)
            )
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>?) {
                    toast("成功")

                    var customMsgBean = CustomMsgBean()
                    customMsgBean.setOrderName(userSkill!!.skill_name)
                    customMsgBean.setOrderNo(orderNo)
                    customMsgBean.setOrderRemark(remark)
                    customMsgBean.setOrderType(2)
                    customMsgBean.setOrderId(orderId)
                    customMsgBean.setPlaceOrderTime(getTime())
                    customMsgBean.setMsgType(8)
                    val json = Gson().toJson(customMsgBean)
                    sendCustomMsg(json, userId)
                    // Posts the dialog to the UI thread before showing it.
                    runOnUiThread {
                        val dialog = PaySuccessDialog(
                            this@PersonalCenterActivity,
                            R.style.home_vip_dialog
                        )
                        dialog.show()

                    }

                }

            })
    }



    /**
     * 发送自定义消息
     */
    fun sendCustomMsg(data: String?, chatimuserId: String) {
        // Sends the JSON to chatimuserId as a custom IM message. It parses the JSON back to pick
        // the offline-push description, and the send result is ignored.
        Log.e("发送自定义消息", data)
        // buildCustomMessage wraps the JSON payload, and its underlying IM message is what gets
        // sent.
        val logCustom = MessageInfoUtil.buildCustomMessage(data)
        val v2timMessage = logCustom.timMessage
        val gson = Gson()
        // Reads the same JSON back only to learn msgType for the push text.
        val msg = gson.fromJson(data, CustomMsgBean::class.java)

        // Types 2 to 9 set a label. Any other type leaves messageType as it was, meaning the empty
        // start value or the label from an earlier call, because it is a field that is never
        // reset.
        when (msg.getMsgType()) {
            2 -> messageType = "[普通礼物]"
            3 -> messageType = "对方请求添加你为好友"
            4 -> messageType = "[CP礼物]"
            5 -> messageType = "[掷骰子]"
            6 -> messageType = "发起了掷骰子邀请"
            7 -> messageType = "快来和我一起去这个房间玩啊"
            8 -> messageType = "[订单信息]"
            9 -> messageType = "[陪伴卡片]"
        }

        // The offline push shows the sender's own nickname as title and the type label as body,
        // under a fixed channel id.
        val info = V2TIMOfflinePushInfo()
        info.title = SpConfigUtils.getNickName()
        info.desc = messageType
        info.androidOPPOChannelID = "pipi"
        // A null group id makes this a one-to-one message to chatimuserId. Passing false for
        // online-only lets offline receivers get the push. Progress, success and error callbacks
        // are all left empty.
        V2TIMManager.getMessageManager().sendMessage(v2timMessage, chatimuserId, null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, object : V2TIMSendCallback<V2TIMMessage?> {
                override fun onProgress(i: Int) {}
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                }

                override fun onError(i: Int, s: String?) {
                }
            })
    }

    /**
     * Kept between calls of sendCustomMsg; see the mapping there.
     */
    var messageType: String? = ""


    /**
     * Requests the first page of up to 20 coupons of type "1". Unlike the other requests it uses a
     * plain OnHttpListener and ignores failures. An empty or null result leaves coupons unchanged.
     */
    private fun getCoupon() {
        EasyHttp.post(this)
            .api(
                MeResquest.CouponListApi()
                    .setListRows("20")
                    .setPage("1")
                    .setType("1")
            )
            .request(object :OnHttpListener<HttpData<CouponInfoBean>>{
                override fun onHttpSuccess(result: HttpData<CouponInfoBean>?) {
                    if (result != null) {
                        if (result.data != null) {
                            if (result.data.data != null) {
                                if (result.data.data.size > 0) {
                                    coupons = result.data.data
                                }
                            }
                        }
                    }
                }

                override fun onHttpFail(e: Throwable?) {

                }

            })
    }

    /**
     * Loads the viewed user's skills. When data is present it opens PlaceOrderDialog, and on
     * confirm it clears coupon_id so each new order starts without a coupon. It then places the
     * order with this profile's id as the message recipient.
     */
    fun getUserSkills() {
        EasyHttp.post(this)
            .api(
                OrderRequest.UserSkillsApi()
                    .setUserId(mUserId)
            )
            .request(object : HttpCallbackProxy<HttpData<List<UserSkillsEntity>>>(this) {
                override fun onHttpSuccess(data: HttpData<List<UserSkillsEntity>>?) {
                    if (data!!.data != null) {
                        val list = ArrayList<UserSkillsEntity>()
                        list.addAll(data!!.data!!)
                        val dialog = PlaceOrderDialog(
                            this@PersonalCenterActivity,
                            R.style.home_vip_dialog,
                            data.data
                        )
                        dialog.show()
                        dialog.setOnPlaceOrderListener { user, num, remarks ->
                            coupon_id = ""
                            placeOrder(user, num.toString(), remarks, mUserId)
                            dialog.dismiss()
                        }
                    }
                }
            })
    }

    /**
     * Replaced with a new empty list each time the CP gift list loads.
     */
    var mUserList: ArrayList<VoiceRoomActivity.VoiceRoomGiftUser>? = null

    /**
     * Does nothing until CP info has loaded. The "守护TA" label is set only on another user's page
     * when that user has no partner, and it opens the CP gift list. Otherwise the CP detail screen
     * opens for this profile.
     */
    private fun toCp() {
        if (mCpInfoBean != null) {
            if (tv_personal_center_cp_name.text.toString() =="守护TA"){
                getRoomGiftList()
            }else{
                val intent = Intent(context, CpInfoActivity::class.java)
                intent.putExtra("chat_user_id", mUserId)
                startActivity(intent)
            }
        }
    }

    /**
     * Loads up to 50 gifts of type "cp" from page 1 and pre-checks the first one, which needs a
     * non-empty list. Confirming sends the chosen gift, while recharge and clear-back are ignored.
     */
    private fun getRoomGiftList() {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftListApi()
                    .setListRows(50)
                    .setPage(1)
                    .setType("cp")
            )
            .request(object : HttpCallbackProxy<HttpData<RoomGiftEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<RoomGiftEntity>?) {
                    result?.let {

                        val list = ArrayList<RoomGiftData>()
                        list.addAll(result.data.data!!)
                        list[0].isCheck = true

                        mUserList = ArrayList()

                        //礼物
                        GiftDialog.Builder(this@PersonalCenterActivity)
                            .setGiftList(list)
                            .setGiftCP()
                            .setListener(object : GiftDialog.OnListener {
                                //礼物发送 回调
                                override fun onConfirm(
                                    dialog: BaseDialog?,
                                    mGiftDialogListenerEntity: GiftDialogListenerEntity?
                                ) {
                                    mGiftDialogListenerEntity?.let {
                                        getRoomGiftGive(it)
                                    }
                                }

                                override fun onReCharge() {}

                                override fun onClearBack(
                                    dialog: BaseDialog?,
                                    userid: String?,
                                    mData: MutableList<RoomGiftData>?
                                ) {

                                }



                            })
                            .show()
                    }

                }

            })
    }

    /**
     * Sends the chosen gift id, count and kind to this profile's user. On success it reloads CP
     * info so the label and day count update.
     */
    fun getRoomGiftGive(mGiftDialogListenerEntity: GiftDialogListenerEntity) {
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftGiveApi()
                    .setGiftId(mGiftDialogListenerEntity.gift_id)
                    .setGifeNum(mGiftDialogListenerEntity.gift_num)
                    .setReceiveUserid(mUserId)
                    .setRoomKind(mGiftDialogListenerEntity.gift_kind)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>?) {
                    if (data != null) {
                        getOtherIntimacy()
                    }
                }
            })
    }


    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // Loads the profile for mUserId. On success it stores it, builds the tabs once, starts the
        // photo banner and fills the header views. On failure the page closes.
        EasyHttp.post(this)
            .api(
                DynamicRequest.GetUserInfoApi()
                    .setUserId(mUserId)
            )
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<UserInfoEntity>?) {
                    if (data != null) {
                        mUserInfoEntity = data.data
                        // Runs only the first time, which keeps tabs from being added twice on
                        // later refreshes.
                        if (mPersonalCenterPagerAdapter.count == 0) {

                            // Other user with skills: "关于TA" plus a skills tab unless in review
                            // mode. Own page: "关于我" plus skills unless in review. Other user
                            // without skills: only the about tab, with ordering hidden. For
                            // example, a skilled user seen in review mode gets one tab and no
                            // order button.
                            if (SpConfigUtils.getUserId() != mUserId && mUserInfoEntity!!.is_skill != 0) {
                                mPersonalCenterPagerAdapter.addFragment(
                                    PersonalDataFragment.newInstance(mUserId),
                                    "关于TA"
                                )

                                if (!SpConfigUtils.isReview()) {
                                    tv_personal_center_bottom_order.visibility = View.VISIBLE
                                    mPersonalCenterPagerAdapter.addFragment(
                                        PersonalSkillFragment.newInstance(mUserId),
                                        "技能"
                                    )
                                } else {
                                    tv_personal_center_bottom_order.visibility = View.GONE
                                }

                            } else if (SpConfigUtils.getUserId() == mUserId) {
                                //自己

                                mPersonalCenterPagerAdapter.addFragment(
                                    PersonalDataFragment.newInstance(mUserId),
                                    "关于我"
                                )

                                if (!SpConfigUtils.isReview()) {
                                    mPersonalCenterPagerAdapter.addFragment(
                                        PersonalSkillFragment.newInstance(mUserId),
                                        "技能"
                                    )
                                }

                            } else {
                                mPersonalCenterPagerAdapter.addFragment(
                                    PersonalDataFragment.newInstance(mUserId),
                                    "关于TA"
                                )
                                tv_personal_center_bottom_order.visibility = View.GONE
                            }


                            // Pages must be added before the adapter is attached; then the tab
                            // layout is bound to the pager.
                            vp_personal_center_pager.adapter = mPersonalCenterPagerAdapter
                            tl_personal_center_tab.getTabAt(0)?.select()
                            tl_personal_center_tab.setOnTabSelectedListener(this@PersonalCenterActivity)
                            tl_personal_center_tab.setupWithViewPager(vp_personal_center_pager)

                        }

                        // Called only after mUserInfoEntity is set, because the banner starts with
                        // this profile's avatar.
                        getPhotoData()
                        mUserName = mUserInfoEntity.nickname
                        tv_personal_center_name.text = mUserInfoEntity.nickname

                        // When offline, a user with group_id 0 or no skills gets the status label
                        // hidden, while everyone else shows the response-time text. An online user
                        // shows the online text.
                        if (mUserInfoEntity.room_online_status.is_online() == 0) {
                            if (mUserInfoEntity.group_id == 0 || mUserInfoEntity.is_skill == 0
                            ) {
                                tv_personal_center_is_online.visibility = View.GONE
                                tv_personal_center_is_online.text = " · 离线"
                            } else {
                                tv_personal_center_is_online.visibility = View.VISIBLE
                                tv_personal_center_is_online.text = " · 5分钟响应"
                            }
                        } else {
                            tv_personal_center_is_online.visibility = View.VISIBLE
                            tv_personal_center_is_online.text = " · 在线"
                        }

                        if (mUserInfoEntity.is_good_unique == 1) {
                            iv_personal_center_liang.visibility = View.VISIBLE
                        } else {
                            iv_personal_center_liang.visibility = View.GONE
                        }
                        if (mUserInfoEntity.age != null) {
                            tv_personal_center_age_sex.text = "${mUserInfoEntity.age}"
                        }
                        // Gender 0 selects the male styling and any other value the female one.
                        // The user's own page uses the larger voice backgrounds.
                        if (mUserInfoEntity.gender == 0) {
                            tv_personal_center_age_sex.setBackgroundResource(R.mipmap.arrow_men_ic)
                            if (mUserId == SpConfigUtils.getUserId()) {
                                ll_personal_center_voice.setBackgroundResource(R.mipmap.arrow_voice_men_big)
                            } else {
                                ll_personal_center_voice.setBackgroundResource(R.mipmap.arrow_voice_men)
                            }
                        } else {
                            tv_personal_center_age_sex.setBackgroundResource(R.mipmap.arrow_women_ic)
                            if (mUserId == SpConfigUtils.getUserId()) {
                                ll_personal_center_voice.setBackgroundResource(R.mipmap.arrow_voice_women_big)
                            } else {
                                ll_personal_center_voice.setBackgroundResource(R.mipmap.arrow_voice_women)
                            }
                        }

                        // VIP levels 1, 2 and 3 each load their own badge; any other level hides
                        // the badge.
                        iv_personal_center_vip.visibility = View.VISIBLE
                        when(mUserInfoEntity.vip_level){

                            1->{
                                Glide.with(context).load(R.mipmap.ic_vip_class_month).centerInside().into(iv_personal_center_vip)
                            }
                            2->{
                                Glide.with(context).load(R.mipmap.ic_vip_class_quarter).centerInside().into(iv_personal_center_vip)
                            }
                            3->{
                                Glide.with(context).load(R.mipmap.ic_vip_class_year).centerInside().into(iv_personal_center_vip)
                            }
                            else-> iv_personal_center_vip.visibility = View.GONE
                        }


                        Glide.with(context).load(mUserInfoEntity.wealth_level_icon).into(iv_personal_center_wealth);
                        Glide.with(context).load(mUserInfoEntity.charm_level_icon).into(iv_personal_center_charm);

                        // Any verify status other than 0 shows the real-name badge.
                        if (mUserInfoEntity.verifystatus == 0) {
                            iv_personal_center_real_name.visibility = View.GONE
                        } else {
                            iv_personal_center_real_name.visibility = View.VISIBLE
                        }
                        tv_personal_center_fans.text =
                            "${ConstantUtils.toNumber(mUserInfoEntity.fans_num)}"

                        // The own page always shows the record label, and "录一段话" marks a missing
                        // voice for onClick. On other pages the whole voice area is hidden when
                        // there is no voice.
                        if (mUserId == SpConfigUtils.getUserId()) {
                            tv_personal_center_voice_content.visibility = View.VISIBLE
                            if (mUserInfoEntity.my_voice == null) {
                                tv_personal_center_voice_content.text = "录一段话"
                            } else {
                                tv_personal_center_voice_content.text = "重录"
                                tv_personal_center_voice_time.text =
                                    "${mUserInfoEntity.voice_second}"
                            }
                        } else {
                            tv_personal_center_voice_content.visibility = View.GONE
                            if (mUserInfoEntity.my_voice == null) {
                                ll_personal_center_voice.visibility = View.GONE
                            } else {
                                ll_personal_center_voice.visibility = View.VISIBLE
                                tv_personal_center_voice_time.text =
                                    "${mUserInfoEntity.voice_second}"
                            }
                        }

                        // Kept as avatar and price fields after each profile load.
                        otherUserIcon = mUserInfoEntity.avatar
                        voice_price = mUserInfoEntity.voice_price
                        video_price = mUserInfoEntity.video_price
                    }
                }

                // A failed profile load closes the page.
                override fun onHttpFail(t: Throwable?) {
                    super.onHttpFail(t)
                    finish()
                }
            })
    }

    /**
     * While the scrim is shown the title bar turns black15; otherwise it is transparent.
     */
    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean) {
        if (shown) {
            titleBar?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.black15
                )
            )
        } else {
            titleBar?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * Dark status-bar icons follow the scrim state.
     */
    override fun isStatusBarDarkFont(): Boolean {
        return ctl_personal_center_bar.isScrimsShown
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Dropping the custom view brings back the tab's default text.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView = null
    }

    /**
     * Swaps in a bold black centered label. applyDimension with the PX unit returns the value
     * unchanged, so 18f becomes 18f and is then applied as 18sp.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val textView = TextView(getActivity())
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 18f, resources.displayMetrics
            )
        )
        textView.setTextColor(ContextCompat.getColor(this@PersonalCenterActivity, R.color.black))
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        textView.text = tab!!.text
        textView.gravity = Gravity.CENTER
        tab.customView = textView
    }

    /**
     * 显示更多弹窗
     */
    private fun showMoreDialog() {
        // List order matches the positions 0, 1 and 2 handled below.
        val list = ArrayList<String>()
        list.add("加好友")
        list.add("举报")
        list.add("拉黑")

        MenuDialog.Builder(this)
            .setList(list)
            .setListener { dialog, position, string ->
                when (position) {
                    0 -> {
                        // The text entered in AddFriendDialog is passed to addFriend, and the
                        // dialog closes afterwards.
                        val dialog = AddFriendDialog(this@PersonalCenterActivity, R.style.home_vip_dialog)
                        dialog.show()
                        dialog.setAddFriendLinstener { desc ->
                            addFriend(mUserId, desc)
                            dialog.dismiss()
                        }

                    }
                    1 -> {
                        // Opens reporting for target kind "user" with this profile's id.
                        ReportActivity.start(
                            "user",mUserId
                        )
                    }
                    2 -> {
                        addBlacklist()
                    }
                }
            }.show()


    }


    /**
     * Posts AddFriendApi for userId with event "friend" and toasts on a non-null result.
     */
    private fun addFriend(userId: String,remark: String){
        EasyHttp.post(this)
            .api(
                MeResquest.AddFriendApi()
                    .setId(userId)
                    .setEvent("friend")
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this){
                override fun onHttpSuccess(result: HttpData<String>?) {
                    if (result != null) {
                        toast("添加成功")
                    }
                }

            })
    }

    /**
     * Uses the same API as addFriend with event "blacklist", and shows the same toast on success.
     */
    private fun addBlacklist(){
        EasyHttp.post(this)
            .api(
                MeResquest.AddFriendApi()
                    .setId(mUserId)
                    .setEvent("blacklist")
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this){
                override fun onHttpSuccess(result: HttpData<String>?) {
                    if (result != null) {
                        toast("添加成功")
                    }
                }

            })
    }

    /**
     * Set by getOtherIntimacy; toCp does nothing while it is null.
     */
    var mCpInfoBean : CpInfoBean?= null

    /**
     * Loads CP info for mUserId. When a partner exists, both page kinds show the partner's name,
     * avatar and build days, for example 30 shown as "30天". With no partner, the user's own page
     * hides the row, while other pages show "守护TA" for toCp to detect.
     */
    private fun getOtherIntimacy() {
        EasyHttp.post(this)
            .api(
                MeResquest.CpInfoApi()
                    .setBeUserId(mUserId)
            )
            .request(object : HttpCallbackProxy<HttpData<CpInfoBean>>(this) {
                override fun onHttpSuccess(result: HttpData<CpInfoBean>?) {
                    result?.let {
                        mCpInfoBean = result.data
                        if (SpConfigUtils.getUserId() == mUserId){
                            if (mCpInfoBean!!.getBecp_user_info() != null) {
                                ll_personal_center_cp_name.visibility = View.VISIBLE
                                tv_personal_center_cp_day.visibility = View.VISIBLE
                                tv_personal_center_cp_name.text =
                                    result.data.getBecp_user_info()!!.getNickname()
                                tv_personal_center_cp_day.text =
                                    result.data.getCouple_info()!!.getBuild_days().toString() + "天"
                                Glide.with(context)
                                    .load(result.data.becp_user_info.avatar)
                                    .circleCrop()
                                    .into(iv_personal_center_cp_avatar)
                            } else {
                                ll_personal_center_cp_name.visibility = View.GONE
                                tv_personal_center_cp_day.visibility = View.GONE
                            }
                        }else{
                            if (mCpInfoBean!!.getBecp_user_info() != null) {
                                ll_personal_center_cp_name.visibility = View.VISIBLE
                                tv_personal_center_cp_day.visibility = View.VISIBLE
                                tv_personal_center_cp_name.text =
                                    result.data.getBecp_user_info()!!.getNickname()
                                tv_personal_center_cp_day.text =
                                    result.data.getCouple_info()!!.getBuild_days().toString() + "天"
                                Glide.with(context)
                                    .load(result.data.becp_user_info.avatar)
                                    .circleCrop()
                                    .into(iv_personal_center_cp_avatar)
                            } else {
                                tv_personal_center_cp_name.text = "守护TA"
                                tv_personal_center_cp_day.visibility = View.GONE
                            }
                        }
                    }
                }
            })


    }

    /**
     * 获取相册数据
     */
    fun getPhotoData() {
        // Fetches up to 8 images (file type "image", security "1", page 1). The banner list puts
        // the avatar first, so it holds at most 9 entries, and a tap previews that same list at
        // the tapped position.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi()
                    .setBeUserId(mUserId)
                    .setFlieType("image")
                    .setSecurity("1")
                    .setListRows("8")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<PhotoEntity>>(this) {
                // Expects a non-null response and photo list; each photo's file_path_image follows
                // the avatar in order.
                override fun onHttpSuccess(data: HttpData<PhotoEntity>) {

                    //预览集合
                    val photoRules = ArrayList<PhotoData>()
                    photoRules.addAll(data.data.data)

                    val bannerImglist = ArrayList<String>()

                    bannerImglist.add(mUserInfoEntity.avatar)
                    photoRules.forEach {
                        bannerImglist.add(it.file_path_image)
                    }

                    bb_personal_center_banner.setData(bannerImglist, null)

                    //轮播初始化
                    bb_personal_center_banner.setAdapter { banner, itemView, model, position ->
                        val tvItemBanner = itemView as ImageView
                        tvItemBanner.scaleType = ImageView.ScaleType.FIT_CENTER
                        Glide.with(this@PersonalCenterActivity)
                            .load(model)
                            .centerCrop()
                            .into(tvItemBanner)

                    }

                    //轮播点击
                    bb_personal_center_banner.setDelegate { banner, itemView, model, position ->
                        ImagePreviewActivity.start(this@PersonalCenterActivity, bannerImglist, position)
                    }

                }

            })
    }

    /**
     * 用户足迹
     */
    private fun addGuests() {
        // Records a visit to mUserId and ignores the reply. initData calls it only for other
        // users' pages.
        EasyHttp.post(this)
            .api(
                MeResquest.AddGuestsApi()
                    .setID(mUserId)
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(data: HttpData<String>?) {

                }

            })

    }


    /**
     * 设置关注状态
     */
    fun setUserStatus() {
        // Hides the follow button when is_follow is 1 and shows it otherwise. initData and
        // setFollowData both call it.
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowStatusApi().setId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<UserFollowStatusEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<UserFollowStatusEntity>?) {
                    data?.let {
                        if (data.data!!.is_follow == 1) {
                            ib_personal_center_bottom_atteatation.visibility = View.GONE
                        } else {
                            ib_personal_center_bottom_atteatation.visibility = View.VISIBLE
                        }
                    }
                }
            })
    }


    /**
     * 设置关注相关数据
     */
    private fun setFollowData() {
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                // Shows the server's message, then re-queries the status so the button reflects
                // the new state.
                override fun onHttpSuccess(data: HttpData<String>) {
                    toast(data.msg)
                    setUserStatus()
                }

            })
    }


    /**
     * Does nothing without a player. Otherwise it releases the player, resets the icons and clears
     * isPlay, so the next play creates a fresh player.
     */
    private fun stopPlay() {

        if (mediaPlayer != null) {
            iv_personal_center_voice_image.setImageResource(R.mipmap.voice_sound_wave_ic)
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
            isPlay = false
            iv_personal_center_voice_content.setImageResource(R.drawable.video_play_start_ic)

        }
    }

    /**
     * 播放语音音频
     */
    private fun playAudio(musicPath: String?) {
        // Creates or resets the player, sets the Uri source and prepares synchronously; prepare
        // blocks this call until the source is ready. It then starts playback and switches the
        // button to pause. An IOException only prints the trace and toasts.
        try {
            if (mediaPlayer == null) mediaPlayer = MediaPlayer()
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(this, Uri.parse(musicPath))
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
            isPlay = true

            iv_personal_center_voice_content.setImageResource(R.drawable.video_play_pause_ic)
            // On completion the icons and flag reset, but the player is kept for reuse.
            mediaPlayer!!.setOnCompletionListener {
                iv_personal_center_voice_image.setImageResource(R.mipmap.voice_sound_wave_ic)
                iv_personal_center_voice_content.setImageResource(R.drawable.video_play_start_ic)
                isPlay = false
            }

            //播放音频错误
            mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                toast("播放出错")
                iv_personal_center_voice_image.setImageResource(R.mipmap.voice_sound_wave_ic)
                iv_personal_center_voice_content.setImageResource(R.drawable.video_play_start_ic)
                isPlay = false
                // Returning false marks the error as unhandled, so the player then calls the
                // completion listener as well.
                false
            }

        } catch (e: IOException) {
            e.printStackTrace()
            toast("播放出错")
        }
    }


    /**
     * Pauses without releasing the player. Because isPlay is cleared, the next tap calls
     * playAudio, which resets and plays from the start.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            isPlay = false
            iv_personal_center_voice_content.setImageResource(R.drawable.video_play_start_ic)
            iv_personal_center_voice_image.setImageResource(R.mipmap.voice_sound_wave_ic)
        }

    }

    /**
     * Stops and releases any remaining player when the page is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
    }
}
