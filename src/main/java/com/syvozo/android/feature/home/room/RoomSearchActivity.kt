/*
 * Runs a room search screen. It loads room types into one list at start, and it searches by
 * keyword, either typed in the field and sent with the title-bar right action, or set by tapping a
 * type. Results come back in pages of 20 and replace the type panel. Pull-to-refresh and load-more
 * reuse the same request. The handlers set the shared fields key_words, PageNum and Model before
 * calling searchRoom, and its callbacks read Model to decide which refresh indicator to stop and
 * which toast to show.
 */
package com.syvozo.android.feature.home.room

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.index.adapter.IndexRoomAdapter
import com.syvozo.android.feature.home.index.entity.IndexRoomEntity
import com.syvozo.android.feature.home.index.entity.IndexRoomItem
import com.syvozo.android.feature.home.room.adapter.RoomTypeAdapter
import com.syvozo.android.feature.home.room.entity.RoomTypeEntityItem
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.OtherUtil
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.syvozo.base.widget.view.ClearEditText
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomSearchActivity : MyActivity(), StatusAction, BaseAdapter.OnItemClickListener,
        OnRefreshLoadMoreListener {
    /**
     * Both adapters are created in initView, and getRoomType, searchRoom and the click handlers
     * assume initView has already run.
     */
    lateinit var mRoomTypeAdapter: RoomTypeAdapter
    lateinit var mIndexRoomAdapter: IndexRoomAdapter

    // 关键词
    private var key_words = "recommend"

    // 加载模式
    var Model = ""

    // 当前页
    var PageNum = 1

    override fun getLayoutId(): Int { return R.layout.activity_room_search }

    override fun initView() {
        // 搜索房间类型
        this.mRoomTypeAdapter = RoomTypeAdapter(getContext())// 给RecyclerView添加适配器
        this.mRoomTypeAdapter.setOnItemClickListener(this)
        // Both lists use this activity as their click listener, and onItemClick tells them apart
        // by RecyclerView id.
        findViewById<WrapRecyclerView>(R.id.rv_room_search_type).adapter = mRoomTypeAdapter // 设置Adapter

        //搜索结果房间列表
        this.mIndexRoomAdapter = IndexRoomAdapter(getContext())// 给RecyclerView添加适配器
        this.mIndexRoomAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_search_room_list).adapter = mIndexRoomAdapter // 设置Adapter

        // 刷新控件
        findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).setOnRefreshLoadMoreListener(this)

        findViewById<ClearEditText>(R.id.et_search_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only a fully cleared field brings the type panel back. Typing alone leaves the
                // results panel shown.
                if(s.isEmpty()){
                    findViewById<FrameLayout>(R.id.fl_room_search).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_room_search_result).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }

    override fun initData() {
        getRoomType()
    }

    override fun onRightClick(view: View?) {
        super.onRightClick(view)
        // The list is cleared before the keyword is checked, so an empty search still empties the
        // shown results. Model is not reset here, so the callback also runs the branch of
        // whichever mode was last set.
        this.mIndexRoomAdapter.clearData()
        PageNum = 1
        key_words = findViewById<ClearEditText>(R.id.et_search_content).text.toString()
        if (key_words.isNotEmpty()){
            searchRoom()
        }else{
            toast( "搜索内容不能为空")
        }
    }

    private fun getRoomType() {
        // 房间类型
        val RoomTypeApi = EasyHttp.post(this).api(RoomRequest.RoomTypeApi())
        RoomTypeApi.request(object : HttpCallbackProxy<HttpData<List<RoomTypeEntityItem>>?>(this) {
            // A null response adds nothing. Otherwise the types are copied into a new mutable list
            // and appended to the type adapter.
            override fun onHttpSuccess(RoomTypeEntityItem: HttpData<List<RoomTypeEntityItem>>?) {
                if (RoomTypeEntityItem != null){
                    val TypeData: MutableList<RoomTypeEntityItem> = ArrayList()
                    TypeData.addAll(RoomTypeEntityItem.data)
                    this@RoomSearchActivity.mRoomTypeAdapter.addData(TypeData)
                }
            }
        })
    }

    private fun searchRoom(){
        // The page size "20" must match the modulo 20 test in onLoadMore, which uses it to judge
        // whether another page may exist.
        val SearchRoomApi = EasyHttp.post(this).api(
                IndexRequest.SearchRoomApi().setKeyWords(OtherUtil.removeSpace(key_words))
                        .setListRows("20").setPage(PageNum.toString())
        )
        SearchRoomApi.request(object : HttpCallbackProxy<HttpData<IndexRoomEntity>?>(this) {
            override fun onHttpSuccess(IndexRoomEntity: HttpData<IndexRoomEntity>?) {
                if (IndexRoomEntity != null){
                    // Any non-null response switches to the results panel, even one with no rooms
                    // in it.
                    findViewById<FrameLayout>(R.id.fl_room_search).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_room_search_result).visibility = View.VISIBLE

                    val RoomListData: MutableList<IndexRoomItem> = ArrayList()

                    // A null data block stops both indicators but leaves PageNum unchanged, unlike
                    // the empty-page case below.
                    if (IndexRoomEntity.data == null){
                        this@RoomSearchActivity.toast( "暂无更多数据")
                        findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
                        return
                    }

                    RoomListData.addAll(IndexRoomEntity.data.data)
                    // 如果是第一页，则清空一次适配器
                    if (this@RoomSearchActivity.PageNum == 1){
                        this@RoomSearchActivity.mIndexRoomAdapter.clearData()
                        if (RoomListData.size <= 0){
                            showEmpty() // 空
                        }else{
                            showComplete()
                        }
                    }
                    this@RoomSearchActivity.mIndexRoomAdapter.addData(RoomListData)

                    if (Model == "Refresh") {
                        // 刷新完成
                        findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishRefresh()
                        toast( getString(R.string.common_refresh_complete))
                    } else if (Model == "LoadMore") {
                        // 加载完成
                        findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
                        // A load-more page with no items steps PageNum back, so the next attempt
                        // asks for the same page again. For example, an empty page 3 leaves
                        // PageNum at 2.
                        if (RoomListData.isEmpty()) {
                            this@RoomSearchActivity.PageNum--
                            toast( getString(R.string.common_not_more_data))
                        } else {
                            toast( getString(R.string.common_load_complete))
                        }
                    }
                }
            }

            // On failure, a load-more also rolls PageNum back so that page can be retried. A
            // refresh only stops its indicator.
            override fun onHttpFail(throwable: Throwable?) {
                super.onHttpFail(throwable)
                if (Model == "Refresh") {
                    findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishRefresh()
                } else if (Model == "LoadMore") {
                    this@RoomSearchActivity.PageNum--
                    findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
                }
            }
        })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Without the RecyclerView there is no id to pick the list by, so the click is ignored.
        if (recyclerView == null )return
        when (recyclerView.id) {
            R.id.rv_search_room_list -> {
                // 开始进入房间
                startRoom(mIndexRoomAdapter.getItem(position))
            }
            // A type tap starts a fresh search. It resets the page and mode, takes the type's name
            // as the keyword and writes it into the field. Because the text is not empty, the text
            // watcher leaves the panels as they are.
            R.id.rv_room_search_type -> {
                this.mIndexRoomAdapter.clearData()
                PageNum = 1
                Model = ""
                key_words = this.mRoomTypeAdapter.getItem(position).name
                val ClearEditText : ClearEditText = findViewById(R.id.et_search_content)
                ClearEditText.setText(this.mRoomTypeAdapter.getItem(position).name)
                searchRoom()
            }
        }
    }

    /**
     * A refresh always goes back to page 1, which searchRoom then treats as a full replace of the
     * list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        PageNum = 1
        Model = "Refresh"
        searchRoom()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Model = "LoadMore"
        // An empty list means there is nothing to continue from, so the load ends at once.
        if (mIndexRoomAdapter.itemCount == 0){
            findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
            toast( getString(R.string.common_not_more_data))
        }else{
            // A count that is a multiple of 20 means the last page came back full, so the next
            // page is requested. For example, 40 items move PageNum from 2 to 3, while 45 items
            // stop with the no-more-data toast.
            if((mIndexRoomAdapter.itemCount % 20) == 0){
                PageNum = PageNum + 1
                Model = "LoadMore"
                searchRoom()
            }else{
                findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
                toast( getString(R.string.common_not_more_data))
            }
        }
    }

    /**
     * Supplies the hint view that showEmpty and showComplete act on.
     */
    override fun getHintLayout(): HintLayout {
        return this.findViewById(R.id.hl_search_room_hint)
    }

    /**
     * 开始进入房间
     */
    private fun startRoom(mIndexRoomItem: IndexRoomItem) {
        // If AppConfig.xToast is false, the room is entered directly through setBeForeEnterRoom.
        if (!AppConfig.xToast) {
            setBeForeEnterRoom(mIndexRoomItem.id)
        } else {
            // If the tapped room's id matches AppConfig.xToastRoomID, an empty event is posted on
            // "XTaost_close_Open" and no dialog is shown.
            if (AppConfig.xToastRoomID == mIndexRoomItem.id.toString()) {
                LiveEventBus
                    .get<Any>("XTaost_close_Open")
                    .post("")

            } else if (AppConfig.xToastRoomID == mIndexRoomItem.id.toString()) {
                LiveEventBus
                    .get<Any>("XTaost_close_Open")
                    .post("")

            } else {
                // For any other room, a confirmation dialog is shown first. Only its listener
                // posts the room id on "XTaost_close_enter_room".
                MessageDialog.Builder(getActivity())
                    .setMessage("进入该房间，并退出当前房间")
                    .setConfirm("确定")
                    .setListener { dialog1: BaseDialog? ->
                        LiveEventBus
                            .get<Any>("XTaost_close_enter_room")
                            .post(mIndexRoomItem.id)
                    }
                    .show()
            }
        }
    }
}
