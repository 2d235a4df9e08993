/*
 * Shows one user's skill listing: a header filled from the skill-info request, a paged comment
 * list, a row of the owner's skill icons, and recommended skills of the same kind. mId and mUserId
 * pick what is shown and every loader reads them, so moving to another skill means updating them,
 * resetting PageNum and clearing the comments before calling the loaders again. Ordering runs as
 * place order, then pay inside a dialog, and each step's success also sends an order card to the
 * other user through the IM SDK. A coupon picked in the coupon dialog is held in coupon_id and
 * decides the pay type. The skill's voice intro plays through one MediaPlayer whose state is
 * mirrored by isPlay and the play icon.
 */
package com.syvozo.android.feature.home.order

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.dialog.PayOrderDialog
import com.syvozo.android.dialog.PlaceOrderDialog
import com.syvozo.android.dialog.SkillsDialog
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.dynamic.adapter.DynamicDetailsLikeAdapter
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesData
import com.syvozo.android.feature.home.order.adapter.SkillCommentsAdapter
import com.syvozo.android.feature.home.order.adapter.SkillRecommendAdapter
import com.syvozo.android.feature.home.order.entity.SkillCommentEntity
import com.syvozo.android.feature.home.order.entity.SkillCommentData
import com.syvozo.android.feature.home.order.entity.SkillRecommendEntity
import com.syvozo.android.feature.home.order.entity.UserSkillinfoEntity
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity
import com.syvozo.android.feature.home.room.entity.UserFollowStatusEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest.CouponListApi
import com.syvozo.android.http.request.OrderRequest.OrderPayApi
import com.syvozo.android.http.request.OrderRequest.PlaceOrderApi
import com.syvozo.android.http.request.OrderRequest.SkillCommentsApi
import com.syvozo.android.http.request.OrderRequest.SkillRecommendApi
import com.syvozo.android.http.request.OrderRequest.UserSkillinfoApi
import com.syvozo.android.http.request.OrderRequest.UserSkillsApi
import com.syvozo.android.http.request.UserOperationRequest.UserFollowApi
import com.syvozo.android.http.request.UserOperationRequest.UserFollowStatusApi
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.activity.ImagePreviewActivity
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.android.ui.bean.CouponInfoBean
import com.syvozo.android.ui.bean.CustomMsgBean
import com.syvozo.android.ui.bean.PlaceOrderResultBean
import com.syvozo.android.ui.dialog.CouponListDialog
import com.syvozo.android.ui.dialog.PaySuccessDialog
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as the status host for the comment list's empty state and as the refresh and load-more
 * listener of the comment SmartRefreshLayout.
 */
class SkillsDetailsActivity : MyActivity(), StatusAction, OnRefreshLoadMoreListener {

    /**
     * Shows one icon per entry of mSkillsData; a click opens the skills dialog rather than using
     * the clicked position.
     */
    private lateinit var mDynamicDetailsLikeAdapter: DynamicDetailsLikeAdapter
    private lateinit var mSkillCommentsAdapter: SkillCommentsAdapter
    private lateinit var mSkillRecommendAdapter: SkillRecommendAdapter

    private var mPlayer: MediaPlayer? = null
    private var userSkillsEntity: UserSkillsEntity? = null
    /**
     * True from the moment playback is requested, before preparation finishes, and cleared on
     * stop, completion, error or pause; the voice button uses it to choose between play and stop.
     */
    private var isPlay = false
    private var mId = 0   // 个人技能id
    private var mUserId = ""
    private var mUserName = ""
    /**
     * Not read or written anywhere in this class.
     */
    private var mSkill = 0
    /**
     * Set from the skill info's img and opened full screen when the header image is tapped; it
     * stays empty until that request succeeds.
     */
    private var mImageUrl = ""
    /**
     * Gender from the skill info, with 0 picking the male wave animation and icons and any other
     * value the female ones.
     */
    private var mGender = 0
    /**
     * Only updated when the skill info has a non-null voice, so a skill without voice keeps the
     * previous skill's URL, although its voice section is hidden.
     */
    private var mVoiceUrl = ""
    /**
     * Either "Refresh", "LoadMore" or empty. getSkillComments uses it to decide which spinner to
     * stop, and it keeps its last value for later loads started from a dialog or a recommendation.
     */
    private var Model = ""
    /**
     * Page of comments to request, starting at 1. onLoadMore raises it, and getSkillComments
     * lowers it again when a load-more brings back nothing or fails.
     */
    private var PageNum = 1
    /**
     * Empty means pay with diamonds, otherwise it is the user coupon id sent with the payment. It
     * is reset each time a new order is placed.
     */
    private var coupon_id = ""
    /**
     * The owner's skills, filled by getUserSkills. The two skill dialogs index into it with the
     * chosen position, so it must keep the order the dialog was given.
     */
    val mSkillsData: MutableList<UserSkillsEntity> = mutableListOf()
    /**
     * First page of the viewer's coupons. It stays null when the request fails or returns no
     * coupons, and it is passed as is to the pay and coupon dialogs.
     */
    private var coupons: List<CouponInfoBean.DataBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_skills_details
    }

    /**
     * Wires the clicks, the skills icon row and the recommendation row. The comment adapter is
     * made later in initData, so the listeners here only touch it once a user clicks.
     */
    override fun initView() {
        setOnClickListener(
            R.id.iv_skills_details_img,
            R.id.iv_skills_details_follow,
            R.id.tv_skills_details_chat,
            R.id.tv_skills_details_order,
            R.id.iv_skills_details_voice_content,
            R.id.ll_skills_details_user,
            R.id.ll_skills,
            R.id.iv_skills_details_skill
        )

        // Horizontal row that refuses horizontal scrolling, so the skill icons are shown only as
        // far as they fit.
        val linearLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        findViewById<WrapRecyclerView>(R.id.rl_skills_details_list).layoutManager =
            linearLayoutManager
        mDynamicDetailsLikeAdapter = DynamicDetailsLikeAdapter(context)
        // Only a viewer who is not the owner gets the skills dialog. Picking a skill reloads the
        // info, restarts the comments from page 1 and reloads recommendations, but keeps mUserId,
        // because the skills belong to the same user.
        mDynamicDetailsLikeAdapter.setOnItemClickListener { recyclerView, itemView, position ->
            if (SpConfigUtils.getUserId() != mUserId) {
                SkillsDialog.Builder(this)
                    .setList(mSkillsData)
                    .setListener {
                        mId = mSkillsData[it].id
                        getUserSkillinfo()
                        mSkillCommentsAdapter.clearData()
                        // Cleared adapter plus page 1 makes getSkillComments show the new skill's
                        // first page; if page 1 is empty it switches to the empty hint.
                        PageNum = 1
                        getSkillComments()
                        userSkillsEntity = mSkillsData[it]
                        getSkillRecommend()
                    }
                    .show()
            }

        }
        findViewById<WrapRecyclerView>(R.id.rl_skills_details_list).adapter =
            mDynamicDetailsLikeAdapter

        mSkillRecommendAdapter = SkillRecommendAdapter(context)
        // A recommendation can belong to another user, so mUserId changes too. That is why the
        // owner's skill list is reloaded and the own-profile check on the bottom bar and follow
        // button runs again.
        mSkillRecommendAdapter.setOnItemClickListener { recyclerView, itemView, position ->
            mId = mSkillRecommendAdapter.getItem(position).id
            mUserId = "${mSkillRecommendAdapter.getItem(position).user_id}"
            userSkillsEntity = mSkillRecommendAdapter.getItem(position)
            getUserSkillinfo()
            mSkillCommentsAdapter.clearData()
            PageNum = 1
            getSkillComments()
            getUserSkills()
            getSkillRecommend()
            if (SpConfigUtils.getUserId() == mUserId) {
                findViewById<LinearLayout>(R.id.ll_skills_details_bottom).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).visibility =
                    View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_skills_details_bottom).visibility = View.VISIBLE
                findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).visibility =
                    View.VISIBLE
            }
        }
        val linearLayoutManagers = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<WrapRecyclerView>(R.id.rl_skills_details_recommend).layoutManager =
            linearLayoutManagers
        findViewById<WrapRecyclerView>(R.id.rl_skills_details_recommend).adapter =
            mSkillRecommendAdapter
    }

    /**
     * Reads the launch extras written by start(). The id, the user id and the Gson-encoded
     * UserSkillsEntity must all be set before the loaders run, because each request is built from
     * these fields. Without extras nothing is loaded, but the comment adapter and refresh listener
     * are still set up.
     */
    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            mId = bundle.getInt("id")
            mUserId = "${bundle.getString("user_id")}"
            userSkillsEntity =
                Gson().fromJson(bundle.getString("userSkill"), UserSkillsEntity::class.java)
            // The viewer's own listing hides the order and chat bar and the follow button.
            if (SpConfigUtils.getUserId() == mUserId) {
                findViewById<LinearLayout>(R.id.ll_skills_details_bottom).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).visibility =
                    View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_skills_details_bottom).visibility = View.VISIBLE
                findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).visibility =
                    View.VISIBLE
            }
            getUserSkillinfo()
            getSkillComments()
            getUserSkills()
            getCoupon()
            getSkillRecommend()
        }

        // Made after getSkillComments() has been started; that request's success callback adds
        // into this adapter.
        mSkillCommentsAdapter = SkillCommentsAdapter(this)
        findViewById<WrapRecyclerView>(R.id.rl_skills_details_comments).adapter =
            mSkillCommentsAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_skills_details_refresh).setOnRefreshLoadMoreListener(
            this
        )

    }

    override fun getHintLayout(): HintLayout? {
        return findViewById(R.id.hl_skills_details_comments)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_skills_details_img -> {
                ImagePreviewActivity.start(this, mImageUrl)
            }
            R.id.iv_skills_details_follow -> {
                setFollow()
            }
            R.id.tv_skills_details_chat -> {
                // In youth mode the chat screen is not opened, and a toast explains that private
                // chat is unavailable.
                if (SpConfigUtils.getYouthModel()) {
                    toast("青少年模式下无法私聊")
                    return
                }
                val bundle = Bundle()
                bundle.putString("chat_user_id", mUserId)
                bundle.putString("chat_user_name", mUserName)
                ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
            }
            R.id.tv_skills_details_order -> {
                // The order dialog receives a single-item list holding the skill currently shown.
                var list: ArrayList<UserSkillsEntity> = ArrayList()
                list.add(userSkillsEntity!!)
                var dialog = PlaceOrderDialog(this, R.style.home_vip_dialog, list)
                dialog.show()
                dialog.setOnPlaceOrderListener { data, number, remarks ->
                    coupon_id = ""
                    placeOrder(data, number.toString(), remarks, mUserId)
                    dialog.dismiss()
                }
            }
            R.id.iv_skills_details_voice_content -> {
                // The same button starts and stops playback. Starting also swaps in a gendered
                // wave animation, and stopPlay puts back the still wave image.
                if (!isPlay) {
                    playAudio(mVoiceUrl)
                    if (mGender == 0) {
                        Glide.with(getContext()).load(R.drawable.voice_sound_wave_man_ic)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_image))
                    } else {
                        Glide.with(getContext()).load(R.drawable.voice_sound_wave_woman_ic)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_image))
                    }
                } else {
                    stopPlay()
                }
            }
            R.id.ll_skills_details_user -> {
                PersonalCenterActivity.start(mUserId)
            }
            // Same switch as the icon row's item click, except that recommendations are not
            // reloaded here.
            R.id.ll_skills, R.id.iv_skills_details_skill -> {
                if (SpConfigUtils.getUserId() != mUserId) {
                    SkillsDialog.Builder(this)
                        .setList(mSkillsData)
                        .setListener {
                            mId = mSkillsData[it].id
                            getUserSkillinfo()
                            mSkillCommentsAdapter.clearData()
                            PageNum = 1
                            getSkillComments()
                            userSkillsEntity = mSkillsData[it]
                        }
                        .show()
                }

            }
        }
    }

    /**
     * Formats the current time with the device's default time zone, for example 2024-03-05
     * 14:07:09. It is used as placeOrderTime in the order cards.
     */
    private fun getTime(): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(Date()).toString()
    }

    /**
     * Pays an order placed by placeOrder. The pay type comes from coupon_id: empty gives "diamond"
     * with an empty coupon id, anything else gives "coupon" with that id. On success it sends the
     * other user an order card with orderType 2 and shows the pay-success dialog.
     */
    private fun payOrder(
        orderId: String,
        userSkillsEntity: UserSkillsEntity?,
        remark: String,
        orderNo: String,
        userId: String
    ) {
        // The request is tied to this activity through EasyHttp.post(this), and
        // HttpCallbackProxy(this) sends the callback events on to the activity.
        EasyHttp.post(this)
            .api(
                OrderPayApi()
                    .setPayType(if (TextUtils.isEmpty(coupon_id)) "diamond" else "coupon")
                    .setUserCouponId(coupon_id)
                    .setOrderNum(orderNo)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    toast("成功")
                    val bean = CustomMsgBean()
                    // userSkillsEntity here is the parameter, which is the item given to
                    // placeOrder, not the activity field.
                    bean.orderName = userSkillsEntity!!.skill_name
                    bean.orderNo = orderNo
                    bean.orderRemark = remark
                    bean.orderType = 2
                    bean.orderId = orderId
                    bean.placeOrderTime = getTime()
                    bean.msgType = 8
                    val toJson = Gson().toJson(bean)
                    // The card is sent to userId, which is the other user's id passed down from
                    // placeOrder.
                    sendCustomMsg(toJson, userId)
                    runOnUiThread {
                        var dialog = PaySuccessDialog(this@SkillsDetailsActivity, R.style.home_vip_dialog)
                        dialog.show()
                    }
                }
            })
    }

    /**
     * @param number 数量
     * @param remarks 备注
     * @param userId 对方id
     * @param data 订单数据
     */
    private fun placeOrder(
        data: UserSkillsEntity,
        number: String,
        remarks: String,
        userId: String
    ) {
        EasyHttp.post(this)
            .api(
                PlaceOrderApi()
                    .setPersonalSkillId("$mId")
                    .setNum(number)
                    .setRemark(remarks)
            )
            .request(object : HttpCallbackProxy<HttpData<PlaceOrderResultBean>>(this) {
                override fun onHttpSuccess(result: HttpData<PlaceOrderResultBean>) {
                    val bean = CustomMsgBean()
                    bean.orderName = data.skill_name
                    bean.orderNo = result.data.order_num
                    bean.orderRemark = remarks
                    bean.orderType = 1
                    bean.placeOrderTime = getTime()
                    bean.orderId = result.data.order_id
                    bean.msgType = 8
                    val toJson = Gson().toJson(bean)
                    sendCustomMsg(toJson, userId)
                    // The pay dialog gets the order id, the order number and the cached coupons,
                    // which may be null.
                    var dialog = PayOrderDialog(
                        this@SkillsDetailsActivity,
                        R.style.home_vip_dialog,
                        result.data.order_id,
                        result.data.order_num,
                        coupons
                    )
                    dialog.show()
                    dialog.setPayOrderListener(object : PayOrderDialog.PayOrderListener {
                        // The string the pay dialog hands back is passed in the orderNo position,
                        // so payOrder uses it as the order number it sends and puts in the card.
                        override fun pay(it: String) {
                            payOrder(
                                result.data.order_id,
                                userSkillsEntity = data,
                                remark = remarks,
                                it,
                                userId
                            )
                            dialog.dismiss()
                        }

                    })
                    // The coupon picker opens with the current coupon_id so the earlier choice can
                    // be shown.
                    dialog.setOnPlaceOrderCouponListener {
                        var couponDialog = CouponListDialog(
                            this@SkillsDetailsActivity,
                            R.style.home_vip_dialog,
                            coupons,
                            coupon_id
                        )
                        couponDialog.show()
                        couponDialog.setOnSelectCouponListener(object :
                            CouponListDialog.OnSelectCouponListener {
                            override fun selectCoupon(it: String?, price: String?) {
                                // A null id keeps the earlier choice. The shown discount is the
                                // picked price when coupon_id ends up non-empty and "0" otherwise;
                                // the coupon count is passed either way.
                                if (it != null) {
                                    coupon_id = it
                                }
                                if (!TextUtils.isEmpty(coupon_id)) {
                                    dialog.setCouponPrice(price, coupons!!.size)
                                } else {
                                    dialog.setCouponPrice("0", coupons!!.size)
                                }
                            }
                        })
                    }
                }

            })
    }

    /**
     * Sends data, a JSON CustomMsgBean, as a custom IM message to chatImId. The JSON is parsed
     * back only to read msgType, which picks the offline push text; types with no branch below get
     * an empty text.
     */
    fun sendCustomMsg(data: String, chatImId: String) {
        Log.e("发送自定义消息", "$data")
        val customMessage = MessageInfoUtil.buildCustomMessage(data).timMessage
        var desc: String = ""
        val customMsgBean: CustomMsgBean = Gson().fromJson(data, CustomMsgBean::class.java)

        when (customMsgBean.msgType) {
            2 -> desc = "[普通礼物]"
            3 -> desc = "对方请求添加你为好友"
            4 -> desc = "[CP礼物]"
            5 -> desc = "[掷骰子]"
            6 -> desc = "发起了掷骰子邀请"
            7 -> desc = "快来和我一起去这个房间玩啊"
            8 -> desc = "[订单信息]"
            9 -> desc = "[陪伴卡片]"
        }

        // The push title is the sender's own nickname from SpConfigUtils.
        val info:V2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
        info.title = SpConfigUtils.getNickName()//离线推送标题
        info.desc = desc  //离线推送内容
        info.androidOPPOChannelID = "pipi"

        // This is a one-to-one send: the group id is null, the priority argument is 0 and
        // onlineUserOnly is false, so offline delivery uses the push info above. The callback
        // results are not handled.
        V2TIMManager.getMessageManager()
            .sendMessage(customMessage, chatImId, null, 0, false, info, object :
                V2TIMSendCallback<V2TIMMessage?> {
                override fun onSuccess(p0: V2TIMMessage?) {
                }

                override fun onError(p0: Int, p1: String?) {
                }

                override fun onProgress(p0: Int) {

                }

            })
    }

    /**
     * Loads the header for mId and writes it to the views, along with mUserName, mImageUrl,
     * mGender and mVoiceUrl, which the chat, image and voice handlers read later. A response with
     * null data changes nothing.
     */
    private fun getUserSkillinfo() {

        EasyHttp.post(this)
            .api(UserSkillinfoApi().setUserSkillId("$mId"))
            .request(object : HttpCallbackProxy<HttpData<UserSkillinfoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<UserSkillinfoEntity>) {
                    if (data.data != null) {
                        Glide.with(getContext()).load(data.data.avatar).circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_avatar))
                        mUserName = data.data.nickname
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_name).text =
                            data.data.nickname
                        // on_address 0 shows the city; any other value shows 全国.
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_address).text =
                            if (data.data.on_address == 0) data.data.city else "全国"
                        // is_online 0 shows the response-time text; any other value shows the
                        // online label.
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_online).text =
                            if (data.data.is_online == 0) " · 5分钟响应" else " · 在线"
                        mImageUrl = data.data.img
                        Glide.with(getContext()).load(data.data.img).centerCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_img))
                        // Sets the activity title as well as the in-page title view.
                        title = data.data.skill_name
                        findViewById<AppCompatTextView>(R.id.iv_skills_details_title).text =
                            data.data.skill_name
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_price).text =
                            data.data.price
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_price_unit).text =
                            "贝壳/" + data.data.price_unit
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_num).text =
                            "接单" + data.data.order_count + "次   好评率" + data.data.praise_rate
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_age).text =
                            data.data.age.toString()
                        mGender = data.data.gender
                        if (data.data.gender == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_skills_details_age).setBackgroundResource(
                                R.mipmap.arrow_men_ic
                            )
                            findViewById<LinearLayout>(R.id.ll_skills_details_voice).setBackgroundResource(
                                R.mipmap.arrow_voice_men
                            )
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_skills_details_age).setBackgroundResource(
                                R.mipmap.arrow_women_ic
                            )
                            findViewById<LinearLayout>(R.id.ll_skills_details_voice).setBackgroundResource(
                                R.mipmap.arrow_voice_women
                            )
                        }
                        // The follow icon is only updated for other users' listings, because the
                        // button is hidden on one's own.
                        if (SpConfigUtils.getUserId() != mUserId) {
                            if (data.data.is_follow == 0) {
                                findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).setBackgroundResource(
                                    R.mipmap.dynamic_follow_not_ic
                                )
                            } else {
                                findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).setBackgroundResource(
                                    R.mipmap.dynamic_follow_ic
                                )
                            }
                        }
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_word).text =
                            "技能介绍：${data.data.word}"
                        // With no voice the section is hidden, but the duration text below is
                        // still written.
                        if (data.data.voice != null) {
                            findViewById<LinearLayout>(R.id.ll_skills_details_voice).visibility =
                                View.VISIBLE
                            mVoiceUrl = data.data.voice
                        } else {
                            findViewById<LinearLayout>(R.id.ll_skills_details_voice).visibility =
                                View.GONE
                        }
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_voice_time).text =
                            data.data.voice_second.toString() + "”"
                    }

                }
            })
    }

    /**
     * 设置关注和取消关注
     */
    private fun setFollow() {
        EasyHttp.post(this)
            .api(UserFollowApi().setId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null) {
                        toast(result.msg)
                        setUserStatus()
                    }
                }

            })
    }

    /**
     * Sets the follow icon from the server's is_follow: 0 gives the not-followed icon, any other
     * value the followed one.
     */
    fun setUserStatus() {
        EasyHttp.post(this)
            .api(UserFollowStatusApi().setId(mUserId))
            .request(object :
                HttpCallbackProxy<HttpData<UserFollowStatusEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserFollowStatusEntity>?) {
                    if (result != null) {
                        if (result.data.is_follow == 0) {
                            findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).setBackgroundResource(
                                R.mipmap.dynamic_follow_not_ic
                            )
                        } else {
                            findViewById<AppCompatImageButton>(R.id.iv_skills_details_follow).setBackgroundResource(
                                R.mipmap.dynamic_follow_ic
                            )
                        }
                    }
                }

            })
    }

    /**
     * Loads recommendations for the current skill_id and mUserId and replaces the row's data. It
     * reads userSkillsEntity, so callers must update that field before calling it.
     */
    private fun getSkillRecommend() {
        EasyHttp.post(this)
            .api(
                SkillRecommendApi()
                    .setSkillId("${userSkillsEntity?.skill_id}")
                    .setUserId(mUserId)
            )
            .request(object : HttpCallbackProxy<HttpData<SkillRecommendEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<SkillRecommendEntity>) {
                    val mData: MutableList<UserSkillsEntity> = mutableListOf()
                    mData.addAll(data.data.data)
                    mSkillRecommendAdapter.setData(mData)

                }

            })
    }

    /**
     * Loads one page of 20 comments for mId at PageNum and appends it, so callers that want a
     * fresh list must clear the adapter and set PageNum to 1 first. The page size of 20 is the
     * same figure onLoadMore uses to guess whether more pages exist.
     */
    private fun getSkillComments() {
        EasyHttp.post(this)
            .api(SkillCommentsApi().setUserSkillId("$mId").setListRows("20").setPage("$PageNum"))
            .request(object : HttpCallbackProxy<HttpData<SkillCommentEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<SkillCommentEntity>) {
                    // The empty hint appears only when page 1 is empty. An empty later page keeps
                    // the comments already shown.
                    if (PageNum == 1 && data.data.data.isEmpty()) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                    var mData: MutableList<SkillCommentData> = mutableListOf()
                    mData.addAll(data.data.data)
                    mSkillCommentsAdapter.addData(mData)
                    // With Model empty, as on the first load, no spinner is stopped and no toast
                    // is shown.
                    if (Model == "Refresh") {
                        findViewById<SmartRefreshLayout>(R.id.rl_skills_details_refresh).finishRefresh()
                        toast(getString(R.string.common_refresh_complete))
                    } else if (Model == "LoadMore") {
                        findViewById<SmartRefreshLayout>(R.id.rl_skills_details_refresh).finishLoadMore()
                        if (mData.isEmpty()) {
                            // Steps back so that the next load-more asks for the same page again.
                            // For example, page 3 comes back empty, PageNum goes from 3 back to 2,
                            // and the next pull asks for page 3 again.
                            PageNum--
                            toast(getString(R.string.common_not_more_data))
                        } else {
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    if (Model == "Refresh") {
                        findViewById<SmartRefreshLayout>(R.id.rl_skills_details_refresh).finishRefresh()
                    } else if (Model == "LoadMore") {
                        // A failed load-more also undoes the page increment made in onLoadMore.
                        PageNum--
                        findViewById<SmartRefreshLayout>(R.id.rl_skills_details_refresh).finishLoadMore()
                    }
                }
            })
    }

    /**
     * Replaces mSkillsData with the owner's skills, writes the count in the heading and fills the
     * icon row with each skill's icon in the same order. A null list leaves the old data in place.
     */
    private fun getUserSkills() {
        EasyHttp.post(this)
            .api(UserSkillsApi().setUserId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<MutableList<UserSkillsEntity>>>(this) {
                override fun onHttpSuccess(data: HttpData<MutableList<UserSkillsEntity>>) {
                    if (data.data != null) {
                        mSkillsData.clear()
                        mSkillsData.addAll(data.data)
                        findViewById<AppCompatTextView>(R.id.tv_skills_details_size).text =
                            "技能橱窗（" + mSkillsData.size + ")"
                        var mData: MutableList<DynamicLikesData> = mutableListOf()
                        mSkillsData.forEach {
                            mData.add(DynamicLikesData(it.skill_ico))
                        }
                        mDynamicDetailsLikeAdapter.setData(mData)
                    }

                }
            })
    }

    /**
     * 获取代金卷列表
     */
    private fun getCoupon() {
        // Fetches only the first page of 20 coupons, with type "1", once per launch from initData.
        // Failures are ignored and coupons stays null.
        EasyHttp.post(this)
            .api(
                CouponListApi()
                    .setListRows("20")
                    .setPage("1")
                    .setType("1")
            )
            .request(object : OnHttpListener<HttpData<CouponInfoBean>> {
                override fun onHttpSuccess(result: HttpData<CouponInfoBean>?) {
                    if (result != null) {
                        if (result.data != null) {
                            if (result.data.data != null) {
                                // An empty list leaves coupons as it was rather than storing an
                                // empty one.
                                if (result.data.data.size > 0) {
                                    coupons = result.data.data
                                }
                            }
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                }

            })
    }

    /**
     * Pull-to-refresh restarts the comments from page 1 and marks the load as a refresh so the
     * spinner is stopped when it ends.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mSkillCommentsAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getSkillComments()
    }

    /**
     * Another page is requested only when the count is a non-zero multiple of 20. For example, 40
     * items ask for page 3, while 35 items, or 0, stop at once with the no-more-data toast. A last
     * page of exactly 20 therefore triggers one more request, which comes back empty and is undone
     * in getSkillComments.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (mSkillCommentsAdapter.itemCount % 20 == 0 && mSkillCommentsAdapter.itemCount != 0) {
            PageNum = PageNum + 1
            Model = "LoadMore"
            getSkillComments()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_skills_details_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    /**
     * Stops and releases the player and drops it, so the next playAudio builds a new one. Both
     * icons go back to their idle images. With no player it does nothing.
     */
    private fun stopPlay() {
        if (mPlayer != null) {
            mPlayer?.stop()
            mPlayer?.release()
            mPlayer = null
            isPlay = false
            findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_content).setImageResource(
                R.drawable.video_play_start_ic
            )
            Glide.with(getContext()).load(R.mipmap.voice_sound_wave_ic).circleCrop()
                .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_image))
        }
    }

    /**
     * 播放音频
     */
    private fun playAudio(musicPath: String) {

        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }
            // The player may be reused, so it is reset before a new data source is set.
            // prepareAsync() prepares in the background, and playback starts once the audio is
            // ready. Only IOException is caught.
            mPlayer?.reset()
            mPlayer?.setDataSource(this, Uri.parse(musicPath))
            mPlayer?.setOnPreparedListener {
                // If the activity is no longer resumed when preparation finishes, playback does
                // not start, while isPlay stays true and the pause icon stays shown.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    it.start()
                }
            }
            mPlayer?.prepareAsync()
            isPlay = true
            findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_content).setImageResource(
                R.drawable.video_play_pause_ic
            )
            mPlayer?.setOnCompletionListener {
                findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_content).setImageResource(
                    R.drawable.video_play_start_ic
                )
                Glide.with(getContext()).load(R.mipmap.voice_sound_wave_ic).circleCrop()
                    .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_image))

                isPlay = false
            }
            mPlayer?.setOnErrorListener { _, _, _ ->
                toast("播放出错")
                findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_content).setImageResource(
                    R.drawable.video_play_start_ic
                )
                Glide.with(getContext()).load(R.mipmap.voice_sound_wave_ic).circleCrop()
                    .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_image))
                isPlay = false
                // Returning false reports the error as not handled, which per MediaPlayer's
                // contract then calls the completion listener as well.
                false
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Pauses rather than releases, so the player object is kept for reuse by playAudio.
     */
    override fun onPause() {
        super.onPause()
        // isPlay is cleared with the icon, so the next tap on the voice button plays again.
        if (mPlayer != null) {
            mPlayer?.pause() // 暂停播放器
            isPlay = false
            findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_content).setImageResource(
                R.drawable.video_play_start_ic
            )
            Glide.with(getContext()).load(R.mipmap.voice_sound_wave_ic).circleCrop()
                .into(findViewById<AppCompatImageView>(R.id.iv_skills_details_voice_image))
        }
    }

    /**
     * Releases the player when the screen is destroyed, if one exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mPlayer != null) {
            mPlayer?.stop()
            mPlayer?.release()
        }
    }

    companion object {
        /**
         * Launches this screen. userSkill is expected to be a Gson-encoded UserSkillsEntity, and
         * the keys "id", "user_id" and "userSkill" are the ones initData reads.
         */
        fun start(id: Int, userId: String, userSkill: String?) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("user_id", userId)
            bundle.putString("userSkill", userSkill)
            ActivityUtils.startActivity(bundle, SkillsDetailsActivity::class.java)
        }
    }
}
