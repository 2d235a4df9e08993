/*
 * After heat is cleared, re-queries the seat scores and broadcasts RoomClearHeat so the room
 * learns of it. The returned list itself is never read.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class ClearWheatHeatCallback(private val voiceRoomActivity: VoiceRoomActivity):HttpCallbackProxy<HttpData<List<*>>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(result: HttpData<List<*>>) {
        voiceRoomActivity.getWheatHeat()//查询麦上分
        MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomClearHeat", "", null)
    }
}
