/*
 * Hosts a tabbed pager of three DynamicListFragment pages, created with 0, 1 and 2, plus a release
 * button that opens DynamicAddActivity. initData fills the adapter, attaches it to the ViewPager,
 * links the TabLayout to the pager, registers this fragment as tab listener and then selects tab
 * 1. A selected tab gets a custom view, inflated from tablayout_line and carrying the tab's own
 * text, and loses it again when unselected. onResume shows or hides the release button by
 * SpConfigUtils.getYouthModel() each time the fragment resumes.
 */
package com.syvozo.android.feature.home.dynamic

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout

class DynamicFragment : MyFragment<HomeActivity>(), TabLayout.OnTabSelectedListener {
    companion object {
        fun newInstance(): DynamicFragment {
            return DynamicFragment()
        }
    }

    /**
     * Holds the three list pages in the order recommend, new, follow, so pager position and tab
     * index match the argument given to DynamicListFragment.newInstance.
     */
    lateinit var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic
    }

    override fun initView() {
        setOnClickListener(R.id.iv_dynamic_release)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) { // 点击发布跳转
            R.id.iv_dynamic_release -> startActivity(DynamicAddActivity::class.java)
        }
    }


    //防沉迷按钮的显示与隐藏
    override fun onResume() {
        super.onResume()
        // Checked on every resume rather than once in initView, so a change to the setting takes
        // effect when the user comes back to this screen; true hides the button, false shows it.
        if (SpConfigUtils.getYouthModel()) {
            val ivDynamicRelease = view!!.findViewById<AppCompatImageView>(R.id.iv_dynamic_release)
            if (ivDynamicRelease != null) {
                ivDynamicRelease.visibility = View.GONE
            }
        } else {
            val ivDynamicRelease = view!!.findViewById<AppCompatImageView>(R.id.iv_dynamic_release)
            if (ivDynamicRelease != null) {
                ivDynamicRelease.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        // The 0, 1, 2 arguments line up with the page positions and tab indices set up below.
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(0), getString(R.string.dynamic_recommend))
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(1), getString(R.string.dynamic_new))
        mDynamicPagerAdapter.addFragment(DynamicListFragment.newInstance(2), getString(R.string.dynamic_follow))
        view!!.findViewById<ViewPager>(R.id.vp_dynamic_pager).adapter = mDynamicPagerAdapter
        view!!.findViewById<TabLayout>(R.id.tl_dynamic_tab).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.vp_dynamic_pager))
        // Registered only after setupWithViewPager has built and selected the tabs, so that first
        // selection does not reach onTabSelected and tab 0 keeps the default look.
        view!!.findViewById<TabLayout>(R.id.tl_dynamic_tab).setOnTabSelectedListener(this)
        // Selecting tab 1 after registration runs onTabSelected for it, giving it the custom view,
        // and the linked pager moves to the new page.
        view!!.findViewById<TabLayout>(R.id.tl_dynamic_tab).getTabAt(1)?.select()
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of whatever the parent class decides.
        return !super.isStatusBarEnabled()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // The custom view replaces the tab's default content but shows the same text, copied
            // from tab.text in getTabView.
            it.customView = getTabView(it)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            // Setting the custom view to null returns the tab to its default appearance.
            it.customView=null
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    fun getTabView(tab: TabLayout.Tab?): View {
        // A new view is inflated without a parent on every selection, so each selected tab gets
        // its own instance.
        val view = LayoutInflater.from(activity).inflate(R.layout.tablayout_line, null) as View
        val textView: TextView = view.findViewById(R.id.tv_tab_title)
        textView.setText(tab?.text)
        return view
    }
}
