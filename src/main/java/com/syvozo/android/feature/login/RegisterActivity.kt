/*
 * Runs phone-number registration: the user enters a phone number, an SMS code and a password, then
 * agrees to the user and privacy agreements before submitting. initData starts two background
 * requests that fill the agreement URL fields, and builds the agreement text whose two clickable
 * ranges read those fields when tapped. onClick first checks the phone length, then either asks
 * for a code, which starts the countdown, or calls register, which checks the code and password
 * before posting. Each request first sets an empty "token" header on the shared EasyConfig
 * instance.
 */
package com.syvozo.android.feature.login

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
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
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.base.widget.view.ClearEditText
import com.syvozo.base.widget.view.CountdownView
import com.syvozo.base.widget.view.PasswordEditText
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 *    desc   : 注册
 */
class RegisterActivity : MyActivity() {
    /** 用户和隐私协议地址  */
    var mPrivacyAgreementUrl: String = ""
    /**
     * Both URLs start empty and are filled only by a successful getArticles or getUserAgreement;
     * the agreement spans treat empty as "not loaded yet".
     */
    var mUserAgreementUrl: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * Both the countdown view and the commit button go to onClick. InputTextHelper is given the
     * three input fields and the commit button as its main view.
     */
    override fun initView() {
        setOnClickListener(R.id.cv_register_countdown, R.id.btn_register_commit)

        InputTextHelper.with(this)
            .addView(findViewById<ClearEditText>(R.id.et_register_phone))
            .addView(findViewById<AppCompatEditText>(R.id.et_register_code))
            .addView(findViewById<PasswordEditText>(R.id.et_register_password))
            .setMain(findViewById<AppCompatButton>(R.id.btn_register_commit))
            .build()
    }

    /**
     * The two fetches are asynchronous, so the text is built before the URLs arrive; the spans
     * read the fields only when tapped.
     */
    override fun initData() {
        getArticles()
        getUserAgreement()
        // Without LinkMovementMethod, taps on the TextView are not passed to the ClickableSpan
        // objects set by setAgreementText.
        findViewById<AppCompatTextView>(R.id.tv_register_agreement).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_register_agreement).text = setAgreementText()
    }

    @SingleClick
    override fun onClick(view: View?) {
        if (view != null) {
            // This check runs for both buttons before the id is matched, so neither a code request
            // nor registration happens unless the text is exactly 11 characters long. It counts
            // characters, not digits: "1380013800" (10) shows the error and sends nothing.
            if (findViewById<ClearEditText>(R.id.et_register_phone).text.toString().length != 11) {
                toast(R.string.common_phone_input_error)
                return
            }
            when (view.id) {
                R.id.cv_register_countdown -> getCode()
                R.id.btn_register_commit -> {
                    KeyboardUtils.hideKeyboard(findViewById<AppCompatButton>(R.id.btn_register_commit))
                    // The keyboard is hidden before the agreement check, so it closes even when
                    // the box is unchecked and only the toast appears.
                    if (findViewById<AppCompatCheckBox>(R.id.cb_register_agreement).isChecked) {
                        register()
                    } else {
                        toast("请先阅读并勾选相关协议")
                    }
                }
            }
        }
    }

    // 获取验证码
    private fun getCode() {
        // EasyConfig is shared, so this empty token header stays in place for later requests made
        // through EasyHttp as well.
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
            .api(
                LoginRequest.GetCodeApi().setMobile(
                    findViewById<ClearEditText>(
                        R.id.et_register_phone
                    ).text.toString()
                ).setEvent("register")
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this@RegisterActivity) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    toast(R.string.common_code_send_hint)
                    // The countdown starts on both success and failure, so a failed send still
                    // makes the user wait out the countdown before trying again.
                    findViewById<CountdownView>(R.id.cv_register_countdown).start()
                }

                override fun onHttpFail(throwable: Throwable?) {
                    toast(throwable?.message)
                    findViewById<CountdownView>(R.id.cv_register_countdown).start()
                }
            })
    }

    private fun register() {
        // The code is checked before the password, so with both fields empty only the code prompt
        // appears.
        if (findViewById<AppCompatEditText>(R.id.et_register_code).text.toString().isEmpty()) {
            toast("请输入验证码")
            return
        } else if (findViewById<PasswordEditText>(R.id.et_register_password)
                .text.toString().isEmpty()
        ) {
            toast("请输入密码")
            return
        }
        EasyConfig.getInstance()
            .addHeader("token", "")
        EasyHttp.post(this)
            .api(
                LoginRequest.RegisterApi()
                    .setMobile(findViewById<ClearEditText>(R.id.et_register_phone).text.toString())
                    .setCode(findViewById<AppCompatEditText>(R.id.et_register_code).text.toString())
                    .setPassword(findViewById<PasswordEditText>(R.id.et_register_password).text.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(
                this@RegisterActivity
            ) {
                override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                    toast(R.string.register_succeed)
                    // loginResult gets the returned LoginEntity and an empty string as its third
                    // argument; what it then does lives in LoginUtils.
                    val mLoginUtils = LoginUtils()
                    mLoginUtils.loginResult(
                        getActivity() as MyActivity,
                        data.data,
                        ""
                    )
                }

                override fun onHttpFail(throwable: Throwable?) {
                    // A failed registration also restarts the code countdown, and then the proxy's
                    // default failure handling runs.
                    findViewById<CountdownView>(R.id.cv_register_countdown).start()
                    super.onHttpFail(throwable)
                }
            })
    }

    private fun getArticles() {
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
            .api(CommonRequest.ArticlesApi().setType("2"))
            .request(object : HttpCallbackProxy<HttpData<String>>(
                this@RegisterActivity
            ) {
                override fun onHttpSuccess(result: HttpData<String>?) {
                    // Only a non-null result replaces the field. On failure the field stays empty,
                    // and a later tap on the privacy span calls this method again.
                    if (result != null) {
                        mPrivacyAgreementUrl = result.data
                    }
                }
            })
    }

    private fun getUserAgreement() {
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi())
            .request(object : HttpCallbackProxy<HttpData<String>>(
                this@RegisterActivity
            ) {
                override fun onHttpSuccess(result: HttpData<String>?) {
                    if (result != null) {
                        mUserAgreementUrl = result.data
                    }
                }
            })
    }

    /**
     * 设置协议文本内容和点击事件
     *
     * @return SpannableStringBuilder对象
     */
    fun setAgreementText(): SpannableStringBuilder {
        // All offsets below come from indexOf on the fixed sentence. "登录注册即表示同意" has 9 characters,
        // so 《用户协议》 covers [9, 15), "及" is at 15, and 《隐私政策》 covers [16, 22). If the sentence is
        // edited so that a title is missing, indexOf returns -1 and setSpan is given a negative
        // start.
        val builder = SpannableStringBuilder()

        // 第一步：拼接字符串
        val words = "登录注册即表示同意《用户协议》及《隐私政策》"
        builder.append(words)

        // 第二步：设置点击事件和前景色

        //点击事件1
        val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
            // The ClickableSpan sets the colour and turns off the underline at draw time. The
            // separate ForegroundColorSpan set over the same range uses the same colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(getContext(), R.color.blue19)
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                // The field is read at tap time, so a URL that arrives after the text was built is
                // still used. A tap before getUserAgreement succeeds requests it again.
                if (mUserAgreementUrl.isEmpty()) {
                    getUserAgreement()
                    toast("协议加载中，请稍后重试")
                    return
                }
                BrowserActivity.start(getContext(), mUserAgreementUrl, "")
            }
        }
        val one = words.indexOf("《用户协议》")
        val offOne = one + "《用户协议》".length
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the range does not join the
        // clickable span.
        builder.setSpan(userAgreementSpan, one, offOne, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue19)),
            one, offOne,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //点击事件2
        val privacyAgreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(getContext(), R.color.blue19)
                ds.isUnderlineText = false
            }

            // Works the same way as the user-agreement span, but refetches through getArticles and
            // opens mPrivacyAgreementUrl.
            override fun onClick(view: View) {
                // 交给 WebView 来处理
                if (mPrivacyAgreementUrl.isEmpty()) {
                    getArticles()
                    toast("协议加载中，请稍后重试")
                    return
                }
                BrowserActivity.start(getContext(), mPrivacyAgreementUrl, "")
            }
        }
        val two = words.indexOf("《隐私政策》")
        val offTwo = two + "《隐私政策》".length
        builder.setSpan(privacyAgreementSpan, two, offTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue19)),
            two, offTwo,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The caller sets this builder as the TextView text once; the spans keep referring to this
        // activity's fields afterward.
        return builder
    }
}
