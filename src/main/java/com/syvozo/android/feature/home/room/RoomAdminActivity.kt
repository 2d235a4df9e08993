/*
 * Shows a paged list of room members fetched from the server with the "manager" event, supporting
 * pull-to-refresh, load-more, opening a member's profile and removing a member. start passes the
 * room id in a Bundle, and initData reads it and fetches page 1. onRefresh and onLoadMore set
 * PageNum and Model before calling getRoomOnlineUser. Its callbacks read Model to decide whether
 * to clear rows, which refresh-layout animation to finish and whether to roll PageNum back. A
 * successful removal posts a LiveEventBus event and then triggers a full refresh.
 */
package com.syvozo.android.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.event.LiveEventUtils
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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomAdminActivity:MyActivity(), OnRefreshLoadMoreListener,
    StatusAction, BaseAdapter.OnChildClickListener {
    companion object{
        /**
         * The id goes under the key "RoomId", which initData reads back; without that extra
         * nothing is ever fetched.
         */
        fun start(roomId: String){
            val bundle = Bundle()
            bundle.putString("RoomId",roomId)
            ActivityUtils.startActivity(bundle,RoomAdminActivity::class.java)
        }
    }
    private var mRoomId = ""
    /**
     * One-based page number for the next request; onLoadMore raises it before asking, and the
     * callbacks lower it again when that page is empty or fails.
     */
    private var PageNum = 1
    /**
     * Stays "" for the first load, so that load neither clears rows nor finishes a refresh or
     * load-more animation; afterwards it keeps whichever mode was set last.
     */
    private var Model = ""
    lateinit var mRoomBlackListAdapter: RoomBlackListAdapter
    private val rlAdminRefresh:SmartRefreshLayout by lazy{findViewById(R.id.rl_room_admin_refresh)}
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_room_admin_hint)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_room_admin
    }

    override fun initView() {
        mRoomBlackListAdapter = RoomBlackListAdapter(getContext())
        // Taps on these two child views reach onChildClick, which tells them apart by view id.
        mRoomBlackListAdapter.setOnChildClickListener(R.id.tv_room_blacklist_wheat,this)
        mRoomBlackListAdapter.setOnChildClickListener(R.id.iv_room_blacklist_image,this)
        val rvRoomAdminList = findViewById<WrapRecyclerView>(R.id.rv_room_admin_list)
        rvRoomAdminList.adapter = mRoomBlackListAdapter
        rlAdminRefresh.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        val intent = intent
        var bundle: Bundle?
        if (intent.extras.also { bundle = it } != null) {
           // A missing key gives a null string, whose toString() is the text "null", and that text
           // is then sent as the room id.
           mRoomId = bundle!!.getString("RoomId").toString()
            getRoomOnlineUser()
        }
    }

    private fun getRoomOnlineUser() {
        // Each request asks for 20 rows of page PageNum, matching the page size assumed by
        // onLoadMore and onHttpFail.
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi().setRoomId(mRoomId).setEvent("manager")
                .setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<RoomBlacklistEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<RoomBlacklistEntity>) {
                    val data1 = ArrayList<RoomBlackData>()
                    data1.addAll(data.getData().data)
                    // Rows are appended; a refresh clears the old rows first.
                    if (Model == "Refresh") {
                        mRoomBlackListAdapter.clearData()
                    }
                    mRoomBlackListAdapter.addData(data1)
                    // The hint layout changes only for page 1, so an empty later page keeps the
                    // list visible.
                    if (PageNum == 1 && data1.size == 0) {
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }
                    if (Model == "Refresh") {
                        rlAdminRefresh.finishRefresh()
                        toast(getString(R.string.common_refresh_complete))
                    } else if (Model == "LoadMore") {
                        rlAdminRefresh.finishLoadMore()
                        if (data1.isEmpty()) {
                            // An empty extra page is undone, so the next load-more asks for the
                            // same page again.
                            PageNum--
                            toast(getString(R.string.common_not_more_data))
                        } else {
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    if (Model == "Refresh") {
                        // Recomputes the page from the rows shown so far, rounding up: 45 rows
                        // give (45+19)/20 = 3, and 0 rows give max(1, 0) = 1.
                        PageNum = maxOf(1, (mRoomBlackListAdapter.itemCount + 19) / 20)
                        rlAdminRefresh.finishRefresh()
                    } else if (Model == "LoadMore") {
                        // Undoes the increment from onLoadMore, so a retry asks for the same page.
                        PageNum--
                        rlAdminRefresh.finishLoadMore(false)
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 is reloaded; the old rows are cleared in the success callback, so refreshed
        // rows don't follow the old ones.
        PageNum = 1
        Model = "Refresh"
        getRoomOnlineUser()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full page of 20 means there may be more to load
        if (mRoomBlackListAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getRoomOnlineUser()
        } else {
            rlAdminRefresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.tv_room_blacklist_wheat -> {
                setRoomMember(position)
            }
            R.id.iv_room_blacklist_image -> {
                PersonalCenterActivity.start(
                    mRoomBlackListAdapter.getItem(
                        position
                    ).user_id.toString()
                )
            }
        }
    }
    /**
     * Sends the row's user_id with the "manager" event, and it uses the adapter position captured
     * at click time.
     */
    fun setRoomMember(position:Int){
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomMemberRoomApi().setRoomId(mRoomId).setEvent("manager")
                    .setMemberId(mRoomBlackListAdapter.getItem(position).user_id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null){
                        toast("移除成功")
                        // The event is posted before removeItem, so getItem(position) still
                        // returns the removed user. Swapping the order would send the next row's
                        // id.
                        LiveEventBus.get<Any>("room_admin")
                            .post(LiveEventUtils.RoomAdminNoticEntity(mRoomBlackListAdapter.getItem(position).user_id.toString(),0))
                        mRoomBlackListAdapter.removeItem(position)
                        // Reload so the row count and page offsets match the server again.
                        rlAdminRefresh.autoRefresh()
                    }
                }
            })
    }
}
