/*
 * Replaces the data of the activity's small popular adapter with at most the first three entries
 * of the returned list. Shorter lists are passed on as they are.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.feature.home.index.entity.PopularListEntity
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class UserRelationCallback(private val activity:VoiceRoomActivity) :
    HttpCallbackProxy<HttpData<PopularListEntity>>(activity) {
    override fun onHttpSuccess(result: HttpData<PopularListEntity>?) {
        if (result != null){
            val data = result.data.data.take(3).toMutableList()
            activity.mRoomPopularSmallAdapter.setData(data)
        }
    }
}
