/*
 * Shows a list of recharge amounts and lets the user pick one and a pay type. It then places a
 * recharge order and hands the server's reply to the WeChat SDK, Alipay's PayTask or a web payment
 * dialog. initData loads the amount list and the pay-type list once, while onResume reloads the
 * balance and the first-recharge badge each time the screen comes back to the front. The chosen
 * amount is kept in index, which onItemClick keeps in step with the adapter's select flags and
 * which both the dialog price and payResult read. The Alipay call runs on a background thread and
 * reports back through mHandler.
 */
package com.syvozo.android.feature.home.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.dialog.PayWebViewDialog
import com.syvozo.android.feature.home.index.ActivitiesActivity
import com.syvozo.android.feature.home.me.adapter.RechargeNumListAdapter
import com.syvozo.android.feature.home.me.entity.PayAmountEntity
import com.syvozo.android.feature.home.me.entity.RechargeNumEntity
import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.feature.home.me.entity.WxPayInfo
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.WalletRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ConsumptionActivity
import com.syvozo.android.ui.bean.PayResult
import com.syvozo.android.ui.bean.VipPayTypeInfoBean
import com.syvozo.android.ui.dialog.PayTypeDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class RechargeActivity : MyActivity(), BaseAdapter.OnItemClickListener {

    companion object {
        /**
         * Starts the screen through ActivityUtils with an empty bundle, so callers need no
         * Activity of their own.
         */
        fun start() {
            val bundle = Bundle()
            ActivityUtils.startActivity(bundle, RechargeActivity::class.java)
        }
    }

    lateinit var mRechargeNumListAdapter: RechargeNumListAdapter
    /**
     * Adapter position of the selected amount; it starts at 0, so the first item is preselected
     * when the list arrives.
     */
    var index = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun initView() {
        mRechargeNumListAdapter = RechargeNumListAdapter(context)
        mRechargeNumListAdapter.setOnItemClickListener(this)
        val rvRechargeList = findViewById<WrapRecyclerView>(R.id.rv_recharge_list)
        rvRechargeList.adapter = mRechargeNumListAdapter
        // Only these two views go to onClick; the title's right action goes through onRightClick
        // instead.
        setOnClickListener(R.id.btn_recharge_commit, R.id.iv_recharge)
    }

    override fun initData() {
        getRechargeNum()
        // The two requests are independent and asynchronous; if the pay-type request has not
        // returned when commit is tapped, payTypeInfoBeans is still null when handed to the
        // dialog.
        getVipPayType()
    }

    @SingleClick
    override fun onClick(v: View?) {
        // The youth-mode check comes before the view switch, so it blocks both the commit button
        // and the banner image.
        if (SpConfigUtils.getYouthModel()) {
            toast("青少年模式下无法充值")
            return
        }
        when (v?.id) {
            R.id.btn_recharge_commit -> {
                // Guards against a tap before the amount list loads: with an empty adapter
                // itemCount is 0, so index 0 fails the check and no dialog opens.
                if (index >= mRechargeNumListAdapter.itemCount) {
                    return
                }
                val payTypeDialog = PayTypeDialog(this, R.style.home_vip_dialog)
                payTypeDialog.show()
                // The type list and price are filled only once show() has put the dialog on
                // screen.
                if (payTypeDialog.isShowing) {
                    payTypeDialog.setPayType(payTypeInfoBeans)
                    payTypeDialog.setPrice(mRechargeNumListAdapter.getItem(index).money)
                }
                // The chosen pay-type string, such as "wechat_app" or "alipay_app", goes straight
                // to payResult, which sends it as the order type and also uses it to pick the
                // payment channel.
                payTypeDialog.setPayTypeOnSelectListener { s ->
                    Log.e("支付方式==", s)
                    if (payTypeDialog.isShowing) {
                        payTypeDialog.dismiss()
                    }
                    payResult(s)
                }
            }
            R.id.iv_recharge -> {
                startActivity(ActivitiesActivity::class.java)
            }
        }
    }

    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        startActivity(ConsumptionActivity::class.java)
    }

    override fun onResume() {
        // A web payment dialog still open on return is closed, then balance and first-recharge
        // state are reloaded, since a payment may have finished while the screen was in the
        // background.
        mPayWebViewDialog?.dismiss()
        getUserProperty()
        getIsRecharge()
        super.onResume()
    }

    // 充值数列表
    private fun getRechargeNum() {
        EasyHttp.post(this)
            .api(WalletRequest.RechargeNumListApi())
            .request(object : HttpCallbackProxy<HttpData<List<RechargeNumEntity>>>(this) {

                override fun onHttpSuccess(result: HttpData<List<RechargeNumEntity>>?) {
                    if (result != null) {
                        val data = ArrayList<RechargeNumEntity>()
                        data.addAll(result.data)
                        // Marks the item at the current index before the adapter gets the list; on
                        // first load index is 0, so the first amount is highlighted.
                        data[index].setSelect(true)
                        mRechargeNumListAdapter.setData(data)
                    }
                }
            })
    }

    private var mPayWebViewDialog: BaseDialog? = null

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the current item does nothing. Otherwise the old item is unmarked and the new
        // one marked, each written back with setItem so both rows redraw; moving from 0 to 2
        // clears row 0, highlights row 2 and sets index to 2.
        if (index != position) {
            val item = mRechargeNumListAdapter.getItem(index)
            item.setSelect(false)
            mRechargeNumListAdapter.setItem(index, item)
            val item1 = mRechargeNumListAdapter.getItem(position)
            item1.setSelect(true)
            mRechargeNumListAdapter.setItem(position, item1)
            index = position
        }
    }

    // 支付
    private fun payResult(payType: String) {
        // The amount is read from the item at index when the call is made; the reply carries
        // either a payload in data.data or a pay_url, and payType decides which is used.
        EasyHttp.post(this)
            .api(MeResquest.VipPayAmountApi().setAct("recharge").setAmount(mRechargeNumListAdapter.getItem(index).money).setType(payType).setDeviceId())
            .request(object : HttpCallbackProxy<HttpData<PayAmountEntity>>(this) {

                override fun onHttpSuccess(result: HttpData<PayAmountEntity>?) {
                    if (result != null) {
                        when (payType) {
                            "wechat_app" -> {
                                try {
                                    // data.data holds a JSON string that Gson maps onto WxPayInfo;
                                    // a parse failure is only printed, so the user sees no
                                    // message.
                                    val fromJson =
                                        Gson().fromJson(result.data.data, WxPayInfo::class.java)
                                    WXPay(fromJson)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            "alipay_app" -> {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread, and its result map is posted to mHandler tagged 1001.
                                val payRunnable = Runnable {
                                    val alipay = PayTask(this@RechargeActivity)
                                    val result = alipay.payV2(result.data.data, true)
                                    val msg = Message()
                                    msg.what = 1001
                                    msg.obj = result
                                    mHandler.sendMessage(msg)
                                }
                                Thread(payRunnable).start()
                            }

                            else -> {
                                // Any other pay type is treated as a web payment: the dialog opens
                                // pay_url and is kept in mPayWebViewDialog so onResume can dismiss
                                // it.
                                mPayWebViewDialog = PayWebViewDialog.Builder(this@RechargeActivity)
                                    .setData(payType, result.data.pay_url).show()
                            }
                        }
                    }
                }
            })
    }

    @SuppressLint("HandlerLeak")
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                // msg.obj is the map payV2 returned, wrapped in PayResult to read its status and
                // result fields.
                val payResult = PayResult(msg.obj as Map<String?, String?>)
                /*
                  对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultInfo = payResult.result // 同步返回需要验证的信息
                val resultStatus = payResult.resultStatus
                Log.e("Pay", "payResult:$payResult")
                Log.e("Pay", "resultInfo:$resultInfo")
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    toast("支付成功")
                    // Only a success status closes the screen; any other status leaves it open so
                    // the user can try again.
                    finish()
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    toast("支付失败")
                }
            }
        }
    }

    fun WXPay(payInfo: WxPayInfo?) {
        if (payInfo == null) {
            return
        }
        val api = WXAPIFactory.createWXAPI(this, AppConfig.getWXAppId())
        // The app id is registered before the install check and before sendReq.
        api!!.registerApp(AppConfig.getWXAppId())

        if (api.isWXAppInstalled) {
            // Every PayReq field, sign included, is copied from the server-built WxPayInfo, so no
            // signature is computed here.
            val request = PayReq()
            request.appId = payInfo.appId
            request.partnerId = payInfo.partnerId
            request.prepayId = payInfo.prepayId
            request.packageValue = payInfo.packAge
            request.nonceStr = payInfo.nonceStr
            request.timeStamp = payInfo.timesSamp
            request.sign = payInfo.sign

            // The return value of sendReq is ignored, and no WeChat pay result is handled in this
            // class.
            api.sendReq(request)
        } else {
            toast("您尚未安装微信")
        }
    }

    private fun getIsRecharge() {
        EasyHttp.post(this)
            .api(CommonRequest.IsRechargeApi())
            .request(object : HttpCallbackProxy<HttpData<PayAmountEntity>>(this) {

                override fun onHttpSuccess(result: HttpData<PayAmountEntity>?) {
                    if (result != null) {
                        // A status of 0 shows the first-recharge image; any other value hides it.
                        if (result.data.status == 0) {
                            findViewById<AppCompatImageView>(R.id.iv_recharge_first).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<AppCompatImageView>(R.id.iv_recharge_first).visibility =
                                View.GONE
                        }

                    }
                }
            })
    }

    /**
     * Filled asynchronously by getVipPayType and stays null until that request succeeds.
     */
    private var payTypeInfoBeans: List<VipPayTypeInfoBean>? = null
    private fun getVipPayType() {
        EasyHttp.post(this)
            .api(MeResquest.VipPayTypeInfoApi())
            .request(object : HttpCallbackProxy<HttpData<List<VipPayTypeInfoBean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<VipPayTypeInfoBean>>?) {
                    if (result != null) {
                        payTypeInfoBeans = result.data
                    }
                }
            })
    }

    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>?) {
                    if (result != null) {
                        // The balance is shown on screen and also cached through SpConfigUtils as
                        // a string, together with score, so other screens can read it.
                        findViewById<AppCompatTextView>(R.id.tv_recharge_number).setText(result.data.money.toString())
                        SpConfigUtils.setUserDiamond(result.data.money.toString())
                        SpConfigUtils.setUserInte(result.data.score)
                    }
                }
            })
    }
}
