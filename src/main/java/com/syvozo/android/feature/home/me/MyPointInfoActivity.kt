/*
 * Shows a paged list of diamond records from the wallet service in a RecyclerView inside a
 * SmartRefreshLayout. initView must run before initData, because the fetch callbacks use the
 * adapter that initView builds. The page field is shared by the refresh and load-more listeners
 * and by getDiamondsInfo. Refresh resets it to 1, load-more raises it by one, and the callbacks
 * step it back when a later page brings nothing. Page alone decides whether a reply replaces or
 * extends the list and which indicator is finished.
 */
package com.syvozo.android.feature.home.me

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.WalletRequest
import com.syvozo.android.ui.adapter.DiamondsInfoAdapter
import com.syvozo.android.ui.bean.DiamondsInfoBean
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MyPointInfoActivity:MyActivity() {

    /**
     * Page to request next. The callbacks read it after the reply arrives, so 1 or lower is
     * treated as a refresh reply and anything higher as a load-more reply.
     */
    var page = 1
    lateinit var mDiamondsAdapter: DiamondsInfoAdapter

    /**
     * Empty list handed to the adapter when it is built; rows arrive later through setNewData and
     * addData.
     */
    private lateinit var mList: ArrayList<DiamondsInfoBean.DataBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_my_point_info
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.exchange_sy_info_rv).layoutManager = LinearLayoutManager(this)
        mList = ArrayList<DiamondsInfoBean.DataBean>()
        mDiamondsAdapter = DiamondsInfoAdapter(R.layout.item_convert_detail,mList)
        mDiamondsAdapter.openLoadAnimation()
        findViewById<RecyclerView>(R.id.exchange_sy_info_rv).adapter = mDiamondsAdapter

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        getDiamondsInfo()

        // Resetting to 1 makes the reply replace the list instead of being appended.
        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).setOnRefreshListener { refreshLayout ->
            page = 1
            getDiamondsInfo()
        }

        // Example: after pages 1 and 2 this asks for page 3; if page 3 is empty or fails, page
        // goes back to 2, so the next pull asks for 3 again.
        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).setOnLoadMoreListener { refreshLayout ->
            page += 1
            getDiamondsInfo()
        }
    }


    private fun  getDiamondsInfo(){
        // Asks for 20 rows of the current page, with both numbers sent as strings.
        EasyHttp.post(this)
            .api(WalletRequest.DiamondsInfoApi()
                .setPage(page.toString())
                .setListRows("20")
            )
            .request(object : HttpCallbackProxy<HttpData<DiamondsInfoBean>>(this) {
                override fun onHttpSuccess(result: HttpData<DiamondsInfoBean>?) {
                    if (result != null) {
                        if (result.data != null) {
                            // Only a non-empty list changes the adapter: page 1 replaces every
                            // row, and later pages append to them.
                            if (result.data.data != null && result.data.data.size > 0) {
                                if (page <= 1) {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                                    mDiamondsAdapter.setNewData(result.data.data)
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                                    mDiamondsAdapter.addData(result.data.data)
                                }
                            } else {
                                if (page <= 1) {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()

                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                                    // An empty later page means the end was reached, so page
                                    // returns to the last page that had rows.
                                    page -= 1
                                }

                            }
                        }else {
                            // With no data body, only the pending indicator is finished and page
                            // keeps its value.
                            if (page <= 1) {
                                findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()

                            } else {
                                findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                            }
                        }

                    }else {
                        if (page <= 1) {
                            findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()

                        } else {
                            findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                        }
                    }

                }

                // A failed request still ends the pending indicator. A failed load-more steps the
                // page back so the same page is requested again next time.
                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    if (page <= 1) {
                        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.exchange_sy_smart).finishLoadMore()
                        page -= 1
                    }
                }
            })


    }


}
