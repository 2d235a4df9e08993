/*
 * Fills the voice room banner from the server list and routes banner taps. Images and titles are
 * collected in the list's order, so a tapped position indexes straight back into bannerList. Taps
 * are matched by id or by title, and nothing happens when neither matches.
 */
package com.syvozo.android.feature.home.voiceroom

import android.util.Log
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.syvozo.android.R
import com.syvozo.android.dialog.RoomLuckyBallDialog
import com.syvozo.android.dialog.RoomLuckyBoxDialog
import com.syvozo.android.feature.home.index.ActivitiesActivity
import com.syvozo.android.feature.home.index.entity.IndexBannerData
import com.syvozo.android.feature.home.index.entity.IndexBannerEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.ui.activity.ShopDrawActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.http.listener.HttpCallbackProxy

class RoomBannerCallback(var activity: VoiceRoomActivity?) :
    HttpCallbackProxy<HttpData<IndexBannerEntity>>(
        activity
    ) {

    override fun onHttpSuccess(bean: HttpData<IndexBannerEntity>) {
        Log.e("banner==", Gson().toJson(bean.data))
        var bannerList: List<IndexBannerData> = ArrayList<IndexBannerData>()
        val images: ArrayList<String> = ArrayList()
        val titles: ArrayList<String> = ArrayList()
        // A copy of the server list; the click delegate below reads it by position.
        bannerList = ArrayList(bean.data.data)
        for (data: IndexBannerData in bannerList) {
            images.add(data.banner_image)
            titles.add(data.banner_title)
        }
        // Returning here skips setData, setAdapter and setDelegate, so the banner keeps whatever
        // it showed before.
        if (images.size == 0) return
        activity!!.findViewById<BGABanner>(R.id.bba_voice_room_list_banner).setData(images, titles)
        activity!!.findViewById<BGABanner>(R.id.bba_voice_room_list_banner)
            .setAdapter { banner, itemView, model, position ->
                val imageView = itemView as ImageView
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // Glide applies its centerCrop transform to the loaded image before it reaches the
                // view.
                Glide.with(activity!!.activity)
                    .load(model)
                    .centerCrop()
                    .into(imageView)
            }
        activity!!.findViewById<BGABanner>(R.id.bba_voice_room_list_banner)
            .setDelegate { banner, itemView, model, position ->
                val bannerData = bannerList[position]
                // The checks run in order and the first match wins: a banner with id 21 but title
                // 魔法球 opens the lucky ball dialog, not the lucky box.
                if (bannerData.id == 20 || bannerData.banner_title == "魔法球") {
                    RoomLuckyBallDialog.Builder(activity!!.activity).show()
                } else if (bannerData.id == 21 || bannerData.banner_title == "幸运福袋") {
                    // This dialog is built non-cancelable, unlike the lucky ball dialog.
                    RoomLuckyBoxDialog.Builder(activity!!.activity)
                        .setCancelable(false)
                        .show()
                } else if (bannerData.id == 22 || bannerData.banner_title == "首充") {
                    ActivitiesActivity.start()
                } else if (bannerData.id == 23 || bannerData.banner_title == "许愿宝箱") {
                    ShopDrawActivity.start(activity!!.activity)
                }
            }
    }
}
