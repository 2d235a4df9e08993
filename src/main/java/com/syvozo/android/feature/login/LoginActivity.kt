/*
 * Runs the login screen, which offers phone and password login, WeChat and QQ authorization, and
 * an agreement line whose two titles open web pages. initView connects the clickable ids to
 * onClick, and initData starts two asynchronous requests that fill mUserAgreementUrl and
 * mPrivacyAgreementUrl, which the agreement spans read when tapped. Every login path first
 * requires the agreement checkbox to be ticked. Password login and QQ login both end in
 * LoginUtils().loginResult; the WeChat path only sends an authorization request, and nothing in
 * this class receives its reply. Before each network request, the shared "token" header is set
 * through EasyConfig.
 */
package com.syvozo.android.feature.login

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.login.entity.LoginEntity
import com.syvozo.android.helper.InputTextHelper
import com.syvozo.android.helper.KeyboardUtils
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.base.widget.view.ClearEditText
import com.syvozo.base.widget.view.PasswordEditText
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : MyActivity() {

    /* User agreement. */
    var mUserAgreementUrl = ""

    /* Privacy agreement. */
    var mPrivacyAgreementUrl = ""

    /**
     * Assigned only in QQlogin, which creates a new instance on every QQ tap.
     */
    private lateinit var mTencent: Tencent

    /*
     * qq登录回调
     */
    private val loginListener: IUiListener = object : IUiListener {
        // Parses the result's string form as JSON and passes its access_token to thirdLogin. If
        // the JSON is malformed or has no access_token, the exception is only printed and the user
        // gets no message.
        override fun onComplete(o: Any?) {
            try {
                val jsonObject = JSONObject(o.toString())
                val accessToken = jsonObject.getString("access_token")
                thirdLogin(accessToken)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onError(uiError: UiError?) {
            toast("授权失败")
        }

        override fun onCancel() {
            toast("授权取消")
        }

        override fun onWarning(arg0: Int) {

        }
    }

    /**
     * Dispatches by view id to the matching screen or login path. A null view or an unlisted id
     * does nothing.
     */
    @SingleClick
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.tv_login_forget -> {
                    startActivity(ForgetPwdActivity::class.java)
                }
                R.id.tv_login_register -> {
                    startActivity(RegisterActivity::class.java)
                }
                R.id.btn_login_commit -> {
                    // 登录按钮点击
                    login()
                }
                R.id.ll_login_wechat -> {
                    WXlogin()
                }
                R.id.ll_login_qq -> {
                    QQlogin()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Registers the five ids that onClick handles.
     */
    override fun initView() {
        // 给这个 View 设置点击监听
        setOnClickListener(R.id.btn_login_commit, R.id.tv_login_forget, R.id.tv_login_register, R.id.ll_login_wechat, R.id.ll_login_qq)
        // 给 View 添加输入监听
        InputTextHelper.with(this)
                .addView(findViewById<ClearEditText>(R.id.et_login_phone))
                .addView(findViewById<PasswordEditText>(R.id.et_login_password))
                .setMain(findViewById<AppCompatButton>(R.id.btn_login_commit))
                .build()
    }

    /**
     * Both fetches are asynchronous, so the agreement text is built before the URLs arrive. The
     * spans read the fields when tapped, not when built. LinkMovementMethod is what lets the
     * ClickableSpans receive taps.
     */
    override fun initData() {
        getArticles()
        getUserAgreement()
        findViewById<AppCompatTextView>(R.id.tv_login_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_login_agreement).text = setAgreementText()
    }

    /**
     * 登录
     */
    private fun login() {
        // The keyboard is hidden before validation, so it is dismissed even when a check fails and
        // returns early.
        KeyboardUtils.hideKeyboard(findViewById(R.id.btn_login_commit))
        // 如果当前没有勾选同意用户协议
        if (!findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked) {
            toast("请先阅读并勾选相关协议")
            return
        }
        // 校检手机号码是否合法
        if (findViewById<ClearEditText>(R.id.et_login_phone).text.toString().length != 11) {
            toast(R.string.common_phone_input_error)
            return
        }
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
                .api(LoginRequest.LoginApi().setAccount(findViewById<ClearEditText>(R.id.et_login_phone)
                        .text.toString()).setPassword(findViewById<PasswordEditText>(R.id.et_login_password).text.toString()))
                .request(object :HttpCallbackProxy<HttpData<LoginEntity>>(this@LoginActivity){
                    override fun onHttpStart(call: Call?) {
                        super.onHttpStart(call)
                    }

                    override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                        // The login entity from the response goes to LoginUtils with an empty
                        // third argument, the same call thirdLogin makes.
                        LoginUtils().loginResult((getActivity() as MyActivity),data.data,"")
                    }
                })
    }

    /**
     * 微信登录
     */
    private fun WXlogin() {
        if (!findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked) {
            toast("请先阅读并勾选相关协议")
            return
        }
        // Creates the WeChat API with the configured app id and registers that same id before
        // checking whether WeChat is installed.
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, AppConfig.getWXAppId())
        api.registerApp(AppConfig.getWXAppId())
        if (api.isWXAppInstalled) {
            val req = SendAuth.Req()
            // Asks for the snsapi_userinfo scope and sends the package name as the state value.
            req.scope = "snsapi_userinfo"
            req.state = AppConfig.getPackageName()
            api.sendReq(req)
        } else {
            toast("您尚未安装微信")
        }
    }

    /**
     * QQ登录
     */
    private fun QQlogin() {
        if (!findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked) {
            toast("请先阅读并勾选相关协议")
            return
        }
        //第一个参数AppId
        mTencent = Tencent.createInstance(AppConfig.getQQAppId(), applicationContext)
        // While a session is still valid, no authorization runs and loginListener is not called,
        // so the stored access token is passed to thirdLogin directly.
        if (!mTencent.isSessionValid) {
            // 以 "all" 作用域发起授权，结果回调到 loginListener
            mTencent.login(this, "all", loginListener);
        } else {
            thirdLogin(mTencent.accessToken)
        }
    }

    /*
     * 获取隐私协议 文章
     */
    private fun getArticles() {
        // Requests the article of type "2". The field is updated only when both the result and its
        // data are non-null, so a failed request leaves the old value.
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
                .api(CommonRequest.ArticlesApi().setType("2"))
                .request(object: HttpCallbackProxy<HttpData<String>>(this@LoginActivity) {
            override fun onHttpSuccess(result: HttpData<String>?) {
                if (result != null && result.data != null) {
                    mPrivacyAgreementUrl = result.data!!
                }
            }
        })
    }

    /*
     * 获取用户协议
     */
    private fun getUserAgreement() {
        EasyConfig.getInstance().addHeader("token", "")
        // Same pattern as getArticles, but it fills mUserAgreementUrl from the user-agreement
        // endpoint.
        EasyHttp.post(this).api(CommonRequest.UserAgreementApi()).request(object: HttpCallbackProxy<HttpData<String>>(this@LoginActivity) {
            override fun onHttpSuccess(result: HttpData<String>?) {
                if (result != null && result.data != null) {
                    mUserAgreementUrl = result.data!!
                }
            }
        })
    }

    /*
     * 协议文本
     */
    fun setAgreementText(): SpannableStringBuilder {
        // Both titles are found with indexOf in the fixed string, and each is 6 characters
        // including its 《》 brackets, so end = start + 6. For example, 《用户协议》 starts at index 9 and
        // spans 9 to 15, and 《隐私政策》 starts at 16 and spans 16 to 22, the end of the 22-character
        // string.
        var builder = SpannableStringBuilder()
        val str = "登录注册即表示同意《用户协议》及《隐私政策》"
        builder.append(str)
        val userAgreementStart = str.indexOf("《用户协议》")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                // The URL keeps its initial value until getUserAgreement succeeds, so a tap before
                // that, or after a failed request, requests it again instead of opening the browser.
                if (mUserAgreementUrl.isEmpty()) {
                    getUserAgreement()
                    toast("协议加载中，请稍后重试")
                    return
                }
                BrowserActivity.start(context,mUserAgreementUrl,"")
            }

            // Colors the tapped text and removes the default link underline that the superclass
            // applies.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context,R.color.blue19)
                ds.isUnderlineText = false
            }
        },userAgreementStart,userAgreementStart+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Applies the same color a second time, through a separate span, over the same range.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,R.color.blue19)),userAgreementStart,userAgreementStart+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyStart = str.indexOf("《隐私政策》")
        // Mirrors the user-agreement span: it refetches through getArticles while the privacy URL
        // is still empty.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                if (mPrivacyAgreementUrl.isEmpty()) {
                    getArticles()
                    toast("协议加载中，请稍后重试")
                    return
                }
                BrowserActivity.start(context,mPrivacyAgreementUrl,"")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context,R.color.blue19)
                ds.isUnderlineText = false
            }
        },privacyStart,privacyStart+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,R.color.blue19)),privacyStart,privacyStart+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Only request code 11101 is forwarded to the Tencent SDK with loginListener; that is how an
     * authorization started by mTencent.login reaches onComplete, onError or onCancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11101) {//腾讯QQ登录
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }

    //第三方登录请求
    private fun thirdLogin(token: String) {
        // Sends the token as the code with the platform fixed to "qq". Both QQ paths, the fresh
        // authorization and the still-valid session, arrive here.
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this).api(LoginRequest.ThirdLoginApi().setCode(token).setPlatForm("qq"))
                .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this@LoginActivity) {
                    override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                        LoginUtils().loginResult((getActivity() as MyActivity),data.data,"")
                    }
                })
    }

}
