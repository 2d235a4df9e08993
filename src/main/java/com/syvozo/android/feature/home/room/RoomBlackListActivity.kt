/*
 * Shows a room's blacklist in pages of 20 rows, with pull-to-refresh and load-more, and lets the
 * user remove a member from it or open that member's profile. Every load goes through
 * getRoomOnlineUser with the current PageNum. Model tells the callbacks whether the call came from
 * a refresh, a load-more or the first load (empty string), and picks which finish call and toast
 * follow. PageNum is kept in step with the adapter's row count: load-more runs only when the row
 * count is a multiple of 20, and failed or empty calls roll PageNum back. A successful removal
 * triggers a refresh.
 */
package com.syvozo.android.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.room.adapter.RoomBlackListAdapter
import com.syvozo.android.feature.home.room.entity.RoomBlackData
import com.syvozo.android.feature.home.room.entity.RoomBlacklistEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomBlackListActivity : MyActivity(), OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener, StatusAction {

    lateinit var mRoomBlackListAdapter: RoomBlackListAdapter

    private var mRoomId: String = ""
    /**
     * Number of the last requested page; it starts at 1 for the first load.
     */
    var PageNum: Int = 1
    /**
     * Stays empty until the first refresh or load-more, so the first load runs neither branch of
     * the when blocks in the callbacks.
     */
    var Model: String = ""

    companion object {
        fun start(roomId: String) {
            val bundle = Bundle()
            bundle.putString("RoomId", roomId)
            ActivityUtils.startActivity(bundle, RoomBlackListActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_blacklist
    }

    override fun initView() {
        mRoomBlackListAdapter = RoomBlackListAdapter(getContext())

        mRoomBlackListAdapter.setOnChildClickListener(R.id.tv_room_blacklist_wheat, this)
        mRoomBlackListAdapter.setOnChildClickListener(R.id.iv_room_blacklist_image, this)

        findViewById<WrapRecyclerView>(R.id.rv_room_blacklist_list).setAdapter(mRoomBlackListAdapter)

        findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        intent.extras?.let {
            it.getString("RoomId").apply {
                mRoomId = it.getString("RoomId").toString()
            }
            getRoomOnlineUser()
        }
    }

    private fun getRoomOnlineUser() {
        // Each request asks for 20 rows at PageNum; that page size is the same 20 used by the
        // checks in onLoadMore and in the refresh failure path.
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi().setRoomId(mRoomId).setEvent("blacklist").setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<RoomBlacklistEntity>>(
                this
            ) {
                override fun onHttpSuccess(data: HttpData<RoomBlacklistEntity>) {
                    var list : MutableList<RoomBlackData> = ArrayList()
                    list.addAll(data.data.data)
                    // Rows are appended; a refresh clears the old rows first.
                    if (Model == "Refresh") {
                        mRoomBlackListAdapter.clearData()
                    }
                    mRoomBlackListAdapter.addData(list)
                    // The empty and complete states are decided only on page 1; later pages just
                    // append their rows.
                    if (PageNum == 1 && list.size == 0) {
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishLoadMore()
                            if (list.isEmpty()) {
                                // An empty page means the request went one page too far, so
                                // PageNum steps back and the next load-more asks for the same page
                                // again.
                                PageNum--
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    // A failed first load, with Model still empty, changes neither PageNum nor the
                    // refresh layout.
                    when (Model) {
                        "Refresh" -> {
                            // The old rows are still shown, because they are cleared only on
                            // success, so PageNum is set back to the number of pages those rows
                            // fill, rounded up: 45 rows give (45 + 19) / 20 = 3, and 0 rows give
                            // 0, which is raised to 1.
                            PageNum = maxOf(1, (mRoomBlackListAdapter.itemCount + 19) / 20)
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishRefresh(false)
                        }
                        "LoadMore" -> {
                            // Undoes the increment from onLoadMore, so the failed page is
                            // requested again next time.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishLoadMore(false)
                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 is reloaded; the old rows are cleared in the success callback, otherwise the
        // fresh first page would be appended after them.
        PageNum = 1
        Model = "Refresh"
        getRoomOnlineUser()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only full pages of 20 can have a following page
        if (mRoomBlackListAdapter.itemCount%20 == 0){
            PageNum++
            Model = "LoadMore"
            getRoomOnlineUser()
        }else{
            findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The text view removes the member from the blacklist; the image opens that member's
        // personal center by user_id.
        when (childView?.id) {
            R.id.tv_room_blacklist_wheat -> {
                setRoomMember(position)
            }
            R.id.iv_room_blacklist_image -> {
                PersonalCenterActivity.start(mRoomBlackListAdapter.getItem(position).user_id.toString())
            }
        }
    }

    fun setRoomMember(position: Int) {
        // The member id is taken from the row at the tapped position when the request is built,
        // and on success that same position is removed from the adapter.
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomMemberRoomApi()
                    .setRoomId(mRoomId)
                    .setEvent("blacklist")
                    .setMemberId(mRoomBlackListAdapter.getItem(position).user_id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(
                this
            ) {
                override fun onHttpSuccess(data: HttpData<*>?) {
                    if (data != null){
                        mRoomBlackListAdapter.removeItem(position)
                        toast("移除成功")
                        // Reload so the row count and page offsets match the server again.
                        findViewById<SmartRefreshLayout>(R.id.rl_room_blacklist_refresh).autoRefresh()
                    }
                }
            })
    }

    /**
     * Supplies StatusAction with the hint view of this screen.
     */
    override fun getHintLayout(): HintLayout {
        return findViewById<HintLayout>(R.id.hl_room_blacklist_hint)
    }

}
