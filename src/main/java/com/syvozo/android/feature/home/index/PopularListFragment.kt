/*
 * Builds a pager of three PopularListChildFragment pages, for day, week and total, using the type
 * and room id it was created with. A TabLayout is tied to the pager so each page gets a tab. All
 * setup happens in initView, and initData is empty.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter

/**
 * One board of a room's contribution list ("wealth" or "charm"), with a page per time span.
 */
class PopularListFragment : MyFragment<MyActivity>() {

    companion object {
        /**
         * Type and room id travel in the arguments under the keys type and RoomId, the same keys
         * initView reads.
         */
        fun newInstance(type: String, roomId: String): PopularListFragment {
            val fragment = PopularListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("RoomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_popular_list

    override fun initView() {
        // toString() on a missing argument yields the text null rather than throwing, so the
        // children would receive that string.
        val type = arguments?.getString("type").toString()
        val roomId = arguments?.getString("RoomId").toString()
        // The order of addFragment calls sets the page and tab order: 日榜 (day), 周榜 (week), 总榜
        // (total).
        val adapter = BaseFragmentAdapter<MyFragment<*>>(this)
        adapter.addFragment(PopularListChildFragment.newInstance(type, "day", roomId), "日榜")
        adapter.addFragment(PopularListChildFragment.newInstance(type, "week", roomId), "周榜")
        adapter.addFragment(PopularListChildFragment.newInstance(type, "total", roomId), "总榜")
        findViewById<ViewPager>(R.id.vp_popular_list_time_pager).adapter = adapter
        // setupWithViewPager builds one tab per page, titled from the adapter's page titles.
        findViewById<TabLayout>(R.id.tl_popular_list_time_tab)
            .setupWithViewPager(findViewById<ViewPager>(R.id.vp_popular_list_time_pager))
    }

    override fun initData() {
    }
}
