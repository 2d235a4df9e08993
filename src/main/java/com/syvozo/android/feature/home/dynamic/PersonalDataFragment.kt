/*
 * Shows one user's profile page: the user's details, a paged list of gift records, and that user's
 * latest dynamic. newInstance stores the user id in the arguments, initData reads it and starts
 * the gift and dynamic requests, and every onResume fetches the user details again. Paging of the
 * gift list works through two fields, mPageNum and mModel, which onRefresh and onLoadMore set
 * before each request; the response callback reads mModel to decide whether to clear the adapter
 * and which refresh-layout finish call to make. Clicks open the dynamic detail or the dynamic
 * list, copy the shown id, or enter the user's room, depending on the small-window state in
 * AppConfig.
 */
package com.syvozo.android.feature.home.dynamic

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.adapter.PersonalCenterGiftAdapter
import com.syvozo.android.feature.home.dynamic.entity.DynamicListData
import com.syvozo.android.feature.home.dynamic.entity.DynamicListEntity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordData
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordEntity
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.GiftRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.dialog.MessageDialog
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ClipboardUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_personal_data.*

class PersonalDataFragment : MyFragment<MyActivity>(), OnRefreshLoadMoreListener {

    // Room id from the latest user-info response, or 0 when that response has no on_room; onClick
    // treats 0 as "no room to enter".
    var onRoomId = 0
    private var mUserId = ""
    // Id of the latest dynamic, set by getMyDynamicData and passed to DynamicDetailsActivity; it
    // stays 0 until that response arrives.
    var mDynaicId = 0
    // Holds "Refresh", "LoadMore" or the empty string; on the first load it is empty, so the gift
    // callback neither clears the adapter nor calls a finish method.
    var mModel = ""
    // Moved forward by onLoadMore, reset to 1 by onRefresh, and moved back when a load-more page
    // fails or comes back empty.
    private var mPageNum = 1 //页码值
    // Assigned in initView, which must run before onLoadMore or any gift callback touches it.
    lateinit var mPersonalCenterGiftAdapter: PersonalCenterGiftAdapter

    companion object {
        /**
         * The id is stored under the key "userid", the same key initData reads back.
         */
        fun newInstance(UserId: String): PersonalDataFragment {
            val fragment = PersonalDataFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_data
    }

    override fun initView() {
        mPersonalCenterGiftAdapter = PersonalCenterGiftAdapter(context)
        rv_personal_center_gift_list.adapter = mPersonalCenterGiftAdapter
        // Pull-to-refresh and load-more gestures on this layout are handled by onRefresh and
        // onLoadMore below.
        rl_personal_center_gift_refresh.setOnRefreshLoadMoreListener(this)
        // onClick handles only these five view ids.
        setOnClickListener(
            R.id.ll_personal_center_room,
            R.id.iv_personal_center_copy,
            R.id.tv_personal_center_id,
            R.id.ll_personal_center_dynamic,
            R.id.rl_personal_center_dynamic
        )
    }

    override fun initData() {
        // If the argument is missing, toString on null gives the text "null", and that text is
        // sent as the user id in all three requests.
        mUserId = arguments?.getString("userid").toString()
        // This first gift request runs with mModel still empty and page 1.
        getGiftReceiveRecord()
        getMyDynamicData()
    }

    override fun onResume() {
        super.onResume()
        //如果是自己的个人中心进行访问时显示底部编辑按钮
        if (SpConfigUtils.getUserId() == mUserId) {
            // The cast throws ClassCastException if the fragment is hosted by any other activity.
            val parentActivity: PersonalCenterActivity = activity as PersonalCenterActivity
            parentActivity.findViewById<LinearLayout>(R.id.ll_personal_center_bottom).visibility =
                View.VISIBLE
            parentActivity.findViewById<AppCompatTextView>(R.id.tv_personal_center_bottom_edit).visibility =
                View.VISIBLE
        }
        // Runs on every resume, so the details are fetched again each time the fragment comes back
        // to the foreground.
        getUserInfo()
    }


    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this@PersonalDataFragment) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>?) {
                    // A null result or null data leaves all views with their previous text.
                    if (result!=null && result.data != null) {
                        tv_personal_center_id.text = result.data.unique_id.toString()
                        // An on_address of 1 shows the fixed text instead of the city; any other
                        // value shows result.data.city.
                        if (result.data.on_address == 1) {
                            tv_personal_center_city.text = "隐藏"
                        } else {
                            tv_personal_center_city.text = result.data.city
                        }
                        tv_personal_center_age.text = result.data.age
                        if (result.data.work == null) {
                            tv_personal_center_work.text = "未设置"
                        } else {
                            tv_personal_center_work.text = result.data.work
                        }
                        tv_personal_center_constellation.text =
                            result.data.constellation
                        tv_personal_center_signature.text = result.data.bio
                        // Whether on_room is present decides the room row; when it is absent,
                        // onRoomId is reset to 0 so an id from an earlier response is not reused.
                        if (result.data.on_room != null) {
                            ll_personal_center_room.visibility = View.VISIBLE
                            onRoomId = result.data.on_room.id
                            // context!! throws if the fragment is detached when the response
                            // arrives.
                            Glide.with(context!!)
                                .load(result.data.on_room.room_image)
                                .into(iv_personal_center_room_img)
                            tv_personal_center_room_name.text =
                                result.data.on_room.room_name
                        } else {
                            ll_personal_center_room.visibility = View.GONE
                            onRoomId = 0
                        }
                    }
                }
            })

    }

    @SingleClick
    override fun onClick(view: View?) {
        // view!! assumes the click always comes with a view.
        when (view!!.id) {
            R.id.rl_personal_center_dynamic->{
                DynamicDetailsActivity.start(mDynaicId)
            }
            R.id.iv_personal_center_copy,
            R.id.tv_personal_center_id -> {
                // Copies whatever the id view shows: unique_id once user info has loaded, and the
                // layout's initial text before that.
                ClipboardUtils.copyText(tv_personal_center_id.getText().toString())
                toast("复制成功")
            }
            R.id.ll_personal_center_dynamic->{
                PersonalDynamicActivity.start(mUserId)
            }
            R.id.ll_personal_center_room -> {
                // Nothing happens when the user is not in a room.
                if (onRoomId == 0) return
                /**
                 * 判断小窗模式是否开启 如果已开启 则弹框诉若是当前房间 关闭小窗模式
                 */
                if (AppConfig.xToast == false) {
                    //正常进入当前房间
                    getAttachActivity().setBeForeEnterRoom(onRoomId)
                } else {
                    // There are three outcomes. With no small window open, the room is entered
                    // directly. With a small window open for this same room, a close event is
                    // posted. With a small window open for a different room, a confirmation dialog
                    // appears first.
                    if (AppConfig.xToastRoomID == onRoomId.toString()) {
                        //弹出房间，关闭小窗
                        LiveEventBus.get<String>("XTaost_close_Open").post("")
                    } else {
                        MessageDialog.Builder(activity)
                            .setMessage("进入该房间，并退出当前房间")
                            .setConfirm("确定")
                            .setListener {
                                // After confirmation, the fragment's dialog is shown first and
                                // then the room id is posted on the event bus.
                                showDialog()
                                LiveEventBus.get<Any>("XTaost_close_enter_room")
                                    .post(onRoomId)
                            }
                            .show()
                    }
                }

            }
        }
    }

    /**
     * 获取礼物收受记录
     */
    private fun getGiftReceiveRecord() {
        // Asks for 20 rows per page; onLoadMore's % 20 check relies on this same page size.
        EasyHttp.post(this)
            .api(GiftRequest.GiftReceiveRecordApi().setListRows(20).setPage(mPageNum).setUserId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<GiftGiveRecordEntity>>(this@PersonalDataFragment) {
                override fun onHttpSuccess(result: HttpData<GiftGiveRecordEntity>?) {
                    // A null result leaves both the adapter and the refresh layout untouched.
                    result?.let {
                        var giftList: MutableList<GiftGiveRecordData?> = ArrayList()
                        giftList.addAll(result.data.data)
                        // The adapter is cleared only once the refreshed page has arrived, so the
                        // old records stay visible while the request runs.
                        if (mModel == "Refresh") {
                            mPersonalCenterGiftAdapter.clearData()
                        }
                        mPersonalCenterGiftAdapter.addData(giftList) //添加至adapter
                        when (mModel) {
                            "Refresh" -> {
                                rl_personal_center_gift_refresh.finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }
                            "LoadMore" -> {
                                rl_personal_center_gift_refresh.finishLoadMore()
                                // An empty load-more page undoes the increment. For example, if
                                // page 3 comes back empty, mPageNum returns to 2, and the next
                                // load-more asks for page 3 again.
                                if (giftList.isEmpty()) {
                                    mPageNum--
                                    toast(getString(R.string.common_not_more_data))
                                } else {
                                    toast(getString(R.string.common_load_complete))
                                }
                            }
                        }
                    }
                }

                // On failure, a refresh is finished as unsuccessful, and a load-more also rolls
                // the page number back so the same page is asked for next time.
                override fun onHttpFail(e: Throwable?) {
                    super.onHttpFail(e)
                    when (mModel) {
                        "Refresh" -> rl_personal_center_gift_refresh.finishRefresh(false)
                        "LoadMore" -> {
                            mPageNum--
                            rl_personal_center_gift_refresh.finishLoadMore(false)
                        }
                    }
                }
            })

    }

    /**
     * 获取个人首页动态
     */
    private fun getMyDynamicData() {
        // One row of page 1 is requested, so at most the single latest dynamic is shown.
        EasyHttp.post(this)
            .api(DynamicRequest.MyDynamicListApi().setListRows("1").setPage("1").setUserId(mUserId))
            .request(object :
                HttpCallbackProxy<HttpData<DynamicListEntity>>(this@PersonalDataFragment) {
                override fun onHttpSuccess(data: HttpData<DynamicListEntity>) {
                    val dynamicList: MutableList<DynamicListData> = ArrayList()
                    dynamicList.addAll(data.data.data)
                    if (dynamicList.isNotEmpty()) {
                        cd_personal_center_dynamic.visibility = View.VISIBLE
                        ll_personal_center_dynamic.visibility = View.VISIBLE
                        // The id is converted with toInt for DynamicDetailsActivity.start.
                        mDynaicId = dynamicList[0].id.toInt()
                        Glide.with(this@PersonalDataFragment)
                            .load( dynamicList[0].avatar)
                            .circleCrop()
                            .into(iv_personal_center_dynamic_avatar)

                        tv_personal_center_dynamic_name.text = dynamicList[0].nickname
                        tv_personal_center_dynamic_time.text =
                            ConstantUtils.getTimeStr(dynamicList[0].time_str)
                        tv_personal_center_dynamic_content.text =
                            dynamicList[0].content

                        //动态图片
                        if (dynamicList[0].images_url.isEmpty()) {
                            si_personal_center_dynamic_image.visibility = View.GONE
                            rl_personal_center_dynamic.visibility = View.GONE
                        } else if (dynamicList[0].images_url.size == 1) {
                            // The suffix check is case-sensitive, so a URL ending in "MP4" is
                            // treated as an image.
                            if (dynamicList[0].images_url[0].endsWith("mp4")) {
                                si_personal_center_dynamic_image.visibility = View.GONE
                                rl_personal_center_dynamic.visibility = View.VISIBLE
                                ImageLoadHelper.glideShowCornerImageWithUrl(
                                    this@PersonalDataFragment.context,
                                    dynamicList[0].images_url[0],
                                    iv_personal_center_dynamic_video_pic
                                )
                            } else {
                                si_personal_center_dynamic_image.visibility = View.VISIBLE
                                rl_personal_center_dynamic.visibility = View.GONE
                                si_personal_center_dynamic_image.setImageUrls(dynamicList[0].images_url as ArrayList<String>?)

                            }
                        } else {
                            si_personal_center_dynamic_image.visibility = View.VISIBLE
                            rl_personal_center_dynamic.visibility = View.GONE
                            si_personal_center_dynamic_image.setImageUrls(dynamicList[0].images_url as ArrayList<String>?)
                        }

                        //评论、点赞
                        tv_dynamic_list_message.text = dynamicList[0].comments.toString() + ""
                        tv_dynamic_list_like.text = dynamicList[0].likes.toString() + ""
                        var likeDrawable: Drawable? = null
                        // An is_like of 0 selects dynamic_like_ic; any other value selects
                        // dynamic_unlike_ic.
                        if (dynamicList[0].is_like == 0) {
                            likeDrawable =
                                ContextCompat.getDrawable(
                                    context!!,
                                    R.mipmap.dynamic_like_ic
                                )

                        } else {
                            likeDrawable =
                                ContextCompat.getDrawable(
                                    context!!,
                                    R.mipmap.dynamic_unlike_ic
                                )
                        }
                        tv_dynamic_list_like.setCompoundDrawablesWithIntrinsicBounds(
                            likeDrawable,
                            null,
                            null,
                            null
                        )
                    } else {
                        // With no dynamic returned, both the card and the entry row are hidden.
                        cd_personal_center_dynamic.visibility = View.GONE
                        ll_personal_center_dynamic.visibility = View.GONE
                    }
                }
            })


    }

    /**
     * 刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // addData appends, so the adapter is emptied once page 1 has arrived, or the refreshed
        // records would follow the old ones.
        mPageNum = 1
        // "Refresh" tells the callback to clear the adapter and to call finishRefresh.
        mModel = "Refresh"
        getGiftReceiveRecord()
    }

    /**
     * 加载
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // An item count that is a multiple of 20 is taken to mean the last page was full. For
        // example, 40 items request page 3, while 35 items stop with "no more data". An empty list
        // (0 % 20 == 0) also sends a request.
        if (mPersonalCenterGiftAdapter.itemCount % 20 == 0) {
            mPageNum++
            mModel = "LoadMore"
            getGiftReceiveRecord()
        } else {
            // Ends the load-more gesture at once without a request, leaving mPageNum unchanged.
            rl_personal_center_gift_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

}
