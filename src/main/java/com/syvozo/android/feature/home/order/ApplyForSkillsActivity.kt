/*
 * Shows the platform's skill list. start packs the type string into the intent, and initView
 * passes it to ApplyForSkillsAdapter. initData posts SysSkillsApi and hands the returned list to
 * that adapter.
 */
package com.syvozo.android.feature.home.order

import android.os.Bundle
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.order.adapter.ApplyForSkillsAdapter
import com.syvozo.android.feature.home.order.entity.SysSkillsEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 全部技能：the platform's skills by category. Type "look" opens the companions of a skill, any
 * other type ("edit") opens the application form of the skill and closes this screen.
 */
class ApplyForSkillsActivity : MyActivity() {

    companion object {
        /**
         * Starts through ActivityUtils with no calling activity, passing type as the only extra.
         */
        fun start(type: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            ActivityUtils.startActivity(bundle, ApplyForSkillsActivity::class.java)
        }
    }

    private lateinit var mApplyForSkillsAdapter: ApplyForSkillsAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_skills
    }

    override fun initView() {
        val type = intent.getStringExtra("type")
        // Any value other than look sets the title, including a missing extra, which is read as
        // null.
        if (type != "look") {
            setTitle("选择技能")
        }
        // The adapter gets the same type, which may be null.
        mApplyForSkillsAdapter = ApplyForSkillsAdapter(this, type)
        findViewById<WrapRecyclerView>(R.id.rv_apply_for_skills_list).adapter = mApplyForSkillsAdapter
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(OrderRequest.SysSkillsApi())
            .request(object : HttpCallbackProxy<HttpData<List<SysSkillsEntity>>>(this) {
                // The list from the response replaces the adapter data in one call.
                override fun onHttpSuccess(data: HttpData<List<SysSkillsEntity>>) {
                    mApplyForSkillsAdapter.setData(data.data)
                }
            })
    }
}
