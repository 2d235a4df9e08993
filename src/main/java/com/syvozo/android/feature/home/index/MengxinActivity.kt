/*
 * Shows a paged list of users fetched 20 rows at a time through EasyHttp, with pull-to-refresh and
 * load-more driven by a SmartRefresh layout. PageNum and Model are shared state: each entry point
 * sets them and then calls getFansData, and its callback reads Model to decide which refresh
 * indicator to finish. The callback rolls PageNum back when a load-more page fails or comes back
 * empty. Tapping a row opens that user's personal center, and tapping the mx_cancel child opens a
 * chat with the user unless youth mode is on.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.MengXinAdapter
import com.syvozo.android.feature.home.index.entity.MengxinData
import com.syvozo.android.feature.home.index.entity.MengxinEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_mengxin.*

class MengxinActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener, StatusAction {


    lateinit var mMxAdapter: MengXinAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_mengxin
    }

    override fun initView() {
        mMxAdapter = MengXinAdapter(context)
        mMxAdapter.setOnItemClickListener(this@MengxinActivity)
        mMxAdapter.setOnChildClickListener(R.id.mx_cancel, this@MengxinActivity)
        rv_mx_list.adapter = mMxAdapter
        rl_mx_refresh.setOnRefreshLoadMoreListener(this)
    }

    // This is the page number sent to the server; it starts at 1, is advanced only in onLoadMore
    // and is stepped back by the callbacks.
    var PageNum = 1
    // Marks which request is in flight: empty for the first load, or Refresh or LoadMore. Both
    // callbacks branch on it, so it must be set before getFansData is called.
    var Model = ""
    override fun initData() {
        mMxAdapter.clearData()
        PageNum = 1
        Model = ""
        getFansData()
    }

    //刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The list is cleared before the request is sent, so if the refresh fails the list stays
        // empty.
        mMxAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getFansData()
    }

    //加载
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A full last page is inferred when the item count is a multiple of the page size 20. With
        // 40 items page 3 is requested, while 35 items means the last page was short and no
        // request is made. An empty list also passes, since 0 % 20 is 0.
        if (mMxAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getFansData()
        } else {
            rl_mx_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        PersonalCenterActivity.start(mMxAdapter.getItem(position).id.toString())
    }

    private fun getFansData() {
        // Each call requests the page held in PageNum with 20 rows per page; the callback proxy is
        // tied to this activity.
        EasyHttp.post(this).api(
            MeResquest.MengXinApi()
                .setListRows("20").setPage(PageNum.toString())
        ).request(object : HttpCallbackProxy<HttpData<MengxinEntity>>(this@MengxinActivity) {

            override fun onHttpSuccess(data: HttpData<MengxinEntity>) {
                val temp = ArrayList<MengxinData>()
                temp.addAll(data.data.data)
                mMxAdapter.addData(temp)
                // The empty or complete status is decided only for the first page; later pages
                // leave the hint layout as it is.
                if (PageNum == 1 && temp.size == 0) {
                    showEmpty()
                } else if (PageNum == 1) {
                    showComplete()
                }
                when (Model) {
                    "Refresh" -> {
                        rl_mx_refresh.finishRefresh()
                        toast(getString(R.string.common_refresh_complete))
                    }
                    "LoadMore" -> {
                        rl_mx_refresh.finishLoadMore()
                        if (temp.isEmpty()) {
                            // This undoes the increment from onLoadMore, so the next load-more
                            // asks for the same page again.
                            PageNum--
                            toast(getString(R.string.common_not_more_data))
                        } else {
                            toast(getString(R.string.common_load_complete))
                        }
                    }
                    else -> {

                    }
                }

            }

            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                when (Model) {
                    "Refresh" -> rl_mx_refresh.finishRefresh(false)
                    "LoadMore" -> {
                        // This is the same rollback as for an empty page, so the failed page is
                        // requested again on the next load-more.
                        PageNum--
                        rl_mx_refresh.finishLoadMore(false)
                    }
                }
            }
        })
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // Youth mode blocks private chat before any item is looked up.
        if (SpConfigUtils.getYouthModel()) {
            toast("青少年模式下无法私聊")
            return
        }
        val item = mMxAdapter.getItem(position)
        val bundle = Bundle()
        // The user id and nickname are handed to ChatImActivity under the chat_user_id and
        // chat_user_name keys.
        bundle.putString("chat_user_id", item?.id.toString())
        bundle.putString("chat_user_name", item?.nickname)
        ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
    }

    // Supplies the HintLayout that the StatusAction calls showEmpty and showComplete act on.
    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_mx_hint)
    }

}
