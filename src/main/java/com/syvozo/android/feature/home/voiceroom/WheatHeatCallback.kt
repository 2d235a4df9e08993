/*
 * Writes the heart values from the response onto the room screen. The entry whose wheat_num is 0
 * goes to the anchor's text view. Any other wheat_num n updates the seat adapter item at index n -
 * 1.
 */
package com.syvozo.android.feature.home.voiceroom

import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.feature.home.room.entity.WheatHeatEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class WheatHeatCallback(private val activity:VoiceRoomActivity) :
    HttpCallbackProxy<HttpData<List<WheatHeatEntity>>>(activity) {
    override fun onHttpSuccess(result: HttpData<List<WheatHeatEntity>>) {
        val wheatHeatData:MutableList<WheatHeatEntity> = ArrayList()
        wheatHeatData.addAll(result.data)
        wheatHeatData.forEach {
            if (it.wheat_num == 0){
                activity.findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).text = it.heart_num.toString()
            }else{
                // Seat numbers start at 1 while adapter positions start at 0, so wheat_num 3 edits
                // the item at position 2.
                val item:VoiceRoomSeatEntity = activity.mRoomSeatAdapter.getItem(it.wheat_num-1)
                item.cardiacNum = it.heart_num
                activity.mRoomSeatAdapter.setItem(it.wheat_num - 1, item)
            }
        }
    }
}
