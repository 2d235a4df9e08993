/*
 * Shows one room type's rooms in a grid and starts a room when a row or its users area is tapped.
 * Rooms load in pages of 20 rows per request. PageNum and Model are public state shared with
 * RoomListRequestCallback, which clears or appends to mRoomListAdapter based on them, so each load
 * path sets both before calling getRoomList. initData uses the adapter created in initView. Bus
 * events drive refresh and load-more, and each one ends by posting its end event, either here or
 * in the callback.
 */
package com.syvozo.android.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.event.LiveEventUtils
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.feature.home.index.entity.IndexRoomItem
import com.syvozo.android.feature.home.room.adapter.RoomGridAdapter
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.jeremyliao.liveeventbus.LiveEventBus

class RoomListTypeFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener,
    StatusAction, BaseAdapter.OnChildClickListener {
    private var TypeId = 0
    lateinit var mRoomListAdapter: RoomGridAdapter
    var Model = ""
    var PageNum = 1

    companion object {
        /**
         * Stores the type id under "TypeId", which initData reads back into TypeId.
         */
        fun newInstance(typeId: Int): RoomListTypeFragment {
            val fragment = RoomListTypeFragment()
            val bundle = Bundle()
            bundle.putInt("TypeId", typeId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list_type;
    }

    override fun initView() {
        mRoomListAdapter = RoomGridAdapter(context)
        mRoomListAdapter.setOnItemClickListener(this@RoomListTypeFragment)
        mRoomListAdapter.setOnChildClickListener(R.id.ll_room_list_users, this)
        val room_list: WrapRecyclerView = requireView().findViewById(R.id.rv_room_list)
        room_list.adapter = mRoomListAdapter
    }


    override fun initData() {
        initEvent()
        mRoomListAdapter.clearData()
        PageNum = 1
        // An empty Model marks a plain load, for which the callback posts no end event and no
        // toast.
        Model = ""
        // Bundle.getInt returns 0 for a missing key, so only absent arguments make the !! throw.
        TypeId = arguments?.getInt("TypeId")!!
        getRoomList()
        // A refresh always restarts from page 1 in Refresh mode. The adapter is cleared here and
        // again by the callback for page 1.
        LiveEventBus.get("refreshRoomList", String::class.java).observe(this, Observer { s: String ->
            mRoomListAdapter.clearData()
            PageNum = 1
            Model = "Refresh"
            getRoomList()
        })
        LiveEventBus.get("loadRoomList", String::class.java).observe(this, Observer { s: String ->
            if (mRoomListAdapter.itemCount == 0) {
                LiveEventBus.get<Any>("loadRoomListEnd").post("")
                toast(getString(R.string.common_not_more_data))
            } else {
                // Only a full page of 20 rooms means another page may follow
                if (mRoomListAdapter.itemCount % 20 == 0) {
                    // PageNum follows from the row count, not from its own value. For example,
                    // after pages 1 and 2 (40 rows) it becomes 3.
                    PageNum = mRoomListAdapter.itemCount / 20 + 1
                    // LoadMore makes the callback append the rows and post loadRoomListEnd.
                    Model = "LoadMore"
                    getRoomList()
                }else{
                    // A partial last page is taken as the end of the list, so no request is made.
                    LiveEventBus.get<Any>("loadRoomListEnd").post("")
                    toast(getString(R.string.common_not_more_data))
                }
            }
        })
    }

    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        // Both tap handlers go to startRoom, and a null item at the position is ignored.
        val item = mRoomListAdapter.getItem(position)
        if (item != null) {
            startRoom(item)
        }
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        val item = mRoomListAdapter.getItem(position)
        if (item != null) {
            startRoom(item)
        }
    }

    private fun startRoom(item: IndexRoomItem) {
        // With AppConfig.xToast off, the room is entered directly through the host activity.
        if (!AppConfig.xToast) { //没开悬浮
            attachActivity!!.setBeForeEnterRoom(item.id)
        } else {
            // Ids are compared as strings. Tapping the room already held in AppConfig.xToastRoomID
            // posts XTaost_close_Open instead of entering it again.
            if (AppConfig.xToastRoomID == item.id.toString()) {
                LiveEventBus.get<Any>("XTaost_close_Open").post("")
            } else {
                // Any other room needs confirmation first. Only on confirm does it show the
                // loading dialog and post the room id on XTaost_close_enter_room.
                MessageDialog.Builder(activity)
                    .setMessage("进入该房间，并退出当前房间")
                    .setConfirm("确定")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            showDialog()
                            LiveEventBus.get<Any>("XTaost_close_enter_room").post(item.id)
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Reloads page 1 in plain mode when the index room list update fires. The value "close" also
     * cancels the HomeActivity xToast and clears AppConfig.xToast first.
     */
    private fun initEvent() {
        LiveEventUtils.updateIndexRoomList(this) {
            if (it == "close") {
                (activity as HomeActivity).xToast.cancel()
                AppConfig.xToast = false
            }
            Model = ""
            PageNum = 1
            getRoomList()
        }
    }

    /**
     * Asks for page PageNum of TypeId with 20 rows, the same size the load-more check divides by.
     * The callback reads PageNum and Model when the response arrives, not when it was sent.
     */
    private fun getRoomList() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomListApi().setListRows("20").setPage(PageNum.toString()).setTypeNav(TypeId.toString()))
            .request(RoomListRequestCallback(this))
    }

    /**
     * Supplies the hint layout used for the StatusAction states.
     */
    override fun getHintLayout(): HintLayout {
        return requireView().findViewById(R.id.hl_room_list)
    }
}
