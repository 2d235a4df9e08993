/*
 * Hosts two IndexExtendLikeFragment pages in a tabbed pager. It marks the selected tab by setting
 * a mipmap image as the tab view's background, and clears that background when the tab is
 * unselected.
 */
package com.syvozo.android.feature.home.index

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_index_extend_like.*

/**
 *  喜欢or感兴趣的人/list
 */

class IndexExtendLikeActivity : MyActivity(), TabLayout.OnTabSelectedListener {

    lateinit var mLikePagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId() = R.layout.activity_index_extend_like

    override fun initData() {

        mLikePagerAdapter = BaseFragmentAdapter(this)

        // The string passed here becomes the fragment's like type: "2" is titled 喜欢我的 and "1" is
        // titled 我喜欢的.
        mLikePagerAdapter.addFragment(IndexExtendLikeFragment.newInstance("2"), "喜欢我的")
        mLikePagerAdapter.addFragment(IndexExtendLikeFragment.newInstance("1"), "我喜欢的")

        vp_index_extend_like_pager.adapter = mLikePagerAdapter

        tl_index_extend_like_tab.getTabAt(0)?.select()

        tl_index_extend_like_tab.setOnTabSelectedListener(this)

        tl_index_extend_like_tab.setupWithViewPager(vp_index_extend_like_pager)
    }

    override fun initView() {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    // Removes the highlight so only the selected tab shows the image.
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.view?.let {
            it.background = null
        }
    }

    // Tab.view can be null, so the background is set only when it exists.
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.view?.let {
            it.setBackgroundResource(R.mipmap.recording_voice_child_titlebox)
        }
    }
}
