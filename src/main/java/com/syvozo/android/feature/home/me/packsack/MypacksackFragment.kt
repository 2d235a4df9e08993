/*
 * Shows one category of the user's items as a paged list and lets the user pick an item to use.
 * The category type comes from the arguments set in newInstance. initView wires the adapter and
 * the refresh listener, then initData resets paging and calls getMyPacksack. getMyPacksack loads
 * 20 rows per page, updates the list, the empty state and the refresh layout, then calls
 * getUserInfo. That call saves profile fields through SpConfigUtils and sends a composed profile
 * to the voice room. Clicking an item runs getPropstoreUser, which reloads from page 1 on success.
 * PageNum and Model are shared state that decide how each response is handled.
 */
package com.syvozo.android.feature.home.me.packsack

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.home.me.adapter.MypacksackAdapter
import com.syvozo.android.feature.home.me.entity.MypacksackData
import com.syvozo.android.feature.home.me.entity.MypacksackEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.PropstoreRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.sp.SpConfigUtils.*
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.syvozo.android.common.MyApplication
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MypacksackFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,
    StatusAction {

    companion object {

        /**
         * The type is stored under the "type" key, and initView reads it back from that key.
         */
        fun newInstance(type: String): MypacksackFragment {
            val fragment = MypacksackFragment()
            val bundle = Bundle()
            bundle.putString("type",type)
            fragment.arguments = bundle
            return fragment
        }
    }
    private lateinit var mMypacksackAdapter: MypacksackAdapter

    /**
     * The value "recommend" holds only until initView replaces it with the argument value.
     */
    private var Type: String = "recommend"
    /**
     * Model is "" for the first load or a reload after a click, "Refresh" for pull-down and
     * "LoadMore" for paging; "" matches neither branch in the response handlers, so no refresh
     * animation is finished and no toast is shown.
     */
    private var Model: String = ""
    /**
     * PageNum is the 1-based page sent with each request; page 1 also decides between the empty
     * view and the complete view.
     */
    private var PageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_packsack
    }

    override fun getHintLayout(): HintLayout {
        return requireView().findViewById(R.id.hl_me_packsack_hint)
    }

    override fun initView() {

        // A missing argument makes getString return null, and toString turns it into the text
        // "null", which matches no click branch.
        Type = arguments?.getString("type").toString()

        mMypacksackAdapter = MypacksackAdapter(context,Type)
        mMypacksackAdapter.setOnItemClickListener(this)

        requireView().findViewById<WrapRecyclerView>(R.id.rv_me_packsack_list).adapter = mMypacksackAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // Clearing first stops a reloaded page 1 from being appended below the old rows.
        mMypacksackAdapter.clearData()
        PageNum = 1
        Model = ""
        getMyPacksack()
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // Gift items are ignored on click because only the head, car and bubble types are matched.
        when(Type){
            "head" ,"car"  ,"bubble"-> {
                // The cast assumes every adapter item is a MypacksackData.
                val mMypacksackData: MypacksackData = mMypacksackAdapter.getItem(position) as MypacksackData
                getPropstoreUser(mMypacksackData)
            }
        }
    }

    private fun getPropstoreUser(mMypacksackData: MypacksackData){

        EasyHttp.post(this)
            .api(PropstoreRequest.PropstoreUserApi().setId(mMypacksackData.id.toString()))
            .request(object : HttpCallbackProxy<HttpData<*>>(this){

                override fun onHttpSuccess(data: HttpData<*>) {
                    // On success the same reset as initData runs, so the whole list reloads from
                    // page 1.
                    mMypacksackAdapter.clearData()
                    PageNum = 1
                    Model = ""
                    // The car type reloads the list but posts no update_user_info event.
                    when(Type){
                        "head" -> LiveEventBus.get<Any>("update_user_info").post("")
                        "bubble" -> LiveEventBus.get<Any>("update_user_info").post("")
                    }
                    getMyPacksack()
                }
            })

    }

    /**
     * getUserInfo is called only from a successful list response that had data.
     */
    private fun getUserInfo() {

        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>?>(this) {

                override fun onHttpSuccess(result: HttpData<UserInfoEntity>?) {
                    if (result != null) {
                        run {
                            // A missing header_prop stores an empty headwear, so AGE below is left
                            // without a headwear part.
                            if (result.getData().header_prop != null) {
                                setHeadwear(result.getData().header_prop.prop_image)
                            } else {
                                setHeadwear("")
                            }
                            // A missing bubble_prop stores 0, which is shown as "00" below.
                            if (result.getData().bubble_prop != null) {
                                setBubble(result.getData().bubble_prop.id)
                            } else {
                                setBubble(0)
                            }
                            setGender(result.getData().gender)
                            setLevelWealth(result.getData().wealth_level)
                            setLevelCharm(result.getData().charm_level)
                            setLevelWealthIcon(result.getData().wealth_level_icon)
                            setLevelCharmIcon(result.getData().charm_level_icon)
                            setIsrealname(result.getData().verifystatus)
                            setIsVIP(result.getData().vip_level)
                            setGuildId(result.getData().guild_id)
                            setMyVoice(result.getData().my_voice)
                            setAvatar(result.getData().avatar)

                            // Single-digit levels are zero-padded: level 7 becomes "07", while 12
                            // stays "12".
                            val levelWealth: String = if (getLevelWealth().toString().length == 1) "0" + getLevelWealth() else getLevelWealth().toString()
                            val levelCharm: String = if (getLevelCharm().toString().length == 1) "0" + getLevelCharm() else getLevelCharm().toString()
                            // Only bubble id 0 is widened to "00"; any other id is used as is, so
                            // 5 stays "5".
                            val bubble: String = if (getBubble().toString() == "0") "00" else getBubble().toString()

                            // The fields are comma-joined in a fixed order: gender, wealth, charm,
                            // verify status, VIP level, bubble, nickname. For example, the result
                            // could be "1,07,12,1,0,00,name".
                            val USER_PROFILE: String =
                                result.getData().gender.toString() + "," + levelWealth + "," + levelCharm + "," + result.getData().verifystatus + "," + result.getData().vip_level + "," + bubble + "," + result.getData().nickname
                            // AGE holds the avatar, followed by ",headwear" only when a headwear
                            // is stored.
                            val AGE: String = if (getHeadwear().length == 0) result.getData().avatar else result.getData().avatar + "," + getHeadwear()

                            // The !! throws if getTRTCVoiceRoom returns null.
                            MyApplication.getTRTCVoiceRoom()!!.setSelfProfile(USER_PROFILE, AGE, null);

                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        //下拉刷新
        mMypacksackAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getMyPacksack()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //上拉加载

        // 条数能被20整除时才可能还有下一页
        if(mMypacksackAdapter.itemCount%20 == 0){
            PageNum += 1
            Model = "LoadMore"
            getMyPacksack()
        }
        else{
            // No request is made, so the load-more animation must be finished here or it keeps
            // spinning.
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    private fun getMyPacksack(){
        EasyHttp.post(this)
            .api(MeResquest.MyPacksackApi()
                .setListRows("20")
                .setPage(PageNum.toString())
                .setType(Type)
                )
            .request(object :HttpCallbackProxy<HttpData<MypacksackEntity>>(this){
                override fun onHttpSuccess(data: HttpData<MypacksackEntity>) {
                    val lists = ArrayList<MypacksackData>()

                    // If the response has no data, this finishes the refresh layout and returns
                    // after the toast. It then skips empty-state and getUserInfo.
                    data.data?.let {
                        // The rows are the inner list of the response payload; they are appended,
                        // so earlier pages remain.
                        lists.addAll(data.data.data)
                        mMypacksackAdapter.addData(lists)
                    } ?: run {
                        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh)
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        return toast("暂无数据")
                    }

                    // An empty page counts as empty state only on page 1; an empty later page
                    // leaves the existing rows visible.
                    if (PageNum == 1 && lists.size == 0) {
                        showEmpty()
                    } else if (PageNum == 1) {
                        showComplete()
                    }
                    // 根据回调区分是刷新还是加载
                    when(Model) {
                        "Refresh" -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh).finishLoadMore()
                            if (lists.isEmpty()) {
                                // An empty load-more page rolls back PageNum, so the next pull
                                // asks for the same page again instead of skipping ahead.
                                PageNum--
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                    // getUserInfo runs after every response with data, including refreshes and
                    // load-more pages.
                    getUserInfo()
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // On failure, a refresh only stops its animation, and a load-more rolls back
                    // PageNum. An initial load with Model "" leaves the layout untouched.
                    when(Model) {
                        "Refresh" -> requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh).finishRefresh()
                        "LoadMore" -> {
                            PageNum--
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_me_packsack_refresh).finishLoadMore()
                        }
                    }
                }
            })
    }

}
