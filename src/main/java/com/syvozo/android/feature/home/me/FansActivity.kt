/*
 * Shows a paged list of users from FansApi, 20 rows per request, with pull-to-refresh and
 * load-more. The fields PageNum and Model are shared between the listener callbacks and the single
 * request callback in getFansData, which reads Model to decide which refresh indicator to finish
 * and whether to roll the page back. Tapping a row opens that user's PersonalCenterActivity. A
 * child click posts UserFollowApi for the row's user and, on success, flips the row's status
 * between 0 and 1 locally.
 */
package com.syvozo.android.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.me.adapter.FansAdapter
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
import okhttp3.Call

/**
 * 粉丝
 */
class FansActivity : MyActivity(), BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener,StatusAction {

    lateinit var mFansAdapter: FansAdapter
    /**
     * The page to request, starting at 1; it is raised before a load-more and lowered again when
     * that load-more fails or returns no rows.
     */
    internal var PageNum = 1
    /**
     * Set to "" for the first load, "Refresh" or "LoadMore"; the request callbacks branch on it.
     */
    internal var Model = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_fans
    }

    override fun initView() {
        mFansAdapter = FansAdapter(context)
        mFansAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_fans_list).apply {
            adapter = mFansAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).setOnRefreshLoadMoreListener(this)
    }

    /**
     * First load: clears the list and requests page 1 with no indicator to finish.
     */
    override fun initData() {
        mFansAdapter.clearData()
        PageNum = 1
        Model = ""

        getFansData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mFansAdapter.clearData()
        PageNum = 1
        Model = "Refresh"

        getFansData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page suggests more rows may exist, e.g. 40 items gives 40 % 20 == 0 and
        // requests page 3, while 35 items stops here; an empty list also passes, since 0 % 20 ==
        // 0.
        if (mFansAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"

            getFansData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        PersonalCenterActivity.start(mFansAdapter.getItem(position).user_id.toString())
    }

    private fun getFansData() {
        EasyHttp.post(this)
            .api(MeResquest.FansApi().setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<AttentionEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<AttentionEntity>) {
                    val mData = mutableListOf<AttentionData>()
                    mData.addAll(data.data.data)

                    mFansAdapter.addData(mData)
                    // Only the first page decides between the empty hint and the content view.
                    if (PageNum == 1)
                        if (mData.size == 0){
                            showEmpty()
                        } else {
                            showComplete()
                        }
                    if (Model == "Refresh") {
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishRefresh()
                        toast(getString(R.string.common_refresh_complete))
                    } else if (Model == "LoadMore") {
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
                        if (mData.isEmpty()) {
                            // Rolls back so the next load-more asks for the same page again.
                            PageNum--
                            toast(getString(R.string.common_not_more_data))
                        } else {
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                }

                // A failed load-more also rolls the page back, keeping PageNum equal to the last
                // page actually loaded.
                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    if (Model == "LoadMore") {
                        PageNum--
                    }
                }

                // Runs after success or failure, so the refresh or load-more indicator is finished
                // in either case.
                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    if (Model == "Refresh") {
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishRefresh()
                    } else if (Model == "LoadMore") {
                        findViewById<SmartRefreshLayout>(R.id.rl_fans_refresh).finishLoadMore()
                    }
                }
            })

    }

    /**
     * Any status other than 0 becomes 0 and 0 becomes 1; the changed item is written back at the
     * same position and the server message is shown.
     */
    private fun setFollowData(postion: Int, id: Int) {
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(id.toString()))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                    val data1= mFansAdapter.getItem(postion) as AttentionData
                    if (data1.status == 0){
                        data1.status = 1
                    }else{
                        data1.status = 0
                    }
                    mFansAdapter.setItem(postion,data1)
                    toast(data.msg)
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        // Sends the row's user_id as the id to follow.
        setFollowData(position,mFansAdapter.getItem(position).user_id)
    }

    /**
     * Supplies the view that showEmpty and showComplete from StatusAction act on.
     */
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_fans_hint)
    }
}
