/*
 * Shows a paged list of friend candidates. The "Type" argument picks a two-column grid with one
 * adapter for "video" and a linear list with another adapter for every other type. Refresh,
 * load-more and the filter dialog all change the shared paging fields (PageNum, Model) and filter
 * fields (gender, ages) before calling getFriendList. That request's callback appends the page to
 * the active adapter and finishes the matching indicator. Item taps open a personal page, and the
 * say-hi button opens a chat or enters a room. Load-more also fetches one recommended user and
 * shows that user in a dialog that can enter their room.
 */
package com.syvozo.android.feature.home.index

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.IndexMakeFriendAdapter
import com.syvozo.android.feature.home.index.adapter.IndexMakeFriendLineAdapter
import com.syvozo.android.feature.home.index.entity.MakeFriendBean
import com.syvozo.android.feature.home.index.entity.RecommendUserEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.android.ui.dialog.ScreenDialog
import com.syvozo.android.dialog.TalkAboutDialog
import com.syvozo.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_make_friend_list_type.*

@Suppress("DEPRECATION", "NAME_SHADOWING")
class MakeFriendListTypeFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    BaseAdapter.OnChildClickListener {

    // Set only in initView when the type is not "video". Every use checks mType first, because
    // reading this lateinit property before it is set would throw.
    lateinit var mIndexMakeFriendAdapter: IndexMakeFriendAdapter
    // Set only when mType is "video", where it backs the two-column grid.
    lateinit var mIndexMakeFriendLineAdapter: IndexMakeFriendLineAdapter

    // Held only while a filter dialog is open; the selection callback dismisses it and sets it
    // back to null.
    private var screenDialog: ScreenDialog? = null

    // Read from the "Type" argument. It picks the layout and adapter, is sent as the select type
    // in the list request, and is matched against the "make_friend_screen" bus payload.
    var mType = ""
    // Stays empty until the filter dialog sets "man" or "woman", so the first request goes out
    // with empty gender and age filters.
    private var gender = ""
    private var min_age = ""
    private var max_age = ""
    // Both indexes are -1 before any selection and are handed to each new ScreenDialog so it can
    // restore the previous choice.
    private var lastPosition = -1
    private var lastSexPosition = -1
    // Holds "Refresh" or "LoadMore" and tells the shared callback which indicator to finish. The
    // first load from initData leaves it empty, so neither indicator is finished.
    var Model = ""
    // One-based page of 20 rows. It goes up by one before each load-more request and goes back
    // down by one when a load-more returns an empty page or fails.
    private var PageNum:Int = 1
    private var TypeId:Int = 0



    override fun getLayoutId(): Int {
        return R.layout.fragment_make_friend_list_type
    }

    override fun initView() {
        // The !! throws if the fragment was built without arguments; newInstance always supplies
        // them.
        mType = arguments?.getString("Type")!!
        if (mType=="video"){
            rv_make_friend_list.layoutManager = GridLayoutManager(context, 2)
            mIndexMakeFriendLineAdapter = IndexMakeFriendLineAdapter(context,mType)
            mIndexMakeFriendLineAdapter.setOnItemClickListener(this)
            rv_make_friend_list.adapter =mIndexMakeFriendLineAdapter
        }else{
            rv_make_friend_list.layoutManager = LinearLayoutManager(context)
            mIndexMakeFriendAdapter = IndexMakeFriendAdapter(context,mType)
            mIndexMakeFriendAdapter.setOnItemClickListener(this)
            // Child clicks are registered only for the say-hi view, which is the only id
            // onChildClick handles.
            mIndexMakeFriendAdapter.setOnChildClickListener(R.id.make_friend_say_hi, this)
            rv_make_friend_list.adapter = mIndexMakeFriendAdapter
        }
        rl_make_friend_refresh.setOnRefreshLoadMoreListener(this)



        // Fragments of different types can observe the same key with this fragment as lifecycle
        // owner. Only the fragment whose type equals the posted string opens the filter dialog.
        LiveEventBus.get("make_friend_screen", String::class.java).observe(this) { it ->
            if (it == mType){
                showSelectDialog()
            }

        }
    }

    override fun initData() {
        //请求交友用户列表
        getFriendList()
    }


    // The position indexes whichever adapter the current type installed.
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (mType=="video"){
            PersonalCenterActivity.start(mIndexMakeFriendLineAdapter.getItem(position).id.toString())
        }else{
            PersonalCenterActivity.start(mIndexMakeFriendAdapter.getItem(position).id.toString())
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            //点击按钮
            R.id.make_friend_say_hi -> {
                if (mType != "video"){
                    // A user who is in a room or on the phone gets no chat screen here; the room
                    // case is handled further down.
                    if (mIndexMakeFriendAdapter.getItem(position).room_online_status.is_onroom == 1 || mIndexMakeFriendAdapter.getItem(position).room_online_status.is_onphone == 1   ){

                    }else{
                        //判断是否是青少年模式
                        if (SpConfigUtils.getYouthModel()) {
                            toast("青少年模式下无法私聊")
                            return
                        }
                        // The chat screen receives the user id as a string and the user's nickname
                        // as extras.
                        val intent = Intent(activity, ChatImActivity::class.java)
                        startActivity(intent.putExtra("chat_user_id", mIndexMakeFriendAdapter.getItem(position).id.toString())
                                .putExtra("chat_user_name", mIndexMakeFriendAdapter.getItem(position).nickname))
                    }
                    // Runs after the chat branch, so for a user who is in a room this starts
                    // entering that room.
                    if(mIndexMakeFriendAdapter.getItem(position).room_online_status.is_onroom == 1){
                        // When AppConfig.xToast is false, the room id goes straight to
                        // setBeForeEnterRoom. Otherwise it is compared with
                        // AppConfig.xToastRoomID.
                        if(AppConfig.xToast == false){
                            //进入已经打开的房间
                            attachActivity.setBeForeEnterRoom(mIndexMakeFriendAdapter.getItem(position).room_online_status.room_id)
                        }else{
                            //二次打开的房间
                            val roomID = AppConfig.xToastRoomID
                            // The ids are compared as strings. The same id posts
                            // "XTaost_close_Open" with an empty payload, and a different id asks
                            // for confirmation first.
                            if (roomID == mIndexMakeFriendAdapter.getItem(position).room_online_status.room_id.toString()){
                                //点击了同一个房间
                                LiveEventBus.get<String>("XTaost_close_Open").post("")
                            }else{
                                MessageDialog.Builder(attachActivity)
                                    .setMessage("进入该房间，并退出当前房间")
                                    .setConfirm("确定")
                                    .setListener {
                                        // On confirm, the loading dialog is shown and then the new
                                        // room id is posted on "XTaost_close_enter_room".
                                        showDialog()
                                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(mIndexMakeFriendAdapter.getItem(position).room_online_status.room_id)
                                    }
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }

    fun showSelectDialog(){
        // The !! requires the fragment to be attached to an activity.
        screenDialog = ScreenDialog(activity!!,R.style.home_vip_dialog)
        screenDialog!!.show()

        screenDialog!!.setLastPosition(lastPosition)
        screenDialog!!.setLastSexPosition(lastSexPosition)

        // The callback returns the age bounds as strings, the two list indexes and a sex label.
        screenDialog!!.setOnScreenSelectListener { minAge, maxAge, lastPosition, lastSexPosition, sex ->
            //年龄范围
            this.lastPosition = lastPosition
            //选择的性别
            this.lastSexPosition = lastSexPosition

            min_age = minAge
            max_age = maxAge

            // Any label other than the male label maps to "woman".
            if(sex == "男"){
                gender = "man"
            }else{
                gender = "woman"
            }

            // A new filter restarts at page 1 and clears the list, so the results are not mixed
            // with rows from the old filter. Model is left as it was, so the callback finishes
            // whichever indicator that value names.
            PageNum = 1


            if (mType == "video"){
                mIndexMakeFriendLineAdapter.clearData()
            }else{
                mIndexMakeFriendAdapter.clearData()
            }

            //重新获取交友用户
            getFriendList()

            if (screenDialog != null && screenDialog!!.isShowing) {
                screenDialog!!.dismiss()
            }
            screenDialog = null
        }

    }

    // Clears the list, resets to page 1 and marks the mode as Refresh, so the callback finishes
    // the refresh indicator.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (mType == "video"){
            mIndexMakeFriendLineAdapter.clearData()
        }else{
            mIndexMakeFriendAdapter.clearData()
        }
        PageNum = 1
        Model = "Refresh"
        getFriendList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The recommended-user request goes out on every load-more, whether or not another page is
        // fetched.
        getRecommendUser()
        if (mType == "video") {
            // A count that is a multiple of 20 means the last page was full, so another page may
            // exist. For example, 40 items request page 3, while 35 items stop with a no-more-data
            // toast. An empty list also passes this check.
            if (mIndexMakeFriendLineAdapter.itemCount % 20 == 0) {
                PageNum += 1
                Model = "LoadMore"
                getFriendList()
            } else {
                rl_make_friend_refresh.finishLoadMore()
                toast(getString(R.string.common_not_more_data))
            }
        } else {
            if (mIndexMakeFriendAdapter.itemCount % 20 == 0) {
                PageNum += 1
                Model = "LoadMore"
                getFriendList()
            } else {
                rl_make_friend_refresh.finishLoadMore()
                toast(getString(R.string.common_not_more_data))
            }
        }
    }

    companion object {
        /**
         * Stores the type under "Type", the key initView reads.
         */
        fun newInstance(Type: String): MakeFriendListTypeFragment {
            val fragment = MakeFriendListTypeFragment()
            val bundle  = Bundle()
            bundle.putString("Type", Type)
            fragment.arguments = bundle
            return fragment
        }
    }


    //请求交友用户列表
    private fun getFriendList() {
        // Bound to this fragment. It sends 20 rows per page, the current page, the type, the
        // gender and both age bounds.
        EasyHttp.post(this)
                .api(MeResquest.MakeFriendApi().setListRows("20").setPage(PageNum.toString()).setSelectType(mType).setGender(gender).setMaxAge(max_age).setMinAge(min_age))
                .request(object : HttpCallbackProxy<HttpData<MakeFriendBean>>(this@MakeFriendListTypeFragment) {
                    override fun onHttpSuccess(result: HttpData<MakeFriendBean>?) {
                        // A null result gets the same cleanup as a failed request.
                        if (result != null) {
                            val mData = ArrayList<MakeFriendBean.DataBean>()
                            mData.addAll(result.data.data)
                            if (mType == "video") {
                                mIndexMakeFriendLineAdapter.addData(mData)
                            } else {
                                mIndexMakeFriendAdapter.addData(mData)
                            }


                            if (Model == "Refresh") {
                                rl_make_friend_refresh.finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            } else if (Model == "LoadMore") {
                                rl_make_friend_refresh.finishLoadMore()
                                // On load-more, an empty page means the previous page was the last
                                // one. PageNum is rolled back so the next attempt asks for that
                                // same page again.
                                if (mData.isEmpty()) {
                                    PageNum -= 1
                                    toast(getString(R.string.common_not_more_data))
                                } else {
                                    toast(getString(R.string.common_load_complete))
                                }
                            }

                        } else {
                            finishFailedRequest()
                        }
                    }

                    // Calls the proxy's own failure handling first, then resets the paging state.
                    override fun onHttpFail(e: Throwable?) {
                        super.onHttpFail(e)
                        finishFailedRequest()
                    }
                })
    }

    private fun finishFailedRequest() {
        // A refresh is only finished. A load-more also undoes its page increment so a retry asks
        // for the same page. With an empty Model, as on the first load, nothing happens.
        if (Model == "Refresh") {
            rl_make_friend_refresh.finishRefresh()
        } else if (Model == "LoadMore") {
            PageNum -= 1
            rl_make_friend_refresh.finishLoadMore()
        }
    }

    // Fetches one recommended user and shows a TalkAboutDialog when the data is non-null. The
    // dialog's listener repeats onChildClick's room-entry steps using that user's room id.
    private fun getRecommendUser(){
        EasyHttp.post(this@MakeFriendListTypeFragment)
            .api(IndexRequest.RecommendUserApi())
            .request(object : HttpCallbackProxy<HttpData<RecommendUserEntity>>(this@MakeFriendListTypeFragment) {
                override fun onHttpSuccess(result: HttpData<RecommendUserEntity>?) {
                    if(null != result && null != result.data) {
                        TalkAboutDialog.Builder(this@MakeFriendListTypeFragment.context)
                            .setData(result.data)
                            .setListener { dialog ->
                                if(AppConfig.xToast == false){
                                    //进入已经打开的房间
                                    attachActivity.setBeForeEnterRoom(result.data.room_online_status.room_id)
                                }else{
                                    //二次打开的房间
                                    val roomID = AppConfig.xToastRoomID
                                    if (roomID == result.data.room_online_status.room_id.toString()){
                                        //点击了同一个房间
                                        LiveEventBus.get<String>("XTaost_close_Open").post("")
                                    }else{
                                        // Entering a different room asks for confirmation before
                                        // posting the new room id.
                                        MessageDialog.Builder(attachActivity)
                                            .setMessage("进入该房间，并退出当前房间")
                                            .setConfirm("确定")
                                            .setListener {
                                                showDialog()
                                                LiveEventBus.get<Any>("XTaost_close_enter_room").post(result.data.room_online_status.room_id)
                                            }
                                            .show()
                                    }
                                }
                            }
                            .show()
                    }
                }
            })
    }


}
