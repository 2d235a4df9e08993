/*
 * Shows a paged list of users for one like type, which is read from the arguments. initData loads
 * page 1. Pull-to-refresh clears the list and reloads page 1. Load-more asks for the next page
 * only when the item count is a multiple of 20. The shared success and failure callbacks use Model
 * to decide which refresh-layout animation to finish and whether to roll PageNum back. Tapping a
 * row opens the user's personal center. Tapping the hello child opens a chat unless youth mode is
 * on.
 */
package com.syvozo.android.feature.home.index

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.IndexExtendLikeAdapter
import com.syvozo.android.feature.home.index.entity.ExtendLikeData
import com.syvozo.android.feature.home.index.entity.ExtendLikeEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_index_extend_like.*

/**
 *  喜欢or感兴趣的人/list/fragment
 */

class IndexExtendLikeFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    private lateinit var mIndexExtendLikeAdapter: IndexExtendLikeAdapter

    // Overwritten in initData from the arguments. newInstance always puts "type", so this default
    // lasts only until then.
    private var Type = "recommend"

    // Stays empty for the first load, which therefore finishes no refresh animation. After that it
    // keeps the last mode used.
    private var Model = ""

    // One-based page index sent to the server. It is reset by refresh, raised by load-more, and
    // lowered again when a load-more comes back empty or fails.
    private var PageNum: Int = 1

    override fun getLayoutId() = R.layout.fragment_index_extend_like

    override fun initView() {
        mIndexExtendLikeAdapter = IndexExtendLikeAdapter(context)

        mIndexExtendLikeAdapter.setOnItemClickListener(this)

        // Only the child view with id hello triggers the chat. The row's user_id and nickname are
        // passed as the chat extras.
        mIndexExtendLikeAdapter.setOnChildClickListener(R.id.hello, object : BaseAdapter.OnChildClickListener{
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                if (SpConfigUtils.getYouthModel()) {
                    toast("青少年模式下无法私聊")
                } else {
                    val intent = Intent(activity, ChatImActivity::class.java)
                    intent.putExtra("chat_user_id", mIndexExtendLikeAdapter.getItem(position).user_id.toString())
                    intent.putExtra("chat_user_name", mIndexExtendLikeAdapter.getItem(position).nickname)
                    startActivity(intent)
                }
            }
        })

        rv_index_extend_like_list.setAdapter(mIndexExtendLikeAdapter)

        rl_index_extend_like_refresh.setOnRefreshLoadMoreListener(this)

        // Chooses the empty-state text. Type "1", or a stored voice, gets the find prompt.
        // Otherwise the user is asked to record a voice.
        if (arguments?.getString("type") == "1") {
            index_extend_not_data_tip_jump.text = "去寻找"
            index_extend_not_data_tip_tv.text = "有时候，缘分是需要主动出击的哦!"
        } else {
            if (!TextUtils.isEmpty(SpConfigUtils.getMyVoice())) {
                index_extend_not_data_tip_jump.text = "去寻找"
                index_extend_not_data_tip_tv.text = "有时候，缘分是需要主动出击的哦!"
            } else {
                index_extend_not_data_tip_jump.text = "去录制"
                index_extend_not_data_tip_tv.text = "需要录制声音才能获得别人的喜欢哦!"
            }
        }

        // Type is read at click time, after initData has set it. The button closes the screen,
        // unless the type is not "1" and no voice is stored, in which case it opens
        // RecordingVoiceActivity.
        index_extend_not_data_tip_jump.setOnClickListener {
            when {
                Type == "1" -> finish()
                else -> {
                    if (!TextUtils.isEmpty(SpConfigUtils.getMyVoice())) {
                        finish()
                    } else {
                        startActivity(RecordingVoiceActivity::class.java)
                    }
                }
            }
        }

    }

    override fun initData() {
        // On a nullable String, toString turns a missing argument into the text "null", not null.
        Type = arguments?.getString("type").toString()

        getPropstoreUser()
    }

    private fun getPropstoreUser() {
        EasyHttp.post(this)
            .api(
                IndexRequest.LikeListApi()
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setLikeType(Type)
            )
            .request(object : HttpCallbackProxy<HttpData<ExtendLikeEntity>>(this) {

                // The empty view shows only when the first page has no rows. An empty later page
                // leaves the existing rows visible.
                override fun onHttpSuccess(data: HttpData<ExtendLikeEntity>) {
                    val list = mutableListOf<ExtendLikeData>()
                    list.addAll(data.getData().data)
                    mIndexExtendLikeAdapter.addData(list)
                    if (data.getData().current_page == 1 && list.size == 0) {
                        index_extend_not_data.visibility = View.VISIBLE
                    } else {
                        index_extend_not_data.visibility = View.GONE
                    }
                    when (Model) {
                        "Refresh" -> {
                            rl_index_extend_like_refresh.finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            rl_index_extend_like_refresh.finishLoadMore()
                            // An empty page rolls PageNum back, so the next load-more asks for the
                            // same page again. For example, an empty page 3 sets PageNum to 2, and
                            // the next attempt requests page 3.
                            if (list.isEmpty()) {
                                PageNum -= 1
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                        else -> { }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    when (Model) {
                        "Refresh" -> rl_index_extend_like_refresh.finishRefresh(false)
                        "LoadMore" -> {
                            // Undoes the increment from onLoadMore so a retry requests the same
                            // page.
                            PageNum -= 1
                            rl_index_extend_like_refresh.finishLoadMore(false)
                        }
                        else -> { }
                    }
                }
            })
    }

    /**
     * [BaseAdapter.OnItemClickListener]
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        PersonalCenterActivity.start(mIndexExtendLikeAdapter.getItem(position).user_id.toString())
    }

    /**
     * [OnRefreshLoadMoreListener]
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears the rows before the request, so the page 1 result is not appended to old rows.
        mIndexExtendLikeAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getPropstoreUser()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 20 matches setListRows. With 40 rows, page 3 is requested. With 35 rows, the last page
        // was short, so no request is made. With 0 rows, 0 % 20 is 0, so a request is still made.
        if (mIndexExtendLikeAdapter.itemCount % 20 == 0) {
            PageNum += 1
            Model = "LoadMore"
            getPropstoreUser()
        } else {
            rl_index_extend_like_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    companion object {
        /**
         * The type is stored in the arguments, where initView and initData read it.
         */
        fun newInstance(type: String): IndexExtendLikeFragment {
            val fragment = IndexExtendLikeFragment()

            val bundle = Bundle()

            bundle.putString("type", type)

            fragment.setArguments(bundle)

            return fragment
        }
    }
}
