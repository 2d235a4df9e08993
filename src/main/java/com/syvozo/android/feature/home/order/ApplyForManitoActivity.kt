package com.syvozo.android.feature.home.order

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.entity.VerifyInfoEntity
import com.syvozo.android.feature.login.PhoneResetActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 说明：申请伴玩
 */
class ApplyForManitoActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_manito
    }

    override fun initView() {
        setOnClickListener(R.id.btn_apply_for_manito)
    }

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tv_apply_for_manito_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_apply_for_manito_agreement).text = setAgreementText()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_apply_for_manito -> {
                if (findViewById<AppCompatCheckBox>(R.id.cb_apply_for_manito_agreement).isChecked) {
                    getVerifyInfo()
                } else {
                    toast("请先阅读并勾选相关协议")
                }
            }
        }
    }

    /**
     * 设置协议文字
     */
    fun setAgreementText(): SpannableStringBuilder {
        val str = "阅读并同意《皮皮语音陪玩协议》"
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append(str)
        //获取指定文字开始的位置，包括《》的位置
        val positionStart = str.indexOf("《皮皮语音陪玩协议》")
        //设置协议文字可点击
        spannableBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(context, "http://api.app-host.example/index/article?id=15", "")
            }
        }, positionStart, positionStart + "《皮皮语音陪玩协议》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //获取应用中指定的颜色
        val blueColor = ContextCompat.getColor(context, R.color.blue19)
        spannableBuilder.setSpan(ForegroundColorSpan(blueColor), positionStart, positionStart + "《皮皮语音陪玩协议》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableBuilder
    }

    /**
     * 获取是否实名认证
     */
    private fun getVerifyInfo() {
        EasyHttp.post(this)
                .api(MeResquest.VerifyInfoApi())
                .request(object : HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this) {
                    override fun onHttpSuccess(result: HttpData<VerifyInfoEntity>?) {
                        if (result != null) {
                            val mobile = SpConfigUtils.getMobile()
                            if (mobile.isEmpty()) {
                                MessageDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage("请先绑定手机号码")
                                        .setListener {
                                            startActivity(PhoneResetActivity::class.java)
                                        }
                                        .show()
                            } else {
                                when (result.data.verify_status) {
                                    "0" -> {
                                        MessageDialog.Builder(context)
                                                .setTitle("提示")
                                                .setMessage("实名认证信息正在审核中，请耐心等待")
                                                .setListener { dialog ->
                                                    dialog.dismiss()
                                                }
                                                .show()
                                        toast("你的信息正在审核中，请耐心等待")
                                    }
                                    "1" -> {
                                        ApplyForSkillsActivity.start("edit")
                                        finish()
                                    }
                                    "2" -> {
                                        MessageDialog.Builder(context)
                                                .setTitle("提示")
                                                .setMessage("实名认证信息未通过，请重新提交")
                                                .setListener {
                                                    LiveEventBus.get<Any>("VerifyInfo_face").post("2")
                                                }
                                                .show()
                                    }
                                    "-1" -> {
                                        //未实名认证
                                        MessageDialog.Builder(context)
                                                .setTitle("提示")
                                                .setMessage("你尚未实名认证，请先实名认证")
                                                .setListener {
                                                    LiveEventBus.get<Any>("VerifyInfo_face").post("-1")
                                                }
                                                .show()
                                    }
                                }
                            }
                        }
                    }
                })
    }
}
