/*
 * Saves the wallet response's money, converted to a string, and its score through SpConfigUtils. A
 * null result leaves the stored values unchanged.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.sp.SpConfigUtils
import com.hjq.http.listener.HttpCallbackProxy

class UserPropertyCallback(activity: VoiceRoomActivity) :
    HttpCallbackProxy<HttpData<WalletEntity>>(activity) {
    override fun onHttpSuccess(result: HttpData<WalletEntity>?) {
        if (result != null) {
            SpConfigUtils.setUserDiamond(result.data.money.toString())
            SpConfigUtils.setUserInte(result.data.score)
        }
    }
}
