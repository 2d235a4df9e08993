/*
 * Shows a paged feed of posts in one of three categories and lets the user like a post, follow its
 * author, open its detail page, or open a player for its first media URL. The category comes from
 * the "index" argument in initView. Every page load goes through getDynamicData, which requests 20
 * rows of Type for PageNum. The shared fields PageNum and Model are set by initData, the refresh
 * and load-more callbacks, and the reload paths before each request. The response handler reads
 * them to decide whether to clear rows, which SmartRefreshLayout state to finish, and whether to
 * roll the page back. Each load-more also fetches a recommended user and may show a dialog
 * offering to enter that user's room.
 */
package com.syvozo.android.feature.home.dynamic

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.event.LiveEventUtils
import com.syvozo.android.feature.home.dynamic.adapter.DynamicListAdapter
import com.syvozo.android.feature.home.dynamic.entity.DynamicListData
import com.syvozo.android.feature.home.dynamic.entity.DynamicListEntity
import com.syvozo.android.feature.home.index.entity.RecommendUserEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.UserOperationRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.ui.activity.VideoPlayActivity
import com.syvozo.android.dialog.TalkAboutDialog
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DynamicListFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    companion object {

        /**
         * The index is stored under "index", which initView maps to Type: 0 is "recommend", 1 is
         * "new", 2 is "follow"; any other value keeps "recommend".
         */
        fun newInstance(index: Int): DynamicListFragment {
            val fragment = DynamicListFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in initView, so initView must run before initData or any callback touches it.
     */
    lateinit var mDynamicListAdapter: DynamicListAdapter
    /**
     * Sent as the feed type on every list request; setFollow also checks it to choose between a
     * full reload and a local patch.
     */
    private var Type: String = "recommend"
    /**
     * Holds "Refresh", "LoadMore" or "" (a plain reset load). The callbacks read it when the
     * response arrives, not when the request was sent, so a newer request changes how an older
     * response is handled.
     */
    private var Model: String = ""
    /**
     * One-based page number of the most recently requested page.
     */
    private var PageNum: Int = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_list
    }

    override fun initView() {
        // This is null when no arguments were set; then the when below matches nothing and Type
        // stays "recommend".
        val index: Int? = arguments?.getInt("index")
        when (index) {
            0 -> {
                Type = "recommend"
            }
            1 -> {
                Type = "new"
            }
            2 -> {
                Type = "follow"
            }
        }
        findViewById<WrapRecyclerView>(R.id.rv_dynamic_list_list)?.let {
            it.isNestedScrollingEnabled = false
        }
        mDynamicListAdapter = DynamicListAdapter(context)
        mDynamicListAdapter.apply {
            // All four child ids route to onChildClick, which dispatches on the clicked view's id.
            setOnChildClickListener(R.id.iv_dynamic_list_image, this@DynamicListFragment)
            setOnChildClickListener(R.id.tv_dynamic_list_like_btn, this@DynamicListFragment)
            setOnChildClickListener(R.id.tv_dynamic_list_follow_btn, this@DynamicListFragment)
            setOnChildClickListener(R.id.tv_dynamic_list_comment_btn, this@DynamicListFragment)
            setOnItemClickListener(this@DynamicListFragment)
        }
        findViewById<WrapRecyclerView>(R.id.rv_dynamic_list_list)?.adapter = mDynamicListAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh)?.setOnRefreshLoadMoreListener(this)
    }

    /**
     * Clears rows and resets to page 1 with Model "", so the response is only appended and no
     * refresh-layout state is finished.
     */
    override fun initData() {
        mDynamicListAdapter.clearData()
        PageNum = 1
        Model = ""
        getDynamicData()
        initEvent()
    }

    /**
     * @describe 初始化事件
     */
    private fun initEvent() {
        // When the update event fires, the block repeats the same reset and reload from page 1.
        LiveEventUtils.updateDdynamic(this) {
            PageNum = 1
            Model = ""
            mDynamicListAdapter.clearData()
            getDynamicData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Old rows stay on screen until page 1 arrives, and are then replaced.
        PageNum = 1
        // "Refresh" makes the success handler clear the adapter just before appending page 1.
        Model = "Refresh"
        getDynamicData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The recommended-user request runs on every load-more, whether or not a further page is
        // requested.
        getRecommendUser()
        // A row count that is a multiple of 20 means every page so far came back full, so another
        // page may exist. For example, 40 rows requests page 3, while 35 rows stops here. Zero
        // rows also passes this check.
        if (mDynamicListAdapter.itemCount % 20 == 0) {
            PageNum++
            Model = "LoadMore"
            getDynamicData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh)?.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // Opens details only when the row and its id are both non-null.
        mDynamicListAdapter.data?.get(position)?.id?.let {
            DynamicDetailsActivity.start(it)
        }
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        if (childView != null) {
            when(childView.id){
                R.id.iv_dynamic_list_image ->{
                    PersonalCenterActivity.start(mDynamicListAdapter.getItem(position)?.user_id.toString())
                }
                R.id.tv_dynamic_list_follow_btn ->{
                    setFollow(position)
                }
                R.id.tv_dynamic_list_like_btn ->{
                    setDynamicLike(position)
                }
                R.id.tv_dynamic_list_comment_btn ->{
                    // Opens the player with the first entry of the row's images_url.
                    VideoPlayActivity.start(context,mDynamicListAdapter.getItem(position)?.images_url?.get(0),"视频")
                }
            }
        }
    }

    /**
     * Requests page PageNum of Type with 20 rows per page. Completion UI and rollback are driven
     * by Model, as read in the callback.
     */
    private fun getDynamicData() {
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicListApi()
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setType(Type)
            )
            .request(object :
                HttpCallbackProxy<HttpData<DynamicListEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<DynamicListEntity>) {
                    // Copies the response rows into a new list before handing them to the adapter.
                    val list = ArrayList<DynamicListData>()
                    list.addAll(data.data.data!!)
                    // New rows are appended, so callers that want a fresh list clear the adapter
                    // first. A refresh clears it here, once page 1 has arrived.
                    if (Model == "Refresh") {
                        mDynamicListAdapter.clearData()
                    }
                    mDynamicListAdapter.addData(list)
                    // Model "" falls through both branches, so the initial and reset loads show no
                    // toast.
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh)?.finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh)?.finishLoadMore()
                            if (list.isEmpty()) {
                                // An empty load-more page undoes the earlier increment, so the
                                // next attempt asks for the same page again. For example, PageNum
                                // 3 goes back to 2.
                                PageNum--
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // A failed refresh or load-more is finished with false so the layout shows a
                    // failed state; Model "" does nothing extra here.
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh)?.finishRefresh(false)
                        }
                        "LoadMore" -> {
                            // Undoes the increment made in onLoadMore so the page can be retried.
                            PageNum--
                            findViewById<SmartRefreshLayout>(R.id.rl_dynamic_list_refresh)?.finishLoadMore(false)
                        }
                    }
                }
            })
    }

    /**
     * @describe 设置点赞
     */
    private fun setDynamicLike(position: Int) {
        // Sends the row's id with type "bbs". On success it toggles the like locally instead of
        // reloading the page.
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicLikeApi()
                    .setId(mDynamicListAdapter.data?.get(position)?.id.toString())
                    .setType("bbs")
            )
            .request(object :
                HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    result?.let {
                        toast(it.msg)
                        /**
                         * 手动改变item数据
                         */
                        val data: DynamicListData =
                            mDynamicListAdapter.getItem(position) as DynamicListData
                        // For example, likes 5 with is_like 0 becomes likes 6 with is_like 1, and
                        // a second success turns it back to 5 and 0.
                        if (data.is_like() == 0){
                            data.likes = data.likes +1
                            data.set_like(1)
                        }else{
                            data.set_like(0)
                            data.likes -=1
                        }
                        // Writes the patched row back so the adapter can redraw that position.
                        mDynamicListAdapter.setItem(position, data)
                    }
                }
            })
    }

    /**
     * @describe 设置关注
     */
    private fun setFollow(position: Int){
        // Sends the row's user_id to the follow endpoint. On success it either reloads or patches
        // the row, depending on Type.
        EasyHttp.post(this)
            .api(
                UserOperationRequest.UserFollowApi().setId(
                    mDynamicListAdapter.data?.get(position)?.user_id.toString()
                )
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    result?.let {
                        toast(it.msg)
                        // On the "follow" feed a change in following alters which posts belong, so
                        // the list is rebuilt from page 1 as a reset load.
                        if (Type == "follow"){
                            mDynamicListAdapter.clearData()
                            PageNum = 1
                            Model = ""
                            getDynamicData()
                        }else{
                            /**
                             * 手动改变item数据
                             */
                            val data: DynamicListData =
                                mDynamicListAdapter.getItem(position) as DynamicListData
                            // Only the clicked row is flipped here; other rows by the same author
                            // keep their old is_follow value until the list is reloaded.
                            if (data.is_follow() == 0) {
                                data.set_follow(1)
                            } else {
                                data.set_follow(0)
                            }
                            mDynamicListAdapter.setItem(position, data)
                        }

                    }
                }
            })
    }

    /**
     * @describe 请求推荐主播
     */
    private fun getRecommendUser() {
        // Shows the recommendation dialog only when the response carries data; the dialog's
        // listener decides how to enter the user's room.
        EasyHttp.post(this)
            .api(IndexRequest.RecommendUserApi())
            .request(object : HttpCallbackProxy<HttpData<RecommendUserEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<RecommendUserEntity>?) {
                    result?.let {
                        if (it.data != null) {

                            TalkAboutDialog.Builder(context)
                                .setData(it.data)
                                .setListener { dialog ->
                                    if (AppConfig.xToast == false){
                                        attachActivity.setBeForeEnterRoom(it.data.room_online_status.room_id)
                                    }else{
                                        // Room ids are compared as strings. A match posts
                                        // "XTaost_close_Open"; any other room first asks for
                                        // confirmation, then posts "XTaost_close_enter_room" with
                                        // the new room id.
                                        if (AppConfig.xToastRoomID == it.data.room_online_status.room_id.toString()){
                                            /**
                                             * 是现在进入的房间
                                             */
                                            LiveEventBus.get<String>("XTaost_close_Open").post("")
                                        }else{
                                            MessageDialog.Builder(attachActivity)
                                                .setMessage("进入该房间，并退出当前房间")
                                                .setConfirm("确定")
                                                .setListener { dialog ->
                                                    showDialog()
                                                    LiveEventBus.get<Any>("XTaost_close_enter_room").post(it.data.room_online_status.room_id)
                                                }
                                                .show()
                                        }
                                    }
                                }
                                .show()
                        }
                    }
                }
            })
    }

    /**
     * @describe 打开房间
     */
    private fun startRoom(room_id:Int){
        // Uses the same three-way choice as the dialog listener in getRecommendUser, but for a
        // given room id, and builds the confirmation dialog on activity rather than
        // attachActivity.
        if (!AppConfig.xToast){
            attachActivity.setBeForeEnterRoom(room_id)
        }else{
            if (AppConfig.xToastRoomID == room_id.toString()){
                /**
                 * 是现在进入的房间
                 */
                LiveEventBus.get<String>("XTaost_close_Open").post("")
            }else{
                MessageDialog.Builder(activity)
                    .setMessage("进入该房间，并退出当前房间")
                    .setConfirm("确定")
                    .setListener { dialog->
                        showDialog()
                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(room_id)
                    }
                    .show()
            }
        }
    }
}
