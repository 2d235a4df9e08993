package com.syvozo.android.feature.home.voiceroom

import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.ui.dialog.ChatImDialog
import com.syvozo.android.ui.dialog.MenuDialog
import com.syvozo.android.ui.dialog.MessageListDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.tencent.imsdk.v2.V2TIMConversation
import java.util.Random

class VoiceRoomActivity : MyActivity(),
                              TRTCVoiceRoomDelegate,
                              BaseAdapter.OnItemClickListener{

    companion object {
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            val bundle = Bundle()
            bundle.putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
            bundle.putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            ActivityUtils.startActivity(bundle, VoiceRoomActivity::class.java)
        }
    }

    /**
     * 0 and 1 are admin and owner and 2 is audience, as handled in onItemClick. The default 2
     * gives the most limited menu.
     */
    internal var mRoomUserType: Int = 2//用户类型
    private var mIsSeatInitSuccess: Boolean = false// 是否麦位初始化成功
    internal var mSelfUserId: String = ""// 当前用户id

    internal lateinit var mRoomSeatAdapter: RoomSeatAdapter// 麦位适配器

    private var mSeatOperateData: MutableList<SeatOperate> = ArrayList()// 麦位操作集合
    /**
     * -1 means no seat has been clicked yet. Every seat-list click overwrites it with the raw
     * adapter position.
     */
    private var mSeatSelectIndex: Int = -1 // 当前点击的麦位index
    private val conversionList = mutableListOf<V2TIMConversation>()

    /**
     * 麦位列表点击：根据当前用户类型组装麦位操作，或弹出空麦位 / 上麦弹窗。
     */

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        // The listener may be shared, so only clicks from the seat list are handled.
        if (recyclerView == findViewById<WrapRecyclerView>(R.id.rl_voice_room_wheat_list)) {
            val index = position
            // Kept as a separate name because the menu listener below has its own `position`
            // parameter, which shadows the seat position inside that lambda.
            val seperData: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(position)
            // Cleared on every click so operations from the previously clicked seat do not pile
            // up.
            mSeatOperateData.clear()
            mSeatSelectIndex = position
            // 判断当前用户类型
            when (mRoomUserType) {
                0, 1// 管理员和房主
                -> {
                    if (seperData.isUsed) {//有人麦位
                        if (seperData.userId == mSelfUserId) {
                            mSeatOperateData.add(SeatOperate("wheat", "下麦"))
                            mSeatOperateData.add(SeatOperate("cleanheart", "清空心动值"))
                        } else {
                            mSeatOperateData.add(SeatOperate("wheat", "抱Ta下麦"))
                            mSeatOperateData.add(SeatOperate("mute", "禁言"))
                            mSeatOperateData.add(SeatOperate("blacklist", "拉入黑名单"))
                            mSeatOperateData.add(SeatOperate("kickout", "踢出房间"))
                            mSeatOperateData.add(SeatOperate("cleanheart", "清空心动值"))
                            mSeatOperateData.add(SeatOperate("redpacket", "发红包"))
                        }
                        getUserInfo(2,seperData.userId)
                    } else {//空位，点击弹出弹窗
                        showEmptySeatDialog(position)
                    }
                }
                2 -> {// 观众
                    // Only audience clicks wait for seat init; admins and the owner reach their
                    // branch without this check.
                    if (!mIsSeatInitSuccess) {
                        toast("麦位列表还没有初始化好哦！")
                        return
                    }
                    if (seperData.isUsed) {//有人麦位
                        //本人在麦上，支持下麦
                        if (seperData.userId == mSelfUserId) {
                            mSeatOperateData.add(SeatOperate("wheat", "下麦"))
                        }
                        getUserInfo(2,seperData.userId)
                    } else {//麦位没有人或者是被锁定，观众点击弹出申请上麦列表
                        // A closed seat that is not in use cannot be applied for.
                        if (seperData.isClose()) {
                            toast("麦位已锁定，无法申请上麦")
                        } else {
                            val list = ArrayList<String>()
                            list.add("上麦")
                            MenuDialog.Builder(this)
                                .setList(list)
                                .setListener { dialog, position, string ->
                                    Log.e("onAnchorEnterSeat",mRoomSeatAdapter.getItem(index).userName + "-------------" + mRoomSeatAdapter.getItem(index).isUsed)
                                    // The seat is read again when the menu item is picked, because
                                    // it may have been taken while the menu was open.
                                    val selectseatentity = mRoomSeatAdapter.getItem(index)
                                    // An empty userId counts as a free seat here; `isUsed` is not
                                    // checked again.
                                    if (selectseatentity.userId != "") {
                                        toast("该麦位有人")
                                    }else{
                                        // 随机延迟上麦
                                        postDelayed({
                                            // Random().nextInt(1000) gives a delay of 0 to 999 ms
                                            // before setSeat() runs.
                                            setSeat()
                                        }, Random().nextInt(1000).toLong());
                                    }
                                }
                                .show()
                        }
                    }
                }
                else -> {}
            }

        }


    }

    /**
     * 礼物赠送对象
     */
    data class VoiceRoomGiftUser(
        val id: String,
        val name: String,
        val nickName: String,
        val avatar: String,
        var isGiftCheck: Boolean = false,
        var index: Int
    )


    @JvmField
    var chatImDialog: ChatImDialog? = null
    private var messageListDialog: MessageListDialog? = null

    private fun showIMmsg() {
        messageListDialog = MessageListDialog(this@VoiceRoomActivity.getActivity(), R.style.home_vip_dialog, conversionList)
        if (messageListDialog != null) {
            messageListDialog!!.show();
        }
        messageListDialog?.setOnMessageListItemListener { receiver, image ->

            chatImDialog = ChatImDialog(this@VoiceRoomActivity.getActivity(), R.style.home_vip_dialog,receiver,image)
            if (chatImDialog != null) {
                chatImDialog!!.show();
            }
            chatImDialog?.setOnChatImClickListener(object : ChatImDialog.onChatImClickListener{
                override fun onChatImClickListener(title: String?, id: String?) {
                }
            })


        }

    }

    data class SeatOperate(
        val type: String, val title: String
    )

    /**
     * The defaults, index 0 and an empty inviter id, allow a no-argument constructor.
     */
    data class SeatInvitation(var seatIndex: Int = 0, var inviteUserId: String = "")

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_room
    }

    /**
     * 将麦位索引 index 转换为适配器数据集中的索引 modelIndex（后移一位）
     */
    internal fun changeSeatIndexToModelIndex(srcSeatIndex: Int): Int {
        // Seat index 0 maps to model index 1 and seat 7 maps to 8.
        return srcSeatIndex+1
    }

    override fun onInvitationCancelled(id: String?, inviter: String?) {


    }

    override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {

    }

    override fun onSeatClose(index: Int, isClose: Boolean) {

    }

    fun getImEmoji(){
        EasyHttp.post(this)
            .api(MeResquest.EmojiListApi().setType("1").setListRows("50").setPage("1"))
            .request(object : OnHttpListener<HttpData<GenericData<EmojiEntity>>?> {
                override fun onSucceed(result: HttpData<GenericData<EmojiEntity>>?) {
                    if (result != null) {
                        // The list is cleared only on code 200, so any other result keeps the
                        // emojis loaded before.
                        if (result.code  == 200) {
                            imEmojiLsit.clear()
                            Log.e("imEmojiLsit","========"+imEmojiLsit.size)
                            for (item in result.datas.list) {
                                Log.e("imEmojiLsit","==========="+item.title)
                                val emoji = Emoji()
                                emoji.setTitle(item.title)
                                emoji.setImage(item.image)
                                imEmojiLsit.add(emoji)
                            }
                        }
                    }
                    // This sits outside the code check, so after a failed reply the manager is set
                    // up again from the earlier list. It is skipped when there are no emojis.
                    if (imEmojiLsit.size > 0) {
                        VoiceRoomChatEmojiManager.init(this@VoiceRoomActivity,imEmojiLsit)
                        val iterator = emojiMaps.entries.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            // Every key in emojiMaps is parsed and appended to seb on each
                            // successful request.
                            SpannableString(emojiParser?.parseEmoji(entry.key))?.let { seb.append(it) }
                        }
                    }
                }

                // Failures are ignored and leave the current emoji list unchanged.
                override fun onFail(e: Exception?) {
                }
            })
    }


}
