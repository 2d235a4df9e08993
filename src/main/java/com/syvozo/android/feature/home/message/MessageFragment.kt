package com.syvozo.android.feature.home.message

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.ui.activity.SearchAddFriendActivity
import com.syvozo.android.ui.bean.FriendAndNoticeBean
import com.syvozo.android.ui.dialog.MessageMoreDialog
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 说明：消息+好友管理页
 */
class MessageFragment : MyFragment<HomeActivity>(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    lateinit var mDynamicPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    private var messageMoreDialog: MessageMoreDialog? = null

    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {
        mDynamicPagerAdapter = BaseFragmentAdapter(this)
        mDynamicPagerAdapter.addFragment(MessageListFragment.getInstance(), "消息")
        mDynamicPagerAdapter.addFragment(FriendListFragment.getInstance(), "好友")

        findViewById<ViewPager>(R.id.vp_dynamic_pager).adapter = mDynamicPagerAdapter
        findViewById<TabLayout>(R.id.tl_dynamic_tab).getTabAt(0)?.select()
        findViewById<TabLayout>(R.id.tl_dynamic_tab).setOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tl_dynamic_tab)
            .setupWithViewPager(findViewById(R.id.vp_dynamic_pager))
        setOnClickListener(R.id.add_friend, R.id.message_more)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        loadAddNoticeList()
    }

    /**
     * 查询添加好友的通知列表
     */
    private fun loadAddNoticeList() {
        EasyHttp.post(this)
            .api(MeResquest.FriendNoticeApi())
            .request(object : OnHttpListener<HttpData<FriendAndNoticeBean>> {
                override fun onHttpSuccess(result: HttpData<FriendAndNoticeBean>?) {
                    if (result != null) {
                        if (result.data != null && result.data.data != null && result.data.data.size > 0) {
                            findViewById<TextView>(R.id.tl_unRead_msg).visibility = View.VISIBLE
                            return
                        }
                        findViewById<TextView>(R.id.tl_unRead_msg).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tl_unRead_msg).visibility = View.GONE
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    toast(throwable?.message)
                }
            })
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView = getTabView(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView = null
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * 获取一个Tab自定义View
     */
    fun getTabView(tab: TabLayout.Tab?): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.tablayout_line, null)
        val tvTabTitle = view.findViewById<TextView>(R.id.tv_tab_title)
        tvTabTitle.text = tab?.text
        return view
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.add_friend -> {
                startActivity(Intent(activity, SearchAddFriendActivity().javaClass))
            }
            R.id.message_more -> {
                messageMoreDialog = MessageMoreDialog(requireActivity(), R.style.home_vip_dialog)
                messageMoreDialog!!.show()
                messageMoreDialog!!.setOnMessageMoreListener(object : MessageMoreDialog.OnMessageMoreListener {
                    override fun read() {
                        LiveEventBus.get<Any>("read").post("")
                        messageMoreDialog!!.dismiss()
                    }

                    override fun clear() {
                        LiveEventBus.get<Any>("clear").post("")
                        messageMoreDialog!!.dismiss()
                    }
                })
            }
        }
    }
}
