/*
 * Builds a ViewPager of voice categories, with one ExtendFragment per category that the server
 * returns. initView creates the empty fragment adapter, and initData then requests the category
 * list. The success callback adds the fragments in server order, using each category name as the
 * title, and only then attaches the adapter to the pager. Toolbar buttons open the recording or
 * liked-items screens, or show a gender filter drop-down.
 */
package com.syvozo.android.feature.home.index

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.index.entity.VoiceTypeEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.ui.popup.EggListPopup
import com.syvozo.base.BaseFragmentAdapter
import com.syvozo.base.widget.layout.NoScrollViewPager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 *    描述 : 语录
 */
class ExtendActivity: MyActivity() {
    /**
     * Stays empty until getVoiceType succeeds; must exist before initData runs, which initView
     * guarantees.
     */
    lateinit var mExtendAdapter: BaseFragmentAdapter<MyFragment<*>>

    override fun getLayoutId(): Int {
        return R.layout.activity_extend
    }

    override fun initView() {
        setOnClickListener(R.id.ib_extend_record, R.id.ib_extend_like, R.id.tv_extend_screen)
        mExtendAdapter = BaseFragmentAdapter(this)
    }

    override fun initData() {
        getVoiceType()
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.ib_extend_record -> {
                startActivity(RecordingVoiceActivity::class.java)
            }
            R.id.ib_extend_like -> {
                startActivity(IndexExtendLikeActivity::class.java)
            }
            R.id.tv_extend_screen -> {
                // The three options are offered, but the selection listener does nothing with the
                // chosen one.
                EggListPopup.Builder(getContext())
                    .setList("只看女生", "只看男生", "查看全部")
                    .setGravity(Gravity.CENTER)
                    .setListener { _, _, _ ->

                    }
                    .showAsDropDown(findViewById<AppCompatTextView>(R.id.tv_extend_screen))
            }
        }
    }

    /** 获取语音分类类型 */
    private fun getVoiceType() {
        EasyHttp.post(this)
            .api(IndexRequest.VoiceTypeApi())
            .request(object : HttpCallbackProxy<HttpData<MutableList<VoiceTypeEntity>>>(this) {
                override fun onHttpSuccess(result: HttpData<MutableList<VoiceTypeEntity>>) {
                    if (result.data != null) {
                        val dataList = arrayListOf<VoiceTypeEntity>()
                        dataList.addAll(result.data)

                        for (data in dataList) {
                            // Each fragment receives its category id, so the page order and titles
                            // follow the order of the server's list.
                            mExtendAdapter.addFragment(ExtendFragment.newInstance(data.id), data.name)
                        }

                        // The adapter is set after all fragments are added; if result.data is
                        // null, the pager never gets an adapter.
                        findViewById<NoScrollViewPager>(R.id.vp_extend_voice).adapter = mExtendAdapter
                    }
                }
            })
    }

}
