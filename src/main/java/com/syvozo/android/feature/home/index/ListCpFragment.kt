/*
 * Shows one ranking of couples: the top pair fills a fixed header and the remaining pairs fill a
 * RecyclerView. initView must run before initData, because the network callback hands its items to
 * the adapter that initView creates. After a successful response, both the header and the avatar
 * taps read one list, split at index 0. Header taps only open a profile once a response has stored
 * the header's two ids; avatar taps inside list rows use the adapter item at the tapped position.
 */
package com.syvozo.android.feature.home.index

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.CPListAdapter
import com.syvozo.android.feature.home.index.entity.CPListData
import com.syvozo.android.feature.home.index.entity.CPListEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.base.BaseAdapter
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class ListCpFragment : MyFragment<MyActivity?>(), BaseAdapter.OnChildClickListener {
    private lateinit var mCPListAdapter: CPListAdapter
    /**
     * -1 means the header has not been filled yet, and onClick ignores header taps while either id
     * keeps it.
     */
    private var userId = -1
    private var ruuserId = -1


    companion object {
        /**
         * No arguments are attached, so nothing about the list depends on how the fragment is
         * created.
         */
        fun newInstance(): ListCpFragment {
            val cpListFragment =
                ListCpFragment()
            return cpListFragment
        }
    }

    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        if (childView != null) {
            when (childView.id) {
                R.id.iv_cp_item_user_avatar -> PersonalCenterActivity.start(
                    mCPListAdapter.getItem(position).user_id.toString()
                )

                R.id.iv_cp_item_ru_user_avatar -> PersonalCenterActivity.start(
                    mCPListAdapter.getItem(position).relation_user_id.toString()
                )
            }

        }

    }

    @SingleClick
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                // Guarded so a tap before data arrives, or after an empty response, opens nothing.
                R.id.ll_cp_list_user -> if (userId!=-1){
                    PersonalCenterActivity.start(userId.toString())
                }

                R.id.ll_cp_list_ru_user -> if (ruuserId!=-1){
                    PersonalCenterActivity.start(ruuserId.toString())
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cp_list
    }

    override fun initView() {
        // Both avatar ids need a registered listener, or onChildClick never sees taps on that
        // view.
        mCPListAdapter = CPListAdapter(context)
        mCPListAdapter.setOnChildClickListener(R.id.iv_cp_item_user_avatar, this)
        mCPListAdapter.setOnChildClickListener(R.id.iv_cp_item_ru_user_avatar, this)
        val rvCpList = findViewById<RecyclerView>(R.id.rv_cp_list)
        rvCpList.setAdapter(mCPListAdapter)

        // Header rows route to onClick, separately from the per-row avatar clicks.
        setOnClickListener(R.id.ll_cp_list_user, R.id.ll_cp_list_ru_user)
    }

    override fun initData() {
        // Loads once per view creation, with no paging.
        getUserRelation()
    }

    private fun getUserRelation() {
        // The "couple" type selects which relation list the server returns.
        EasyHttp.post(this)
            .api(IndexRequest.UserRelationApi().setType("couple"))
            .request(object : HttpCallbackProxy<HttpData<CPListEntity?>?>(this) {
                override fun onHttpSuccess(data: HttpData<CPListEntity?>?) {
                    if (data != null) {
                        // Copied into a mutable list so the first element can be removed before
                        // the rest go to the adapter.
                        val itemList: MutableList<CPListData> = java.util.ArrayList()
                        itemList.addAll(data.data!!.data)
                        // The first couple fills the header, the rest go into the list
                        if (itemList.size >= 1) {
                            Glide.with((this@ListCpFragment))
                                .load(itemList.get(0).avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_cp_list_user_avatar))

                            Glide.with((this@ListCpFragment))
                                .load(itemList.get(0).ru_avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_cp_list_ru_user_avatar))

                            findViewById<AppCompatTextView>(R.id.tv_cp_list_user_name).text =
                                ConstantUtils.getContent(itemList.get(0).nickname)
                            findViewById<AppCompatTextView>(R.id.tv_cp_list_ru_user_name).text =
                                ConstantUtils.getContent(itemList.get(0).ru_nickname)
                            // The value is cut by subStringIndex and passed through toInt, which
                            // throws NumberFormatException unless the result is an integer string.
                            findViewById<AppCompatTextView>(R.id.tv_cp_list_company_value).text =
                                "陪伴值 " + ConstantUtils.toW(
                                    ConstantUtils.subStringIndex(
                                        itemList.get(
                                            0
                                        ).company_value, 0, 0, "."
                                    ).toInt()
                                )

                            // These are kept so header taps can open the same users shown in the
                            // header.
                            userId = itemList.get(0).user_id!!
                            ruuserId = itemList.get(0).relation_user_id!!

                            // Removing before addData keeps the header couple out of the list, so
                            // adapter positions start at the second couple.
                            itemList.removeAt(0)
                            mCPListAdapter.addData(itemList)
                        }

                    }
                }
            })
    }
}
