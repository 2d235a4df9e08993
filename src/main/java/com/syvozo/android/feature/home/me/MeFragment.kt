/*
 * Shows the signed-in user's profile page and sends each tap on it to the screen or server check
 * it needs. Each time the page resumes, it fetches the user center data, fills the header views
 * from it, and caches the guild leader flag, mobile and room unique id in fields and
 * SpConfigUtils. The room button, real-name bar and service bar each start an EasyHttp request;
 * its callback then opens a screen, shows a dialog or posts a LiveEventBus message. AppConfig's
 * xToast fields describe a room the user is still in, and they decide whether the room button
 * re-enters, replaces or opens a room. A first-charge query runs at most once per calendar day,
 * based on a date kept in SpConfigUtils.
 */
package com.syvozo.android.feature.home.me

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.syvozo.android.R
import com.syvozo.android.common.MyFragment
import com.syvozo.android.dialog.FirstChargeDialog
import com.syvozo.android.dialog.RealNameDialog
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.dynamic.ReportActivity
import com.syvozo.android.feature.home.index.ActivitiesActivity
import com.syvozo.android.feature.home.me.entity.PayAmountEntity
import com.syvozo.android.feature.home.me.entity.UserCenterEntity
import com.syvozo.android.feature.home.me.entity.VerifyInfoEntity
import com.syvozo.android.feature.home.me.grade.MyGradeActivity
import com.syvozo.android.feature.home.me.mall.DressupMallActivty
import com.syvozo.android.feature.home.me.packsack.MypacksackActivity
import com.syvozo.android.feature.home.order.ApplyForManitoActivity
import com.syvozo.android.feature.home.room.RoomCreateActivity
import com.syvozo.android.feature.home.room.entity.RoomInfo
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity
import com.syvozo.android.feature.home.voiceroom.VoiceRoomEnterEntity
import com.syvozo.android.feature.login.PhoneResetActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.ui.activity.ChatImMineOrderActivity
import com.syvozo.android.ui.activity.CouponActivity
import com.syvozo.android.ui.activity.InviteFriendActivity
import com.syvozo.android.ui.activity.MakeFriendActivity
import com.syvozo.android.ui.activity.MyGuildActivity
import com.syvozo.android.ui.activity.MyTeamActivity
import com.syvozo.android.ui.activity.PlatformBlackActivity
import com.syvozo.android.ui.activity.VipPrivilegeActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.widget.layout.SettingBar
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ClipboardUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

/**
 * Hosted by HomeActivity. The click handlers read fields that getUserCenter fills, so they act on
 * the last response received, or on the initial values before any response arrives.
 */
class MeFragment : MyFragment<HomeActivity>() {

    /**
     * Set by getUserCenter. Only the value 1 opens MyGuildActivity. Null, before any response, or
     * any other value opens MyTeamActivity.
     */
    private var is_guild_leader: Int? = null
    /**
     * Copy of the mobile from the last user center response. The phone-binding checks read
     * SpConfigUtils.getMobile instead, which is set in the same step.
     */
    private var mobile = ""
    /**
     * Unique id of the user's room, from the last user center response. The room button compares
     * it with AppConfig.xToastRoomUniqueId to decide whether tapping re-enters the room still
     * open.
     */
    private var mUniqueId: String = ""

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    /**
     * Returns the opposite of the base class's default, so this page reverses whatever MyFragment
     * does with the status bar.
     */
    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initView() {
        // In review mode the order row and the anchor-apply image keep the visibility set in the
        // layout. Only outside review mode are they forced visible.
        if (!SpConfigUtils.isReview()) {
            requireView().findViewById<LinearLayout>(R.id.ll_me_order)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_me_manito)?.visibility = View.VISIBLE
        }
        // Every id listed here is sent to onClick below. A view whose id is missing from this list
        // never reaches its when branch.
        setOnClickListener(
            R.id.sb_me_wtfk,
            R.id.tv_me_coupons,
            R.id.tv_me_manito,
            R.id.tv_user_id_copy,
            R.id.ll_me_attention,
            R.id.ll_me_fans,
            R.id.ll_me_visitor,
            R.id.ll_me_user,
            R.id.ll_me_wallet,
            R.id.ll_me_order,
            R.id.iv_me_manito,
            R.id.tv_me_room,
            R.id.tv_me_grade,
            R.id.tv_me_vip,
            R.id.tv_me_knapsack,
            R.id.tv_me_invite,
            R.id.tv_me_store,
            R.id.sb_me_real_name,
            R.id.sb_me_labor_union,
            R.id.sb_me_service,
            R.id.sb_me_plat_black,
            R.id.sb_me_setting,
            R.id.sfl_me_settings
        )
    }

    /**
     * Runs the first-charge query only when the stored day differs from today. For example, a
     * stored day equal to ConstantUtils.getDataForDay() skips the request, while an empty or older
     * value sends it. The day is saved right after the request starts, without waiting for the
     * answer, so a failed request is not retried until the next day.
     */
    override fun initData() {
        if (TextUtils.isEmpty(SpConfigUtils.getChargeTime())) {
            getIsRecharge()
            SpConfigUtils.setChargeTime(ConstantUtils.getDataForDay())
        } else {
            if (SpConfigUtils.getChargeTime() != ConstantUtils.getDataForDay()) {
                getIsRecharge()
                SpConfigUtils.setChargeTime(ConstantUtils.getDataForDay())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so that counts, avatar and flags reflect changes made on other
        // screens.
        getUserCenter()
        // Youth mode hides wallet, real name, union and VIP entries, and leaving it shows them
        // again. getUserCenter answers later and sets the union bar again from guild_id, keeping
        // it hidden in youth mode.
        if (SpConfigUtils.getYouthModel()) {
            requireView().findViewById<View>(R.id.ll_me_wallet)?.visibility = View.GONE
            requireView().findViewById<SettingBar>(R.id.sb_me_real_name)?.visibility = View.GONE
            requireView().findViewById<SettingBar>(R.id.sb_me_labor_union)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_me_vip)?.visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.ll_me_wallet)?.visibility = View.VISIBLE
            requireView().findViewById<SettingBar>(R.id.sb_me_real_name)?.visibility = View.VISIBLE
            requireView().findViewById<SettingBar>(R.id.sb_me_labor_union)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_me_vip)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A null view gives a null id, which matches no branch, so the tap does nothing.
        when (id) {
            R.id.ll_me_user -> {
                val userId = SpConfigUtils.getUserId()
                PersonalCenterActivity.start(userId)
            }
            R.id.tv_me_grade -> {
                startActivity(MyGradeActivity::class.java)
            }
            R.id.tv_me_knapsack -> {
                startActivity(MypacksackActivity::class.java)
            }
            R.id.tv_me_invite -> {
                startActivity(InviteFriendActivity::class.java)
            }
            R.id.tv_me_store -> {
                startActivity(DressupMallActivty::class.java)
            }
            R.id.tv_me_manito -> {
                val userId = SpConfigUtils.getUserId()
                PersonalCenterActivity.start(userId)
            }
            R.id.iv_me_manito -> {
                // A guild id of zero or below blocks the application with a toast saying the user
                // is not an anchor yet. Any positive id opens the application screen.
                if (SpConfigUtils.getGuildId() <= 0) {
                    toast("你还不是主播，暂不能申请")
                } else {
                    startActivity(ApplyForManitoActivity::class.java)
                }

            }
            R.id.tv_me_coupons -> {
                startActivity(CouponActivity::class.java)
            }
            R.id.ll_me_attention -> {
                startActivity(AttentionActivity::class.java)
            }
            R.id.ll_me_fans -> {
                startActivity(FansActivity::class.java)
            }
            R.id.ll_me_visitor -> {
                startActivity(VisitorActivity::class.java)
            }
            R.id.ll_me_wallet -> {
                startActivity(WalletActivity::class.java)
            }
            R.id.tv_user_id_copy->{
                // Copies the shown id text exactly as getUserCenter set it, prefix included. For
                // example, user_id 1024 copies "ID:1024".
                ClipboardUtils.copyText(requireView().findViewById<AppCompatTextView>(R.id.tv_me_id).text.toString())
                toast("复制成功")
            }
            R.id.ll_me_order -> {
                startActivity(ChatImMineOrderActivity::class.java)
            }
            R.id.sb_me_wtfk -> {
                ReportActivity.start("app", "0")
            }
            R.id.tv_me_room -> {
                // When xToast is set, another room is still open. If it belongs to this user (same
                // unique id), tapping re-enters it with the stored user type and room id and tells
                // listeners to close the floating view. Any other room needs confirmation first,
                // which sends "exit" and then runs the normal room check.
                if (AppConfig.xToast) {
                    if (AppConfig.xToastRoomUniqueId == mUniqueId) {
                        VoiceRoomActivity.start(VoiceRoomEnterEntity(AppConfig.xToastRoomUserType,AppConfig.xToastRoomID))
                        LiveEventBus.get<Any>("xToast_close").post("cancel")

                        // All three AppConfig fields are cleared together, so a later tap takes
                        // the plain getRoomExists path.
                        AppConfig.xToast=false
                        AppConfig.xToastRoomID=""
                        AppConfig.xToastRoomUniqueId=""
                    }
                    else{
                        MessageDialog.Builder(activity)
                            .setMessage("创建新房间，并退出当前房间")
                            .setConfirm("确定")
                            .setListener { dialog ->
                                LiveEventBus.get<Any>("xToast_close").post("exit")
                                getRoomExists()
                            }.show()
                    }
                }else{
                    getRoomExists()
                }
            }
            R.id.tv_me_vip -> {
                startActivity(VipPrivilegeActivity::class.java)
            }
            R.id.sb_me_real_name -> {
                // Real-name status is always fetched fresh from the server rather than read from
                // the cached flag.
                getVerifyInfo()
            }
            R.id.sb_me_labor_union -> {
                if (is_guild_leader == 1) {
                    startActivity(MyGuildActivity::class.java)
                } else {
                    startActivity(MyTeamActivity::class.java)
                }


            }
            R.id.sb_me_service -> {
                 getArticles()
            }
            R.id.sb_me_plat_black -> {
                startActivity(PlatformBlackActivity::class.java)
            }
            R.id.sb_me_setting -> {
                startActivity(SettingActivity::class.java)
            }
            R.id.sfl_me_settings -> {
                startActivity(PersonalDataActivity::class.java)
            }
        }
    }

    // 获取用户详细信息
    private fun getUserCenter() {
        // Bound to this fragment through EasyHttp.post(this) and HttpCallbackProxy(this). Failures
        // go to the proxy's default handling, and the views keep their previous values.
        EasyHttp.post(this)
            .api(MeResquest.UserCenterApi())
            .request(object : HttpCallbackProxy<HttpData<UserCenterEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserCenterEntity>?) {
                    result?.let {
                        // The unique id is turned into a string so the room button can compare it
                        // with AppConfig.xToastRoomUniqueId.
                        mUniqueId=it.getData().unique_id.toString()
                        is_guild_leader = it.getData().is_guild_leader
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_nick_name).text = it.getData().nickname
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_id).text = "ID:" + it.getData().user_id.toString()
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_attention).text = it.getData().follow_num.toString()
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_fans).text = it.getData().fans_num.toString()
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_visitor).text = it.getData().visit_num.toString()
                        // An empty bio shows a fixed placeholder sentence in its place.
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_sign).text = if (it.getData().bio.length == 0) {
                            "这个人很懒，什么都没有留下"
                        } else {
                            it.getData().bio
                        }
                        mobile = it.getData().mobile
                        // getVerifyInfo and getRoomExists check this stored mobile to decide
                        // whether to ask for phone binding, so this response decides whether those
                        // prompts appear.
                        SpConfigUtils.setMobile(it.getData().mobile)
                        // A guild_id of 0 or youth mode hides the union entry, and otherwise it is shown.
                        if (it.getData().guild_id == 0 || SpConfigUtils.getYouthModel()) {
                            requireView().findViewById<SettingBar>(R.id.sb_me_labor_union).visibility = View.GONE
                        } else {
                            requireView().findViewById<SettingBar>(R.id.sb_me_labor_union).visibility = View.VISIBLE
                        }
                        Glide.with(requireContext())
                            .load(it.getData().avatar)
                            .circleCrop()
                            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_avater))
                        SpConfigUtils.setGender(it.getData().gender)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_me_age).text = it.getData().age.toString()




                        // Gender 0 gets the men background, and every other value gets the women
                        // background.
                        if (it.getData().gender == 0) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_me_age).setBackgroundResource(R.mipmap.arrow_men_ic)
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_me_age).setBackgroundResource(R.mipmap.arrow_women_ic)
                        }

                        // The stored user id is a string and user_id is not, so the id is
                        // concatenated onto an empty string before comparing. The edit label shows
                        // only when they match.
                        if(   SpConfigUtils.getUserId()==(""+it.getData().user_id))
                        {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_user_edit).visibility=View.VISIBLE
                        }
                        else{
                            requireView().findViewById<AppCompatTextView>(R.id.tv_user_edit).visibility=View.GONE
                        }

                        // Any non-zero VIP level shows the badge. The level is passed as a string,
                        // so level 3 looks up ConstantUtils.getVip("3"). Level 0 hides the badge.
                        if (  it.getData().vip_level!=0) {
                            requireView().findViewById<AppCompatImageView>(R.id.iv_user_vip).visibility =View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.iv_user_vip).setImageResource(ConstantUtils.getVip(""+it.getData().vip_level))
                        } else {
                            requireView().findViewById<AppCompatImageView>(R.id.iv_user_vip).visibility =View.GONE
                        }


                    }
                }
            })
    }

    // 实名认证状态检查
    private fun getVerifyInfo() {
        // Checks phone binding only after the server answers. With no stored mobile, the status is
        // ignored and the user is sent to bind a phone.
        EasyHttp.post(this)
            .api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this) {

                override fun onHttpSuccess(result: HttpData<VerifyInfoEntity>?) {
                    result?.let {
                        if (SpConfigUtils.getMobile() == "") {
                            val builder = MessageDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("请先绑定手机号码")
                            builder.setListener { dialog ->
                                startActivity(PhoneResetActivity::class.java)
                            }.show()
                        } else {
                            // The status is compared as a string. "1" marks the user as verified
                            // in SpConfigUtils, and "0", "2" and "-1" clear that mark. "2" and
                            // "-1" also post their code on "VerifyInfo_face" for a listener
                            // elsewhere to act on. Any other value changes nothing.
                            when (it.getData().verify_status) {
                                "0" -> {
                                    toast("你的信息正在审核中，请耐心等待")
                                    SpConfigUtils.setIsrealname(0)

                                }
                                "1" -> {
                                    SpConfigUtils.setIsrealname(1)

                                    toast("你已实名认证")
                                }
                                "2" -> {
                                    SpConfigUtils.setIsrealname(0)


                                    LiveEventBus.get<Any>("VerifyInfo_face").post("2")
                                }
                                "-1" -> {
                                    SpConfigUtils.setIsrealname(0)

                                    LiveEventBus.get<Any>("VerifyInfo_face").post("-1")
                                }
                                else -> {}
                            }
                        }
                    }
                }

            })
    }


    /**
     * 房间是否存在判断
     */
    private fun getRoomExists() {
        // Decides what the room button does: create a room, enter the existing one, or ask for a
        // phone number or real-name verification first.
        EasyHttp.post(this)
            .api(RoomRequest.RoomExistsApi())
            .request(object : HttpCallbackProxy<HttpData<RoomInfo>>(this) {
                override fun onHttpFail(throwable: Throwable?) {
                    if (throwable != null) {
                        // A failure carrying the server's message that real-name verification is
                        // needed to create a room shows the real-name dialog. Confirming it runs
                        // getVerifyInfo. Every other failure, including one with no throwable,
                        // goes to the default handling.
                        if (throwable.message == "实名认证后可以创建房间") {
                            val builder = RealNameDialog.Builder(context)
                            builder.setListener { dialog ->
                                getVerifyInfo()
                            }.show()
                        }else{
                            super.onHttpFail(throwable)
                        }
                    }else{
                        super.onHttpFail(throwable)
                    }
                }
                override fun onHttpSuccess(result: HttpData<RoomInfo>?) {
                    result?.let {
                        // is_allow 1 means a room may be used. is_allow 0 means the user must
                        // first bind a phone or verify their real name. Any other value only shows
                        // a toast.
                        if (it.getData().is_allow() == 1) {
                            if (it.getData().is_exists() == 0) {
                                // Uses the verified flag cached by the last getVerifyInfo. If it
                                // is not 1, the status is fetched again instead of opening the
                                // create screen.
                                if(SpConfigUtils.getIsrealname()==1){
                                    startActivity(RoomCreateActivity::class.java)
                                }
                                else{
                                    getVerifyInfo()
                                }
                            } else {
                                // With no other room open, the user enters their existing room
                                // with user type 0. If a room is still open, the code posts
                                // "XTaost_close_Open" when it is the same room id, or posts
                                // "XTaost_close_enter_room" with the new id so the listener can
                                // switch rooms.
                                if (!AppConfig.xToast) {
                                    VoiceRoomActivity.start(VoiceRoomEnterEntity(0,it.getData().getId().toString()))
                                }
                                else{
                                    if(AppConfig.xToastRoomID==it.getData().getId().toString()){
                                        LiveEventBus.get<Any>("XTaost_close_Open").post("")
                                    }else{
                                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(it.getData().getId())
                                    }
                                }
                            }
                        } else if (it.getData().is_allow() == 0) {
                            // Checks phone binding before real-name verification, in the same
                            // order as getVerifyInfo.
                            if (SpConfigUtils.getMobile() == "") {
                                val builder = MessageDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("请先绑定手机号码")
                                builder.setListener { dialog ->
                                    startActivity(PhoneResetActivity::class.java)
                                }.show()
                            } else {
                                val builder = RealNameDialog.Builder(context)
                                builder.setListener { dialog ->
                                    getVerifyInfo()
                                }.show()
                            }
                        } else {
                            toast("暂时无法创建房间")
                        }
                    }
                }

            })
    }

    /**
     * 文章
     */
    private fun getArticles() {
        // Uses a plain OnHttpListener rather than HttpCallbackProxy. A failure therefore only
        // shows the throwable's message as a toast, and a success opens the returned string in
        // BrowserActivity with an empty title.
        EasyHttp.post(this)
            .api(CommonRequest.ArticlesApi().setType("7"))
            .request(object : OnHttpListener<HttpData<String>> {
                override fun onHttpSuccess(result: HttpData<String>) {
                    BrowserActivity.start(activity, result.getData(), "")
                }

                override fun onHttpFail(throwable: Throwable?) {
                    toast(throwable?.message)
                }
            })

    }

    /**
     * 首次充值查询
     */
    private fun getIsRecharge() {
        EasyHttp.post(this)
            .api(CommonRequest.IsRechargeApi())
            .request(object : HttpCallbackProxy<HttpData<PayAmountEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<PayAmountEntity>?) {
                    result?.let {
                        // Only status 0 shows the first-charge dialog, and confirming it opens
                        // ActivitiesActivity. Any other status does nothing.
                        if (it.getData().status == 0) {
                            val builder = FirstChargeDialog.Builder(context)
                            builder.setListener { dialog ->
                                startActivity(ActivitiesActivity::class.java)
                            }.show()
                        }
                    }
                }
            })
    }

    // 加群
    private fun joinGroup() {
        V2TIMManager.getInstance().joinGroup("@TGS#37X4DZEIP", "nihao", object : V2TIMCallback {
            override fun onSuccess() {
                startActivity(MakeFriendActivity::class.java)
            }

            override fun onError(code: Int, desc: String) {
                Log.e("加群错误", code.toString() + desc)
                if (code == 10013) {
                    startActivity(MakeFriendActivity::class.java)
                }
            }
        })
    }

    /**
     * Asks the system to open the store page for the package through the market scheme. If no app
     * can handle the intent, the exception is caught and nothing is shown.
     */
    private fun goToMarket(context: Context, packageName: String) {
        val uri =
            Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
        }

    }

    /**
     * Treats the package as installed only when getPackageInfo returns without throwing. A missing
     * package throws, and the method returns false.
     */
    private fun isAppInstall(context: Context, packageName: String): Boolean {
        var isInstalled = false
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            isInstalled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isInstalled
    }

    /**
     * Starts the installed package through its launch intent. If the package is not installed, it
     * opens the store page through goToMarket instead.
     */
    private fun launchapp(context: Context, packageName: String) {

        if (isAppInstall(context, packageName)) {
            val intent = context.packageManager
                .getLaunchIntentForPackage(packageName)
            context.startActivity(intent)
        } else {
            goToMarket(context, packageName)
        }

    }
}
