/*
 * Collects a real name, an 18-digit ID number and front and back ID photos, and submits them for
 * identity verification. Each photo is uploaded as soon as the user picks it, and the returned
 * URLs are kept in aimage and bimage, which setVerify later sends with the two text fields. When
 * started with type "2", the saved verification data is fetched first to fill in the fields, the
 * previews and both URLs. The agreement line holds a clickable span that fetches an article and
 * opens it in BrowserActivity.
 */
package com.syvozo.android.feature.home.me.attestation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.me.entity.UserCenterEntity
import com.syvozo.android.feature.home.me.entity.VerifyInfoEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.base.widget.view.ClearEditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * desc   : 实名认证
 */
class RealNameActivity : MyActivity() {

    private var mobile:String = ""
    /**
     * Holds the server URL of the front ID photo, set by an upload with type 1 or by
     * getVerifyInfo. setVerify sends it as it is, so it stays empty if neither has happened.
     */
    var aimage = ""
    /**
     * Works like aimage for the back photo and is filled by uploads with type 2.
     */
    var bimage = ""

    companion object {
        /**
         * Only "type" is put in the bundle, so an activity started this way never has a "mobile"
         * extra.
         */
        fun start(type:String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            ActivityUtils.startActivity(bundle, RealNameActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name
    }

    override fun initView() {
        setOnClickListener(R.id.iv_real_name_front, R.id.iv_real_name_verso, R.id.btn_real_name_confirm)
        findViewById<AppCompatTextView>(R.id.tv_real_name_hint).text = getString(R.string.identity_card_hint)
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing "mobile" extra (start() puts none) reads as "". Only "2" loads the saved
            // verification info.
            val type = bundle.getString("type").toString()
            mobile = bundle.getString("mobile") ?: ""
            if (type == "2") {
                getVerifyInfo()
            }
        }

        val span = SpannableStringBuilder()
        span.append(getString(R.string.real_name_agreement))
        // Characters 9 up to but not including 15 of the agreement text become tappable. The
        // colour span below covers the same range, so both pairs of indices must move together if
        // the string changes.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getArticles()
            }
        }
            ,9
            ,15
            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val agreementView = findViewById<AppCompatTextView>(R.id.tv_real_name_agreement)
        agreementView.text = span
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue19))
            ,9
            ,15
            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod lets the ClickableSpan react to taps. The final assignment sets the
        // builder again after the colour span was added to it.
        findViewById<AppCompatTextView>(R.id.tv_real_name_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_real_name_agreement).text = span
    }

    /**
     * 获取认证信息
     */
    private fun getVerifyInfo() {
        EasyHttp.post(this)
            .api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<VerifyInfoEntity>?) {
                    if (result != null) {
                        // Filling the fields and both URLs from the saved record lets the user
                        // confirm without uploading the photos again.
                        findViewById<ClearEditText>(R.id.et_real_name_name).setText(result.data.info.truename)
                        findViewById<ClearEditText>(R.id.et_real_name_ID).setText(result.data.info.idcard)
                        aimage = result.data.info.aimage
                        bimage = result.data.info.bimage
                        Glide.with(this@RealNameActivity)
                            .load(aimage)
                            .into(findViewById<AppCompatImageView>(R.id.iv_real_name_front))
                        Glide.with(this@RealNameActivity)
                            .load(bimage)
                            .into(findViewById<AppCompatImageView>(R.id.iv_real_name_verso))

                        toast(result.data.info.msg)
                    }
                }
            })
    }

    /**
     * 上传图片
     */
    private fun uploadAllImage(imagePath: String, type: Int) {
        val imageFile = File(imagePath)
        val client = EasyConfig.getInstance().client.newBuilder()
        client.readTimeout(30000, TimeUnit.MILLISECONDS)
        client.writeTimeout(30000, TimeUnit.MILLISECONDS)
        client.connectTimeout(30000, TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(imageFile).setEvent("verify"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                // hideDialog closes the dialog opened in onClick before the upload started, on
                // both success and failure.
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                    hideDialog()
                    // type picks the slot: 1 is the front photo and 2 the back, and any other
                    // value drops the URL. The preview loads the local file path, not the returned
                    // URL.
                    when (type) {
                        1 -> {
                            aimage = data.data.url
                            Glide.with(this@RealNameActivity)
                                .load(imagePath)
                                .into(findViewById<AppCompatImageView>(R.id.iv_real_name_front))
                        }
                        2 -> {
                            bimage = data.data.url
                            Glide.with(this@RealNameActivity)
                                .load(imagePath)
                                .into(findViewById<AppCompatImageView>(R.id.iv_real_name_verso))
                        }
                        else -> {}
                    }
                }
                override fun onHttpFail(throwable: Throwable) {
                    hideDialog()
                    super.onHttpFail(throwable)
                }
            })
    }

    /**
     * 实名认证
     */
    private fun setVerify() {
        // The checks run in order and stop at the first failure: first an empty name, then an ID
        // number that fails RegexUtils.isIDCard18Exact. The photo URLs are not checked.
        if (findViewById<ClearEditText>(R.id.et_real_name_name).text.toString().isEmpty()) {
            toast("真实姓名不能为空")
            return
        }
        if (!RegexUtils.isIDCard18Exact(findViewById<ClearEditText>(R.id.et_real_name_ID).text.toString())) {
            toast("请输入正确的身份证号")
            return
        }
        EasyHttp.post(this)
            .api(
                MeResquest.VerifyApi()
                    .setTruename(findViewById<ClearEditText>(R.id.et_real_name_name).text.toString())
                    .setIdcard(findViewById<ClearEditText>(R.id.et_real_name_ID).text.toString())
                    .setAimage(aimage)
                    .setBimage(bimage)
            )
            .request(object : HttpCallbackProxy<HttpData<UserCenterEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserCenterEntity>?) {
                    if (result != null) {
                        // The server message is shown and the screen closes only when a non-null
                        // result arrives.
                        toast(result.msg)
                        finish()
                    }
                }
            })
    }

    /**
     * 获取实名须知
     */
    private fun getArticles() {
        EasyHttp.post(this)
            .api(CommonRequest.ArticlesApi().setType("1"))
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(result: HttpData<String>?) {
                    if (result != null) {
                        // The returned string is passed straight to BrowserActivity.start with an
                        // empty third argument.
                        BrowserActivity.start(context, result.data, "")
                    }
                }
            })
    }

    /**
     * 单击监听
     */
    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_real_name_front -> {
                // Only the first selected path, data[0], is uploaded. The dialog shown here is
                // closed by the upload callbacks.
                ImageSelectActivity.start(this@RealNameActivity) { data ->
                    showDialog()
                    uploadAllImage(data[0], 1)
                }
            }
            R.id.iv_real_name_verso -> {
                ImageSelectActivity.start(this@RealNameActivity) { data ->
                    showDialog()
                    uploadAllImage(data[0], 2)
                }
            }
            R.id.btn_real_name_confirm -> {
                setVerify()
            }
        }
    }

}
