/*
 * Builds a four-tab screen in which each tab hosts a MypacksackFragment for one item category,
 * identified by a type string. initView fills the fragment adapter in tab order, attaches it to
 * the ViewPager and links the TabLayout to that same pager, so the tabs and the pages stay paired.
 */
package com.syvozo.android.feature.home.me.packsack

import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout

class MypacksackActivity : MyActivity() {

    /**
     * These values are passed to each fragment as its type and sent with its list request; the
     * fragment's click and refresh branches compare against these exact strings.
     */
    companion object {
        private const val MYPACKSACK_TYPE_HEAD = "head"         //头饰
        private const val MYPACKSACK_TYPE_VEHICLE = "car"       //座驾
        private const val MYPACKSACK_TYPE_BUBBLE = "bubble"     //气泡
        private const val MYPACKSACK_TYPE_GIFT = "gift"         //礼物
    }

    lateinit var mMypacksackPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId() :Int{
        return R.layout.activity_me_packsack
    }


    override fun initView() {
        mMypacksackPagerAdapter = BaseFragmentAdapter(this)
        // Each fragment is added with its tab title, and the order of these calls fixes the tab
        // order.
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance(MYPACKSACK_TYPE_HEAD), "头饰")
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance(MYPACKSACK_TYPE_VEHICLE), "座驾")
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance(MYPACKSACK_TYPE_BUBBLE), "气泡")
        mMypacksackPagerAdapter.addFragment(MypacksackFragment.newInstance(MYPACKSACK_TYPE_GIFT), "礼物")

        findViewById<ViewPager>(R.id.vp_me_packsack_pager).adapter = mMypacksackPagerAdapter
        // The pager gets its adapter before the tabs are linked to it.
        findViewById<TabLayout>(R.id.tl_me_packsack_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_me_packsack_pager))

    }

    override fun initData() {


    }


}
