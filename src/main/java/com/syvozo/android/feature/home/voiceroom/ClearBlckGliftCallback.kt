/*
 * Shows the server message after a clearing request succeeds. When built with isUpdata true, it
 * also re-queries seat scores and broadcasts RoomClearHeat to the room.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class ClearBlckGliftCallback(private val voiceRoomActivity: VoiceRoomActivity, private val isUpdata:Boolean):HttpCallbackProxy<HttpData<Void>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(result: HttpData<Void>) {
        voiceRoomActivity.toast(result.msg)
        // With isUpdata false, only the toast happens.
        if (isUpdata){
            // The first seat item's isCardiac flag decides whether scores are re-queried.
            if (voiceRoomActivity.mRoomSeatAdapter.getItem(0).isCardiac) {//是否让麦上心动值
                voiceRoomActivity.getWheatHeat()//查询麦上分
            }
            MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomClearHeat", "", null)
        }

    }
}
