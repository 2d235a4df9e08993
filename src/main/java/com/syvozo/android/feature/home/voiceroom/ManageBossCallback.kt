/*
 * Once the server accepts the switch, broadcasts a RoomBoss custom message carrying "1" or "0".
 * Only when that send reports code 0 does it toast and call updataRoomBoss with the same value.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 设置房间老板位
 * @param enable 值 1开启  0关闭
 */
class ManageBossCallback(
    private var activity: VoiceRoomActivity,private var enable:Boolean
) : HttpCallbackProxy<HttpData<*>>(activity) {

    override fun onHttpSuccess(result: HttpData<*>?) {
        if (result != null) {
            MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomBoss",if (enable)"1" else "0"){s, s2 ->
                if (s==0){
                    activity.toast(if (enable)"老板位开启成功" else "老板位关闭成功")
                    activity.updataRoomBoss(if (enable)"1" else "0")
                }
            }
        }
    }
}
