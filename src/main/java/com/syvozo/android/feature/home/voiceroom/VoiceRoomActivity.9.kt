package com.syvozo.android.feature.home.voiceroom

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.VoiceRoomUserListDialog
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.ui.dialog.MenuDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.tencent.trtc.TRTCCloudDef

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {

    internal var mRoomUserType = 2

    internal var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null

    internal var mCurrentRole = 21

    private var mRoomSeatList: MutableList<VoiceRoomSeatEntity> = ArrayList()

    internal var mRoomSeatUserIdList: MutableList<String> = ArrayList()

    private var mSeatSelectIndex = -1

    internal lateinit var mRoomSeatAdapter: RoomSeatAdapter

    private lateinit var mRoomMessageAdapter: RoomMessageAdapter

    private fun initSeat() {
        mRoomSeatAdapter = RoomSeatAdapter(this)
        mRoomSeatAdapter.setOnItemClickListener(this)
        // Only user types 0 and 1 can flip a seat's mute, and the new value is the opposite of
        // what the adapter holds now.
        mRoomSeatAdapter.setOnChildClickListener(R.id.iv_room_wheat_voice) { recyclerView, childView, position ->
            when (mRoomUserType) {
                0, 1 -> {
                    MyApplication.getTRTCVoiceRoom().muteSeat(
                        changeSeatIndexToModelIndex(position),
                        !mRoomSeatAdapter.getItem(position).isSeatMute(), null
                    )
                }
            }
        }
        findViewById<WrapRecyclerView>(R.id.rl_voice_room_wheat_list).apply {
            adapter = mRoomSeatAdapter
        }
        mRoomSeatAdapter.data = this.setRoomSeatData()
    }

    private fun setRoomSeatData(): List<VoiceRoomSeatEntity> {
        // Seats are named "1号麦" .. "8号麦"
        var i = 0
        // Appends eight seats to the existing lists, so it is meant to run once. The seat list and
        // mRoomSeatUserIdList stay the same length, index for index, and "" marks a seat with no
        // user.
        while (i < 8) {
            mRoomSeatList.add(
                VoiceRoomSeatEntity(null, "${++i}号麦")
            )
            mRoomSeatUserIdList.add("")
        }
        return mRoomSeatList
    }

    private fun showEmptySeatDialog(selectSeatIndex: Int) {
        val voiceRoomSeatEntity = mRoomSeatAdapter.getItem(selectSeatIndex)
        val isMute = voiceRoomSeatEntity.isSeatMute()
        val isIsClose = voiceRoomSeatEntity.isClose()
        val arrayList = ArrayList<String>()

        if (mRoomUserType == 1) {
            arrayList.add("上麦")
        }
        arrayList.add("抱ta上麦")
        arrayList.add(if (isMute) "此座位解除禁麦" else "此座位禁麦")
        arrayList.add(if (isIsClose) "此座位解锁" else "此座位封锁")

        // Menu choices are matched by their label text, so each label added above must equal a
        // branch string below. "上麦" is offered only when mRoomUserType is 1.
        MenuDialog.Builder(this)
            .setList(arrayList)
            .setListener { dialog, position, string ->
                when (string) {
                    "上麦" -> {
                        if (mRoomSeatAdapter.getItem(selectSeatIndex).isUsed()) {
                            toast("该麦位有人")
                        } else {
                            setSeat()
                        }
                    }

                    "抱ta上麦" -> {
                        getVoiceRoomUsers(3)
                    }

                    "此座位禁麦", "此座位解除禁麦" -> {
                        if (mRoomUserType == 0 || mRoomUserType == 1) {
                            MyApplication.getTRTCVoiceRoom().muteSeat(
                                changeSeatIndexToModelIndex(mSeatSelectIndex), !isMute, null
                            )
                        }
                    }

                    "此座位封锁", "此座位解锁" -> {
                        // A seat can be locked or unlocked only while nobody sits on it.
                        if (voiceRoomSeatEntity.isUsed()) {
                            toast("该麦位有人")
                        } else {
                            if (mRoomUserType == 0 || mRoomUserType == 1) {
                                MyApplication.getTRTCVoiceRoom().closeSeat(
                                    changeSeatIndexToModelIndex(
                                        mSeatSelectIndex
                                    ), !isIsClose, null
                                )
                            }
                        }
                    }
                }
            }
            .show()
    }

    private fun showRoomUserListDialog(mData: List<TRTCVoiceRoomDef.UserInfo>) {
        // Passes the seat user IDs and the current user's own ID so the dialog can tell who is
        // already seated.
        VoiceRoomUserListDialog.Builder(this)
            .setList(mData, mRoomSeatUserIdList, mRoomUserInfo?.userId)
            .setListener { position, data ->
                if (data != null) {
                    onSelected(data as TRTCVoiceRoomDef.UserInfo)
                }
            }.show()
    }

    private val mPickSeatInvitationMap: MutableMap<String, SeatInvitation> = LinkedHashMap()

    private fun onSelected(userInfo: TRTCVoiceRoomDef.UserInfo) {
        val seatEntity: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(mSeatSelectIndex)
        if (seatEntity.isUsed()) {
            toast("这个麦位已经有人了")
            return
        }
        val invitation = SeatInvitation()
        invitation.inviteUserId = userInfo.userId
        invitation.seatIndex = mSeatSelectIndex
        val invitationId: String = MyApplication.getTRTCVoiceRoom().sendInvitation(
            "2",
            invitation.inviteUserId, changeSeatIndexToModelIndex(mSeatSelectIndex).toString()
        ) { code, msg ->
            if (code == 0) {
                toast("发送邀请成功！")
            }
        }
        // The invitation is filed under the ID that sendInvitation returns straight away, before
        // its callback runs. LinkedHashMap keeps invitations in the order they were sent.
        mPickSeatInvitationMap[invitationId] = invitation
    }

    private fun setSeat() {
        // An anchor already holds a seat. enterSeat runs inside the leaveSeat callback whatever
        // code comes back, so the move waits for the leave to finish.
        if (mCurrentRole == TRTCCloudDef.TRTCRoleAnchor) {
            // Already on a seat: leave it first, then take the selected one
            MyApplication.getTRTCVoiceRoom().leaveSeat { code, msg ->
                MyApplication.getTRTCVoiceRoom()
                    .enterSeat(changeSeatIndexToModelIndex(mSeatSelectIndex), null)
            }
        } else {
            MyApplication.getTRTCVoiceRoom()
                .enterSeat(changeSeatIndexToModelIndex(mSeatSelectIndex), null)
        }
    }

    private fun initRoomMes() {
        mRoomMessageAdapter = RoomMessageAdapter(this)
        mRoomMessageAdapter.setOnChildClickListener(R.id.iv_room_message_avatar) { recyclerView, childView, position ->
            showMassageUser(position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.tv_room_message_name) { recyclerView, childView, position ->
            showMassageUser(position)
        }
        // Tapping the content opens the user card only for message types 2 and 8.
        mRoomMessageAdapter.setOnChildClickListener(R.id.tv_room_message_content) { recyclerView, childView, position ->
            when (mRoomMessageAdapter.getItem(position).type) {
                2 -> {
                    showMassageUser(position)
                }
            }
            when (mRoomMessageAdapter.getItem(position).type) {
                8 -> {
                    showMassageUser(position)
                }
            }
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.room_all_gift_ll) { recyclerView, childView, position ->
            onRoomAllGiftClick(recyclerView, childView, position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.iv_room_message_welcome) { recyclerView, childView, position ->
            onWelcomeClick(recyclerView, childView, position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.ib_room_message_follow) { recyclerView, childView, position ->
            onFollowClick(recyclerView, childView, position)
        }
        mRoomMessageAdapter.setOnChildClickListener(R.id.tv_ib_room_message_follow_seat_wheat) { recyclerView, childView, position ->
            onFollowSeatWheatClick(recyclerView, childView, position)
        }

        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).apply {
            adapter = mRoomMessageAdapter
        }
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).smoothScrollToPosition(
            mRoomMessageAdapter.itemCount
        )
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops and the list cannot move further down, the view is at
                    // the newest message, so the jump-to-bottom button is hidden.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).canScrollVertically(1)) {
                            if (findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility == View.VISIBLE)
                                findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility =
                                    View.GONE
                        }
                    }
                }
            })
        // The message list is set after the listeners are attached, then scrolled again so the
        // view opens on the latest message.
        this.mRoomMessageAdapter.data = VoiceRoomConfig.mVoiceRoomMesList
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).smoothScrollToPosition(
            mRoomMessageAdapter.itemCount
        )
    }

}
