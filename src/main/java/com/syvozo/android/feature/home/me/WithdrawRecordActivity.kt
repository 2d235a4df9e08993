/*
 * Shows the user's withdrawal records as a paged list of 20 rows per request, with pull-to-refresh
 * and load-more. initData fetches page 1. onRefresh clears the adapter and fetches page 1 again,
 * while onLoadMore advances PageNum only when the adapter holds a whole multiple of 20 rows. Both
 * listener paths set Model before calling getWithdrawalRecord, and its callbacks read Model to
 * decide which SmartRefreshLayout animation to finish, which event to post and whether to roll
 * PageNum back. Results are always appended to the adapter, so a refresh depends on clearData
 * running first.
 */
package com.syvozo.android.feature.home.me

import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.adapter.WithdrawRecordAdapter
import com.syvozo.android.feature.home.me.entity.WithdrawRecordEntity
import com.syvozo.android.feature.home.me.entity.WithdrawRecordItem
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.WalletRequest
import com.syvozo.android.widget.HintLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * desc   : 提现记录
 */
class WithdrawRecordActivity : MyActivity(), StatusAction, OnRefreshLoadMoreListener{
    lateinit var mWithdrawRecordAdapter: WithdrawRecordAdapter

    /**
     * Holds the kind of request in flight: "Refresh", "LoadMore", or "" for the first load from
     * initData, in which case the callbacks finish no animation and show no toast.
     */
    var Model = ""
    /**
     * Holds the page sent to the server, starting at 1. It is raised before a load-more and
     * lowered again when that page comes back empty or fails, so the next attempt asks for the
     * same page.
     */
    var PageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_record
    }

    override fun initView() {
        mWithdrawRecordAdapter = WithdrawRecordAdapter(this)
        findViewById<RecyclerView>(R.id.rv_withdraw_record_list).adapter = mWithdrawRecordAdapter

        findViewById<SmartRefreshLayout>(R.id.el_withdraw_record_smart).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        getWithdrawalRecord()
    }

    /**
     * 获取提现记录
     */
    private fun getWithdrawalRecord() {
        // The page size "20" must match the modulus in onLoadMore, which treats a row count that
        // is not a multiple of 20 as the last page.
        EasyHttp.post(this)
            .api(WalletRequest.WithdrawalRecordApi().setListRows("20").setPage(PageNum.toString()))
            .request(object : HttpCallbackProxy<HttpData<WithdrawRecordEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WithdrawRecordEntity>?) {
                    if (result!=null){
                        val res = mutableListOf<WithdrawRecordItem>()
                        res.addAll(result.data.data)
                        // The empty hint appears only when the first page has no rows; an empty
                        // later page keeps the existing list on screen.
                        if (PageNum == 1 && res.size == 0){
                            showEmpty()
                        }else{
                            showComplete()
                        }
                        mWithdrawRecordAdapter.addData(res)
                        when (Model){
                            "Refresh"-> {
                                findViewById<SmartRefreshLayout>(R.id.el_withdraw_record_smart).finishRefresh()
                                LiveEventBus.get<Any>("refreshRoomListEnd").post("")
                                toast(getString(R.string.common_refresh_complete))
                            }
                            "LoadMore"-> {
                                findViewById<SmartRefreshLayout>(R.id.el_withdraw_record_smart).finishLoadMore()
                                LiveEventBus.get<Any>("loadRoomListEnd").post("")
                                if (res.size == 0) {
                                    // An empty page does not count as loaded, so the counter goes
                                    // back. For example, with 40 rows loaded PageNum becomes 3,
                                    // page 3 returns nothing, and PageNum returns to 2.
                                    PageNum--
                                    toast(getString(R.string.common_not_more_data))
                                } else {
                                    toast(getString(R.string.common_load_complete))
                                }
                            }
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    when (Model){
                        "Refresh"-> findViewById<SmartRefreshLayout>(R.id.el_withdraw_record_smart).finishRefresh()
                        "LoadMore"-> {
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.el_withdraw_record_smart).finishLoadMore()
                        }
                    }
                }
            })
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_withdraw_record_hint)
    }

    /**
     * [OnRefreshLoadMoreListener]
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mWithdrawRecordAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getWithdrawalRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A whole multiple of 20 means another page may exist: 40 rows requests page 3, while 35
        // rows stops here. With zero rows, 0 % 20 is 0, so a load-more still requests page 2.
        if (mWithdrawRecordAdapter.itemCount % 20 == 0){
            PageNum++
            Model = "LoadMore"
            getWithdrawalRecord()
        }else {
            findViewById<SmartRefreshLayout>(R.id.el_withdraw_record_smart).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

}
