/*
 * Shows one AccompanyDataFragment page per skill in a tabbed pager. initView creates the adapter
 * with a fixed first page "全部" (id 0). initData then requests the system skills, and the success
 * callback appends one page per nested skill before attaching the adapter to the pager and linking
 * the tabs. The callback needs the lateinit adapter that initView sets. If the request fails, the
 * pager never gets an adapter.
 */
package com.syvozo.android.feature.home.index

import android.view.View
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.order.ApplyForSkillsActivity
import com.syvozo.android.feature.home.order.entity.SysSkillsEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.fragment_index_accompany.*

class IndexAccompanyFragment : MyFragment<MyActivity>() {

    // Set in initView and filled by the skills callback, so it must exist before getSysSkills
    // returns data.
    lateinit var mIndexAccompanyAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId(): Int = R.layout.fragment_index_accompany

    override fun initView() {
        mIndexAccompanyAdapter = BaseFragmentAdapter(this)
        // Id 0 is the page passed for the "全部" tab, ahead of every skill page.
        mIndexAccompanyAdapter.addFragment(AccompanyDataFragment.newInstance(0), "全部")

        setOnClickListener(R.id.ib_index_accompany_more)
    }

    override fun initData() {
        getSysSkills()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ib_index_accompany_more -> ApplyForSkillsActivity.start("look")
        }
    }

    companion object {
        fun newInstance(): IndexAccompanyFragment {
            return IndexAccompanyFragment()
        }
    }

    private fun getSysSkills() {
        EasyHttp.post(this)
            .api(OrderRequest.SysSkillsApi())
            .request(object : HttpCallbackProxy<HttpData<MutableList<SysSkillsEntity>>>(this) {

                override fun onHttpSuccess(data: HttpData<MutableList<SysSkillsEntity>>) {
                    val sysSkills = mutableListOf<SysSkillsEntity>()
                    sysSkills.addAll(data.getData())

                    // Flattens groups into pages: two groups holding 3 and 2 skills give 5 skill
                    // tabs after "全部", 6 in all, titled by skill_name.
                    for (item in sysSkills) {
                        for (list in item.list) {
                            mIndexAccompanyAdapter.addFragment(AccompanyDataFragment.newInstance(list.id), list.skill_name)
                        }
                    }

                    // The adapter is attached only after every page is added, so the tab layout
                    // reads the full page list.
                    vp_index_accompany_pager.adapter = mIndexAccompanyAdapter

                    tl_index_accompany_tab.setupWithViewPager(vp_index_accompany_pager)
                }
            })
    }

}
