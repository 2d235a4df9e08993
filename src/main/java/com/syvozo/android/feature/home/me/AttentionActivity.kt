/*
 * Shows the user's follows as a paged list of 20 rows and lets the user cancel a follow or open a
 * profile. Each load path (initData, onRefresh, onLoadMore) sets PageNum and Model and then calls
 * getFollowsData. Its callback appends rows to AttentionAdapter, switches the hint layout on the
 * first page and finishes the matching refresh-layout animation. PageNum, Model and mLastPageFull
 * are state shared between the triggers and that callback, so they must be set before each
 * request. A tap on the cancel child sends a follow operation and drops the row once the server
 * confirms it.
 */
package com.syvozo.android.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.me.adapter.AttentionAdapter
import com.syvozo.android.feature.home.me.entity.AttentionData
import com.syvozo.android.feature.home.me.entity.AttentionEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.UserOperationRequest
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class AttentionActivity : MyActivity(), OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener, StatusAction {

    override fun getLayoutId(): Int {
        return R.layout.activity_attention
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_attention_hint)
    }

    lateinit var mAttentionAdapter: AttentionAdapter
    /**
     * 1-based page number sent with each request; onLoadMore raises it before the request and a
     * failed load-more lowers it again, so after a failure it names the last page that loaded.
     */
    private var PageNum = 1
    /**
     * Selects which refresh-layout animation the reply finishes: "Refresh", "LoadMore", or empty
     * for the first load, which has no animation to end.
     */
    private var Model: String = ""
    /**
     * Set from each reply's row count and read by onLoadMore to decide whether another page is
     * worth requesting.
     */
    private var mLastPageFull = false

    override fun initView() {
        mAttentionAdapter = AttentionAdapter(context)
        mAttentionAdapter.setOnChildClickListener(R.id.attention_cancel, this)
        mAttentionAdapter.setOnItemClickListener(this)

        findViewById<WrapRecyclerView>(R.id.rv_attention_list).setAdapter(mAttentionAdapter)
        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // Clearing first keeps rows from an earlier load from showing twice when page 1 is
        // appended again.
        mAttentionAdapter.clearData()
        PageNum = 1
        Model = ""
        getFollowsData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Rows are cleared before the request, so the list stays empty until the reply arrives.
        mAttentionAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getFollowsData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only a full last page (20 rows) suggests more data is available
        if (mLastPageFull) {
            // Example: if page 2 returned 20 rows, page 3 is requested. If it returned fewer, the
            // else branch runs instead.
            PageNum++
            Model = "LoadMore"
            getFollowsData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    private fun getFollowsData() {
        EasyHttp.post(this)
            .api(MeResquest.FollowsApi().setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<AttentionEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<AttentionEntity>) {
                    val list: MutableList<AttentionData> = mutableListOf()
                    // The !! makes a reply without a payload throw here rather than be treated as
                    // an empty page.
                    list.addAll(data.getData()!!.data)
                    mAttentionAdapter.addData(list)
                    // For example, 20 rows gives true and 13 gives false; the next reply,
                    // including a refreshed page 1, overwrites it.
                    mLastPageFull = list.size == 20

                    // Only page 1 changes the hint layout: zero rows shows the empty state, any
                    // rows show the list, and later pages leave it as it is.
                    if (PageNum == 1 && list.size == 0) {
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }

                    // With Model empty (the first load) neither branch runs.
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore()
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    // Calling super keeps the proxy's own failure handling before the
                    // mode-specific cleanup.
                    super.onHttpFail(throwable)
                    when (Model) {
                        "Refresh" -> findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishRefresh(false)
                        "LoadMore" -> {
                            // Undoes the increment from onLoadMore so the next pull asks for the
                            // same page again; finishing with false marks the load as failed.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh).finishLoadMore(false)
                        }
                    }
                }
            })
    }

    /**
     * Sends the follow operation for id. The row tapped is removed only after the server succeeds,
     * found again by its user as rows may have moved since the tap, and the toast shows the
     * server's message.
     */
    private fun setFollowData(position: Int, id: Int) {
        val item = mAttentionAdapter.getItem(position)
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(id.toString()))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(data: HttpData<Any?>) {
                    val index = mAttentionAdapter.data.indexOf(item)
                    if (index != -1) mAttentionAdapter.removeItem(index)
                    toast(data.msg)
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // follow_id is sent to the follow operation, whose success removes this row.
        setFollowData(position, mAttentionAdapter.getItem(position).follow_id)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Opens the profile for this row, passing follow_id as a string.
        PersonalCenterActivity.start(mAttentionAdapter.getItem(position).follow_id.toString())
    }
}
