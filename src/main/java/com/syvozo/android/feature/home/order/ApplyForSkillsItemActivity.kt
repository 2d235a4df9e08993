/*
 * Hosts AccompanyDataFragment for one skill. start puts the id and the name in a bundle, initView
 * sets the title from name and places the fragment for id in the container, and initData does
 * nothing.
 */
package com.syvozo.android.feature.home.order

import android.os.Bundle
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.index.AccompanyDataFragment
import com.blankj.utilcode.util.ActivityUtils

/**
 * The companions offering one skill, titled with the skill's name.
 */
class ApplyForSkillsItemActivity : MyActivity() {

    companion object {
        fun start(id: Int, name: String) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("name", name)
            ActivityUtils.startActivity(bundle, ApplyForSkillsItemActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_skills_item
    }

    override fun initView() {
        setTitle(intent.getStringExtra("name"))
        // A missing id extra reaches the fragment as 0, and replace swaps out any fragment already
        // in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_apply_for_skills_item, AccompanyDataFragment.newInstance(intent.getIntExtra("id", 0)))
            .commit()
    }

    override fun initData() {
    }
}
