/*
 * Lists blacklisted users 20 per page and removes a user from the blacklist both on the server and
 * in the Tencent IM SDK. getBlackList is the only loader. initData, onRefresh, onLoadMore and a
 * finished removal all call it after setting PageNum, and its callback appends rows, updates the
 * hint layout on page 1 and finishes the animation named by Model. Removal runs in order:
 * deleteBlack posts to the server, its success calls deleteImBlack, and whatever the SDK answers,
 * the list is cleared and reloaded from page 1.
 */
package com.syvozo.android.feature.home.me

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
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

class BlackListActivity : MyActivity(), BaseAdapter.OnChildClickListener, OnRefreshLoadMoreListener, StatusAction {

    override fun getLayoutId() = R.layout.activity_black_list

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_blacklist_hint)
    }

    private lateinit var mRoomBlackListAdapter: RoomBlackListAdapter

    /**
     * 1-based page sent with each request; an empty or failed load-more lowers it again so the
     * same page is asked for next.
     */
    private var PageNum = 1
    /**
     * "Refresh" or "LoadMore" tells the reply which animation to finish; it starts empty and is
     * never reset, so later reloads run under the last mode set.
     */
    private var Model: String = ""

    override fun initView() {
        mRoomBlackListAdapter = RoomBlackListAdapter(context)
        // Two child views share this listener; onChildClick tells them apart by view id.
        mRoomBlackListAdapter.setOnChildClickListener(R.id.tv_room_blacklist_wheat, this)
        mRoomBlackListAdapter.setOnChildClickListener(R.id.iv_room_blacklist_image, this)

        val view: RecyclerView = findViewById(R.id.rv_blacklist_list)
        view.setAdapter(mRoomBlackListAdapter)
        findViewById<SmartRefreshLayout>(R.id.rl_blacklist_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // Model is still empty on this first call, so no refresh animation is finished.
        getBlackList()
    }

    private fun getBlackList() {
        EasyHttp.post(this)
            .api(MeResquest.BlackListApi().setEvent("blacklist").setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<RoomBlacklistEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<RoomBlacklistEntity>) {
                    val list: MutableList<RoomBlackData> = mutableListOf()
                    list.addAll(data.getData()!!.data)
                    mRoomBlackListAdapter.addData(list)

                    // Only page 1 drives the hint layout: zero rows shows the empty state,
                    // otherwise the list.
                    if (PageNum == 1 && list.size == 0) {
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }

                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_blacklist_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_blacklist_refresh).finishLoadMore()
                            // An empty extra page means there was nothing more; PageNum is stepped
                            // back so the next pull retries this page instead of skipping past it.
                            if (list.isEmpty()) {
                                PageNum--
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_blacklist_refresh).finishRefresh()
                        }
                        "LoadMore" -> {
                            // The guard keeps PageNum from falling below 1; for example, a failed
                            // load of page 3 sets it back to 2.
                            if (PageNum > 1) {
                                PageNum--
                            }
                            findViewById<SmartRefreshLayout>(R.id.rl_blacklist_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }


    private fun deleteBlack(id: String) {
        EasyHttp.post(this)
            .api(MeResquest.DeleteBlackApi().setId(id))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    // The IM SDK blacklist is changed only after the server accepts the removal; a
                    // server failure never reaches the SDK call.
                    deleteImBlack(id)
                }
            })
    }

    internal fun deleteImBlack(userId: String) {
        // The SDK call takes a list of user ids, so the single id is wrapped in one.
        val list: MutableList<String> = mutableListOf()
        list.add(userId)
        V2TIMManager.getFriendshipManager().deleteFromBlackList(list, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
            override fun onSuccess(v2TIMFriendOperationResults: List<V2TIMFriendOperationResult>?) {
                // Page 1 is reloaded from scratch so the list matches the server, which has
                // already dropped the entry.
                mRoomBlackListAdapter.clearData()
                PageNum = 1
                runOnUiThread { toast("移除成功") }
                getBlackList()
            }

            override fun onError(code: Int, desc: String) {
                // The SDK's error text is shown, yet the list is still reloaded because the server
                // side has already removed the entry.
                toast("移除失败：$desc")
                mRoomBlackListAdapter.clearData()
                PageNum = 1
                getBlackList()
            }
        })
    }


    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.tv_room_blacklist_wheat -> {
                // The text child removes the blacklist entry for friend_id; the image child opens
                // that user's profile.
                deleteBlack(mRoomBlackListAdapter.getItem(position).friend_id.toString())
            }
            R.id.iv_room_blacklist_image -> {
                PersonalCenterActivity.start(mRoomBlackListAdapter.getItem(position).friend_id.toString())
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mRoomBlackListAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getBlackList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only a full last page (20 rows) suggests more data is available
        if (mRoomBlackListAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getBlackList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_blacklist_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }
}
