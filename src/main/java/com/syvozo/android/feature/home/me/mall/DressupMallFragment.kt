/*
 * A fragment that shows one category of dress-up props, chosen by the "type" argument, in a list
 * paged 20 rows at a time with pull-to-refresh and load-more. initData, onRefresh and onLoadMore
 * set the shared state (Type, Model, PageNum) and then call getPropstoreData, whose callback
 * appends rows and stops the matching refresh indicator. Tapping a row opens a buy dialog for
 * "head", "car" or "bubble" items. Buying for oneself posts a purchase and then reloads the user
 * profile into SpConfigUtils and the voice-room profile. Giving opens DressGiftActivity with
 * request code 100, and onActivityResult shows a toast and sends an IM text to the recipient.
 */
package com.syvozo.android.feature.home.me.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.dialog.BuyDressupDialog
import com.syvozo.android.feature.home.me.adapter.DressupMallAdapter
import com.syvozo.android.feature.home.me.entity.DressupMallData
import com.syvozo.android.feature.home.me.entity.DressupMallListEntity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.PropstoreRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.common.MyApplication
import com.syvozo.android.ui.activity.DressGiftActivity
import com.syvozo.android.ui.activity.chatim.MessageInfo
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

class DressupMallFragment : MyFragment<MyActivity>(),
    BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener {
    /**
     * Created in initView; initData clears and configures it, so initView must run before
     * initData.
     */
    private lateinit var mDressupMallAdapter: DressupMallAdapter
    /**
     * Prop category read from the arguments; it is sent as the list filter and picks the dialog
     * branch in onItemClick, where a value other than "head", "car" or "bubble" makes a tap do
     * nothing.
     */
    private var Type = ""
    /**
     * Load mode: "" for the first load, "Refresh" or "LoadMore" otherwise; the request callbacks
     * finish only the indicator named here, so the first load finishes none.
     */
    private var Model = ""
    /**
     * One-based page number sent with the list request; a load-more that fails or comes back empty
     * lowers it again.
     */
    private var PageNum = 1

    companion object {
        /**
         * Stores the category under the "type" key, which initData reads back.
         */
        fun newInstance(type: String): DressupMallFragment {
            val instance = DressupMallFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            instance.arguments = bundle

            return instance
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dress_up_mall
    }

    override fun initView() {
        mDressupMallAdapter = DressupMallAdapter(context)
        mDressupMallAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_dress_up_mall_list).adapter = mDressupMallAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).setOnRefreshLoadMoreListener(this)
    }

    //初始化类型
    override fun initData() {
        // If the argument is absent, the null result becomes the text "null", which matches no
        // branch in onItemClick.
        Type = arguments?.getString("type").toString()
        mDressupMallAdapter.setType(Type)
        // Clearing first keeps a repeated initData from adding the first page on top of rows
        // already shown.
        mDressupMallAdapter.clearData()
        PageNum = 1
        Model = ""
        getPropstoreData()
    }

    //获取对应数据
    private fun getPropstoreData() {
        // Asks for 20 rows per page, the same size onLoadMore uses to decide whether another page
        // may exist.
        EasyHttp.post(this)
            .api(
                PropstoreRequest.PropstoreListApi()
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setType(Type)
                    .setVipOnly("2")
            )
            .request(object : HttpCallbackProxy<HttpData<DressupMallListEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<DressupMallListEntity>) {
                    // Rows are appended whatever the mode, so a refresh shows only fresh data
                    // because onRefresh cleared the adapter before calling this.
                    val list = mutableListOf<DressupMallData>()
                    list.addAll(data.getData().data)
                    mDressupMallAdapter.addData(list)
                    when (Model) {
                        "Refresh" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishRefresh()
                            toast(getString(R.string.common_refresh_complete))
                        }
                        "LoadMore" -> {
                            findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishLoadMore()
                            if (list.isEmpty()) {
                                // An empty page means the end was passed; stepping back keeps the
                                // counter on the last real page. Example: a request for page 3
                                // returns nothing, so PageNum drops to 2 and the next load-more
                                // asks for page 3 again.
                                PageNum -= 1
                                toast(getString(R.string.common_not_more_data))
                            } else {
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }

                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    // A failed first load (Model "") has no indicator to stop; a failed load-more
                    // undoes the increment made in onLoadMore so the same page is asked for next
                    // time.
                    when (Model) {
                        "Refresh" -> findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishRefresh(false)
                        "LoadMore" -> {
                            PageNum -= 1
                            findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishLoadMore(false)
                        }
                    }
                }
            })
    }

    //购买对应商品
    private fun getPropstoreBuy(prop_id: Int, num: String, type: String, img_url: String) {
        // Sends the prop id, the day count chosen in the dialog as num, and the purchase type
        // ("self" from every caller).
        EasyHttp.post(this)
            .api(
                PropstoreRequest.PropstoreBuyApi()
                    .setId(prop_id.toString())
                    .setDays(num)
                    .setType(type)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                    toast(data.msg)
                    // Reloads the profile after a successful purchase so the stored headwear and
                    // bubble match what was just bought.
                    getUserInfo()//获取用户信息
                }
            })
    }

    //获取用户信息
    fun getUserInfo() {
        // Loads the current user by the stored id, copies the fields into SpConfigUtils, then
        // rebuilds the custom profile string and avatar string for the voice room from those
        // values.
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity?>?>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity?>?) {
                    if (result != null) {
                        // The !! throws if the response carries no data object.
                        val data = result.data
                        //更新头盔
                        if (data!!.header_prop != null) {
                            // With no headwear the stored value is the empty string, which later
                            // decides whether the avatar string gets a second part.
                            SpConfigUtils.setHeadwear(data.header_prop?.prop_image)
                        } else {
                            SpConfigUtils.setHeadwear("")
                        }
                        //更新气泡框
                        if (data.bubble_prop != null) {
                            // Only the bubble id is kept; 0 stands for no bubble and is turned
                            // into "00" below.
                            SpConfigUtils.setBubble(data.bubble_prop.id)
                        } else {
                            SpConfigUtils.setBubble(0)
                        }
                        SpConfigUtils.setGender(data.gender)
                        SpConfigUtils.setLevelWealth(data.wealth_level)
                        SpConfigUtils.setLevelCharm(data.charm_level)
                        SpConfigUtils.setLevelWealthIcon(data.wealth_level_icon)
                        SpConfigUtils.setLevelCharmIcon(data.charm_level_icon)
                        SpConfigUtils.setIsrealname(data.verifystatus)
                        SpConfigUtils.setIsVIP(data.vip_level)
                        SpConfigUtils.setGuildId(data.guild_id)
                        SpConfigUtils.setMyVoice(data.my_voice)
                        SpConfigUtils.setAvatar(data.avatar)

                        //更新improfile
                        var lev_wealth = SpConfigUtils.getLevelWealth().toString()
                        // Pads one-digit levels to two characters: level 5 becomes "05", level 12
                        // stays "12".
                        lev_wealth =
                            if (lev_wealth.length == 1) "0${SpConfigUtils.getLevelWealth()}" else "${SpConfigUtils.getLevelWealth()}"
                        var lev_charm = SpConfigUtils.getLevelCharm().toString()
                        lev_charm =
                            if (lev_charm.length == 1) "0${SpConfigUtils.getLevelCharm()}" else "${SpConfigUtils.getLevelCharm()}"
                        var bubble = SpConfigUtils.getBubble().toString()
                        // A bubble id of 0 becomes "00"; any other id is kept as it is, so 7 stays
                        // "7".
                        bubble = if (bubble == "0") "00" else "${SpConfigUtils.getBubble()}"
                        // Comma-joined fields in this fixed order: gender, wealth level, charm
                        // level, verify status, VIP level, bubble, nickname. For example, with
                        // gender 1, levels 05 and 12, status 1, VIP 0 and no bubble this gives
                        // "1,05,12,1,0,00,nick".
                        val custom = "${data.gender},${lev_wealth},${lev_charm},${data.verifystatus},${data.vip_level},${bubble},${data.nickname}"
                        val other:String? = null
                        var avatar: String? = null
                        // The avatar is just the avatar URL, or the avatar URL plus a comma plus
                        // the headwear image when headwear is set.
                        if (SpConfigUtils.getHeadwear().isEmpty()) {
                            avatar = data.avatar
                        } else {
                            avatar = "${data.avatar},${SpConfigUtils.getHeadwear()}"
                        }
                        // Pushes the custom string and avatar string to the voice room as this
                        // user's profile.
                        MyApplication.getTRTCVoiceRoom()
                            .setSelfProfile(custom, avatar, null);
                    }
                }
            })
    }

    //购买赠送对应商品
    private fun getPropstoreBuyGive(prop_id: String, num: String, type: String, givemid: String) {
        EasyHttp.post(this)
            .api(
                PropstoreRequest.PropstoreBuyApi()
                    .setId(prop_id)
                    .setDays(num)
                    .setType(type)
                    .setGiveId(givemid)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                    toast(data.msg)
                }
            })
    }

    //发送IM消息给对应用户
    private fun sendImMsg(msg: String, chatImId: String) {
        // Builds a text message, logs it as JSON, and sends it to one user: the group argument is
        // null and the offline-push info is attached.
        val msgInfo: MessageInfo = MessageInfoUtil.buildTextMessage(msg)
        Log.e("IM发送：", Gson().toJson(msgInfo))
        val message = msgInfo.timMessage
        // An offline notification shows the sender's nickname as the title and the message text as
        // the body.
        val offlinePushInfo = V2TIMOfflinePushInfo()
        offlinePushInfo.title = SpConfigUtils.getNickName()
        offlinePushInfo.desc = msg
        offlinePushInfo.androidOPPOChannelID = "pipi"
        V2TIMManager.getMessageManager().sendMessage(
            message,
            chatImId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            offlinePushInfo,
            object : V2TIMSendCallback<V2TIMMessage> {
                // Success is ignored; errors and progress are only logged.
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {}
                override fun onError(code: Int, desc: String) {
                    Log.e("IM发送：", "失败：$code--$desc")
                }

                override fun onProgress(progress: Int) {
                    Log.e("IM发送：", "" + progress)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 matches the request code used by all three give flows; the !! assumes an OK
        // result always carries an intent.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            toast("赠送${data!!.getStringExtra("gift_name")}成功")
            // The IM notice is sent only when the result includes the recipient's user id.
            data.getStringExtra("user_id")?.let {
                sendImMsg("我送给你一个${data.getStringExtra("gift_name")}，快去背包看看吧~", it)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // Each branch fetches the tapped item and builds the dialog with a preview suited to its
        // type: one image for head and bubble, a thumbnail plus a full image for car. Only the
        // "head" branch checks youth mode.
        when (Type) {
            "head" -> {
                BuyDressupDialog.Builder(context)
                    .setHeadUrl(mDressupMallAdapter.getItem(position).prop_image)
                    .setCanceledOnTouchOutside(true)
                    .setGiftName(mDressupMallAdapter.getItem(position).prop_name)
                    .setGiftPrice(
                        mDressupMallAdapter.getItem(position).get_method,
                        mDressupMallAdapter.getItem(position).prop_price.toDouble()
                    )
                    .setListener(object : BuyDressupDialog.OnListener {
                        override fun onBuyConfirm(dialog: BaseDialog?, num: String?) {
                            // In youth mode the purchase is refused with a toast and no request is
                            // sent.
                            if (SpConfigUtils.getYouthModel()) {
                                toast("青少年模式下无法购买")
                            } else {
                                // A null count from the dialog sends nothing.
                                num?.let {
                                    getPropstoreBuy(
                                        mDressupMallAdapter.getItem(position).id,
                                        it,
                                        "self",
                                        mDressupMallAdapter.getItem(position).prop_image
                                    )
                                }
                            }
                        }

                        override fun onGiveConfirm(dialog: BaseDialog?, num: String?) {
                            if (SpConfigUtils.getYouthModel()) {
                                toast("青少年模式下无法赠送")
                            } else {
                                // Giving does not buy anything here; it opens the recipient
                                // picker, and the result comes back through onActivityResult with
                                // code 100.
                                startActivityForResult(Intent(attachActivity, DressGiftActivity::class.java).apply {
                                    putExtra("gift_id", mDressupMallAdapter.getItem(position).id)
                                    putExtra("gift_name", mDressupMallAdapter.getItem(position).prop_name)
                                    // The dialog's num is not used in this flow; the gift duration
                                    // sent is always "10".
                                    putExtra("gift_day", "10")
                                }, 100)
                            }
                        }
                    })
                    .show()
            }
            "car" -> {
                // Car props pass both the thumbnail and the full image to the dialog.
                BuyDressupDialog.Builder(context)
                    .setCarUrl(
                        mDressupMallAdapter.getItem(position).prop_thumbimage,
                        mDressupMallAdapter.getItem(position).prop_image
                    )
                    .setCanceledOnTouchOutside(true)
                    .setGiftName(mDressupMallAdapter.getItem(position).prop_name)
                    .setGiftPrice(
                        mDressupMallAdapter.getItem(position).get_method,
                        mDressupMallAdapter.getItem(position).prop_price.toDouble()
                    )
                    .setListener(object : BuyDressupDialog.OnListener {
                        override fun onBuyConfirm(dialog: BaseDialog?, num: String?) {
                            num?.let {
                                // An empty image URL is passed because the purchase request does
                                // not use it.
                                getPropstoreBuy(mDressupMallAdapter.getItem(position).id, it, "self", "")
                            }
                        }

                        override fun onGiveConfirm(dialog: BaseDialog?, num: String?) {
                            // Same gift flow as the head branch, but without the youth-mode check.
                            startActivityForResult(Intent(attachActivity, DressGiftActivity::class.java).apply {
                                putExtra("gift_id", mDressupMallAdapter.getItem(position).id)
                                putExtra("gift_name", mDressupMallAdapter.getItem(position).prop_name)
                                putExtra("gift_day", "10")
                            }, 100)
                        }
                    })
                    .show()
            }
            "bubble" -> {
                // Bubble props show a single preview image, like head props.
                BuyDressupDialog.Builder(context)
                    .setBubbleUrl(mDressupMallAdapter.getItem(position).prop_image)
                    .setCanceledOnTouchOutside(true)
                    .setGiftName(mDressupMallAdapter.getItem(position).prop_name)
                    .setGiftPrice(
                        mDressupMallAdapter.getItem(position).get_method,
                        mDressupMallAdapter.getItem(position).prop_price.toDouble()
                    )
                    .setListener(object : BuyDressupDialog.OnListener {
                        override fun onBuyConfirm(dialog: BaseDialog?, num: String?) {
                            num?.let {
                                getPropstoreBuy(mDressupMallAdapter.getItem(position).id, it, "self", "")
                            }
                        }

                        override fun onGiveConfirm(dialog: BaseDialog?, num: String?) {
                            startActivityForResult(Intent(attachActivity, DressGiftActivity::class.java).apply {
                                putExtra("gift_id", mDressupMallAdapter.getItem(position).id)
                                putExtra("gift_name", mDressupMallAdapter.getItem(position).prop_name)
                                putExtra("gift_day", "10")
                            }, 100)
                        }
                    })
                    .show()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The adapter is cleared first because a successful response appends rows instead of
        // replacing them.
        mDressupMallAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getPropstoreData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A row count that is a whole multiple of 20 means the last page was full, so another may
        // exist. For example, 40 rows asks for page 3, while 37 rows stops. With 0 rows the check
        // also passes, so page 2 is requested.
        if (mDressupMallAdapter.itemCount % 20 == 0) {
            PageNum += 1
            Model = "LoadMore"
            getPropstoreData()
        } else {
            // The load-more indicator has to be finished here as well, since no request will
            // finish it.
            findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }
}
