package com.syvozo.android.feature.home.voiceroom

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.VoiceRoomUserInfoDialog
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.home.room.adapter.GiftGiveRecordAdapter
import com.syvozo.android.feature.home.room.dialog.RoomSelectWheatDialog
import com.syvozo.android.feature.home.voiceroom.adapter.RoomPopularSmallAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.request.GiftRequest
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.dialog.MessageListDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import q.rorbin.badgeview.QBadgeView

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {

    companion object {
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            val bundle = Bundle()
            bundle.putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
            bundle.putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            ActivityUtils.startActivity(bundle, VoiceRoomActivity::class.java)
        }
    }

    var mRoomId=0
    private var mRoomUserType = 2 // UserType
    lateinit var mRoomSeatAdapter: RoomSeatAdapter

    lateinit var mRoomPopularSmallAdapter: RoomPopularSmallAdapter

    private val mSeatOperateData: MutableList<SeatOperate> = ArrayList()
    lateinit var mGiftGiveRecordAdapter: GiftGiveRecordAdapter
    private lateinit var mQBadgeView: QBadgeView
    private var mMsgUserName = ""
    private var mGiftRecordPage = 1
    var Model = ""
    private val conversionList: MutableList<V2TIMConversation> = ArrayList<V2TIMConversation>()
    private var messageListDialog: MessageListDialog? = null
    private var nextQ: Long = 0
    private var unRead = 0

 private fun showUserInfoDialog(entity: UserInfoEntity) {

        VoiceRoomUserInfoDialog.Builder(this)
                .setUserInfoEntity(entity)
                .setList(mSeatOperateData)
                .setListener(object : VoiceRoomUserInfoDialog.OnListener<SeatOperate> {
                    override fun onSelected(position: Int, userInfo: SeatOperate) {
                        when (userInfo.type) {
                            "wheat" -> {
                                when (userInfo.title) {
                                    "下麦" -> {
                                        MyApplication.getTRTCVoiceRoom().leaveSeat { code, message ->
                                            if (code == 0) toast("下麦成功")
                                            else toast("下麦失败:$message")
                                        }
                                    }

                                    "抱Ta上麦" -> {
                                        RoomSelectWheatDialog.Builder(this@VoiceRoomActivity)
                                            .setName(entity.nickname)
                                            .setList(mRoomSeatAdapter.data)
                                            .setListener(object : RoomSelectWheatDialog.OnListener {
                                                override fun onSelected(
                                                    dialog: BaseDialog?,
                                                    position: Int
                                                ) {
                                                    val list = mutableListOf<String>()
                                                    list.add(entity.id.toString())

                                                    mSeatSelectIndex= position
                                                    MyApplication.getTRTCVoiceRoom().getUserInfoList(list)
                                                    { code, message, ulist ->
                                                        this@VoiceRoomActivity.onSelected(ulist[0])
                                                    }
                                                }
                                            }).show()
                                    }

                                    "抱Ta下麦" -> {
                                        when (mRoomUserType) {
                                            0, 1 -> {
                                                MyApplication.getTRTCVoiceRoom().kickSeat(
                                                    changeSeatIndexToModelIndex(mSeatSelectIndex),
                                                    null
                                                )
                                            }

                                            else -> {
                                            }
                                        }
                                    }
                                }
                            }

                            "blacklist" -> setRoomMember("blacklist", entity.id.toString())
                            "kickout" -> {
                                toast("踢出成功")
                                sendKickOutUser(entity.id.toString(), "5", "kickout")
                            }

                            "mute" -> {
                                toast("已对Ta禁言三分钟")
                                sendKickOutUser(entity.id.toString(), "3", "bans")
                            }

                            "cleanheart" -> clearWheatHeat(entity.id)
                            "redpacket" ->{
                                RedPacketSendActivity.start(entity.id,entity.avatar)
                            }
                        }
                    }

                    override fun onAddTa() {
                        mMsgUserName = "@" + entity.nickname + " "
                        initInputTextMsgDialog()
                    }

                    override fun onAttentionFriend() {
                            setFollow(entity.id.toString())
                    }

                    override fun onSend() {
                        if (SpConfigUtils.getYouthModel()){
                            toast("青少年模式下无法私聊")
                            return
                        }

                        val bundle = Bundle()
                        bundle.putString("chat_user_id", entity.id.toString())
                        bundle.putString("chat_user_name",  entity.nickname)
                        bundle.putString("type", "")
                        ActivityUtils.startActivity(bundle, ChatImActivity::class.java)
                    }

                    override fun onGift() {
                        getRoomGiftList(entity.id.toString(),  entity.nickname)

                    }

                    override fun onUserInfo() {
                        PersonalCenterActivity.start(entity.id.toString())
                    }
                }).show()
    }

    private fun initRoomBanner() {
        EasyHttp.post(this)
                .api( IndexRequest.BannerApi().setListRows("20").setPage("1").setWhere("room"))
                .request(RoomBannerListener(this))
    }


    /**
     * 房间人气资料
     */
    private fun initRoomPopular() {

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager.stackFromEnd=false
        mRoomPopularSmallAdapter = RoomPopularSmallAdapter(context)
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_popular).layoutManager = linearLayoutManager
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_popular).adapter = mRoomPopularSmallAdapter
    }

    /**
     * 房间前三排名
     */
    private fun getUserRelation() {
        EasyHttp.post(this)
            .api(
                IndexRequest.PopularityApi()
                    .setType("wealth")
                    .setTime("total")
                    .setRoomId(mRoomId.toString())
                    .setListRows("3"))
            .request(UserRelationListener(this))
    }


    /**
     * 打赏记录
     */
    private fun initGiftGiveRecord() {
        mGiftGiveRecordAdapter = GiftGiveRecordAdapter(context)
        mGiftGiveRecordAdapter.setOnChildClickListener(R.id.tv_gift_give_user_id) { recyclerView: RecyclerView?, childView: View?, position: Int ->
            PersonalCenterActivity.start(mGiftGiveRecordAdapter.getItem(position).give_user_id.toString())
        }
        mGiftGiveRecordAdapter.setOnChildClickListener(R.id.tv_gift_receive_user_id) { recyclerView: RecyclerView?, childView: View?, position: Int ->
            PersonalCenterActivity.start(mGiftGiveRecordAdapter.getItem(position).receive_user_id.toString())
        }
        findViewById<WrapRecyclerView>(R.id.rl_gift_give_record_list).adapter = mGiftGiveRecordAdapter
        findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mGiftGiveRecordAdapter.clearData()
                mGiftRecordPage = 1
                Model = "Refresh"
                getRoomGiftGiveRecord(1, 20)

            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (mGiftGiveRecordAdapter.itemCount % 20 == 0) {
                    mGiftRecordPage++
                    Model = "LoadMore"
                    getRoomGiftGiveRecord(1, 20)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.rl_gift_give_record_refresh).finishLoadMore()
                    toast(getString(R.string.common_not_more_data))
                }
            }

        })
    }


    fun getRoomGiftGiveRecord(type: Int, pageSize: Int) {
        EasyHttp.post(this)
            .api(GiftRequest.GiftGiveRecordApi().setListRows(pageSize).setPage(mGiftRecordPage)
                    .setType("room").setRelationId(mRoomId.toString())
                )
            .request(GiftGiveRecordListener(this,type))
    }
    /**
     * 房间消息通知
     */

    private fun loadTalkList(type: Int, seq: Long) {
            V2TIMManager.getConversationManager().getConversationList(
                nextQ,
                50,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                        nextQ = v2TIMConversationResult.nextSeq
                        for (i in v2TIMConversationResult.conversationList.indices) {
                            if ((v2TIMConversationResult.conversationList[i] as V2TIMConversation).type == 1 &&  !conversionList.contains(
                                    v2TIMConversationResult.conversationList[i]
                                )
                            ) {
                                conversionList.add(v2TIMConversationResult.conversationList[i])
                            }

                        }
                        if (!v2TIMConversationResult.isFinished) {
                            loadTalkList(1,  nextQ)
                        } else {
                            if (type == 3) {
                                if (unRead > 0) {
                                    mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news))
                                        .setBadgeGravity(Gravity.END or Gravity.TOP).setBadgeTextSize(5f, true)
                                        .setBadgeNumber(unRead)
                                } else {
                                    mQBadgeView.bindTarget(findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_news))
                                        .hide(true)
                                }
                            }
                            Log.e("type===", type.toString())
                            if (messageListDialog != null && messageListDialog!!.isShowing()) {
                                messageListDialog!!.setConversionList(conversionList)
                            }
                            if (type == 2 ) {
                                showIMmsg()
                            }


                        }
                    }

                    override fun onError(code: Int, message: String) {
                    }
                })

    }
}
