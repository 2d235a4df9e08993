/*
 * Decides how entry continues after the pre-entry check succeeds: an online room is entered
 * directly, otherwise VoiceRoomActivity creates it.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.feature.home.index.entity.BeForeEnterRoomEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class BeForeEnterRoomCallback(private val voiceRoomActivity:VoiceRoomActivity):HttpCallbackProxy<HttpData<BeForeEnterRoomEntity>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(result: HttpData<BeForeEnterRoomEntity>) {
        // Example: room_online 1 calls enterRoom(true); 0 or any other value creates the room.
        if (result.data.room_online==1){//房间已存在，直接进入
            voiceRoomActivity.enterRoom(true)
        }else{
            voiceRoomActivity.internalCreateRoom()
        }
    }
}
