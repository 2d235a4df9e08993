/*
 * Shows a two-page grade screen, one page per level type, and swaps the header image when the user
 * changes page. initView fills the adapter with a "wealth" and a "charm" MyGradeFragment, attaches
 * it to the ViewPager, registers this activity as its page listener and links the TabLayout.
 * initData then posts a "syncGradeInfo" event on LiveEventBus. Only onPageSelected does work among
 * the listener callbacks.
 */
package com.syvozo.android.feature.home.me.grade

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus

class MyGradeActivity : MyActivity(), ViewPager.OnPageChangeListener {

    lateinit var mMyGradePagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId(): Int {
        return R.layout.activity_my_grade
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun initView() {
        mMyGradePagerAdapter = BaseFragmentAdapter(this)
        // Adding order fixes the page index: onPageSelected relies on wealth being page 0 and
        // charm page 1.
        mMyGradePagerAdapter.addFragment(MyGradeFragment.newInstance("wealth"), "财富级别")
        mMyGradePagerAdapter.addFragment(MyGradeFragment.newInstance("charm"), "魅力级别")
        findViewById<ViewPager>(R.id.vp_me_grade_pager).adapter = mMyGradePagerAdapter
        findViewById<ViewPager>(R.id.vp_me_grade_pager).addOnPageChangeListener(this)
        findViewById<TabLayout>(R.id.tl_me_grade_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_me_grade_pager))
    }

    override fun initData() {
        LiveEventBus.get<Any>("syncGradeInfo").post("")
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Any position other than 0 or 1 leaves the header image unchanged.
        when (position) {
            0 -> {
                findViewById<AppCompatImageView>(R.id.iv_me_grade_top).setBackgroundResource(R.mipmap.my_grade_wealth_bg)
            }
            1 -> {
                findViewById<AppCompatImageView>(R.id.iv_me_grade_top).setBackgroundResource(R.mipmap.my_grade_charm_bg)
            }
        }
    }
}
