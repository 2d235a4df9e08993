/*
 * Shows a paged list of the users the current user follows, 20 rows per page, with pull-to-refresh
 * and pull-up load-more. initView wires the adapter and the refresh layout. initData, onRefresh
 * and onLoadMore set PageNum and Model and then call getFollowsData. Its callback appends rows,
 * picks the empty or content view on page 1, and stops the spinner that Model names. Tapping a row
 * opens the followed user's personal center. Tapping the row's attention_cancel child posts a
 * follow request and removes that row once the request succeeds.
 */
package com.syvozo.android.feature.home.message

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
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

//关注用户列表片段
class FollowUserListFragment :
    MyFragment<MyActivity?>(), OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener,
    BaseAdapter.OnChildClickListener, StatusAction {

    /**
     * Every getInstance call returns the same fragment object until it is destroyed, so its
     * adapter, page number and mode persist between uses.
     */
    companion object {
        /**
         * Single shared fragment, created lazily by getInstance and cleared in onDestroy.
         */
        private var instance: FollowUserListFragment? = null

        fun getInstance(): FollowUserListFragment {
            if (instance == null) {
                instance = FollowUserListFragment()
            }
            return instance!!
        }
    }

    lateinit var mAttentionAdapter: AttentionAdapter      //关注列表适配器
    /**
     * Next page to request, starting at 1; onLoadMore moves it forward, and it is stepped back
     * when a load-more page is empty or fails.
     */
    private var PageNum = 1 //页数
    /**
     * Mode read by the request callbacks: "" for the first load, "Refresh" or "LoadMore" for the
     * matching gesture.
     */
    private var Model = ""      //判断条件

    override fun getLayoutId(): Int {
        return R.layout.fragment_follow_user
    }

    override fun getHintLayout(): HintLayout {
        return findViewById<HintLayout>(R.id.hl_attention_hint)!!
    }


    override fun initView() {
        // The adapter is lateinit, so any read of mAttentionAdapter before this line throws.
        mAttentionAdapter = AttentionAdapter(context)
        // Only the attention_cancel child is registered, so onChildClick fires just for that
        // button.
        if (mAttentionAdapter != null) {
            //添加子项监听
            mAttentionAdapter.setOnChildClickListener(R.id.attention_cancel, this)
            //添加子项点击事件
            mAttentionAdapter.setOnItemClickListener(this)
        }
        // The list and refresh layout are wired only if the inflated layout contains these ids.
        if (findViewById<WrapRecyclerView>(R.id.rv_attention_list) != null) {
            findViewById<WrapRecyclerView>(R.id.rv_attention_list)!!.adapter = mAttentionAdapter
        }
        if (findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh) != null) {
            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh)!!
                .setOnRefreshLoadMoreListener(this)        //刷新监听 加载监听
        }
    }


    /**
     * Resets to an empty list at page 1 with Model "", so the callback sets the status view
     * without stopping a spinner or toasting.
     */
    override fun initData() {
        //实现数据的加载逻辑
        if (mAttentionAdapter != null) {
            //清空列表数据
            mAttentionAdapter.clearData()
        }
        PageNum = 1
        Model = ""
        getFollowsData()
    }


    /**
     * A further page is requested only when the row count is a multiple of 20. At 60 rows, page 4
     * is fetched. At 47 rows, the last page was short, so the spinner stops and no more data is
     * toasted. Zero rows also pass, so page 2 would be requested.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //上拉加载
        if (mAttentionAdapter != null && mAttentionAdapter.itemCount % 20 == 0) {
            PageNum += 1
            Model = "LoadMore"

            getFollowsData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh)!!
                .finishLoadMore()

            toast(R.string.common_not_more_data)
        }
    }

    /**
     * Clears the list and reloads page 1 with Model "Refresh", so the callback stops the refresh
     * spinner and toasts refresh complete.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //下拉刷新
        if (mAttentionAdapter != null) {
            //清空列表
            mAttentionAdapter.clearData()
        }
        PageNum = 1
        Model = "Refresh"

        getFollowsData()
    }

    /**
     * 获取关注列表数据
     */
    private fun getFollowsData() {
        //请求服务器
        EasyHttp.post(this)
            .api(
                MeResquest.FollowsApi()
                    .setListRows("20")     //一页条数
                    .setPage(PageNum.toString())    //页码
            )
            .request(object :
                HttpCallbackProxy<HttpData<AttentionEntity>>(this) {
                //请求成功
                override fun onHttpSuccess(data: HttpData<AttentionEntity>) {

                    // Copies the page's rows into a fresh list, which is appended after the rows
                    // already shown.
                    val list: MutableList<AttentionData> = ArrayList<AttentionData>()

                    //添加数据
                    list.addAll(data.getData().getData())
                    if (mAttentionAdapter != null) {
                        //添加列表数据
                        mAttentionAdapter.addData(list)
                    }

                    //判断列表数据是否为空
                    if (PageNum == 1 && list.size == 0) {
                        //显示空布局
                        showEmpty()
                    } else if (PageNum == 1) {
                        // Only page 1 switches between the empty view and the content view; later
                        // pages leave the status view unchanged.
                        showComplete()
                    }

                    // With Model "", the first load, neither branch runs, so no spinner is stopped
                    // and no toast is shown.
                    if (Model == "Refresh") {
                        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh)!!.finishRefresh()

                        toast(R.string.common_refresh_complete)
                    } else if (Model == "LoadMore") {
                        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh)!!.finishLoadMore()

                        if (list.isEmpty()) {
                            // An empty extra page undoes onLoadMore's increment, so the next pull
                            // retries the same page number.
                            PageNum -= 1
                            toast(R.string.common_not_more_data)
                        } else {
                            toast(R.string.common_load_complete)
                        }

                    }

                }

                // After the base failure handling, the current mode's spinner is stopped; a failed
                // load-more steps PageNum back so a retry asks for that page again.
                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    if (Model == "Refresh") {
                        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh)!!.finishRefresh()
                    } else if (Model == "LoadMore") {
                        PageNum -= 1
                        findViewById<SmartRefreshLayout>(R.id.rl_attention_refresh)!!.finishLoadMore()
                    }
                }
            })
    }

    //关注/取消关注
    private fun setFollowData(position: Int, id: Int) {
        // The row is captured at tap time, before the request is sent, so the success handler can
        // search for it later.
        val item = mAttentionAdapter.getItem(position)
        //请求服务器
        EasyHttp.post(this).api(UserOperationRequest.UserFollowApi().setId(id.toString())) //被关注人的ID
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                // After a successful request the row is removed rather than toggled, so the list
                // keeps only users still followed. The row is found again by the user tapped, as
                // rows may have moved since the tap.
                override fun onHttpSuccess(data: HttpData<*>) {
                    val index = mAttentionAdapter.getData().indexOf(item)
                    // indexOf returns -1 if the row is no longer in the adapter, for example after
                    // a refresh cleared the list, and then nothing is removed.
                    if (index != -1) {
                        //移除该项
                        mAttentionAdapter.removeItem(index)
                    }
                    toast(data.msg)
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        if (mAttentionAdapter != null) {
            // Sends the row's follow_id, the id of the followed user, to the follow request.
            setFollowData(position, mAttentionAdapter.getItem(position).follow_id)
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (mAttentionAdapter != null) {
            //跳转至个人中心
            PersonalCenterActivity.start(mAttentionAdapter.getItem(position).follow_id.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared instance only if it still points at this object, so a newer one made
        // by getInstance is kept.
        if (instance === this) {
            instance = null
        }
    }

}
