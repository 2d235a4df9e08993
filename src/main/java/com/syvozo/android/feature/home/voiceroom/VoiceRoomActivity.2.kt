package com.syvozo.android.feature.home.voiceroom

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.dialog.BackMusicListDialog
import com.syvozo.android.dialog.RoomCloseDialog
import com.syvozo.android.feature.home.dynamic.ReportActivity
import com.syvozo.android.feature.home.room.RoomSettingActivity
import com.syvozo.android.feature.home.room.adapter.GiftGiveRecordAdapter
import com.syvozo.android.feature.home.room.entity.ShareEntity
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.helper.SqlLiteHelperManager
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.http.request.UserOperationRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.TopListActivity
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.tencent.imsdk.v2.V2TIMConversation

/**
 * Room screen for a voice room. mRoomUserType 0 is the owner (see showMoreDialog). mCurrentRole 20
 * means the user is on a seat, and any other value means a listener. Clicks, delegate callbacks
 * and adapter item clicks all go through this activity.
 */
class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {

    internal lateinit var mGiftGiveRecordAdapter: GiftGiveRecordAdapter
    internal var mRoomId = 0
    private lateinit var mRoomMessageAdapter: RoomMessageAdapter
    internal lateinit var mRoomSeatAdapter: RoomSeatAdapter
    internal var mRoomSettingInfo: VoiceRoomSettingInfo? = null
    internal var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null
    private var nextQ: Long = 0L
    private var unRead: Int = 0
    /**
     * Defaults to 2, which is neither 0 nor 1. Until it is set, no owner menu items, seat
     * operations or bottom "more" button appear.
     */
    internal var mRoomUserType = 2
    internal var mSelfUserId = ""
    /**
     * Starts at 21, so initJoinUI shows the listener layout until the role becomes 20.
     */
    internal var mCurrentRole = 21
    private var mRoomSeatList: MutableList<VoiceRoomSeatEntity> = ArrayList()
    private var mSeatOperateData: MutableList<SeatOperate> = ArrayList()
    private var mMsgUserName = ""
    private val conversionList: MutableList<V2TIMConversation> = ArrayList()

    companion object {
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            // These bundle keys must match the names used when the extras are read back into
            // mRoomUserType and mRoomId.
            val bundle = Bundle().apply {
                putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
                putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            }
            ActivityUtils.startActivity(bundle, VoiceRoomActivity::class.java)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_voice_room_more -> {
                showMoreDialog()

            }
            R.id.iv_voice_gift_send -> {
                getRoomGiftList("", "")
            }
            R.id.iv_voice_gift_record -> {
                mGiftGiveRecordAdapter.clearData()

                getRoomGiftGiveRecord(1, 20)
                findViewById<DrawerLayout>(R.id.dl_voice_room).openDrawer(findViewById<LinearLayout>(R.id.ll_voice_room_gift_record))

            }
            R.id.iv_voice_room_music -> {

                BackMusicListDialog.Builder(this@VoiceRoomActivity).setList(SqlLiteHelperManager.getInstance().selectData())
                        .show()
            }
            R.id.ll_room_popular_small -> {
                TopListActivity.start(context, mRoomId.toString())
            }
            R.id.tv_voice_room_notice -> {
                showNoticeDialog()
            }
            R.id.iv_voice_room_follow -> {

                // If mRoomSettingInfo is still null, toString() on the null value sends the
                // literal text "null" as the id.
                setFollow(mRoomSettingInfo?.user_id.toString())
            }
            2131297010 -> {
                //回到消息列表底部
                findViewById<AppCompatImageButton>(R.id.ib_voice_room_msg_bottom).visibility = View.GONE
                findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).smoothScrollToPosition(mRoomMessageAdapter.itemCount)
            }
            R.id.iv_voice_room_share -> {
                getMyIninvite()
            }
            R.id.iv_room_settings -> {

                setSettingSeat()
            }
            R.id.iv_room_voice -> {

                settingVoice()
            }
            2131297360 -> {
                showRoomMoreDialog()
            }
            R.id.tv_chat_onlookers_num -> {
                //观众列表

                getVoiceRoomUsers(2)
            }
            R.id.iv_voice_bottom_message -> {

                // Only an explicit 0 blocks input. While mRoomSettingInfo is null the comparison
                // is false, so the input dialog still opens.
                if (mRoomSettingInfo?.room_screen_information == 0) {
                    toast("公屏消息已关闭，无法发言")
                } else {
                    // Cleared so a name set earlier does not carry into this new message.
                    mMsgUserName = ""
                    initInputTextMsgDialog()
                }
            }
            R.id.iv_voice_bottom_mes_multiple -> {
                //IM消息列表
                if (conversionList.isEmpty()) {

                    // Resets the paging cursor and unread count before loading from the start. The
                    // clear() is redundant because the list is already empty here.
                    nextQ = 0L
                    unRead = 0
                    conversionList.clear()
                    loadTalkList(2, nextQ)
                } else {

                    showIMmsg()
                }
            }
            R.id.iv_voice_room_beauty -> {
                getEmoji()
            }

            R.id.iv_send_msg_full_confirm -> {
                //发送消息
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_send_msg_full_message).getText().toString())) {
                    toast("请输入文字消息")
                    return
                }
                // The message is echoed into the local list as "我" with type 3 before it is sent.
                // sendRoomTextMsg gets no callback, so nothing here reacts to its result.
                updataMsg(VoiceRoomMesEntity(mSelfUserId, "我", SpConfigUtils.getAvatar(), findViewById<EditText>(R.id.et_send_msg_full_message).getText().toString(), 3))
                MyApplication.getTRTCVoiceRoom().sendRoomTextMsg(findViewById<EditText>(R.id.et_send_msg_full_message).getText().toString(), null)
                findViewById<LinearLayout>(R.id.ll_send_msg_full_input).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_voice_room_bottom).visibility = View.VISIBLE
            }

            R.id.iv_voice_room_anchor_more -> {
                // Cleared on every tap so items do not pile up across taps. Type 1 gets two
                // operations, type 0 gets one, and any other type gets none.
                mSeatOperateData.clear()
                when (mRoomUserType) {
                    1 -> {
                        mSeatOperateData
                                .add(SeatOperate("cleanheart", "清空心动值"))
                        mSeatOperateData
                                .add(SeatOperate("redpacket", "发红包"))
                    }
                    0 -> {
                        mSeatOperateData
                                .add(SeatOperate("cleanheart", "清空心动值"))
                    }
                }
                // Nothing is requested if mRoomUserInfo or its userId is null.
                mRoomUserInfo?.userId?.let { getUserInfo(2, it) }
            }
        }


    }

    internal fun initAnchorUI() {
        findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_music).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_more).visibility = View.VISIBLE
        // Type 1 shows the "more" button but not the seat and face buttons.
        if (mRoomUserType != 1) {
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.VISIBLE
        }
        // indexOf is a linear search, so this loop is quadratic in the number of seats. If two
        // seat entries are equal by equals(), both update the position of the first one.
        for (index in mRoomSeatList) {
            index.isMuteVISIBLE = true
            mRoomSeatAdapter.setItem(mRoomSeatList.indexOf(index), index)
        }
    }

    private fun initJoinUI() {
        findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_music).visibility = View.GONE
        if (mCurrentRole == 20) {
            //主播(麦上用户)
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.VISIBLE
            // The button's selected state mirrors the global mute flag, so the icon matches the
            // current microphone state when this layout is shown.
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected = VoiceRoomConfig.MicroIsMute
        } else {
            //听众(未上麦用户)
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_face).visibility = View.GONE
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).visibility = View.GONE
        }
        // In the joined layout the "more" button is shown only for user type 1.
        if (mRoomUserType == 1) {
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_more).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_more).visibility = View.GONE
        }
    }

    /**
     * 获取房间通知类型
     */
    private fun getRoomNoticeType() {
        EasyHttp.post(this)
                .api(RoomRequest.RoomNoticeApi())
                .request(RoomNoticeTypeListener(this))
    }

    /**
     * 获取房间信息
     */
    private fun getRoomInfo(type: Int) {
        EasyHttp.post(this)
                .api(RoomRequest.RoomInfoApi().setRoomId(mRoomId.toString()))
                .request(RoomInfoListener(this, type))
    }

    /**
     *  获取用户信息
     */
    private fun getUserInfo(type: Int, userId: String) {
        EasyHttp.post(this)
                .api(DynamicRequest.GetUserInfoApi().setUserId(userId))
                .request(UserInfoListener(this, type))
    }

    /**
     * 关注
     */
    private fun setFollow(userId: String) {
        EasyHttp.post(this)
                .api(UserOperationRequest.UserFollowApi().setId(userId))
                .request(FollowListener(this, userId))
    }

    /**
     *  用户关注状态查询
     */
    internal fun setUserStatus(type: Int, userId: String) {
        // type is passed through to the listener so it can tell which caller asked for the status.
        EasyHttp.post(this)
                .api(UserOperationRequest.UserFollowStatusApi().setId(userId))
                .request(FollowStatusListener(this, type))
    }

    /*
     *进入房间前准备
     */
    internal fun beForeEnterRoom() {
        EasyHttp.post(this)
                .api(RoomRequest.BeForeEnterRoomApi().setRoomId(mRoomId.toString()).setUserId(mSelfUserId))
                .request(BeForeEnterRoomListener(this))
    }


    /**
     * 麦序操作
     */
    private fun setRoomOperationSeat(type: String, wheatNum: String) {
        // Every seat operation carries the room id and the current user's id. mSelfUserId must
        // therefore be set before the first call.
        EasyHttp.post(this)
                .api(RoomRequest.RoomOperationWheatApi().setRoomId(mRoomId.toString()).setUserId(mSelfUserId).setType(type).setWheatNum(wheatNum))
                .request(RoomOperationSeatListener(this))
    }

    /*获取我的邀请*/
    fun getMyIninvite() {
        EasyHttp.post(this)
                .api(MeResquest.MyIninviteApi())
                .request(MyIninviteListener(this))
    }

    /**
     * 查询麦上心动值
     */
    internal fun getWheatHeat() {
        EasyHttp.post(this)
                .api(RoomRequest.WheatHeatApi().setRoomId(mRoomId.toString()).setUserId())
                .request(WheatHeatListener(this))
    }

    /**
     * 获取用户属性
     */
    internal fun getUserProperty() {
        EasyHttp.post(this)
                .api(MeResquest.UserPropertyApi())
                .request(UserPropertyListener(this))
    }

    /**
     * 房间成员操作
     */
    private fun setRoomMember(event: String, userid: String) {
        EasyHttp.post(this)
                .api(RoomRequest.RoomMemberRoomApi().setRoomId(mRoomId.toString()).setEvent(event).setMemberId(userid))
                .request(RoomMemberListener(this, event, userid))
    }

    /**
     * 显示更多弹窗
     */
    private fun showMoreDialog() {
        // Items are matched by their label text in the listener below. Each label here must
        // exactly equal its branch in the when.
        val list = ArrayList<ShareEntity>()

        // The effects item comes first and offers the opposite of the current setting, so one
        // entry toggles it.
        if (SpConfigUtils.getAnimation()) {
            ContextCompat.getDrawable(this, R.mipmap.room_set_ae)?.let {
                ShareEntity(it, "关闭特效", "").let {
                    list.add(it)
                }
            }
        } else {
            ContextCompat.getDrawable(context, R.mipmap.room_set_ae)?.let {
                ShareEntity(it, "开启特效", "").let {
                    list.add(it)
                }
            }

        }
        // Only type 0 gets the settings item and "关闭房间". Every other type gets the report item and
        // "退出房间" instead.
        if (mRoomUserType == 0) {//房主显示房间设置，最小化，关闭房间，特效开关
            ContextCompat.getDrawable(context, R.mipmap.room_set_set)?.let {
                ShareEntity(it, "房间设置", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_small)?.let {
                ShareEntity(it, "最小化", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_close)?.let {
                ShareEntity(it, "关闭房间", "").let {
                    list.add(it)
                }
            }
        } else {//普通用户显示举报房间，最小化，退出房间，特效开关
            ContextCompat.getDrawable(context, R.mipmap.room_set_report)?.let {
                ShareEntity(it, "举报房间", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_small)?.let {
                ShareEntity(it, "最小化", "").let {
                    list.add(it)
                }
            }
            ContextCompat.getDrawable(context, R.mipmap.room_set_close)?.let {
                ShareEntity(it, "退出房间", "").let {
                    list.add(it)
                }
            }
        }
        // position indexes the same list built above, so the list order and the dialog's order
        // must stay the same.
        RoomCloseDialog.Builder(this).setListData(list).setListener { position ->
            when (list[position].mShareName) {
                "退出房间" -> {
                    exitRoom("", "normal")
                }
                "关闭房间" -> {
                    destroyRoom()
                }
                "房间设置" -> {
                    RoomSettingActivity.start(mRoomId)
                }
                "关闭特效" -> {
                    SpConfigUtils.setAnimation(false)
                }
                "开启特效" -> {
                    SpConfigUtils.setAnimation(true)
                }
                "最小化" -> {
                    // Minimising runs the same initEvent() as leaving by the back or left button.
                    initEvent()
                }
                "举报房间" -> {
                    ReportActivity.start("room", mRoomId.toString())
                }
            }
        }.show()
    }

    /**
     * initEvent() runs before super, so it happens before the default left-click handling.
     */
    override fun onLeftClick(view: View?) {
        //退出页面
        initEvent()
        super.onLeftClick(view)
    }

    /**
     * initEvent() runs before super.onBackPressed(), which may finish the activity.
     */
    override fun onBackPressed() {
        //退出页面
        initEvent()
        super.onBackPressed()
    }


}
