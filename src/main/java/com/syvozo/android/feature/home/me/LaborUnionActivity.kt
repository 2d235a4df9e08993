/*
 * Screen that only inflates activity_labor_union; initView and initData are empty, so it loads
 * nothing.
 */
package com.syvozo.android.feature.home.me

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity

class LaborUnionActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_labor_union
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
