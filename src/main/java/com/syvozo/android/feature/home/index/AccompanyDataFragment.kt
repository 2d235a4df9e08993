/*
 * Lists companions for the skill id passed in through newInstance. initData posts
 * SkillRecommendApi with that id. On success it copies each SkillRecommendEntity row into an
 * AccompanyData and replaces the adapter's list. mAccompanyDataAdapter is lateinit, so initView
 * must have run before the success callback arrives.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.index.adapter.AccompanyDataAdapter
import com.syvozo.android.feature.home.index.entity.AccompanyData
import com.syvozo.android.feature.home.order.entity.SkillRecommendEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * The companions of one skill category (id 0: all).
 */
class AccompanyDataFragment : MyFragment<MyActivity>() {

    companion object {
        /**
         * The id travels in the arguments under skillId, the same key initData reads, so the
         * fragment should be created through this method.
         */
        fun newInstance(skillId: Int): AccompanyDataFragment {
            val fragment = AccompanyDataFragment()
            val bundle = Bundle()
            bundle.putInt("skillId", skillId)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mAccompanyDataAdapter: AccompanyDataAdapter

    override fun getLayoutId(): Int = R.layout.fragment_accompany_data

    override fun initView() {
        mAccompanyDataAdapter = AccompanyDataAdapter(context)
        findViewById<WrapRecyclerView>(R.id.rv_accompany_data_list).adapter = mAccompanyDataAdapter
    }

    override fun initData() {
        // The request is bound to this fragment, and the skill id is sent as text built from the
        // argument.
        EasyHttp.post(this)
            .api(OrderRequest.SkillRecommendApi().setSkillId("${arguments?.getInt("skillId")}"))
            .request(object : HttpCallbackProxy<HttpData<SkillRecommendEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<SkillRecommendEntity>) {
                    // Replaces the whole adapter list with the mapped rows. The last constructor
                    // argument is false for every row.
                    mAccompanyDataAdapter.setData(data.data.data.map {
                        AccompanyData(it.nickname, it.avatar, it.age, it.gender, it.word, it.price, it.price_unit,
                            it.receive_number, it.voice_second, false)
                    }.toMutableList())
                }
            })
    }
}
