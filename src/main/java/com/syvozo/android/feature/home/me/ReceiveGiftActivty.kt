/*
 * Lists the gifts received by the logged-in user, read from the gift service 40 rows at a time
 * into a WrapRecyclerView inside a SmartRefreshLayout. The activity is its own refresh and
 * load-more listener. Those handlers set PageNum and the Model string, then call
 * getGiftReceiveRecord, whose callbacks read Model to choose which indicator to finish and which
 * toast to show. Every successful reply is appended to the adapter, so a refresh empties the
 * adapter before asking for page 1. The first load from initData leaves Model empty, so neither
 * branch in the callbacks runs for it.
 */
package com.syvozo.android.feature.home.me

import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.PersonalCenterGiftAdapter
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordData
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.GiftRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ReceiveGiftActivty :MyActivity(), OnRefreshLoadMoreListener {
    /**
     * Page to request. It starts at 1, and each load-more moves it on by one.
     */
    private var PageNum: Int = 1
    /**
     * Holds an empty string, "Refresh" or "LoadMore", naming the kind of request the current reply
     * belongs to.
     */
    private var Model = ""
    private lateinit var mPersonalCenterGiftAdapter: PersonalCenterGiftAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_receive_gift
    }

    override fun initView() {
        mPersonalCenterGiftAdapter = PersonalCenterGiftAdapter(getContext())
        val mRecyclerView = findViewById<WrapRecyclerView>(R.id.rv_receive_gift_list)
        mRecyclerView.setAdapter(mPersonalCenterGiftAdapter)
        findViewById<SmartRefreshLayout>(R.id.rl_receive_gift_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        getGiftReceiveRecord()
    }

    fun getGiftReceiveRecord(){
        // The row count of 40 is the same figure onLoadMore divides by, so the two must change
        // together.
        EasyHttp.post(this)
            .api(
                GiftRequest.GiftReceiveRecordApi()
                .setListRows(40)
                .setPage(PageNum)
                    .setUserId(SpConfigUtils.getUserId())
            ).request(object : HttpCallbackProxy<HttpData<GiftGiveRecordEntity?>?>(this@ReceiveGiftActivty) {
                override fun onHttpSuccess(result: HttpData<GiftGiveRecordEntity?>?) {
                    if (result == null) {
                        return
                    }
                    val list = ArrayList<GiftGiveRecordData>()
                    // The reply's inner list is asserted non-null with !! and copied into a new
                    // list before being appended.
                    list.addAll(result.data?.data!!)
                    mPersonalCenterGiftAdapter.addData(list)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_receive_gift_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_receive_gift_refresh).finishLoadMore()
                            if (list.isEmpty()) {
                                // An empty later page undoes the increment from onLoadMore, so the
                                // next load-more asks for the same page again.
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
                            findViewById<SmartRefreshLayout>(R.id.rl_receive_gift_refresh).finishRefresh(false)
                        }
                        "LoadMore" -> {
                            // A failed load-more also steps the page back, and
                            // finishLoadMore(false) marks the load as failed.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_receive_gift_refresh).finishLoadMore(false)
                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing first is needed because the success callback only appends; without it, a
        // refresh would show the existing rows twice.
        mPersonalCenterGiftAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getGiftReceiveRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // More is requested only when the item count is a multiple of 40: 40 items asks for the
        // next page, 35 stops with the no-more-data toast, and 0 also asks again.
        if (mPersonalCenterGiftAdapter.itemCount % 40 == 0) {
            PageNum++
            Model = "LoadMore"
            getGiftReceiveRecord()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_receive_gift_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }
}
