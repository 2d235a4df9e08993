/*
 * Shows one user's posts as a list paged 20 rows at a time, with pull-to-refresh and load-more.
 * The user id comes in the "userid" extra that start sets. initData resets the adapter and the
 * page before the first request. Every request goes through getMyDynamicData. Its callback reads
 * the shared PageNum and Model fields to decide whether to clear rows, which indicator to stop and
 * whether to roll the page back, so callers must set both fields before calling it.
 */
package com.syvozo.android.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.MyDynamicListAdapter
import com.syvozo.android.feature.home.dynamic.entity.DynamicListData
import com.syvozo.android.feature.home.dynamic.entity.DynamicListEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * description ：个人动态
 */
class PersonalDynamicActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, StatusAction {
    lateinit var mDynamicListAdapter: MyDynamicListAdapter
    /**
     * One-based page sent to the server. Load-more raises it before the request, and the callback
     * lowers it again when that page fails or comes back empty.
     */
    var PageNum: Int = 1
    /**
     * Records which gesture started the current request: empty for the first load, otherwise
     * "Refresh" or "LoadMore".
     */
    var Model: String = ""
    private var user_id = ""

    companion object {
        fun start(id: String) {
            val bundle = Bundle()
            bundle.putString("userid", id)
            ActivityUtils.startActivity(bundle, PersonalDynamicActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_personal_dynamic

    override fun initView() {
        mDynamicListAdapter = MyDynamicListAdapter(context)
        mDynamicListAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_personal_dynamic_list).adapter = mDynamicListAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        val bundle = this.intent.extras
        if (bundle != null) {
            user_id = "${bundle.getString("userid")}"
        }
        // Going back to page 1 with an empty mode makes this a plain first load. The callback then
        // only adds rows and sets the empty or content state, and stops no indicator.
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = ""
        getMyDynamicData()
    }

    private fun getMyDynamicData() {
        // Asks for 20 rows per page, the same size onLoadMore uses to judge whether another page
        // may exist.
        EasyHttp.post(this).api(
            DynamicRequest.MyDynamicListApi()
                .setListRows("20")
                .setPage(PageNum.toString())
                .setUserId(user_id)
        )
            .request(object : HttpCallbackProxy<HttpData<DynamicListEntity>>(this) {

                override fun onHttpSuccess(data: HttpData<DynamicListEntity>) {
                    var mDynamicList = mutableListOf<DynamicListData>()
                    mDynamicList.addAll(data.data.data)
                    // Only the first page chooses between the empty hint and the list, so an empty
                    // later page never hides rows already shown.
                    if (PageNum == 1) {
                        if (mDynamicList.size == 0) {
                            showEmpty()
                        } else {
                            showComplete()
                        }
                    }
                    // Clearing just before addData keeps a refresh from appending page 1 after the
                    // rows already listed.
                    if (Model == "Refresh") {
                        mDynamicListAdapter.clearData()
                    }
                    mDynamicListAdapter.addData(mDynamicList)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishLoadMore()
                            // An empty next page means the end was reached. The page number steps
                            // back so the next load-more asks for the same page again.
                            if (mDynamicList.isEmpty()) {
                                PageNum--
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }

                // A failed load-more also undoes its page increment, so a retry asks for the same
                // page.
                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    when (Model) {
                        "Refresh" -> findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishRefresh()
                        "LoadMore" -> {
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        DynamicDetailsActivity.start(mDynamicListAdapter.getItem(position).id)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Old rows stay on screen until page 1 arrives, and are then replaced.
        PageNum = 1
        Model = "Refresh"
        getMyDynamicData()
    }

    //加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page leaves the row count a multiple of 20. With 40 rows this asks for page
        // 3, while 35 rows means the last page was short and nothing is sent.
        if (mDynamicListAdapter.itemCount % 20 == 0) {
            PageNum += 1
            Model = "LoadMore"
            getMyDynamicData()
        } else {
            // The indicator has to be finished here, since no callback will run to do it.
            findViewById<SmartRefreshLayout>(R.id.rl_personal_dynamic_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun getHintLayout(): HintLayout = findViewById(R.id.hl_personal_dynamic_hint)
}
