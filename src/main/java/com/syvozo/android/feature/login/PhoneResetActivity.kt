/*
 * Lets the user bind a phone number, or change it when a mobile is already stored through
 * SpConfigUtils. initView shows the old-number row only when a stored mobile exists. onClick
 * handles three taps: request a code for the new number (event "changemobile"), request a code for
 * the stored number (event "oldmobile"), and submit. Submitting checks the inputs, sends the new
 * number with both codes through ChangePhoneApi, saves the new number and closes the screen.
 * Whether a stored mobile exists decides which fields are required and which success message
 * appears.
 */
package com.syvozo.android.feature.login

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.widget.view.CountdownView
import com.syvozo.base.widget.view.RegexEditText
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.ToastUtils

/**
 * @description 手机重置流程
 */
class PhoneResetActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_reset_phone
    }

    override fun initView() {
        setOnClickListener(R.id.cv_phone_reset_countdown, R.id.btn_phone_reset_commit,R.id.cv_phone_reset_countdown_old)
        // A non-empty stored mobile means this is a change, so the old number and its code row are
        // shown. Otherwise this is a first binding and they are hidden.
        if (TextUtils.isEmpty(SpConfigUtils.getMobile()).not()){
            findViewById<LinearLayout>(R.id.cv_phone_reset_old_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.et_phone_reset_phone_old).visibility = View.VISIBLE
            findViewById<TextView>(R.id.et_phone_reset_phone_old).text = SpConfigUtils.getMobile()
        }else{
            findViewById<LinearLayout>(R.id.cv_phone_reset_old_ll).visibility = View.GONE
            findViewById<TextView>(R.id.et_phone_reset_phone_old).visibility = View.GONE
        }
    }

    override fun initData() {
    }

    override fun onClick(view : View?){
        when(view?.id){
            R.id.cv_phone_reset_countdown -> {
                // Only the length is checked here: any input that is not exactly 11 characters is
                // rejected before any request is sent.
                if(findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString().length != 11){
                    toast(R.string.common_phone_input_error)
                    return
                }
                EasyHttp.post(this)
                    .api(LoginRequest.GetCodeApi().setMobile(findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString()).setEvent("changemobile"))
                    .request(object : HttpCallbackProxy<HttpData<*>>(this){
                        override fun onHttpSuccess(data: HttpData<*>) {
                            toast(R.string.common_code_send_hint)
                            findViewById<CountdownView>(R.id.cv_phone_reset_countdown).start()
                        }

                        // The countdown also starts when the request fails, before the default
                        // failure handling runs. A failed send still blocks an immediate retry.
                        override fun onHttpFail(throwable: Throwable?) {
                            findViewById<CountdownView>(R.id.cv_phone_reset_countdown).start()
                            super.onHttpFail(throwable)
                        }
                    })
            }
            R.id.cv_phone_reset_countdown_old -> {
                EasyHttp.post(this)
                    .api(LoginRequest.GetCodeApi().setMobile(SpConfigUtils.getMobile()).setEvent("oldmobile"))
                    .request(object : HttpCallbackProxy<HttpData<Void>>(this){
                        override fun onHttpSuccess(data: HttpData<Void>) {
                            toast(R.string.common_code_send_hint)
                            findViewById<CountdownView>(R.id.cv_phone_reset_countdown_old).start()
                        }
                    })
            }

            R.id.btn_phone_reset_commit -> {
                if(findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString().length != 11){
                    toast(R.string.common_phone_input_error)
                    return
                }
                // The expected code length comes from a resource integer, so changing that value
                // changes this check without touching the code.
                if(findViewById<AppCompatEditText>(R.id.et_phone_reset_code).text.toString().length != resources.getInteger(R.integer.sms_code_length)){
                    ToastUtils.show(R.string.common_code_error_hint)
                    return
                }
                // An old-number code is required only when a stored mobile exists. It is checked
                // only for being non-empty, not for its length.
                if (TextUtils.isEmpty(SpConfigUtils.getMobile()).not() && TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_phone_reset_code_old).text.toString())){
                    toast("请输入原手机号的验证码")
                    return
                }
                EasyHttp.post(this)
                    .api(LoginRequest.ChangePhoneApi().setNewMobile(findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString())
                        .setNewCaptcha(findViewById<AppCompatEditText>(R.id.et_phone_reset_code).text.toString())
                        .setOldCaptcha(if (TextUtils.isEmpty(SpConfigUtils.getMobile())) "" else  findViewById<AppCompatEditText>(R.id.et_phone_reset_code_old).text.toString() ))
                    .request(object : HttpCallbackProxy<HttpData<Void>>(this) {

                        override fun onHttpSuccess(data: HttpData<Void>) {
                            // This check must run before setMobile below. Once the new number is
                            // saved, the stored mobile is always non-empty and the bind message
                            // could never show.
                            if (TextUtils.isEmpty(SpConfigUtils.getMobile())){
                                toast("绑定成功")
                            }else{
                                toast("修改成功")
                            }
                            // The new number is saved locally only after the server reports
                            // success, then the screen closes.
                            SpConfigUtils.setMobile(findViewById<RegexEditText>(R.id.et_phone_reset_phone).text.toString())
                            finish()
                        }
                    })
            }
        }
    }
}
