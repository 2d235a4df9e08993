/*
 * Runs the room tab of the home screen. It builds a tabbed pager of room-type pages from a server
 * list, and fills a carousel from a second request. It reacts to the header buttons by opening a
 * list, a search, a random room, or the user's own room. Pull-to-refresh and load-more are only
 * relayed as LiveEventBus events; the matching "End" events stop the spinners. Room entry goes
 * through startRoom or getRoomExists, which both read and change the shared AppConfig.xToast
 * fields and then choose between entering directly, posting close events, or asking for
 * confirmation first.
 */
package com.syvozo.android.feature.home.room

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.index.ListActivity
import com.syvozo.android.feature.home.room.adapter.RoomListBrodeCastAdapter
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity
import com.syvozo.android.feature.home.voiceroom.VoiceRoomEnterEntity
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.bean.AllBrodeCastBean
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.syvozo.android.dialog.RealNameDialog
import com.syvozo.android.feature.home.room.entity.RoomInfo
import com.syvozo.android.feature.home.index.entity.IndexRoomItem
import com.syvozo.android.feature.home.index.entity.RoomTypeNavEntity
import com.syvozo.android.feature.home.me.entity.VerifyInfoEntity
import com.syvozo.android.feature.login.PhoneResetActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.base.BaseDialog
import kotlinx.android.synthetic.main.fragment_room_list.*

/**
 *    desc   : 首页 - 房间列表
 */
class RoomListFragment : MyFragment<MyActivity>(),
    TabLayout.OnTabSelectedListener, BaseAdapter.OnItemClickListener {
    // Assigned only when getRoomTypeNav succeeds, and replaced on each success; reading it before
    // the first success throws UninitializedPropertyAccessException.
    lateinit var mRoomListPagerAdapter: BaseFragmentAdapter<MyFragment<*>>
    // Created in initView, which must run before getAll's callback calls setData and before
    // onItemClick reads items.
    private lateinit var mRoomListBrodeCastAdapter: RoomListBrodeCastAdapter // 房间轮播

    companion object {
        fun newInstance(): RoomListFragment {
            return RoomListFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list
    }

    // Inverts whatever the base class reports instead of returning a fixed value.
    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    override fun initView() {
        mRoomListBrodeCastAdapter = RoomListBrodeCastAdapter(context)
        mRoomListBrodeCastAdapter.setOnItemClickListener(this)
        rv_room_brodecast.setAdapter(mRoomListBrodeCastAdapter)
        setOnClickListener(
            R.id.iv_room_popular_list,
            R.id.iv_room_list_chat,
            R.id.iv_room_list_search,
            R.id.tl_room_rank,
            R.id.tl_room_random
        )

        // The gestures load nothing here; they post an empty-string event, and the spinner keeps
        // running until the matching end event observed in initData arrives.
        room_list_refresh.setOnRefreshListener {
            LiveEventBus.get<Any>("refreshRoomList").post("")
        }
        room_list_refresh.setOnLoadMoreListener {
            LiveEventBus.get<Any>("loadRoomList").post("")
        }
    }

    // Both requests start together with no ordering between them; the observers are bound to this
    // fragment's lifecycle and ignore the payload they receive.
    override fun initData() {
        getRoomTypeNav()
        getAll()
        LiveEventBus.get("refreshRoomListEnd", String::class.java)
            .observe(this, Observer {
                room_list_refresh.finishRefresh()
            })
        LiveEventBus.get("loadRoomListEnd", String::class.java)
            .observe(this, Observer {
                Log.e("刷新结束==","刷新结束")
                room_list_refresh.finishLoadMore()
            })
    }

    @SingleClick
    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.iv_room_popular_list -> ListActivity.start(attachActivity, "", "")
            R.id.tl_room_rank -> ListActivity.start(attachActivity, "", "")
            // Three outcomes: while xToast is set and the stored room id equals xToastRoomID, the
            // room is reopened; while xToast is set with another room, the user must confirm
            // leaving it; when xToast is not set, the server is asked whether the user already has
            // a room.
            R.id.iv_room_list_chat -> {
                if (AppConfig.xToast){
                    if (SpConfigUtils.getRoomId().equals(AppConfig.xToastRoomID)){
                        VoiceRoomActivity.start(
                            VoiceRoomEnterEntity(
                                AppConfig.xToastRoomUserType,
                                AppConfig.xToastRoomID
                            )
                        )
                        // Posts "cancel" and then clears the three AppConfig fields, so the next
                        // click on this button takes the getRoomExists path.
                        LiveEventBus.get<Any>("xToast_close").post("cancel")
                        AppConfig.xToast = false
                        AppConfig.xToastRoomID = ""
                        AppConfig.xToastRoomUniqueId = ""
                    }else{
                        // On confirm, posts "exit" before the existence check; dismissing the
                        // dialog does nothing.
                        MessageDialog.Builder(activity)
                            .setMessage("创建新房间，并退出当前房间")
                            .setConfirm("确定")
                            .setListener { dialog ->
                                LiveEventBus.get<Any>("xToast_close").post("exit")
                                getRoomExists()
                            }
                            .show()
                    }
                }else{
                    getRoomExists()
                }
            }
            R.id.iv_room_list_search -> startActivity(RoomSearchActivity::class.java)
            R.id.tl_room_random -> {
                EasyHttp.post(this)
                    .api(RoomRequest.RoomRandomApi())
                    .request(object : HttpCallbackProxy<HttpData<IndexRoomItem>>(this) {
                        override fun onHttpSuccess(result: HttpData<IndexRoomItem>?) {
                            // A null result and a result with null data both show the same toast;
                            // only a non-null room id reaches startRoom, which rejects ids of zero
                            // or below.
                            result?.let {
                                if (it.getData() != null) {
                                    startRoom(it.getData().id)
                                } else {
                                    toast("暂无随机房间")
                                }
                            }
                                ?: toast("暂无随机房间")
                        }
                    })
            }
        }
    }
    // Clicks from any other list are ignored. The carousel position can exceed the item count, so
    // it is wrapped by the data size, e.g. size 5 and position 12 give index 2.
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView==rv_room_brodecast){
            var index=position
            var item: AllBrodeCastBean.DataBean?=null
            if (mRoomListBrodeCastAdapter.getData()!=null){
                if (mRoomListBrodeCastAdapter.getData().size>0){
                    index=position%mRoomListBrodeCastAdapter.getData().size
                    if (index>mRoomListBrodeCastAdapter.getData().size-1){
                        index = mRoomListBrodeCastAdapter.getData().size - 1
                    }
                    item = mRoomListBrodeCastAdapter.getItem(index)

                    if (item!=null&& item.room_id!=null){
                        val id= item.room_id
                        // Items with a null room id or an id of zero or below open nothing.
                        if (id!=null&&id>0){
                            startRoom(item.room_id)
                        }
                    }
                }
            }

        }
    }

    // The carousel is stopped before super.onDestroy; any exception is printed and swallowed so
    // the fragment still finishes destroying.
    override fun onDestroy() {
        try {
            if (rv_room_brodecast!=null){
                rv_room_brodecast.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    // Removing the custom view returns the tab to its default look, so only the selected tab shows
    // the inflated layout.
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView = null
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView = getTabView(tab)
    }

    /**
     * [TabLayout.Tab] 转换成 View 对象
     */
    fun getTabView(tab: TabLayout.Tab?): View {
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
        val layoutId:Int = R.layout.tablayout_line
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        view.findViewById<TextView>(R.id.tv_tab_title).text =
            tab?.text
        return view
    }

    // 开启直播页面
    fun startRoom(roomId : Int){
        // Ids of zero or below are dropped silently. Otherwise: when xToast is not set, the
        // activity's setBeForeEnterRoom handles entry; when xToastRoomID equals this id, only an
        // event is posted; for any other id, the user must confirm first.
        if (roomId <= 0){
            return
        }
        if (!AppConfig.xToast){
            attachActivity.setBeForeEnterRoom(roomId)
        }else{
            // xToastRoomID is a String, so the id is converted before comparing; an Int such as 42
            // matches only the string "42".
            if (AppConfig.xToastRoomID==roomId.toString()){
                LiveEventBus.get<Any>("XTaost_close_Open").post("")
            }else{
                MessageDialog.Builder(activity)
                    .setMessage("进入该房间，并退出当前房间")
                    .setConfirm("确定")
                    .setListener { dialog ->
                        showDialog()
                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(roomId)
                    }
                    .show()
            }
        }
    }

    private fun getRoomTypeNav() {
        EasyHttp.post(this)
                .api(IndexRequest.RoomTypeNavApi().setType("1"))
                .request(object : HttpCallbackProxy<HttpData<List<RoomTypeNavEntity>>>(this) {
                    override fun onHttpSuccess(result: HttpData<List<RoomTypeNavEntity>>?) {
                        if (result != null) {
                            val list: MutableList<RoomTypeNavEntity> = ArrayList()
                            // A locally built entry is placed ahead of the server's list, so the
                            // server's types start at page 1; e.g. three types returned give four
                            // pages.
                            list.add(RoomTypeNavEntity(-1, 0, -1, "今日HOT", -1,-1))
                            list.addAll(result.data)
                            mRoomListPagerAdapter = BaseFragmentAdapter(attachActivity)
                            for ( roomType in list) {
                                mRoomListPagerAdapter.addFragment(RoomListTypeFragment.newInstance(roomType.getId()), roomType.getName())
                            }
                            vp_room_list_pager.setAdapter(mRoomListPagerAdapter)
                            // The listener is attached after this select call, so that select does
                            // not reach onTabSelected; setupWithViewPager then rebuilds the tabs
                            // from the adapter's titles.
                            val itemOne = tl_room_list_tab.getTabAt(0)
                            if (itemOne != null) {
                                itemOne.select()
                            }
                            tl_room_list_tab.setOnTabSelectedListener(this@RoomListFragment)
                            tl_room_list_tab.setupWithViewPager(vp_room_list_pager)
                        }
                    }
                })
    }

    private fun getAll(){
        // Asks for page 1 with 25 rows and type "3". The carousel is shown and started only when
        // that list is non-empty; a null result, an empty or null list, or a failure hides it.
        EasyHttp.post(this)
            .api(IndexRequest.AllHostBrodeCastApi().setPage("1").setListRows("25").setType("3"))
            .request(object : HttpCallbackProxy<HttpData<AllBrodeCastBean>>(this){
                override fun onHttpSuccess(result: HttpData<AllBrodeCastBean>?) {
                    if (result!=null){
                        if (result.data.data!=null&&result.data.data.size>0){
                            rv_room_brodecast.visibility=View.VISIBLE
                            mRoomListBrodeCastAdapter.setData(result.data.data)
                            rv_room_brodecast.start()
                        }else{
                            rv_room_brodecast.visibility=View.GONE
                        }
                    }else{
                        rv_room_brodecast.visibility=View.GONE
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    // The base failure handling still runs before the carousel is hidden.
                    super.onHttpFail(throwable)
                    rv_room_brodecast.visibility=View.GONE
                }
            })
    }

    // 查看是否存在房间
    private fun getRoomExists() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomExistsApi())
            .request(object : HttpCallbackProxy<HttpData<RoomInfo>>(this) {
                // is_allow decides the path. 1 with no existing room opens creation when the
                // stored real-name flag is 1, or otherwise queries verification. 1 with an
                // existing room stores its id and then enters it directly or posts events. 0 asks
                // for a phone number when none is stored, or else for real-name verification. Any
                // other value shows a toast.
                override fun onHttpSuccess(result: HttpData<RoomInfo>?) {
                    if (result != null) {
                        if (result.data.is_allow() == 1) {
                            // 可以创建房间
                            if (result.data.is_exists() == 0) {
                                // 不存在
                                if (SpConfigUtils.getIsrealname() == 1) {
                                    startActivity(RoomCreateActivity::class.java)
                                } else {
                                    getVerifyInfo()
                                }
                            } else {
                                // 存在
                                SpConfigUtils.setRoomId(result.data.id.toString())
                                // When xToast is set, nothing is opened here; an event is posted
                                // instead, with no payload when the room matches xToastRoomID and
                                // with the room id otherwise.
                                if (!AppConfig.xToast){
                                    VoiceRoomActivity.start(VoiceRoomEnterEntity(0, result.data.id.toString()))
                                }else{
                                    if (AppConfig.xToastRoomID==result.data.id.toString()){
                                        LiveEventBus.get<Any>("XTaost_close_Open").post("")
                                    }else{
                                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(result.data.id)
                                    }
                                }

                            }
                        } else if (result.data.is_allow() == 0) {
                            // 请先绑定手机号
                            if (SpConfigUtils.getMobile() == "") {
                                MessageDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("请先绑定手机号码")
                                    .setListener { dialog ->
                                        startActivity(PhoneResetActivity::class.java)
                                    }
                                    .show()
                            } else {
                                RealNameDialog.Builder(context)
                                    .setListener { dialog ->
                                        getVerifyInfo()
                                    }
                                    .show()
                            }
                        } else {
                            // 不可以创建f房间
                            toast("暂时无法创建房间")
                        }
                    }
                }

                // A failure whose message equals the real-name text opens the verification dialog
                // and returns, skipping the base failure handling; every other failure, including
                // a null throwable, is passed to super.
                override fun onHttpFail(throwable: Throwable?) {
                    throwable?.run {
                        if (message == "实名认证后可以创建房间") {
                            RealNameDialog.Builder(context)
                                .setListener { dialog: BaseDialog? ->
                                    getVerifyInfo()
                                }
                                .show()
                            return
                        }
                    }
                    super.onHttpFail(throwable)
                }
            })
    }

    // Syncs the stored real-name flag from verify_status: "1" stores 1, while "0", "2" and "-1"
    // store 0. "2" and "-1" also post their own status on VerifyInfo_face. Any other status, or a
    // null result, changes nothing.
    fun getVerifyInfo() {
        EasyHttp.post(this)
            .api(MeResquest.VerifyInfoApi())
            .request(object : HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<VerifyInfoEntity>?) {
                    if (result != null) {
                        when (result.data.verify_status) {
                            "0" -> {
                                toast("你的信息正在审核中，请耐心等待")
                                SpConfigUtils.setIsrealname(0)
                            }
                            "1" -> {
                                // 已经进行过实名
                                toast("你已实名认证")
                                SpConfigUtils.setIsrealname(1)
                            }
                            "2" -> {
                                SpConfigUtils.setIsrealname(0)
                                LiveEventBus.get<Any>("VerifyInfo_face").post("2")
                            }
                            "-1" -> {
                                SpConfigUtils.setIsrealname(0)
                                LiveEventBus.get<Any>("VerifyInfo_face").post("-1")
                            }
                        }
                    }
                }
            })
    }
}
