/*
 * Shows a paged list of visitors, fetched 20 rows at a time, with pull-to-refresh and load-more.
 * initData, onRefresh and onLoadMore each set PageNum and Model before they call getGuestsData.
 * That method's async callback appends the returned rows to the adapter. It then reads Model to
 * decide which refresh-layout animation to end and which toast to show. Because PageNum and Model
 * are shared between the triggers and the callback, each trigger must set both before sending its
 * request. Tapping a row opens that visitor's personal center.
 */
package com.syvozo.android.feature.home.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.me.adapter.VisitorAdapter
import com.syvozo.android.feature.home.me.entity.VisitorData
import com.syvozo.android.feature.home.me.entity.VisitorEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class VisitorActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    StatusAction {
    lateinit var mVisitorAdapter: VisitorAdapter
    /**
     * Page number sent with the next request, starting at 1. It is stepped back by one when a
     * load-more returns no rows or fails, so the next load-more asks for the same page again.
     */
    private var PageNum = 1
    /**
     * Records which trigger started the current request: "" for the first load, "Refresh" or
     * "LoadMore". Both callbacks branch on it, and the first load matches neither branch.
     */
    private var Model = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_visitor
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_visitor_hint)
    }

    override fun initView() {
        mVisitorAdapter = VisitorAdapter(context)
        mVisitorAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_visitor_list).adapter = mVisitorAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        mVisitorAdapter.clearData()
        PageNum = 1
        Model = ""
        getGuestsData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mVisitorAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getGuestsData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pages hold 20 rows, so a count that is a multiple of 20 (for example 40) may have a
        // further page. A count such as 37 means the last page was short, so no request is sent. A
        // count of 0 also passes the check.
        if (mVisitorAdapter.itemCount % 20 == 0) {
            ++PageNum
            Model = "LoadMore"
            getGuestsData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The tapped row's guest_id is passed as a string to open that visitor's page.
        PersonalCenterActivity.start(mVisitorAdapter.getItem(position).guest_id.toString())
    }

    /**
     * 获取我的访客
     */
    private fun getGuestsData() {
        EasyHttp.post(this)
            .api(MeResquest.GuestsApi().setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<VisitorEntity>>(this) {

                override fun onHttpSuccess(data: HttpData<VisitorEntity>) {
                    val list = ArrayList<VisitorData>()
                    // Rows are appended, not replaced. The first load and refresh clear the
                    // adapter beforehand, so page 1 always starts from an empty list.
                    list.addAll(data.data.data)
                    mVisitorAdapter.addData(list)
                    // Only page 1 switches the hint layout: no rows shows the empty state and any
                    // rows shows the list. Later pages leave the hint layout as it is.
                    if (PageNum == 1 && list.size == 0) {
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
                            if (list.isEmpty()) {
                                // The page that onLoadMore advanced to came back empty, so it is
                                // undone and PageNum points at the last filled page again.
                                PageNum--
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    // After the default failure handling, the refresh layout is still told to stop
                    // its animation. A failed load-more also undoes the page increment. A failed
                    // first load ("") ends neither animation.
                    super.onHttpFail(throwable)
                    when (Model) {
                        "Refresh" -> findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishRefresh()
                        "LoadMore" -> {
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_visitor_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }
}
