/*
 * Lets the user pick a room's background. start passes the room id and the current background id
 * as extras, initData reads them and loads the list, and the row whose id equals the current one
 * is flagged selected, with its position kept in mIndex. A tap on another row posts the chosen
 * background id with the room id. Only when that call returns data are the flags moved, a toast
 * shown and the screen closed.
 */
package com.syvozo.android.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.room.adapter.RoomBackgroundAdapter
import com.syvozo.android.feature.home.room.entity.RoomBackgroundData
import com.syvozo.android.feature.home.room.entity.RoomBackgroundEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class RoomBackgroundActivity : MyActivity(), BaseAdapter.OnItemClickListener {

    private var mRoomId: String = ""
    var mRoomBackGroundId: Int = 0
    lateinit var mRoomBackgroundAdapter: RoomBackgroundAdapter
    /**
     * Adapter position of the selected row; stays -1 when no loaded background matches
     * mRoomBackGroundId.
     */
    var mIndex: Int = -1

    companion object {
        /**
         * The extra keys written here must match the ones initData reads back.
         */
        fun start(roomId: String, RoomBackGroundId: Int) {
            val bundle = Bundle()
            bundle.putString("RoomId", roomId)
            bundle.putInt("RoomBackGroundId", RoomBackGroundId)
            ActivityUtils.startActivity(bundle, RoomBackgroundActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_background
    }

    override fun initView() {
        mRoomBackgroundAdapter = RoomBackgroundAdapter(getContext())
        mRoomBackgroundAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_room_background_list).setAdapter(mRoomBackgroundAdapter)
    }

    override fun initData() {
        // With no extras at all, nothing is loaded and the list stays empty. If the bundle has no
        // RoomBackGroundId entry, getInt returns 0, so only a background whose id is 0 would show
        // as selected.
        intent.extras?.let {
            it.getString("RoomId").apply {
                mRoomId = it.getString("RoomId").toString()
            }
            it.getInt("RoomBackGroundId").apply {
                mRoomBackGroundId = it.getInt("RoomBackGroundId")
            }
            getRoomBackgrounds()
        }
    }

    private fun getRoomBackgrounds() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomBackgroundApi())
            .request(object : HttpCallbackProxy<HttpData<RoomBackgroundEntity>>(
                this
            ) {
                override fun onHttpSuccess(data: HttpData<RoomBackgroundEntity>?) {
                    if (data != null) {
                        // The server list is copied into a new list, and the adapter receives it
                        // only after the loop, so the selection flags arrive together with the
                        // rows in one setData call.
                        var RoomBackgroundData: MutableList<RoomBackgroundData> = ArrayList()
                        RoomBackgroundData.addAll((data.data.list))
                        for (item in RoomBackgroundData ){
                            // For example, with current id 7 and backgrounds with ids [3, 7, 9],
                            // the row at index 1 is flagged and mIndex becomes 1; with no match,
                            // mIndex keeps its previous value.
                            if (item.id == mRoomBackGroundId){
                                RoomBackgroundData[RoomBackgroundData.indexOf(item)].setSelect(true)
                                mIndex = RoomBackgroundData.indexOf(item)
                            }
                        }
                        mRoomBackgroundAdapter.setData(RoomBackgroundData)
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the row that is already selected sends no request.
        if (mIndex != position) {
            setManageRoomRoomBackGround(position)
        }
    }

    private fun setManageRoomRoomBackGround(position: Int) {
        // The background id is read from the adapter row at the tapped position and sent as a
        // string, together with the room id from the extras.
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi()
                    .setRoomId(mRoomId)
                    .setRoomBackGroundId(mRoomBackgroundAdapter.getItem(position).id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(
                this
            ) {
                override fun onHttpSuccess(data: HttpData<*>?) {
                    if (data != null) {
                        // Selection flags change only after the server accepts the change: the
                        // tapped row is set, then the row at mIndex, if any, is cleared, before mIndex
                        // moves.
                        val selectedItem = mRoomBackgroundAdapter.getItem(position)
                        selectedItem.setSelect(true)
                        mRoomBackgroundAdapter.setItem(position, selectedItem)
                        // After a load that matched nothing, mIndex is still -1 and there is no
                        // previous row to clear.
                        if (mIndex >= 0) {
                            val previousItem = mRoomBackgroundAdapter.getItem(mIndex)
                            previousItem.setSelect(false)
                            mRoomBackgroundAdapter.setItem(mIndex, previousItem)
                        }
                        mIndex = position
                        toast("设置成功")
                        finish()
                    }
                }
            })
    }

}
