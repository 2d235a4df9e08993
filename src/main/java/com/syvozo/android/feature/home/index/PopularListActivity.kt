/*
 * Shows two popularity rankings, "wealth" and "charm", as pages of a ViewPager, with two header
 * tabs kept in step with the pager. The companion start method puts the room id into the launch
 * Bundle under "RoomId". initView reads it back and passes it to both PopularListFragment pages.
 * Tapping a tab only changes the pager page. The tabs are restyled in onPageSelected, so their
 * styling follows the page whether it was changed by a tap or by a swipe.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.base.BaseFragmentAdapter
import com.blankj.utilcode.util.ActivityUtils

class PopularListActivity : MyActivity(), ViewPager.OnPageChangeListener {

    /**
     * Stays empty when the activity is started without extras, and that empty id is what both
     * fragments then receive.
     */
    private var mRoomId = ""

    var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_popular_list
    }

    override fun initView() {
        val extras = intent.extras
        if (extras != null) {
            mRoomId = extras.getString("RoomId").toString()
        }
        setOnClickListener(R.id.tv_popular_list_wealth, R.id.tv_popular_list_charm)
        // The order in which fragments are added fixes the page indexes: wealth is page 0 and
        // charm is page 1. onClick and onPageSelected both hard-code these numbers.
        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        mDynamicPagerAdapter!!.addFragment(
            PopularListFragment.newInstance("wealth",mRoomId)
        )
        mDynamicPagerAdapter!!.addFragment(
            PopularListFragment.newInstance("charm",mRoomId)
        )
        findViewById<ViewPager>(R.id.vp_popular_list_pager).setAdapter(mDynamicPagerAdapter)
        // Registering the activity as page listener is the only thing that links pager movement to
        // the tab styling in setSelectedWealth and setSelectedCharm.
        findViewById<ViewPager>(R.id.vp_popular_list_pager).addOnPageChangeListener(this)
    }

    override fun initData() {

    }

    @SingleClick
    override fun onClick(view: View?) {
        // setCurrentItem only moves the pager; the tab restyling then arrives through
        // onPageSelected when the page actually changes.
        when (view?.getId()) {
            R.id.tv_popular_list_wealth -> {
                findViewById<ViewPager>(R.id.vp_popular_list_pager).setCurrentItem(0)
            }
            R.id.tv_popular_list_charm -> {
                findViewById<ViewPager>(R.id.vp_popular_list_pager).setCurrentItem(1)
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Only positions 0 and 1 exist, so any other position leaves the tabs as they are.
        when (position) {
            0 -> {
                setSelectedWealth()
            }
            1 -> {
                setSelectedCharm()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * The selected tab is drawn at 18 with whiteFE and the other at 14 with redAE;
     * setSelectedCharm applies the mirror image of this.
     */
    fun setSelectedWealth() {
        findViewById<AppCompatTextView>(R.id.tv_popular_list_wealth).textSize = 18f
        findViewById<AppCompatTextView>(R.id.tv_popular_list_wealth).setTextColor(ContextCompat.getColor(this,R.color.whiteFE))
        findViewById<AppCompatTextView>(R.id.tv_popular_list_charm).textSize = 14f
        findViewById<AppCompatTextView>(R.id.tv_popular_list_charm).setTextColor(ContextCompat.getColor(this,R.color.redAE))
    }

    fun setSelectedCharm() {
        findViewById<AppCompatTextView>(R.id.tv_popular_list_charm).textSize = 18f
        findViewById<AppCompatTextView>(R.id.tv_popular_list_charm).setTextColor(ContextCompat.getColor(this,R.color.whiteFE))
        findViewById<AppCompatTextView>(R.id.tv_popular_list_wealth).textSize = 14f
        findViewById<AppCompatTextView>(R.id.tv_popular_list_wealth).setTextColor(ContextCompat.getColor(this,R.color.redAE))
    }

    companion object{
        /**
         * The "RoomId" key here must match the key initView reads, or the fragments get an empty
         * room id.
         */
        fun start(roomId:String){
            val bundle = Bundle()
            bundle.putString("RoomId", roomId)
            ActivityUtils.startActivity(bundle,PopularListActivity::class.java)
        }
    }

}
