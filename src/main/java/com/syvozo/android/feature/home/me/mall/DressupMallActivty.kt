/*
 * Dress-up mall screen: a three-tab pager of DressupMallFragment pages for "head", "car" and
 * "bubble", with the user's avatar in the header. initView builds the adapter and links the
 * TabLayout to the ViewPager. initData loads the avatar from SpConfigUtils with Glide, cropped to
 * a circle. The title bar's right button opens MypacksackActivity.
 */
package com.syvozo.android.feature.home.me.mall

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.me.packsack.MypacksackActivity
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.BaseFragmentAdapter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

class DressupMallActivty : MyActivity() {

    lateinit var mDressupPagerAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun initView() {
        mDressupPagerAdapter = BaseFragmentAdapter(this)
        // Each type string becomes the fragment's argument, and the adding order sets the tab
        // order.
        mDressupPagerAdapter.addFragment(DressupMallFragment.newInstance("head"), "头饰")
        mDressupPagerAdapter.addFragment(DressupMallFragment.newInstance("car"), "座驾")
        mDressupPagerAdapter.addFragment(DressupMallFragment.newInstance("bubble"), "气泡")
        findViewById<ViewPager>(R.id.vp_dress_up_mall_pager).adapter = mDressupPagerAdapter
        findViewById<TabLayout>(R.id.tl_dress_up_mall_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_dress_up_mall_pager))
    }

    override fun initData() {
        Glide.with(context).load(SpConfigUtils.getAvatar()).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_dress_up_mall_avatar))
    }

    override fun onRightClick(v: View?) {
        // Opens the pack screen first, then lets the base class handle the click.
        startActivity(MypacksackActivity::class.java)
        super.onRightClick(v)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dress_up_mall
    }
}
