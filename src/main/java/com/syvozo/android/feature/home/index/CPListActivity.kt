/*
 * Fetches the user's "couple" relations and shows the first pair in a header and any further pairs
 * in a RecyclerView list. initView builds the adapter and registers the click targets, then
 * initData sends the request. On success, the callback fills the header views, stores that pair's
 * two user ids, and passes the remaining entries to CPListAdapter. A tap on a header row or on a
 * list avatar opens PersonalCenterActivity for the matching user id.
 */
package com.syvozo.android.feature.home.index

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.CPListAdapter
import com.syvozo.android.feature.home.index.entity.CPListData
import com.syvozo.android.feature.home.index.entity.CPListEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.other.ConstantUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.syvozo.base.BaseAdapter

class CPListActivity : MyActivity(), BaseAdapter.OnChildClickListener {
    private lateinit var mCPListAdapter: CPListAdapter
    /**
     * -1 marks that no header pair has loaded yet. onClick ignores header taps until a response
     * with at least one entry replaces it.
     */
    private var userId = -1
    private var ruuserId = -1;
    @SingleClick
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // Each row shows both members of a pair, so the tapped view id picks the user: the left
        // avatar opens user_id and the right avatar opens relation_user_id of the entry at
        // position.
        when (childView?.id) {
            R.id.iv_cp_item_user_avatar -> {
                PersonalCenterActivity.start(mCPListAdapter.getItem(position).user_id.toString())
            }
            R.id.iv_cp_item_ru_user_avatar -> {
                PersonalCenterActivity.start(mCPListAdapter.getItem(position).relation_user_id.toString())
            }
        }
    }
    @SingleClick
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_cp_list_user->{
                if(userId!=-1){
                    PersonalCenterActivity.start(userId.toString())
                }
            }
            R.id.ll_cp_list_ru_user->{
                if(ruuserId!=-1)
                PersonalCenterActivity.start(ruuserId.toString())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cp_list
    }

    override fun initView() {
        var mRecyclerView: RecyclerView = findViewById(R.id.rv_cp_list)
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this, RecyclerView.VERTICAL
            )
        )
        // The lateinit adapter is assigned here so that it exists before the request started in
        // initData calls addData on it.
        mCPListAdapter = CPListAdapter(getContext())
        mCPListAdapter.setOnChildClickListener(R.id.iv_cp_item_user_avatar,this)
        mCPListAdapter.setOnChildClickListener(R.id.iv_cp_item_ru_user_avatar,this)
        mRecyclerView.setAdapter(mCPListAdapter)

        // The two header rows are routed to onClick, which reads the ids saved by the response
        // callback.
        setOnClickListener(R.id.ll_cp_list_user,R.id.ll_cp_list_ru_user)
    }

    override fun initData() {
        getUserRelation()
    }


    private fun getUserRelation() {
        EasyHttp.post(this).api(IndexRequest.UserRelationApi().setType("couple"))
            .request(object : HttpCallbackProxy<HttpData<CPListEntity?>>(this) {
                override fun onHttpSuccess(result: HttpData<CPListEntity?>?) {
                    if (result == null) return
                    val cpList = ArrayList<CPListData>()
                    // The data is copied into a new mutable list so the header entry can be
                    // removed before the rest goes to the adapter.
                    cpList.addAll(result.data!!.data)
                    // The first couple fills the header, the rest go into the list
                    if(cpList.size>=1){
                        Glide.with(getContext())
                            .load(cpList[0].avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_cp_list_user_avatar))
                        Glide.with(getContext())
                            .load(cpList[0].ru_avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_cp_list_ru_user_avatar))
                        findViewById<AppCompatTextView>(R.id.tv_cp_list_user_name).text = ConstantUtils.getContent(cpList[0].nickname)
                        findViewById<AppCompatTextView>(R.id.tv_cp_list_ru_user_name).text = ConstantUtils.getContent(cpList[0].ru_nickname)
                        findViewById<AppCompatTextView>(R.id.tv_cp_list_company_value).text = "陪伴值 " + ConstantUtils.toW(ConstantUtils.subStringIndex(cpList[0].company_value,0,0,".").toInt())
                        // These ids are kept in fields so later header taps can open the matching
                        // profiles.
                        userId = cpList[0].user_id
                        ruuserId = cpList[0].relation_user_id
                        // With three entries, entry 0 fills the header and the adapter receives
                        // two rows. With exactly one entry, the adapter receives an empty list.
                        // With none, the header keeps its layout defaults and both ids stay -1.
                        cpList.removeAt(0)
                        mCPListAdapter.addData(cpList)
                    }

                }
            })
    }
}
