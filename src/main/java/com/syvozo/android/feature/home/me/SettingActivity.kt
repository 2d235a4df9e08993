/*
 * Shows the account settings screen: it fills rows from stored login data and the server's user
 * profile, and sends privacy and notification switch changes back to the server. initView sets
 * labels, click targets and switch listeners, then initData loads the cache size and the profile.
 * Every switch change sends all four switch states in one request, so the server always gets the
 * whole set. Logging out, including after account cancellation, goes through loginOut, which
 * clears local session state and restarts at the login screen on a fresh task.
 */
package com.syvozo.android.feature.home.me

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.login.ForgetPwdActivity
import com.syvozo.android.feature.login.LoginCodeActivity
import com.syvozo.android.feature.login.PhoneResetActivity
import com.syvozo.android.helper.CacheDataManager
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.service.VoiceCallService
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.ui.activity.YouthModelActivity
import com.syvozo.android.ui.activity.YouthOpenActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.activity_setting.*

/**
 *描述　：设置
 */
class SettingActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    // The account row has two modes: with no stored mobile it offers binding with an empty right
    // text, otherwise it offers changing and shows the stored number.
    override fun initView() {
        if (TextUtils.isEmpty(SpConfigUtils.getMobile())){
            sb_setting_account.setLeftText("绑定手机")
            sb_setting_account.setRightText("")
        }else{
            sb_setting_account.setLeftText("修改手机")
            sb_setting_account.setRightText(SpConfigUtils.getMobile())
        }

        setOnClickListener(
            R.id.sb_setting_youth,
            R.id.sb_setting_account,
            R.id.sb_setting_password,
            R.id.sb_setting_blacklist,
            R.id.sb_setting_location_info,
            R.id.sb_setting_enter_room,
            R.id.sb_setting_stranger,
            R.id.sb_setting_write_off_account,
            R.id.sb_setting_user_agreement,
            R.id.sb_setting_privacy_agreement,
            R.id.sb_setting_community_norms,
            R.id.sb_setting_cache,
            R.id.sb_setting_exit
        )
        sb_setting_notification_switch.setOnCheckedChangeListener { _, _ -> switchPersonSet() }
        sb_setting_location_info_switch.setOnCheckedChangeListener { _, _ -> switchPersonSet() }
        sb_setting_write_off_version.setRightText("V1.0.7")
        sb_setting_enter_room_switch.setOnCheckedChangeListener { _, _ -> switchPersonSet() }
        sb_setting_stranger_switch.setOnCheckedChangeListener { _, _ -> switchPersonSet() }
    }

    //设置
    fun switchPersonSet() {
        // Any one switch change posts all four current states. Three are inverted (a checked
        // switch sends false), while the room-entry switch is sent as is; this matches
        // getUserInfo, where a server value of 0 means checked for those three and 1 means checked
        // for room entry.
        EasyHttp.post(this)
            .api(
                MeResquest.PersonSetApi().setReceiveMessage(!sb_setting_stranger_switch.isChecked)
                    .setOnAddress(!sb_setting_location_info_switch.isChecked)
                    .setAlertMessage(!sb_setting_notification_switch.isChecked)
                    .setAllowRoom(sb_setting_enter_room_switch.isChecked)
            )
            .request(object : HttpCallbackProxy<HttpData<String?>>(this) {
                override fun onHttpSuccess(result: HttpData<String?>?) {
                    // Only a non-null result shows the success toast; nothing reverts the switch
                    // if the request fails.
                    if (result != null) {
                        toast("设置成功")
                    }
                }
            })

    }

    override fun initData() {
        // The cache size is computed once on entry; the cache row's click handler refreshes it
        // after clearing.
        sb_setting_cache.setRightText(CacheDataManager.getTotalCacheSize(getActivity()))
        getUserInfo()
    }

    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this) {
                // Maps the profile flags onto the switches. Example: on_address 0 checks the
                // location switch, and switchPersonSet then sends setOnAddress(false) for that
                // checked state.
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>?) {
                    if (result != null) {
                        sb_setting_location_info_switch.setChecked(
                            result.data.on_address == 0, false
                        )
                        sb_setting_enter_room_switch.setChecked(
                            result.data.allow_room == 1, false
                        )
                        sb_setting_stranger_switch.setChecked(
                            result.data.receive_message == 0, false
                        )
                        sb_setting_notification_switch.setChecked(
                            result.data.alert_message == 0, false
                        )
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sb_setting_youth -> {
                // The stored youth-mode flag picks the screen: on opens YouthOpenActivity, off
                // opens YouthModelActivity.
                if (SpConfigUtils.getYouthModel()) startActivity(YouthOpenActivity::class.java)
                else startActivity(YouthModelActivity::class.java)
            }
            R.id.sb_setting_account -> startActivity(PhoneResetActivity::class.java)
            R.id.sb_setting_password -> {
                val mobile: String = SpConfigUtils.getMobile()
                // Changing the password needs a bound phone, so without one the dialog's listener
                // sends the user to phone binding instead.
                if (mobile.isEmpty()) {
                    MessageDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("请先绑定手机号码")
                        .setListener { _ ->
                            run {
                                startActivity(PhoneResetActivity::class.java)
                            }
                        }
                        .show()
                } else {
                    startActivity(ForgetPwdActivity::class.java)
                }

            }
            R.id.sb_setting_blacklist -> startActivity(BlackListActivity::class.java)
            R.id.sb_setting_write_off_account -> {
                // Cancelling the account needs an explicit confirmation; only the dialog's
                // listener calls writeOffAccount.
                MessageDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要注销该账号吗？")
                    .setListener { _ ->
                        run {
                            writeOffAccount()
                        }
                    }
                    .show()
            }
            R.id.sb_setting_user_agreement -> getUserAgreement()
            R.id.sb_setting_privacy_agreement -> getArticles("2")
            R.id.sb_setting_community_norms -> getArticles("18")
            R.id.sb_setting_cache -> {
                // Memory cache is cleared here on the main thread; Glide's disk cache clear must
                // run off the main thread, so it and the app cache clear run on a new thread.
                Glide.get(getActivity()).clearMemory()
                Thread(Runnable {
                    CacheDataManager.clearAllCache(this)
                    Glide.get(getActivity()).clearDiskCache()
                    // The new size is read after both clears finish and is posted back to the main
                    // thread, because views may only be updated there.
                    post {
                        sb_setting_cache.setRightText(
                            CacheDataManager.getTotalCacheSize(
                                getActivity()
                            )
                        )
                    }

                }).start()
            }
            R.id.sb_setting_exit -> {
                loginOut()
            }
        }
    }

    // Fetches the agreement and opens the returned data string in BrowserActivity with an empty
    // title; a null result opens nothing.
    private fun getUserAgreement() {
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi())
            .request(object : HttpCallbackProxy<HttpData<String?>>(this) {
                override fun onHttpSuccess(result: HttpData<String?>?) {
                    if (result != null) {
                        BrowserActivity.start(getActivity(), result.data, "")
                    }
                }
            })
    }

    // The type string is sent as given to pick which article's data is returned and opened in
    // BrowserActivity.
    private fun getArticles(type: String) {
        EasyHttp.post(this)
            .api(CommonRequest.ArticlesApi().setType(type))
            .request(object : HttpCallbackProxy<HttpData<String?>>(this) {
                override fun onHttpSuccess(result: HttpData<String?>?) {
                    if (result != null) {
                        BrowserActivity.start(getActivity(), result.data, "")
                    }
                }
            })
    }

    fun writeOffAccount() {
        EasyHttp.post(this)
            .api(LoginRequest.CancelAccountApi())
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                // After a successful cancellation the server message is shown and the same logout
                // path as the exit row runs.
                override fun onHttpSuccess(result: HttpData<Any>?) {
                    if (result != null) {
                        toast(result.msg)
                        loginOut()
                    }
                }
            })
    }


    // 注销登录
    private fun logoutClient() {
        // Fire-and-forget: loginOut goes on clearing local state without waiting for this
        // response, and the success callback ignores it.
        EasyHttp.post(this)
            .api(LoginRequest.LogoutApi())
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>?) {

                }
            })
    }

    fun loginOut() {
        val xToast: Boolean = AppConfig.xToast
        // Logout is refused while the room flag is set and a room ID is stored; both must hold, so
        // an empty room ID lets logout go ahead.
        if (xToast && !TextUtils.isEmpty(AppConfig.xToastRoomID)) {
            toast("您还在房间中，请先退出房间再退出登录")
        } else {
            logoutClient()
            // Room flags are reset before the login data is cleared, so the next session does not
            // start out as being in a room.
            AppConfig.xToast = false
            AppConfig.xToastRoomID = ""
            AppConfig.xToastRoomUniqueId = ""
            SpConfigUtils.clearLoginInfo()
            MyApplication.getTRTCVoiceRoom().logout { i, s -> Log.e("退出登录", s + i) }
            VoiceCallService.stop(getActivity()) //关闭VoiceCallService
            // Started from the application context, so NEW_TASK is required; CLEAR_TASK removes
            // every existing activity, which leaves no way back into the logged-in screens.
            val intent = Intent(getApplication(), LoginCodeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("flag", "reboot")
            getApplication().startActivity(intent)
        }

    }
}
