package com.syvozo.android.feature.home.voiceroom

import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.SendMsgFullDialog
import com.syvozo.android.feature.home.room.dialog.InputTextMsgDialog
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.http.request.RoomSendMsgRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.google.gson.JsonObject
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import okhttp3.Call

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {
    private lateinit var mRoomMessageAdapter: RoomMessageAdapter
    lateinit var mRoomSeatAdapter: RoomSeatAdapter
    var mRoomId: Int = 0
    var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null
    var mSendMsgFullDialog: SendMsgFullDialog.Builder? = null

    //当前房间中用户的类型 0房主 1管理员 2普通观众
    var mRoomUserType = 2
    var mSelfUserId = ""
    var mRoomSeatUserIdList = mutableListOf<String>()

    //是否初始化完毕
    private var mIsSeatInitSuccess = false

    var mSeatOperateData = mutableListOf<SeatOperate>()
    var mSeatSelectIndex = -1

    fun updataMsg(msgEntity: VoiceRoomMesEntity) {
        // Type 6 entries are dropped when the local user is in mRoomSeatUserIdList.
        if (msgEntity.type == 6) {
            //如果在麦上 则公屏不显示
            if (mRoomSeatUserIdList.indexOf(mSelfUserId) != -1) {
                return
            }
        }

        // Trims from the oldest end before adding, so the list holds at most 801 entries: 800 kept
        // plus the new one.
        while (mRoomMessageAdapter.itemCount > 800) {
            mRoomMessageAdapter.removeItem(0)
        }
        mRoomMessageAdapter.addItem(msgEntity)
        mSendMsgFullDialog?.let {
            //刷新弹幕窗口
            if (it.isShowing) {
                it.addList(msgEntity)
            }
        }
        // If the list cannot scroll further down, it is already at the bottom and follows the new
        // entry. Otherwise the jump-to-bottom button is shown so the current scroll position is
        // kept.
        if (!findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).canScrollVertically(1)) {
            findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list)
                .smoothScrollToPosition(mRoomMessageAdapter.itemCount)
        } else {
            findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility = View.VISIBLE
        }
    }

    //点击弹幕中的用户
    private fun onMessageUserClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        if (mRoomMessageAdapter.getItem(position).type == 9) {
            showMassageUser(position)
        }
    }

    //欢迎弹幕中的用户
    private fun onMessageWelcomeClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        val content = "@${ConstantUtils.getNickName(mRoomMessageAdapter.getItem(position).userName)} 欢迎欢迎"
        // The welcome text is shown locally as type 3 and also sent to the room, since the local
        // echo and the broadcast are separate.
        updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), content, 3))
        MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(content, null)
    }

    //关注房间
    private fun onMessageFollowClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        // mRoomUserInfo must already be set, or this throws.
        setFollow(mRoomUserInfo!!.userId)
        mRoomMessageAdapter.removeItem(position)
        updataMsg(VoiceRoomMesEntity(mSelfUserId, SpConfigUtils.getNickName(), "", "我 关注了房间", 5))
        MyApplication.getTRTCVoiceRoom().sendRoomCustomMsg("RoomFollowImage", "2", null)
    }

    //申请上8号麦位
    private fun onMessageApplySeatClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        // The prompt entry is removed even when the seat request below is rejected.
        mRoomMessageAdapter.removeItem(position)
        if (!mIsSeatInitSuccess) {
            toast("麦位列表还没有初始化好哦！")
            return
        }
        // Index 7 is the eighth seat, counting from zero.
        val entity: VoiceRoomSeatEntity = mRoomSeatAdapter.getItem(7)
        if (entity.isUsed) {
            toast("该麦位已经被人占了")
        } else if (!entity.isClose) {
            mSeatSelectIndex = 7
            setSeat()
        } else {
            toast("麦位已锁定，无法申请上麦")
        }
    }

    //弹幕user->个人信息窗事件
    private fun showMassageUser(index: Int) {

        // The list is cleared on every call. It is refilled only for the owner (0) or an admin
        // (1), and only when the target is neither the local user nor the room owner, so other
        // cases open with no operations.
        mSeatOperateData.clear()
        if (mRoomUserType == 0 || mRoomUserType == 1) {
            if (mRoomMessageAdapter.getItem(index).userId != mSelfUserId && mRoomMessageAdapter.getItem(
                    index
                ).userId != mRoomUserInfo?.userId
            ) {

                if (mRoomSeatUserIdList.contains(mRoomMessageAdapter.getItem(index).userId)) {
                    mSeatOperateData.add(SeatOperate("wheat", "抱Ta下麦"))
                } else {
                    mSeatOperateData.add(SeatOperate("wheat", "抱Ta上麦"))
                }
                mSeatOperateData.add(SeatOperate("mute", "禁言"))
                mSeatOperateData.add(SeatOperate("blacklist", "拉入黑名单"))
                mSeatOperateData.add(SeatOperate("kickout", "踢出房间"))
                mSeatOperateData.add(SeatOperate("redpacket", "发红包"))
            }
        }
        // Here mSeatSelectIndex holds a message position, not a seat position.
        mSeatSelectIndex = index
        mRoomMessageAdapter.getItem(index).userId?.let {
            getUserInfo(2, it)
        }
    }

    private var mMsgUserName = ""
    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    private fun initInputTextMsgDialog() {
        // dismissInputDialog always sets the field to null, so a new dialog is built each time and
        // picks up the current mMsgUserName.
        dismissInputDialog()
        if (null == mInputTextMsgDialog) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setText(mMsgUserName)
            mInputTextMsgDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(it: String?) {
                    // A null result is ignored silently, while an empty string shows a prompt.
                    if (it != null) {
                        if (TextUtils.isEmpty(it)) {
                            toast("请输入内容")
                        } else {
                            sendRoomMsg(it)
                        }
                    }
                }

                override fun dismiss() {
                }
            })
        }
        showInputTextMsgDialog()
    }

    private fun sendRoomMsg(content: String) {
        EasyHttp.post(this)
            .api(
                RoomSendMsgRequest.RoomSendMsgApi().setContent(content).setRoomId(mRoomId.toString())
            )
            .request(object : OnHttpListener<JsonObject> {

                override fun onStart(call: Call?) {
                }

                override fun onFail(e: Exception?) {
                    toast(e?.message)
                }

                override fun onEnd(call: Call?) {
                }

                override fun onSucceed(
                    result: JsonObject?,
                    entity: HttpData<JsonObject>
                ) {
                    // The message is added to the local list only after the server accepts it. On
                    // failure only the error text is shown.
                    updataMsg(VoiceRoomMesEntity(ConstantUtils.getAccountUid(), "我", SpConfigUtils.getAvatar(), content, 0))
                    toast(entity.message)
                }

                override fun onCancel(call: Call?) {
                }
            })

    }

    private fun sendKickOutUser(userId: String, time: String, type: String) {
        EasyHttp.post(this).api(
            RoomRequest.KickOutApi().setRoomId(mRoomId.toString()).setUserId(userId).setTime(time).setType(type)
        ).request(object : OnHttpListener<Any> {

            override fun onSucceed(result: Any?, entity: HttpData<Any>) {
                // Type "1" announces the removal and broadcasts the removed user's id. Any other
                // type closes this activity.
                if (type == "1") {
                    updataMsg(VoiceRoomMesEntity("", "$userId 已被移除", "", "已移除", 4))
                    MyApplication.getTRTCVoiceRoom()
                        .sendRoomCustomMsg("RoomKickVoiceSeatImage", userId, null)
                } else {
                    finish()
                }

            }

            override fun onStart(call: Call?) {
            }

            override fun onEnd(call: Call?) {
            }

            override fun onFail(e: Exception?) {
            }

            override fun onCancel(call: Call?) {
            }
        })
    }


    private fun dismissInputDialog() {
        mInputTextMsgDialog?.apply {
            if (isShowing) {
                mInputTextMsgDialog!!.dismiss()
            }
            // The dialog is cancelled even when it is not showing, and the reference is dropped so
            // the next open builds a fresh one.
            cancel()
            mInputTextMsgDialog = null
        }
    }

    private fun showInputTextMsgDialog() {
        mInputTextMsgDialog?.show()
    }

    fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Keeps the soft keyboard shown while this window has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
