/*
 * Shows the ranking screen: four ranking tabs (wealth, charm, room and CP) in a ViewPager linked
 * to a TabLayout. When a tab is selected, it gets a bold white 16sp text view and the title bar
 * background for that ranking. When a tab is unselected, its custom view is cleared, so it goes
 * back to the default tab look. The static start method puts the type and room id into the intent
 * as extras.
 */
package com.syvozo.android.feature.home.index

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syvozo.android.R
import com.syvozo.android.aop.CheckNet
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_list.*

class ListActivity: MyActivity(),
    TabLayout.OnTabSelectedListener {

    companion object {
        @CheckNet
        fun start(context: Context,type:String,roomId:String) {
            val intent = Intent(context, ListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("RoomId", roomId)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, for example when called from an application or service
            // context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    lateinit var mListPagerAdapter: BaseFragmentAdapter<MyFragment<*>>


    override fun initView() {
        mListPagerAdapter = BaseFragmentAdapter(this)
        // The order of the fragments sets the tab positions 0 to 3 used by onTabSelected, so
        // reordering or inserting tabs also means updating that when block.
        mListPagerAdapter.addFragment(ListFragment.newInstance("wealth",""),"财富榜")
        mListPagerAdapter.addFragment(ListFragment.newInstance("charm",""),"魅力榜")
        mListPagerAdapter.addFragment(ListFragment.newInstance("room",""),"房间榜")
        mListPagerAdapter.addFragment(ListCpFragment.newInstance(),"CP榜")
        vp_list_pager.adapter = mListPagerAdapter

        // Added before setupWithViewPager, so the tab selected while the tabs are filled in gets
        // styled too.
        tl_list_tab.addOnTabSelectedListener(this)
        tl_list_tab.setupWithViewPager(vp_list_pager)
    }


    override fun initData() {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView = null
    }


    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // A new TextView is made on every selection; the one from the last selection was
            // already dropped in onTabUnselected.
            val tabView = TextView(getActivity())
            tabView.gravity = Gravity.CENTER_HORIZONTAL
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tabView.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            tabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tabView.text = it.text
            it.customView = tabView

            // Each ranking tab has its own title bar background
            when (it.position) {
                0 -> {
                    getTitleBar()?.setBackgroundResource(R.mipmap.list_title_wealth_bg)
                }
                1 -> {
                    getTitleBar()?.setBackgroundResource(R.mipmap.list_title_charm_bg)
                }
                2 -> {
                    getTitleBar()?.setBackgroundResource(R.mipmap.list_title_room_bg)
                }
                3 -> {
                    getTitleBar()?.setBackgroundResource(R.mipmap.list_title_cp_bg)
                }
                else -> {}
            }
        }
    }
}
