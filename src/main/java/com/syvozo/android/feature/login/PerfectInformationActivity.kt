/*
 * Collects the profile a new account must fill in (avatar, nickname, birthday, gender) plus a city
 * taken from the device's last known location, then posts it and opens the home screen. initData
 * reads the account type from the launch bundle. For the "wechat" type it first asks the server
 * for an avatar and nickname to prefill, and it always tries to resolve the city. Clicks drive the
 * pickers: a cropped avatar comes back through onActivityResult into mImagePath, and the date
 * dialog fills mAge and mConstellation. On commit, uploadAllImage uploads a picked avatar first so
 * mImageUrl holds its server URL, then setPerfectInfo validates the fields and submits them.
 */
package com.syvozo.android.feature.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.login.entity.CharnameEntity
import com.syvozo.android.feature.login.entity.LoginEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.other.LocationUtils
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.android.ui.dialog.DateDialog
import com.syvozo.base.widget.layout.SettingBar
import com.syvozo.base.widget.view.ClearEditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.yalantis.ucrop.UCrop
import java.io.File
import java.net.URI
import java.util.Calendar
import java.util.concurrent.TimeUnit

class PerfectInformationActivity : MyActivity() {

    /**
     * Null until the user taps a gender control. The woman controls set 1 and the man controls set
     * 0, and setPerfectInfo refuses to submit while it is still null.
     */
    private var mGender: Int? = null
    /**
     * String form of the cropped image's Uri, set in onActivityResult. Empty means no local avatar
     * was chosen, so uploadAllImage skips the upload.
     */
    private var mImagePath = ""
    /**
     * Avatar URL sent with the profile: either the upload result or the send_header value from
     * getCharname. A later local upload overwrites the prefilled value.
     */
    var mImageUrl = ""

    /**
     * Default city value, kept whenever no fix or no usable address is found.
     */
    private var mCity = "全国"//所在城市
    /**
     * Age as a string from ConstantUtils.BirthdayToAge. It stays empty until a date is picked in
     * the dialog.
     */
    private var mAge = ""//年龄
    private var mConstellation = ""//星座

    /** 账号类型 */
    private var mTpye = ""

    companion object {
        //入口函数
        fun start(type: String) {
            // Stores the account type under the "type" key, which initData reads back.
            val bundle = Bundle()
            bundle.putString("type", type)
            ActivityUtils.startActivity(bundle, PerfectInformationActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_perfect_information
    }

    override fun initView() {
        // Each gender has a row and a check box that share one handler branch, so tapping either
        // one selects that gender.
        setOnClickListener(R.id.iv_perfect_info_face, R.id.et_perfect_info_birthday, R.id.rf_perfect_info_woman, R.id.iv_iperfect_info_woman_check, R.id.iv_iperfect_info_man_check, R.id.rf_perfect_info_man, R.id.btn_perfect_info_commit)
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // toString() turns a missing value into the text "null", which does not match the
            // wechat check.
            mTpye = bundle.getString("type").toString()
            //微信登录获取用户微信信息
            if (mTpye == "wechat") {
                getCharname()
            }
        }
        // Runs for every account type. It does not wait for the prefill request, which is
        // asynchronous.
        getLastKnownLocation()
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // Only the first selected image is cropped. Request code 1001 ties the crop result to
            // the avatar branch of onActivityResult.
            R.id.iv_perfect_info_face ->                 //头像选择
                ImageSelectActivity.start(this) { data: List<String> ->
                    ConstantUtils.startUCrop(this, data[0], 1001, 1f, 1f)
                }
            R.id.et_perfect_info_birthday ->                 //生日
                DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(1009814400000L)
                        .setListener { _, year, month, day ->
                            this.findViewById<AppCompatTextView>(R.id.et_perfect_info_birthday).text = "$year-$month-$day"
                            val mBirthday = Calendar.getInstance()
                            // Calendar months start at 0 while the dialog's month is used as
                            // 1-based, so picking March (3) sets Calendar month 2. The time of day
                            // stays at the current time.
                            mBirthday[year, month - 1] = day//这里设置生日年月日
                            //计算出年龄
                            val oldAge = ConstantUtils.BirthdayToAge(mBirthday)
                            // Age and sign are set only in this listener, so they stay in step
                            // with the birthday text entered through the dialog.
                            mAge = oldAge
                            //计算出星座
                            val xingzuo = TimeUtils.getZodiac(month, day)
                            mConstellation = xingzuo
                        }
                        .show()
            R.id.rf_perfect_info_woman, R.id.iv_iperfect_info_woman_check -> {
                this.findViewById<AppCompatCheckBox>(R.id.iv_iperfect_info_woman_check).isChecked = true
                this.findViewById<AppCompatCheckBox>(R.id.iv_iperfect_info_man_check).isChecked = false
                mGender = 1
            }
            R.id.rf_perfect_info_man, R.id.iv_iperfect_info_man_check -> {
                this.findViewById<AppCompatCheckBox>(R.id.iv_iperfect_info_woman_check).isChecked = false
                this.findViewById<AppCompatCheckBox>(R.id.iv_iperfect_info_man_check).isChecked = true
                mGender = 0
            }
            R.id.btn_perfect_info_commit -> {
                // Commit always passes through the upload step, which decides whether an upload is
                // needed before setPerfectInfo runs.
                uploadAllImage()
            }
        }
    }

    /**
     * 获取当前位置
     */
    fun getLastKnownLocation() {
        // Leaves mCity at its default unless both fine and coarse location permissions are already
        // granted. No permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // 获取位置管理服务
        val locationManager = applicationContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Among enabled providers, keeps the cached fix with the smallest accuracy radius. For
        // example, a 20 m fix beats a 500 m fix. Providers with no cached fix are skipped.
        val providers = locationManager.getProviders(true)
        var bestLocation: Location? = null
        for (provider in providers) {
            val l = locationManager.getLastKnownLocation(provider) ?: continue
            if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                bestLocation = l
            }
        }
        // Fallback when no enabled provider had a cached fix: take the best provider matching
        // these criteria and read its last fix, which may still be null.
        if (bestLocation == null) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            criteria.isAltitudeRequired = false
            criteria.isBearingRequired = false
            criteria.isCostAllowed = true
            criteria.powerRequirement = Criteria.ACCURACY_FINE
            val provider = locationManager.getBestProvider(criteria, true)
            if (!TextUtils.isEmpty(provider)) {
                bestLocation = provider?.let { locationManager.getLastKnownLocation(it) }
            }
        }
        if (bestLocation != null) {
            // Uses the locality when it contains 市, otherwise the sub-admin area. It falls back to
            // the default when the address or that field is missing.
            val mLocation = LocationUtils.getAddress(bestLocation.latitude, bestLocation.longitude)
            mCity = if (mLocation == null) "全国" else {
                if (mLocation.locality?.contains("市") == true) {
                    mLocation.locality
                } else {
                    mLocation.subAdminArea ?: "全国"

                }
            }
            // The location bar may be absent from this layout, so the lookup is null-checked
            // before its text is set.
            if (this.findViewById<SettingBar>(R.id.sb_dynamic_add_location) != null)
                this.findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText(mCity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only successful results with request code 1001, the crop started from the avatar
        // click.
        if (resultCode == Activity.RESULT_OK) { //RESULT_OK是-1，
            if (requestCode == 1001) {
                mImagePath = (if (data != null) UCrop.getOutput(data) else null).toString()
                // Shows the crop as a circle right away. Nothing is uploaded until commit.
                Glide.with(this).load(mImagePath).circleCrop().into(this.findViewById<AppCompatImageView>(R.id.iv_perfect_info_face))
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadAllImage() {
        if (!TextUtils.isEmpty(mImagePath)) {
            // File(URI) accepts only an absolute file: URI, so mImagePath must hold one.
            val mImagePathFile = File(URI(mImagePath))
            val client = EasyConfig.getInstance().client
            val builder = client.newBuilder()
            builder.readTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
            builder.writeTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
            builder.connectTimeout(30 * 1000.toLong(), TimeUnit.MILLISECONDS)
            // The upload is tagged with event "header". setPerfectInfo runs only in the success
            // callback, so the profile post carries the newly uploaded URL. On failure, the
            // loading dialog is hidden and the proxy's default failure handling runs.
            EasyHttp.post(this).api(CommonRequest.LocalUploadApi().setFile(mImagePathFile).setEvent("header")).request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {

                override fun onHttpSuccess(result: HttpData<ImageUrlEntity>) {
                    showDialog()
                    mImageUrl = result.data.url
                    setPerfectInfo()
                }

                override fun onHttpFail(e: Throwable) {
                    hideDialog()
                    super.onHttpFail(e)
                }

            })
        } else {
            // With no local image, mImageUrl is either empty or the value prefilled by
            // getCharname.
            setPerfectInfo()
        }
    }

    /**
     * 微信登录获取用户信息
     */
    private fun getCharname() {
        // Prefills the avatar preview and nickname for wechat accounts. The user can still edit
        // the nickname or pick another avatar.
        EasyHttp.post(this)
                .api(CommonRequest.CharnameApi()).request(object : HttpCallbackProxy<HttpData<CharnameEntity>>(this) {

                    override fun onHttpSuccess(result: HttpData<CharnameEntity>) {
                        Glide.with(this@PerfectInformationActivity).load(result.data.show_header).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_perfect_info_face))
                        findViewById<ClearEditText>(R.id.et_perfect_info_nickname).setText(result.data.nickname)
                        // show_header is only displayed, while send_header is the value kept for
                        // submission.
                        mImageUrl = result.data.send_header
                    }

                })
    }

    /**
     * 完善个人信息
     */
    fun setPerfectInfo() {
        // Each failed check shows a toast, hides the loading dialog opened by the upload path, and
        // stops. The order of checks decides which message appears first.
        if (this.findViewById<ClearEditText>(R.id.et_perfect_info_nickname).text!!.isEmpty()) {
            toast("请输入昵称")
            hideDialog()
            return
        }
        if (this.findViewById<AppCompatTextView>(R.id.et_perfect_info_birthday).text.isEmpty()) {
            toast("请选择出生日期")
            hideDialog()
            return
        }
        // Age gate: a birthday giving age 17 stops here. An empty mAge skips this check.
        if (mAge.isNotEmpty()) {
            val oldAge: Int = mAge.toInt()
            if (oldAge < 18) {
                toast("未成年用户不能使用")
                hideDialog()
                return
            }
        }
        if (mGender == null) {
            toast("请选择性别")
            hideDialog()
            return
        }
        // Gender is saved locally before the request, so it stays stored even if the post fails.
        SpConfigUtils.setGender(mGender!!)
        EasyHttp.post(this)
                .api(LoginRequest.PerfectInfoApi()
                        .setNickname(this.findViewById<ClearEditText>(R.id.et_perfect_info_nickname).text.toString())
                        .setBirthday(this.findViewById<AppCompatTextView>(R.id.et_perfect_info_birthday).text.toString())
                        .setGender(mGender)
                        .setAvatar(mImageUrl)//图片地址
                        .setAge(mAge)//年龄
                        .setConstellation(mConstellation)//星座
                        .setCity(mCity)//城市
                        .setChannel("android")//设备
                ).request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this) {

                    // Caches the returned nickname and avatar, then replaces this screen with the
                    // home screen. finish() removes this screen from the back stack.
                    override fun onHttpSuccess(result: HttpData<LoginEntity>) {
                        hideDialog()
                        SpConfigUtils.setNickName(result.data.userinfo.nickname)
                        SpConfigUtils.setAvatar(result.data.userinfo.avatar)
                        startActivity(HomeActivity::class.java)
                        finish()
                    }

                    override fun onHttpFail(e: Throwable) {
                        super.onHttpFail(e)
                        hideDialog()
                    }

                })
    }


}
