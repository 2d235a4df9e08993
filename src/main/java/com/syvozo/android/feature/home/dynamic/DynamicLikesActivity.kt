/*
 * Shows a paged, refreshable list of the users who liked the item whose id comes in through the
 * "id" extra given to start(). setDynamicLikes posts DynamicLikesApi with that id, 20 rows per
 * page and the page number in PageNum. Its callback appends the rows and reads Model to decide
 * whether to clear the list first and which refresh-layout finish to call. onRefresh and
 * onLoadMore set PageNum and Model before calling it, and PageNum is rolled back when a load-more
 * returns nothing or fails. Tapping a row opens PersonalCenterActivity with that user's id.
 */
package com.syvozo.android.feature.home.dynamic

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.DynamicLikesAdapter
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesData
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesEntity
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DynamicLikesActivity : MyActivity(), BaseAdapter.OnItemClickListener,OnRefreshLoadMoreListener {
    /**
     * Item id read from the "id" extra in initData; stays 0 when the activity is started without
     * extras.
     */
    private var id_2: Int = 0
    /**
     * Page number sent with the next request; onLoadMore raises it before asking and the callback
     * lowers it again on an empty or failed page, so it stays on the last page actually loaded.
     */
    private var PageNum = 1
    private lateinit var mDynamicLikesAdapter : DynamicLikesAdapter
    /**
     * Mode of the pending request: "" for the first load, "Refresh" or "LoadMore"; any other value
     * appends rows without clearing and calls neither finish method.
     */
    var Model = "";

    companion object {
        fun start(id: Int) {
            val bundle = Bundle()
            // The key must match the one initData reads, or the list is requested for id 0.
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, DynamicLikesActivity::class.java)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_likes
    }

    override fun initView() {
        mDynamicLikesAdapter =DynamicLikesAdapter(context)
        mDynamicLikesAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_dynamic_likes_list)
            .setAdapter(mDynamicLikesAdapter)
        findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).setOnRefreshLoadMoreListener(this)

    }
    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            id_2= extras.getInt("id")
        }
        // With Model empty, a successful first load only appends and leaves the refresh layout
        // untouched.
        Model = ""
        setDynamicLikes()
    }


    private fun setDynamicLikes(){
        EasyHttp.post(this).api(DynamicRequest.DynamicLikesApi()
                .setId(id_2.toString())
                .setListRows("20")
                .setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<DynamicLikesEntity>>(this@DynamicLikesActivity) {
                // Every success appends to the adapter. A refresh clears it here, once page 1 has
                // arrived.
                override fun onHttpSuccess(DynamicLikesEntitylist: HttpData<DynamicLikesEntity>?) {
                    DynamicLikesEntitylist?.let {
                        // The rows are copied into a fresh list so the emptiness check below tests
                        // only this page.
                        val list: MutableList<DynamicLikesData> = ArrayList<DynamicLikesData>()
                        list.addAll(it.getData().data)
                        if (Model == "Refresh") {
                            mDynamicLikesAdapter.clearData()
                        }
                        mDynamicLikesAdapter.addData(list)
                        when (Model) {
                            "Refresh" -> {
                                findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }
                            "LoadMore" -> {
                                findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishLoadMore()
                                if (list.isEmpty()) {
                                    // An empty page is rolled back, so the next load-more asks for
                                    // the same page again; for example, if page 3 comes back
                                    // empty, PageNum returns to 2.
                                    PageNum--
                                    toast(getString(R.string.common_not_more_data))
                                } else {
                                    toast(getString(R.string.common_load_complete))
                                }
                            }
                        }
                    }
                }

                override fun onHttpFail(e: Throwable?) {
                    super.onHttpFail(e)
                    // A failed first load (Model empty) changes nothing here beyond the parent's
                    // handling.
                    when (Model) {
                        "Refresh" -> findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishRefresh(false)
                        "LoadMore" -> {
                            // A failed load-more rolls back like an empty page; a failed refresh
                            // leaves PageNum at 1 and the old rows on screen.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishLoadMore(false)
                        }
                    }
                }
            })
    }


    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // The row's id is passed on as a string.
        PersonalCenterActivity.start(mDynamicLikesAdapter.getItem(position).id.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Old rows stay on screen until page 1 arrives, and are then replaced.
        // 当前页数
        PageNum = 1
        // 重置数据
        Model = "Refresh"
        setDynamicLikes()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A count that is a multiple of the 20-row page size means the last page came back full,
        // so another is requested: 40 rows asks for page 3, while 35 rows stops here. An empty
        // list (0 rows) also passes and asks for page 2, and after an empty page the count is
        // unchanged, so each pull repeats that page.
        if ( mDynamicLikesAdapter.itemCount % 20 == 0) { // 增加页数
            PageNum++
            // 加载更多数据
            Model = "LoadMore"
            setDynamicLikes()
        } else {
            // The layout is still told the load finished, so its footer does not stay in the
            // loading state when no request is sent.
            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_likes_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

}
