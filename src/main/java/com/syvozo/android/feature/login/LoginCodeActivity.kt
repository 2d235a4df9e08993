/*
 * Runs a phone-number login screen: the user enters a phone number, ticks the agreement box and
 * taps the commit button, which requests an SMS code, then types the code into the code input
 * view, whose completion posts the phone and code as a login. After the code request returns,
 * whether it succeeds or fails, the activity acts as its own Runnable countdown that disables the
 * commit button for 60 seconds and then restores the phone-entry layout through stop(). The
 * agreement line is built as spannable text with two tappable links that open a browser screen.
 * The same agreement box also gates the WeChat authorization path.
 */
package com.syvozo.android.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.login.entity.LoginEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.widget.VerificationCodeInputView
import com.syvozo.base.widget.view.RegexEditText
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.view.ShapeButton
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LoginCodeActivity : MyActivity(), Runnable {

    companion object {

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, because starting an activity
         * from an application or service context without it throws; from an Activity the new
         * screen joins the caller's task.
         */
        fun start(context: Context) {
            val intent = Intent(
                context,
                LoginCodeActivity::class.java
            )
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * mTotalSecond is the countdown length in seconds; mCurrentSecond holds the seconds left, is
     * reset by start() and is lowered by run().
     */
    private val mTotalSecond = 60
    private var mCurrentSecond = 0

    override fun getLayoutId(): Int {

        return R.layout.activity_login_code
    }

    override fun initView() {
        // The code view calls onComplete once its boxes are filled; a null code is ignored, and
        // login reads the phone still held in the phone field even though that field is hidden by
        // then.
        findViewById<VerificationCodeInputView>(R.id.vciv_login_input_code)
            .setOnInputListener(object : VerificationCodeInputView.OnInputListener {
                override fun onComplete(code: String?) {
                    if (code != null) {
                        codeLogin(code)
                    }
                }

                override fun onInput() {

                }
            })
        setOnClickListener(R.id.ll_login_user, R.id.btn_login_code_commit, R.id.ll_login_wechat)
    }

    override fun initData() {
        // LinkMovementMethod must be set for the ClickableSpans built by setAgreementText to
        // receive taps; without it the links render but do nothing.
        findViewById<AppCompatTextView>(R.id.tv_login_code_agreement).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_login_code_agreement).text =
            setAgreementText()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The commit button checks the agreement box first and then that the phone has exactly 11
        // characters; only the length is checked here, and while the countdown runs the button is
        // disabled, so no second code request can start.
        if (id != null && id == R.id.btn_login_code_commit) {
            if (!findViewById<AppCompatCheckBox>(R.id.cb_login_code_agreement).isChecked) {
                toast("请先阅读并勾选相关协议")
            } else if (findViewById<RegexEditText>(R.id.et_login_code_phone).text.toString().length != 11) {
                findViewById<RegexEditText>(R.id.et_login_code_phone).startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.shake_anim)
                )
                toast(R.string.common_phone_input_error)
            } else {
                getCode()
            }
        } else if (id != null && id == R.id.ll_login_wechat) {
            WXlogin()
        } else if (id != null && id == R.id.ll_login_user) {
            startActivity(LoginActivity::class.java)
        }
    }

    /**
     * Shares the agreement check with the commit button; it only sends the authorization request
     * to the installed WeChat app and handles no reply itself.
     */
    private fun WXlogin() {
        if (!findViewById<AppCompatCheckBox>(R.id.cb_login_code_agreement).isChecked) {
            toast("请先阅读并勾选相关协议")
        } else {
            val wxapi = WXAPIFactory.createWXAPI(this, AppConfig.getWXAppId())
            wxapi.registerApp(AppConfig.getWXAppId())
            if (wxapi.isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                wxapi.sendReq(req)
            } else {
                toast("您尚未安装微信")
            }
        }
    }

    /**
     * Posts the phone and the entered code; on success the returned entity is handed to LoginUtils
     * with an empty type, and LoginUtils stores the session and picks the next screen.
     */
    private fun codeLogin(code: String) {
        EasyHttp.post(this)
            .api(
                LoginRequest.LoginMobileApi()
                    .setPhone(findViewById<RegexEditText>(R.id.et_login_code_phone).text.toString())
                    .setCode(code)
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this@LoginCodeActivity) {

                override fun onHttpSuccess(result: HttpData<LoginEntity>) {
                    LoginUtils().loginResult(this@LoginCodeActivity.activity as MyActivity, result.data!!, "")
                }
            })
    }

    private fun getCode() {
        // Sets the shared token header to an empty string before asking for a code, so this
        // request and later ones carry no old token until LoginUtils sets a new one.
        EasyConfig.getInstance().addHeader("token", "")
        EasyHttp.post(this)
            .api(
                LoginRequest.GetCodeApi()
                    .setMobile(findViewById<RegexEditText>(R.id.et_login_code_phone).text.toString())
                    .setEvent("mobilelogin")
                    .setDevice()
            )
            .request(object : HttpCallbackProxy<HttpData<Void?>>(this@LoginCodeActivity) {

                override fun onHttpSuccess(result: HttpData<Void?>) {
                    KeyboardUtils.hideSoftInput(this@LoginCodeActivity)
                    // Masks the middle digits for the hint: 12345678901 becomes "123 **** 8901"
                    // (characters 0-2 and 7-10); the earlier length check keeps substring(7, 11)
                    // in range.
                    val phone =
                        findViewById<RegexEditText>(R.id.et_login_code_phone).text.toString()
                    findViewById<AppCompatTextView>(R.id.tv_login_code_hint).text = java.lang.String.format(
                        getString(R.string.login_code_hint2),
                        phone.substring(0, 3) + " **** " + phone.substring(7, 11)
                    )
                    // Swaps the phone field for the code input view; stop() reverses this swap
                    // when the countdown ends.
                    findViewById<VerificationCodeInputView>(R.id.vciv_login_input_code).visibility =
                        View.VISIBLE
                    findViewById<RegexEditText>(R.id.et_login_code_phone).visibility = View.GONE
                    start()
                }

                // The error is shown and the phone stays editable; the countdown starts either way,
                // as on the other send-code screens.
                override fun onHttpFail(throwable: Throwable?) {
                    KeyboardUtils.hideSoftInput(this@LoginCodeActivity)
                    super.onHttpFail(throwable)
                    start()
                }
            })
    }

    fun setAgreementText(): SpannableStringBuilder {
        // Both links are located with indexOf in the fixed string, so each span covers exactly its
        // bracketed title: the first starts at index 9 and spans 6 characters (9 to 15), and the
        // second runs from 16 to 22, the string's length.
        val spannableStringBuilder = SpannableStringBuilder()
        val agreementString = "登录注册即表示同意《用户协议》及《隐私政策》"
        spannableStringBuilder.append(agreementString)
        val userPos = agreementString.indexOf("《用户协议》")
        val userClickableSpan = object : ClickableSpan() {
            // updateDrawState turns off the default link underline and sets the link color; the
            // separate ForegroundColorSpan below gives the same color to the same range.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.blue19)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                BrowserActivity.start(
                    context,
                    "http://api.app-service.example/index/article?id=1",
                    ""
                )
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span, although
        // the builder is not edited after this.
        spannableStringBuilder.setSpan(
            userClickableSpan,
            userPos,
            userPos + "《用户协议》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val userColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                context,
                R.color.blue19
            )
        )
        spannableStringBuilder.setSpan(
            userColorSpan,
            userPos,
            userPos + "《用户协议》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val secretPos = agreementString.indexOf("《隐私政策》")
        val secretClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.blue19)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                BrowserActivity.start(
                    context,
                    "http://api.app-service.example/index/article?id=7",
                    ""
                )
            }
        }
        spannableStringBuilder.setSpan(
            secretClickableSpan,
            secretPos,
            secretPos + "《隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val secretColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                context,
                R.color.blue19
            )
        )
        spannableStringBuilder.setSpan(
            secretColorSpan,
            secretPos,
            secretPos + "《隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Shows the full count on the button, disables it and posts the first tick. That tick runs
     * without delay and drops the count to 59 at once, so with the 1000 ms reposts the button
     * reads 0 after about 59 seconds and stop() runs about a second later.
     */
    fun start() {
        findViewById<ShapeButton>(R.id.btn_login_code_commit).text =
            java.lang.String.format(getString(R.string.login_code_get_second), mTotalSecond)
        findViewById<ShapeButton>(R.id.btn_login_code_commit).isEnabled = false
        mCurrentSecond = mTotalSecond
        post(this)
    }

    /**
     * Restores the phone-entry state: the default hint, the code view hidden, the phone field
     * shown, and the commit button re-enabled with its original label.
     */
    fun stop() {
        findViewById<AppCompatTextView>(R.id.tv_login_code_hint).text =
            getString(R.string.login_code_hint1)
        findViewById<VerificationCodeInputView>(R.id.vciv_login_input_code).visibility = View.GONE
        findViewById<RegexEditText>(R.id.et_login_code_phone).visibility = View.VISIBLE
        findViewById<ShapeButton>(R.id.btn_login_code_commit).text =
            getString(R.string.login_code_get)
        findViewById<ShapeButton>(R.id.btn_login_code_commit).isEnabled = true
    }

    // Countdown tick: updates the button once per second until it reaches zero
    override fun run() {
        if (mCurrentSecond == 0) {
            stop()
        } else {
            mCurrentSecond--
            findViewById<ShapeButton>(R.id.btn_login_code_commit).text =
                java.lang.String.format(getString(R.string.login_code_get_second), mCurrentSecond)
            // Reposting itself keeps the countdown going; the zero branch posts nothing, which
            // ends the chain.
            postDelayed(this, 1000)
        }
    }

    /**
     * keyboardEnable(true) asks ImmersionBar to adjust the layout when the soft keyboard opens, so
     * the input fields stay visible.
     */
    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .keyboardEnable(true)
    }

}
