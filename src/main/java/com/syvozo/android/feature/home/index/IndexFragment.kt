/*
 * Hosts the home screen's index page, where a ViewPager holds a single recommendation tab and a
 * search icon opens room search. The adapter is filled and attached before setupWithViewPager
 * builds the tabs from it. The tab listener swaps in an inflated custom view on selection and
 * clears it on unselection, so only the selected tab shows that layout. After setup, other screens
 * can post a tab index on the event bus to move the selection.
 */
package com.syvozo.android.feature.home.index

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.feature.home.room.RoomSearchActivity
import com.syvozo.android.widget.XCollapsingToolbarLayout
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_index.*

class IndexFragment : MyFragment<HomeActivity>(),
    TabLayout.OnTabSelectedListener,
    XCollapsingToolbarLayout.OnScrimsListener {

    companion object {
        fun newInstance() = IndexFragment()
    }

    lateinit var mIndexPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId() = R.layout.fragment_index

    override fun initView() {
        setOnClickListener(R.id.iv_index_list_search)
        mIndexPagerAdapter = BaseFragmentAdapter(this)
        mIndexPagerAdapter.addFragment(IndexRecommendFragment.newInstance(),"云雀")
        vp_index_pager.adapter = mIndexPagerAdapter
        // Registered before setupWithViewPager, so the tab that call selects while building the
        // tabs also gets its custom view.
        tl_index_tab.setOnTabSelectedListener(this)
        tl_index_tab.setupWithViewPager(vp_index_pager)
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class's setting.
        return !super.isStatusBarEnabled()
    }

    override fun initData() {
        // Switches to the requested tab when another screen posts its index
        LiveEventBus.get("selectIndexFragment", Int::class.java).observe(this,{
            // An index with no tab gives null, so nothing happens; with one tab, only 0 selects
            // anything.
            tl_index_tab.getTabAt(it)?.select()
        })
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_index_list_search -> {
                startActivity(RoomSearchActivity::class.java)
            }
        }
    }

    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Clearing the custom view brings back the tab's default look.
        tab?.customView = null
    }


    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView = getTabView(tab)
    }

    fun getTabView(tab: TabLayout.Tab?): View {
        // Inflated with no parent, so each selection creates a new view rather than reusing one.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.tablayout_line, null)
        val tab_title: TextView = view.findViewById<TextView>(R.id.tv_tab_title)
        tab_title.text = tab?.text
        return view
    }
}
