/*
 * Finishes a successful login: it copies the returned user info into SpConfigUtils, installs the
 * token as the shared HTTP header, then opens HomeActivity or, for a user with no nickname,
 * PerfectInformationActivity with the given type.
 */
package com.syvozo.android.feature.login

import android.util.Log

import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.feature.login.entity.LoginEntity
import com.syvozo.android.sp.SpConfigUtils
import com.hjq.http.EasyConfig

class LoginUtils {

    fun loginResult(activity: MyActivity, mLoginEntity: LoginEntity, type: String) {
        SpConfigUtils.setToken(mLoginEntity.userinfo.token)
        SpConfigUtils.setUserId(mLoginEntity.userinfo.id.toString())
        SpConfigUtils.setMobile(mLoginEntity.userinfo.mobile)
        SpConfigUtils.setNickName(mLoginEntity.userinfo.nickname)
        SpConfigUtils.setAvatar(mLoginEntity.userinfo.avatar)
        SpConfigUtils.setTPRCAppId(mLoginEntity.userinfo.SDKAppID)
        SpConfigUtils.setUserSig(mLoginEntity.userinfo.userSig)
        SpConfigUtils.setSocketUrl(mLoginEntity.userinfo.socket_url)
        SpConfigUtils.setSocketPort(mLoginEntity.userinfo.socket_port)
        Log.e("userid:", mLoginEntity.userinfo.user_id.toString())
        // Replaces the empty token header set before the code request, so later requests carry
        // this session's token.
        EasyConfig.getInstance().addHeader("token", mLoginEntity.userinfo.token)
        // An empty nickname sends the user to PerfectInformationActivity instead of the home
        // screen.
        if (mLoginEntity.userinfo.nickname.isEmpty()) {
            PerfectInformationActivity.start(type)
        } else {
            activity.startActivity(HomeActivity::class.java)
        }
    }
}
