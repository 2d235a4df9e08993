/*
 * Hosts three tabs in a ViewPager, each a MakeFriendListTypeFragment created with a list type key,
 * and links the pager to the TabLayout. Tapping the screen button posts the key of the selected
 * tab on the make_friend_screen LiveEventBus channel, so the tab order built in initView must
 * match the position cases in onClick.
 */
package com.syvozo.android.feature.home.index

import android.view.View
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_index_makefriend.*

class MakefriendFragment : MyFragment<HomeActivity>(), TabLayout.OnTabSelectedListener {

    companion object {

        fun newInstance(): MakefriendFragment {
            return MakefriendFragment()
        }
    }

    // Holds the tab fragments in the order they are added; it is lateinit, so initView must run
    // before anything reads it.
    lateinit var mIndexPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_makefriend
    }

    override fun initView() {
        mIndexPagerAdapter = BaseFragmentAdapter(this@MakefriendFragment)
        // The add order fixes the tab positions at 0, 1 and 2, and onClick maps those positions
        // back to the same keys newstar, newshower and city.
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("newstar"), "名优")
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("newshower"), "新秀")
        mIndexPagerAdapter.addFragment(MakeFriendListTypeFragment.newInstance("city"), "附近")
        vp_make_friend_pager.adapter = mIndexPagerAdapter
        // setupWithViewPager builds one tab per pager page and keeps the tab selection and the
        // current page in step both ways.
        tl_make_friend_tab.setupWithViewPager(vp_make_friend_pager)
        setOnClickListener(R.id.tv_make_friend_screen)

    }

    override fun initData() {

    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_make_friend_screen -> {
                // The posted string depends only on the selected tab position; for example, with
                // the third tab selected, position 2 posts city to every make_friend_screen
                // subscriber.
                when (tl_make_friend_tab.selectedTabPosition) {
                    0 -> {
                        LiveEventBus.get<String>("make_friend_screen").post("newstar")
                    }
                    1 -> {
                        LiveEventBus.get<String>("make_friend_screen").post("newshower")
                    }
                    2 -> {
                        LiveEventBus.get<String>("make_friend_screen").post("city")
                    }

                    3 -> {
                        LiveEventBus.get<String>("make_friend_screen").post("video")
                    }
                }
            }
        }
    }


    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
