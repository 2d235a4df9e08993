/*
 * Handles the gift-giving record response for the voice room screen in one of two modes chosen by
 * type. With type 1 it appends the returned records to the activity's record adapter, closes the
 * refresh or load-more gesture named by the activity's Model string, and shows a toast. With any
 * other type it shows only the first record in a banner, and hides the banner when there are none.
 * The activity's mGiftRecordPage counter is shared with the caller: a load-more that returns
 * nothing or fails steps it back by one.
 */
package com.syvozo.android.feature.home.voiceroom

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordData
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordEntity
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GiftGiveRecordCallback(private val activity:VoiceRoomActivity,private val type:Int) :
    HttpCallbackProxy<HttpData<GiftGiveRecordEntity>>(activity) {
    @SuppressLint("SetTextI18n")
    override fun onHttpSuccess(result: HttpData<GiftGiveRecordEntity>?) {
        if (result != null) {
            if (type == 1){
                val list:MutableList<GiftGiveRecordData> = ArrayList()
                list.addAll(result.data.data)
                activity.mGiftGiveRecordAdapter.addData(list)
                // Model must be set before the request is sent. Any value other than the two
                // strings leaves the refresh layout open and shows no toast.
                when(activity.Model){
                    "Refresh"->{
                        activity.findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh)
                            .finishRefresh()
                        activity.toast(activity.getString(R.string.common_refresh_complete))
                    }
                    "LoadMore"->{
                        activity.findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh)
                            .finishLoadMore()
                        // An empty page counts as the end of the data. For example, if the page
                        // was raised to 3 before the request, it goes back to 2.
                        if (list.isEmpty()) {
                            activity.mGiftRecordPage--
                            activity.toast(activity.getString(R.string.common_not_more_data))
                        } else {
                            activity.toast(activity.getString(R.string.common_load_complete))
                        }
                    }
                }
            }else{
                // Only index 0 is shown, the first record in the returned order, and the
                // isNullOrEmpty check guards that index.
                if (result.data.data.isNullOrEmpty()){
                    activity.findViewById<LinearLayout>(R.id.ll_room_sender_gift).visibility = View.GONE
                }else{
                    activity.findViewById<LinearLayout>(R.id.ll_room_sender_gift).visibility = View.VISIBLE
                    activity.findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender).text = result.data.data[0].ugu_nickname
                    activity.findViewById<AppCompatTextView>(R.id.tv_vioce_room_reciver).text = result.data.data[0].uru_nickname
                    activity.findViewById<AppCompatTextView>(R.id.tv_vioce_room_sender_gift_name).text = result.data.data[0].giftname +" x"+result.data.data[0].gift_num

                    ImageLoadHelper.glideShowImageWithUrl(activity,result.data.data[0].thumbimage,activity.findViewById(R.id.iv_voice_room_sender_gift_icon))
                }
            }
        }
    }

    override fun onHttpFail(throwable: Throwable?) {
        super.onHttpFail(throwable)
        // Only the paged list mode touches the refresh layout; the banner keeps its current state
        // when the request fails.
        if (type == 1){
            when(activity.Model){
                "Refresh"-> activity.findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh).finishRefresh()
                "LoadMore"->{
                    // Only a failed load-more steps the counter back; a failed refresh leaves it
                    // unchanged.
                    activity.mGiftRecordPage--
                    activity.findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh).finishLoadMore()
                }
            }
        }
    }
}
