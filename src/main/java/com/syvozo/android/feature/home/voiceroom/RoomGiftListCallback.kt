/*
 * Appends the returned gifts to the activity's shared mGiftData, then opens the gift view for the
 * user id and nickname captured at construction.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.feature.home.room.entity.RoomGiftEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class RoomGiftListCallback(private val activity:VoiceRoomActivity,private val userId:String,private val nickName:String) :
    HttpCallbackProxy<HttpData<RoomGiftEntity>>(activity) {
    override fun onHttpSuccess(result: HttpData<RoomGiftEntity>?) {
        if (result != null) {
            // Items are added to what mGiftData already holds, not swapped in.
            activity.mGiftData.addAll(result.data.data)
            activity.showGift(userId,nickName)
        }
    }
}
