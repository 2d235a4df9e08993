/*
 * Handles the room-list response for a RoomListTypeFragment by reading and changing that
 * fragment's PageNum, Model and adapter directly. On success it clears the adapter for page 1,
 * shows the empty hint for an empty first page, and appends the rows. For Refresh or LoadMore mode
 * it also posts the matching end event and a toast. On failure it posts only the end event, so
 * that event is sent whichever way the request finishes.
 */
package com.syvozo.android.feature.home.room

import com.syvozo.android.R
import com.syvozo.android.feature.home.index.entity.IndexRoomEntity
import com.syvozo.android.feature.home.index.entity.IndexRoomItem
import com.syvozo.android.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus

class RoomListRequestCallback(private val fragment: RoomListTypeFragment) : HttpCallbackProxy<HttpData<IndexRoomEntity?>?>(fragment) {

    override fun onHttpSuccess(result: HttpData<IndexRoomEntity?>?) {
        if (result != null) {
            // Page 1 replaces the list, and later pages append to what is already shown.
            if (fragment.PageNum == 1) {
                fragment.mRoomListAdapter.clearData()
            }
            val Data: MutableList<IndexRoomItem?> = ArrayList<IndexRoomItem?>()
            // result.data must be non-null here, because the !! throws on a success with no data
            // body.
            Data.addAll(result.data!!.data)
            try {
                // The empty hint is only for an empty first page. An empty later page just shows
                // the complete state.
                if (fragment.PageNum == 1 && Data.size == 0) {
                    fragment.showEmpty("该类型下暂无人开厅，去成为首个厅主吧")
                } else {
                    fragment.showComplete()
                }
            } catch (_: Exception) {
            }
            fragment.mRoomListAdapter.addData(Data)
            // Model is empty for the initial and update-event loads, so those send no end event
            // and no toast.
            if (fragment.Model == "Refresh") {
                LiveEventBus.get<Any>("refreshRoomListEnd").post("")
                fragment.toast(fragment.getString(R.string.common_refresh_complete))
            } else if (fragment.Model == "LoadMore") {
                LiveEventBus.get<Any>("loadRoomListEnd").post("")
                fragment.toast(fragment.getString(R.string.common_load_complete))
            }
        }
    }

    override fun onHttpFail(throwable: Throwable?) {
        super.onHttpFail(throwable)
        if (fragment.Model == "Refresh") {
            LiveEventBus.get<Any>("refreshRoomListEnd").post("")
        } else if (fragment.Model == "LoadMore") {
            LiveEventBus.get<Any>("loadRoomListEnd").post("")
        }
    }
}
