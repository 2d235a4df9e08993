/*
 * Shows a fixed screen whose one wired button opens RechargeActivity. start() launches it through
 * ActivityUtils, and initData loads nothing.
 */
package com.syvozo.android.feature.home.index

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.RechargeActivity

/**
 * 首充活动: what a first recharge brings, and the way to the recharge screen.
 */
class ActivitiesActivity : MyActivity() {

    companion object {
        fun start() {
            ActivityUtils.startActivity(ActivitiesActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_activities

    override fun initView() {
        setOnClickListener(R.id.btn_activities_recharge)
    }

    override fun initData() {
    }

    @SingleClick
    override fun onClick(view: View?) {
        // A null view gives a null id and matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.btn_activities_recharge -> startActivity(RechargeActivity::class.java)
        }
    }
}
