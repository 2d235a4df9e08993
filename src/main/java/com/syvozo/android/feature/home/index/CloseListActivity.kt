/*
 * Shows the "close" ranking of user pairs fetched from the server, with the top pair in a fixed
 * header and every following pair in a RecyclerView list. initView must run before initData,
 * because the success callback writes into the adapter created there. The request callback fills
 * the header views, stores the top pair's two user ids in the fields, drops that entry and hands
 * the rest to the adapter. Taps on the header read those stored ids, while taps on list rows read
 * the ids from the adapter item at the tapped position; both open PersonalCenterActivity.
 */
package com.syvozo.android.feature.home.index

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.CloaseListAdapter
import com.syvozo.android.feature.home.index.entity.CPListData
import com.syvozo.android.feature.home.index.entity.CPListEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.base.BaseAdapter
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import kotlin.text.replace

/**
 *    描述 : 亲密值排行
 */
class CloseListActivity: MyActivity(), BaseAdapter.OnChildClickListener {
    /**
     * User id of the header's first person; -1 means no ranking has loaded yet, and header taps
     * then do nothing.
     */
    private var userId = -1
    /**
     * User id of the header's second person, set from relation_user_id of the top entry; -1 until
     * loaded.
     */
    private var ruuserId = -1

    /**
     * Holds every ranking entry except the first, which goes to the header instead.
     */
    private lateinit var mCloseListAdapter: CloaseListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_close_list
    }

    override fun initView() {
        mCloseListAdapter = CloaseListAdapter(getContext())
        mCloseListAdapter.setOnChildClickListener(R.id.ll_close_item_user, this)
        mCloseListAdapter.setOnChildClickListener(R.id.ll_close_item_ru_user, this)
        findViewById<RecyclerView>(R.id.rv_close_list).adapter = mCloseListAdapter

        // Header areas only open a profile once userId or ruuserId has been set by
        // getUserRelation.
        setOnClickListener(R.id.ll_close_list_user, R.id.ll_close_list_ru_user)
    }

    override fun initData() {
        getUserRelation()
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.ll_close_list_user -> {
                if (userId != -1) {
                    PersonalCenterActivity.start(userId.toString())
                }
            }
            R.id.ll_close_list_ru_user -> {
                if (ruuserId != -1) {
                    PersonalCenterActivity.start(ruuserId.toString())
                }
            }
        }
    }

    /** 排行列表点击 */
    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // position indexes the adapter, which starts at the second-ranked pair, so position 0 is
        // the second entry from the server.
        when(childView?.id) {
            R.id.ll_close_item_user -> {
                PersonalCenterActivity.start(mCloseListAdapter.getItem(position).user_id.toString())
            }
            R.id.ll_close_item_ru_user -> {
                PersonalCenterActivity.start(mCloseListAdapter.getItem(position).relation_user_id.toString())
            }
        }
    }

    /** 获取亲密值排行列表 */
    private fun getUserRelation() {
        EasyHttp.post(this)
            .api(IndexRequest.UserRelationApi()
                .setType("close"))
            .request(object : HttpCallbackProxy<HttpData<CPListEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<CPListEntity>?) {
                    if (result != null) {
                        val dataList = arrayListOf<CPListData>()
                        // Copies into a mutable list so the first entry can be removed before the
                        // rest reach the adapter.
                        dataList.addAll(result.data.data)

                        // An empty ranking leaves the header unchanged and the ids at -1.
                        if (dataList.size >= 1) {
                            Glide.with(getContext())
                                .load(dataList[0].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_close_list_user_avatar))
                            Glide.with(getContext())
                                .load(dataList[0].ru_avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_close_list_ru_user_avatar))

                            findViewById<AppCompatTextView>(R.id.tv_close_list_user_name).text = ConstantUtils.getContent(dataList[0].nickname)
                            findViewById<AppCompatTextView>(R.id.tv_close_list_ru_user_name).text = ConstantUtils.getContent(dataList[0].ru_nickname)
                            // Strips ".00" from the value text, e.g. "520.00" becomes "亲密值 520".
                            findViewById<AppCompatTextView>(R.id.tv_close_list_company_value).text = "亲密值 ${dataList[0].company_value.replace(".00", "")}"

                            // Both header labels show the same relation_name of the pair.
                            findViewById<AppCompatTextView>(R.id.tv_close_list_user_type).text = dataList[0].relation_name
                            findViewById<AppCompatTextView>(R.id.tv_close_list_ru_user_type).text = dataList[0].relation_name
                            userId = dataList[0].user_id
                            ruuserId = dataList[0].relation_user_id

                            // Removing the top entry keeps it from appearing both in the header
                            // and as the first row.
                            dataList.removeAt(0)
                            mCloseListAdapter.addData(dataList)
                        }
                    }
                }
            })
    }
}
