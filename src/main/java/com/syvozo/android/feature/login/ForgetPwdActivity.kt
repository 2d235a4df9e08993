/*
 * Lets a user reset their password. When a mobile number is stored, the phone field is filled in
 * and locked. The send-code countdown view and the commit button both go through onClick, which
 * rejects phone text that is not exactly 11 characters long. getCode asks for a verification code
 * for the "updatepwd" event. upDataPwd checks that the code and password fields are not empty,
 * then submits the change. A successful change calls loginOut, which clears the session and
 * returns the app to LoginCodeActivity.
 */
package com.syvozo.android.feature.login

import android.content.Intent
import android.view.View

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.helper.ActivityStackManager
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.service.TRTCCallingImpl
import com.syvozo.android.service.VoiceCallService
import com.syvozo.android.sp.SpConfigUtils
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPwdActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initView() {
        // A stored mobile is shown and made non-editable, so the reset can only target that
        // number; with none stored, the user types it.
        if (SpConfigUtils.getMobile().isNotEmpty()) {
            et_forget_pwd_phone.setText(
                SpConfigUtils.getMobile()
            )
            et_forget_pwd_phone.isFocusable = false
            et_forget_pwd_phone.isFocusableInTouchMode = false
            et_forget_pwd_phone.isClickable = false
        } else {
            et_forget_pwd_phone.isFocusable = true
            et_forget_pwd_phone.isFocusableInTouchMode = true
            et_forget_pwd_phone.isClickable = true
        }

        setOnClickListener(R.id.cv_forget_pwd_countdown, R.id.btn_forget_pwd_commit)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // Only the length is checked, so for example a 10-character entry is rejected before
            // either request is sent, while any 11 characters pass.
            if (et_forget_pwd_phone.text.toString().length != 11) {
                toast(R.string.common_phone_input_error)
                return
            }
            when (v.id) {
                R.id.cv_forget_pwd_countdown -> getCode()
                R.id.btn_forget_pwd_commit -> upDataPwd()
            }
        }
    }

    private fun getCode() {
        // This header is set on the shared EasyConfig instance, so it also applies to requests
        // made after this one.
        EasyConfig.getInstance().addHeader("token","")
        EasyHttp.post(this).api(LoginRequest.GetCodeApi().setMobile(et_forget_pwd_phone.text.toString()).setEvent("updatepwd"))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    toast(R.string.common_code_send_hint)
                    cv_forget_pwd_countdown.start()
                }

                override fun onHttpFail(throwable: Throwable?) {
                    toast(throwable?.message)
                    // The countdown starts on failure as well as on success.
                    cv_forget_pwd_countdown.start()
                }
            })
    }

    private fun upDataPwd() {
        if (et_forget_pwd_code.text.toString().isEmpty()) {
            toast("请输入验证码")
            return
        }
        if (et_forget_pwd_password.text.toString().isEmpty()) {
            toast("请输入密码")
            return
        }
        // Mobile, captcha and new password are read from the fields at the moment of the tap.
        EasyHttp.post(this).api(
            LoginRequest.UpDataPwdApi().setMobile(et_forget_pwd_phone.text.toString())
                .setCaptcha(et_forget_pwd_code.text.toString()).setNewPassword(et_forget_pwd_password.text.toString())
        )
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    toast("修改成功")
                    loginOut()
                }
            })
    }

    fun loginOut() {
        SpConfigUtils.clearLoginInfo()
        // Each logout gets a null callback, so its result is not awaited before the next step
        // runs.
        MyApplication.getTRTCVoiceRoom().logout(null)
        V2TIMManager.getInstance().logout(null)
        TRTCCallingImpl.sharedInstance(activity).logout(null)
        VoiceCallService.stop(activity)
        val intent = Intent(application,LoginCodeActivity::class.java)
        // The activity is started from the application context rather than an activity, which is
        // why FLAG_ACTIVITY_NEW_TASK is added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("flag", "reboot")
        application.startActivity(intent)
        ActivityStackManager.getInstance().finishAllActivities(LoginCodeActivity::class.java)
    }
}
