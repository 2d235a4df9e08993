package com.syvozo.android.feature.home.index

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.index.adapter.AccompanyDataAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView

/**
 * The companions of one skill category (id 0: all).
 */
class AccompanyDataFragment : MyFragment<MyActivity>() {

    companion object {
        fun newInstance(skillId: Int): AccompanyDataFragment {
            return AccompanyDataFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_accompany_data

    override fun initView() {
        findViewById<WrapRecyclerView>(R.id.rv_accompany_data_list).adapter = AccompanyDataAdapter(context)
    }

    override fun initData() {
    }
}
