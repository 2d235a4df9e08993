/*
 * Builds a ranking screen for one category, with tabs for day, week and total that each show a
 * ListItemFragment for that category. The category comes from the fragment arguments, so instances
 * should come from newInstance. The category also picks the header background.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout

class ListFragment : MyFragment<MyActivity?>() {

    private  var mListTimePagerAdapter: BaseFragmentAdapter<MyFragment<*>?>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {

        // Needs a "type" argument, and the !! throws if it is absent.
        val type = arguments?.getString("type")!!
        mListTimePagerAdapter = BaseFragmentAdapter(this)
        // Each page gets the same category, a period key ("day", "week" or "total") and an empty
        // third argument.
        mListTimePagerAdapter!!.addFragment(ListItemFragment.newInstance(type, "day", ""), "日榜")
        mListTimePagerAdapter!!.addFragment(ListItemFragment.newInstance(type, "week", ""), "周榜")
        mListTimePagerAdapter!!.addFragment(ListItemFragment.newInstance(type, "total", ""), "总榜")
        findViewById<ViewPager>(R.id.vp_list_time_pager).adapter = mListTimePagerAdapter

        findViewById<TabLayout>(R.id.tl_list_time_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_list_time_pager))
        // Opens on index 1, the week tab, not the first tab.
        findViewById<ViewPager>(R.id.vp_list_time_pager).currentItem = 1

        // Types other than the three listed keep the layout's own background.
        when (type) {
            "charm" -> findViewById<FrameLayout>(R.id.fl_list_time).setBackgroundResource(
                R.mipmap.list_time_charm_bg
            )

            "wealth" -> findViewById<FrameLayout>(R.id.fl_list_time).setBackgroundResource(
                R.mipmap.list_time_wealth_bg
            )

            "room" -> findViewById<FrameLayout>(R.id.fl_list_time).setBackgroundResource(
                R.mipmap.list_time_room_bg
            )
        }
    }

    override fun initData() {

    }

    companion object {
        /**
         * Stores type under "type" and id under "RoomId" in the arguments Bundle.
         */
        fun newInstance(type: String,id:String): ListFragment {

            val listFragment =
                ListFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("RoomId", id)
            listFragment.setArguments(args)
            return listFragment
        }
    }
}
