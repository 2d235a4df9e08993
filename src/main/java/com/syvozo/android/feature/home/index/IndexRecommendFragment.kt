/*
 * Builds the home screen's recommendation tab: a banner carousel, a row of skill shortcut tabs, a
 * room list and a short list of recommended skills, each filled by its own EasyHttp request.
 * Banner and skills load once in initData, while the room list reloads on every onResume and on
 * each pull-to-refresh. A successful room load ends the refresh and then calls getRecommend, so
 * the recommended list is always fetched after the rooms. Item and view clicks from all three
 * adapters come back to this fragment, which picks the target screen by checking which list or
 * view was touched.
 */
package com.syvozo.android.feature.home.index

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.HomeActivity
import com.syvozo.android.feature.home.index.adapter.IndexRecommendAdapter
import com.syvozo.android.feature.home.index.adapter.IndexRoomRecommendAdapter
import com.syvozo.android.feature.home.index.adapter.IndexSkillTabAdapter
import com.syvozo.android.feature.home.index.entity.IndexBannerData
import com.syvozo.android.feature.home.index.entity.IndexBannerEntity
import com.syvozo.android.feature.home.index.entity.IndexRecommendEntity
import com.syvozo.android.feature.home.index.entity.IndexRoomEntity
import com.syvozo.android.feature.home.index.entity.IndexRoomItem
import com.syvozo.android.feature.home.order.ApplyForManitoActivity
import com.syvozo.android.feature.home.order.ApplyForSkillsActivity
import com.syvozo.android.feature.home.order.ApplyForSkillsItemActivity
import com.syvozo.android.feature.home.order.SkillsDetailsActivity
import com.syvozo.android.feature.home.order.entity.SkillsItem
import com.syvozo.android.feature.home.order.entity.SysSkillsEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.ui.activity.MakeFriendActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.android.synthetic.main.fragment_index_recommend.*
import java.util.ArrayList
import java.util.Random

/**
 * Acts as the shared item-click listener for all three adapters, so onItemClick must work out
 * which list the click came from.
 */
class IndexRecommendFragment : MyFragment<HomeActivity>(), BaseAdapter.OnItemClickListener {
    /**
     * These adapters are created in initView and used by the request callbacks, so initView must
     * run before any request returns.
     */
    lateinit var mIndexRecommendAdapter: IndexRecommendAdapter
    lateinit var mIndexRoomRecommendAdapter: IndexRoomRecommendAdapter
    lateinit var mIndexSkillTabAdapter: IndexSkillTabAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_index_recommend
    }

    override fun initView() {
        mIndexSkillTabAdapter = IndexSkillTabAdapter(context)
            .apply { setOnItemClickListener(this@IndexRecommendFragment) }
        rl_index_skill_tab.adapter = mIndexSkillTabAdapter
        mIndexRecommendAdapter = IndexRecommendAdapter(context)
            .apply { setOnItemClickListener(this@IndexRecommendFragment) }
        rl_index_recommend.adapter = mIndexRecommendAdapter
        mIndexRoomRecommendAdapter = IndexRoomRecommendAdapter(context).apply {
            setOnItemClickListener(this@IndexRecommendFragment)
        }
        rv_index_room_recommend.adapter = mIndexRoomRecommendAdapter
        index_music_friend.text = "萌新广场"
        // Gives a display count from 1000 to 1499, since nextInt(500) returns 0 to 499; the next
        // line likewise gives 80 to 99.
        index_music_star.text = (1000 + Random().nextInt(500)).toString() + "人正在速配"
        index_music_num.text = (80 + Random().nextInt(20)).toString() + "悄悄对你说"
        // Refresh is on and load-more is off, because every list here only ever requests page 1.
        rl_recommend_data_refresh.setEnableRefresh(true)
        rl_recommend_data_refresh.setEnableLoadMore(false)
        setOnClickListener(
            R.id.iv_index_tribe_friend,
            R.id.iv_index_tribe_star,
            R.id.iv_index_tribe_music,
            R.id.tv_index_recommend_more,
            R.id.tv_index_room_recommend_more,
        )
    }

    /**
     * Banner and skill tabs are fetched once here; pull-to-refresh reloads only the room list, and
     * that reload then triggers getRecommend.
     */
    override fun initData() {
        getBannerData()
        getSysSkills()
        rl_recommend_data_refresh.setOnRefreshListener {
            getRoomList()
        }
    }

    /**
     * Rooms are reloaded each time the fragment comes back to the foreground, and the skill block
     * is hidden or shown again to follow the youth-mode setting.
     */
    override fun onResume() {
        super.onResume()
        getRoomList()
        if (SpConfigUtils.getYouthModel()) {
            skill_layout?.visibility = View.GONE
        } else {
            skill_layout?.visibility = View.VISIBLE
        }
    }

    private fun joinGroup() {
        V2TIMManager.getInstance()
            .joinGroup("@TGS#37X4DZEIP", "nihao", object : V2TIMCallback {
                override fun onSuccess() {
                    startActivity(MakeFriendActivity::class.java)
                }

                override fun onError(code: Int, desc: String) {
                    Log.e("加群错误", code.toString() + desc)
                    if (code == 10013) {
                        startActivity(MakeFriendActivity::class.java)
                    }
                }
            })
    }
 @SingleClick
 override fun onClick(v: View?) {
        // A null view or an unlisted id falls through without doing anything.
        when (v?.id) {
            R.id.iv_index_tribe_music -> {
                startActivity(ExtendActivity::class.java)
            }
            R.id.tv_index_room_recommend_more, R.id.iv_index_tribe_friend -> {
                startActivity(MengxinActivity::class.java)
            }
            R.id.iv_index_tribe_star -> {
                startActivity(PlanetActivity::class.java)
            }
            R.id.tv_index_recommend_more -> {
                // Posts index 1 to the "selectIndexFragment" channel, so a listener elsewhere can
                // switch tabs; this fragment does not switch itself.
                LiveEventBus.get("selectIndexFragment", Int::class.java).post(1)
            }
        }
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The sender is found by comparing references with each list looked up by id, so a
        // RecyclerView that is none of the three is ignored.
        if (recyclerView === requireView().findViewById<WrapRecyclerView>(R.id.rl_index_skill_tab)) {
            // The appended "全部分类" entry has id -1, so it opens the full skill list in "look" mode
            // instead of a single-skill page.
            if (mIndexSkillTabAdapter.getItem(position).skill_name == "全部分类") {
                ApplyForSkillsActivity.start("look")
            } else {
                ApplyForSkillsItemActivity.start(mIndexSkillTabAdapter.getItem(position).id,
                    mIndexSkillTabAdapter.getItem(position).skill_name)
            }
        } else if (recyclerView === requireView().findViewById<RecyclerView>(R.id.rl_index_recommend)) {
            val indexRecommendItem = mIndexRecommendAdapter.getItem(position)
            // The whole item is sent as JSON next to its id and user id, so the details screen
            // gets the full entity along with the two keys.
            SkillsDetailsActivity.start(indexRecommendItem.id,
                indexRecommendItem.userId.toString(),
                Gson().toJson(indexRecommendItem))
        } else if (recyclerView === requireView().findViewById<RecyclerView>(R.id.rv_index_room_recommend)) {
            startRoom(mIndexRoomRecommendAdapter.getItem(position))
        }
    }

    private fun startRoom(entity: IndexRoomItem) {
        // When AppConfig.xToast is false, entry goes through the host activity; when it is true,
        // the stored xToastRoomID decides the path.
        if (!AppConfig.xToast) {
            attachActivity.setBeForeEnterRoom(entity.id)
        } else {
            // The comparison uses the id's string form, so an entity id of 42 matches a stored
            // "42" and only posts the close event with no dialog.
            if (AppConfig.xToastRoomID == entity.id.toString()) {
                LiveEventBus.get<String>("XTaost_close_Open").post("")
            } else {
                // A different room needs confirmation first; on confirm a loading dialog is shown
                // and the new room id is posted on the bus for another listener to handle.
                MessageDialog.Builder(activity).setMessage("进入该房间，并退出当前房间").setConfirm("确定")
                    .setListener { dialog ->
                        showDialog()
                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(entity.id)
                    }.show()
            }
        }
    }

    fun getRecommend() {
        // The layout is hidden before the request, so it appears again only when the server
        // returns at least one item.
        if (requireView().findViewById<LinearLayout>(R.id.index_recommend_layout) != null) {
            requireView().findViewById<LinearLayout>(R.id.index_recommend_layout).visibility =
                View.GONE
        }
        // Review mode skips the request but still ends the refresh, so the pull-to-refresh spinner
        // does not stay open.
        if (SpConfigUtils.isReview()) {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.rl_recommend_data_refresh) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.rl_recommend_data_refresh).finishRefresh()
            }
            return
        }
        // Asks for page 1 with 3 rows; an empty or null reply keeps the old adapter contents and
        // the hidden layout.
        EasyHttp.post(this)
            .api(OrderRequest.IndexRecommendApi().setPage("1").setListRows("3"))
            .request(object :
                HttpCallbackProxy<HttpData<IndexRecommendEntity>>(this@IndexRecommendFragment) {

                override fun onHttpSuccess(data: HttpData<IndexRecommendEntity>) {
                    if (data.data != null && data.data.data.isNotEmpty()) {
                        if (requireView().findViewById<LinearLayout>(R.id.index_recommend_layout) != null) {
                            requireView().findViewById<LinearLayout>(R.id.index_recommend_layout).visibility =
                                View.VISIBLE
                        }
                        // setData replaces the list with at most the three requested items.
                        mIndexRecommendAdapter.setData(data.data.data)
                    }
                    // The refresh is ended after a success whether or not data came back; this
                    // request has no failure override.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.rl_recommend_data_refresh) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_recommend_data_refresh).finishRefresh()
                    }
                }
            })
    }

    private fun getRoomList() {
        // Requests the first 10 rooms; the reply drives both the room list and, through
        // getRecommend, the recommended list.
        EasyHttp.post(this)
            .api(RoomRequest.RoomListApi().setListRows("10").setPage("1"))
            .request(object :
                HttpCallbackProxy<HttpData<IndexRoomEntity>?>(this@IndexRecommendFragment) {
                override fun onHttpSuccess(result: HttpData<IndexRoomEntity>?) {
                    // Only a reply with at least one room replaces the lists, so an empty reply
                    // leaves the old rooms on screen.
                    if (result != null && result.data.data != null && result.data.data.size != 0) {
                        mIndexRoomRecommendAdapter.clearData()
                        // The recommended list is cleared here because getRecommend, called below,
                        // fetches it again after the rooms.
                        if (mIndexRecommendAdapter.getData() != null) {
                            mIndexRecommendAdapter.clearData()
                        }
                        mIndexRoomRecommendAdapter.setData(result.data.data)
                    }
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.rl_recommend_data_refresh) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_recommend_data_refresh).finishRefresh()
                    }
                    // getRecommend runs only after a room request succeeds, so a failed room load
                    // leaves the recommended list as it was.
                    getRecommend()
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // The safe call is used because the synthetic view can be null if the view was
                    // destroyed before the failure arrived.
                    rl_recommend_data_refresh?.finishRefresh()
                }
            })
    }

    private fun getSysSkills() {
        // The tab row is hidden before loading, so in review mode or when the request fails it
        // stays hidden.
        if (requireView().findViewById<WrapRecyclerView>(R.id.rl_index_skill_tab) != null) {
            requireView().findViewById<WrapRecyclerView>(R.id.rl_index_skill_tab).visibility =
                View.GONE
        }
        if (SpConfigUtils.isReview()) {
            return
        }
        EasyHttp.post(this)
            .api(OrderRequest.SysSkillsApi())
            .request(object :
                HttpCallbackProxy<HttpData<List<SysSkillsEntity>>>(this@IndexRecommendFragment) {
                override fun onHttpSuccess(data: HttpData<List<SysSkillsEntity>>) {
                    val spList: MutableList<SysSkillsEntity> =
                        ArrayList<SysSkillsEntity>()
                    val skillList: MutableList<SkillsItem> =
                        ArrayList()
                    spList.addAll(data.data)
                    // Take at most four skills, then append the "all categories" entry
                    var i_index = 0
                    // The break leaves only the inner loop, but on each later group it fires at
                    // once, so the total never goes past four. Groups holding 3 and 2 skills give
                    // all 3 from the first group and 1 from the second.
                    while (i_index < spList.size) {
                        val list = spList[i_index].list
                        var i_in = 0
                        while (i_in < list.size) {
                            if (skillList.size == 4) {
                                break
                            }
                            skillList.add(list[i_in])
                            i_in += 1
                        }
                        i_index += 1
                    }
                    // With the appended entry, the row always has between one and five tabs; with
                    // no skills returned it shows only this entry.
                    skillList.add(SkillsItem(-1, "all", "全部分类", -1))
                    mIndexSkillTabAdapter.setData(skillList)
                    if (requireView().findViewById<WrapRecyclerView>(R.id.rl_index_skill_tab) != null) {
                        requireView().findViewById<WrapRecyclerView>(R.id.rl_index_skill_tab).visibility =
                            View.VISIBLE
                    }
                }
            })
    }

    private fun getBannerData() {
        EasyHttp.post(this)
            .api(IndexRequest.BannerApi().setListRows("20").setPage("1").setWhere("index"))
            .request(object :
                HttpCallbackProxy<HttpData<IndexBannerEntity>>(this@IndexRecommendFragment) {
                override fun onHttpSuccess(data: HttpData<IndexBannerEntity>) {
                    // Logs the whole banner payload as JSON on every successful load.
                    Log.e("banner==", Gson().toJson(data.data))
                    val imageList: MutableList<IndexBannerData> =
                        ArrayList()
                    val images = ArrayList<String>()
                    val titles = ArrayList<String>()
                    imageList.addAll(data.getData().data)
                    // images, titles and imageList are filled in the same order, so a banner
                    // position can index imageList directly in the click delegate.
                    for (indexBannerData in imageList) {
                        images.add(indexBannerData.banner_image)
                        titles.add(indexBannerData.banner_title)
                    }
                    // With no banners the carousel is never given data, adapter or delegate, so it
                    // keeps whatever it showed before.
                    if (images.size == 0) return
                    requireView().findViewById<BGABanner>(R.id.home_index_banner)
                        .setData(images, titles)
                    requireView().findViewById<BGABanner>(R.id.home_index_banner)
                        .setAdapter { banner, itemView, model, position ->
                            (itemView as ImageView).scaleType = ImageView.ScaleType.FIT_CENTER
                            // Glide is tied to the host activity and loads the model, which is the
                            // image URL string from images.
                            Glide.with(attachActivity)
                                .load(model)
                                .centerCrop()
                                .into(itemView)
                        }
                    requireView().findViewById<BGABanner>(R.id.home_index_banner)
                        .setDelegate { banner, itemView, model, position ->
                            when (imageList[position].id) {
                                13 -> {
                                    startActivity(ActivitiesActivity::class.java)
                                }
                                15 -> {
                                    // A guild id of zero or below blocks the application screen
                                    // and shows a toast.
                                    if (SpConfigUtils.getGuildId() <= 0) {
                                        toast("你还不是主播，暂不能申请")
                                    } else {
                                        startActivity(ApplyForManitoActivity::class.java)
                                    }
                                }
                                else -> {
                                    // A banner with no URL does nothing when tapped.
                                    if (imageList[position].banner_url != null) {
                                        // An empty string is passed as the second argument, in the
                                        // same position as a title.
                                        BrowserActivity.start(activity,
                                            imageList[position].banner_url,
                                            "")
                                    }
                                }
                            }
                        }
                }
            })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; all data is loaded after the view is created.
         */
        fun newInstance(): IndexRecommendFragment {
            return IndexRecommendFragment()
        }
    }
}
