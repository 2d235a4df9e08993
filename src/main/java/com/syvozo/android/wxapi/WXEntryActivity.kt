/*
 * Handles WeChat SDK callbacks for this app. On start it creates and registers an IWXAPI client,
 * passes the launching intent to it, and closes if WeChat is not installed. The SDK then calls
 * onResp. A successful authorization gives a code that thirdLogin posts to the login API, and a
 * successful reply goes to LoginUtils. Cancelled, denied or other auth results, and share results,
 * close the activity. The client is created in initData and unregistered in onDestroy, so every
 * later use depends on initData having run first.
 */
package com.syvozo.android.wxapi

import android.content.Intent
import android.util.Log
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.login.LoginUtils
import com.syvozo.android.feature.login.entity.LoginEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.other.AppConfig
import com.google.gson.Gson
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : MyActivity(), IWXAPIEventHandler {
    /**
     * Set in registerApp. onNewIntent, isWXAppSupport and unRegisterApp read it, so they need
     * initData to have run.
     */
    lateinit var iwxapi: IWXAPI
    /**
     * Assigned only when onResp receives an auth response.
     */
    lateinit var resp: SendAuth.Resp

    override fun getLayoutId(): Int = -1

    override fun initView() {}

    override fun initData() {
        registerApp()
        try {
            // handleIntent sends the intent's request or response to onReq or onResp on this
            // handler. A thrown exception is only printed, and startup goes on.
            iwxapi.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This check runs after the intent is handled, so a response may already have been
        // processed before the activity finishes.
        if (!isWXAppSupport()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterApp()
    }


    /**
     * 注册应用
     */
    private fun registerApp() {
        // The third argument turns off the SDK's signature check.
        iwxapi = WXAPIFactory.createWXAPI(this, AppConfig.getWXAppId(), false)
        iwxapi.registerApp(AppConfig.getWXAppId())
    }

    /**
     * 解注册应用
     */
    private fun unRegisterApp() {
        iwxapi.unregisterApp()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent return it, not the launching one.
        setIntent(intent)
        iwxapi.handleIntent(intent, this)
    }

    /**
     * 判断是否安装微信客户端
     * @return boolean
     */
    private fun isWXAppSupport(): Boolean {
        return iwxapi.isWXAppInstalled
    }

    /**
     * 返回数据
     */
    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null) {
            if (baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {
                println("------------登陆回调------------")
                // The cast holds because COMMAND_SENDAUTH marks an auth response.
                resp = baseResp as SendAuth.Resp
                println("------------登陆回调的结果------------：${Gson().toJson(resp)}")
                when (resp.errCode) {
                    //用户取消登录
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        toast("用户取消登录")
                        finish()
                    }
                    //用户拒绝授权
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        toast("用户拒绝授权")
                        finish()
                    }
                    //用户同意，使用授权码登录
                    BaseResp.ErrCode.ERR_OK -> {
                        val code = resp.code.toString()
                        Log.e("code", "onResp: $code")
                        // Unlike the other branches, this one does not call finish here.
                        thirdLogin(code)
                    }
                    else -> finish()
                }
            } else if (baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                // Share results close the activity without further handling.
                finish()
            }
        }

    }

    /**
     * 三方平台登录
     */
    private fun thirdLogin(code: String) {
        // The empty token header goes on the shared EasyHttp config, so later requests send it
        // too.
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
            .api(
                LoginRequest.ThirdLoginApi()
                    .setCode(code)
                    .setPlatForm("wechat")
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                    // data.data is the LoginEntity payload. The "wechat" platform matches the one
                    // sent in the request.
                    LoginUtils().loginResult(activity as MyActivity, data.data, "wechat")
                }
            })
    }


    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(baseReq: BaseReq) {}

}
