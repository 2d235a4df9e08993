/*
 * Screen that only inflates avtivity_exchange_detail; initView and initData are empty, so it loads
 * nothing.
 */
package com.syvozo.android.feature.home.me

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity

class ExchangeDetailActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.avtivity_exchange_detail
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
