package com.syvozo.android.feature.home.voiceroom

import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.event.LiveEventUtils
import com.syvozo.android.feature.home.room.RoomNoticeActivity
import com.syvozo.android.feature.home.room.RoomUserActivity
import com.syvozo.android.feature.home.room.dialog.RoomAdminDialog
import com.syvozo.android.feature.home.room.dialog.RoomNoticeDialog
import com.syvozo.android.feature.home.room.entity.RoomBlackData
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.trtc.TRTCCloudDef
import java.net.MalformedURLException
import java.net.URL

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {


    companion object {
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            val intent = Bundle()
            intent.putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
            // The extras are stored under these exact keys, and the room id is narrowed to Int.
            intent.putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            ActivityUtils.startActivity(intent, VoiceRoomActivity::class.java)
        }
    }

    internal var mRoomUserType = 2

    private var mIsSeatInitSuccess = false

    private lateinit var mRoomMessageAdapter: RoomMessageAdapter
    internal lateinit var mRoomSeatAdapter: RoomSeatAdapter


    internal var mSelfUserId: String = ""
    internal var mCurrentRole = 21

    internal var mRoomId: Int = 0
    internal var mRoomSettingInfo: VoiceRoomSettingInfo? = null

    private val mRoomBlackData: MutableList<RoomBlackData> = ArrayList()

    private fun initEvent() {
        VoiceRoomConfig.mVoiceRoomMesList = ArrayList()
        for (temData in mRoomMessageAdapter.data) {
            // Only messages of these types are carried over for display outside the room.
            if (temData.type == 2 || temData.type == 3 || temData.type == 7 || temData.type == 8 || temData.type == 9) {
                VoiceRoomConfig.mVoiceRoomMesList.add(temData)
            }
        }
        if (!VoiceRoomConfig.mVoiceRoomMesList.isNullOrEmpty() &&
            VoiceRoomConfig.mVoiceRoomMesList.size > 5
        ) {
            // With more than five kept messages only the last four survive: 7 entries keep indexes
            // 3 to 6. Exactly five are kept as they are. The result is a subList view over the
            // list built above, not a separate copy.
            VoiceRoomConfig.mVoiceRoomMesList =
                VoiceRoomConfig.mVoiceRoomMesList.subList(VoiceRoomConfig.mVoiceRoomMesList.size - 4,
                    VoiceRoomConfig.mVoiceRoomMesList.size)
        }
        LiveEventBus.get("update_index_room_list").post("")
        // User type 0 posts a "close" toast, every other type posts "exit".
        if (mRoomUserType == 0) {
            if (mRoomSettingInfo != null) {
                LiveEventBus.get("index_show_toast").post(
                    LiveEventUtils.RoomToastEntity(mRoomId,
                        mRoomSettingInfo!!.room_unique_id,
                        mRoomSettingInfo!!.room_name,
                        mRoomSettingInfo!!.room_image, "close")
                )
            }
        } else {
            if (mRoomSettingInfo != null) {
                LiveEventBus.get("index_show_toast").post(
                    LiveEventUtils.RoomToastEntity(mRoomId,
                        mRoomSettingInfo!!.room_unique_id,
                        mRoomSettingInfo!!.room_name,
                        mRoomSettingInfo!!.room_image, "exit")
                )
            }
        }
        // The adapter is detached from the list before the activity finishes.
        findViewById<WrapRecyclerView>(R.id.rv_voice_room_msg_list).adapter = null
        finish()
    }

    private fun destroyRoom() {
        // -1 means no music is selected. Any playing track is stopped before the selection is
        // reset.
        if (VoiceRoomConfig.MusicSelectID != -1) {
            MyApplication.getTRTCVoiceRoom().audioEffectManager.stopPlayMusic(VoiceRoomConfig.MusicSelectID)
        }
        VoiceRoomConfig.MicroIsMute = false
        VoiceRoomConfig.MusicSelectID = -1
        VoiceRoomConfig.MusicSelectindex = -1
        VoiceRoomConfig.MusicSelectCurVolume = 0
        VoiceRoomConfig.IsPlayMusic = false
        if (VoiceRoomConfig.mVoiceRoomMesList != null) {
            VoiceRoomConfig.mVoiceRoomMesList.clear()
        }
        // The server is told about the exit and the close before the voice room is destroyed,
        // while mRoomId and mSelfUserId are still set.
        setIntoExitRoom("exit", "normal")
        setOpenCloseRoom("close")
        MyApplication.getTRTCVoiceRoom().destroyRoom(null)
        AppConfig.xToast = false
        AppConfig.xToastRoomID = ""
        AppConfig.xToastRoomUniqueId = ""
        LiveEventBus.get("update_index_room_list").post("")
        finish()
    }

    private fun exitRoom(type: String, exitType: String) {

        // The payload is "roomId,exitType", for example "25,normal".
        LiveEventBus.get("kickout_room").post(mRoomId.toString() + "," + exitType)

        // Role 20 holds a seat, so the seat is released before leaving. 21 is the role outside any
        // seat.
        if (mCurrentRole == 20) {
            setRoomOperationSeat("down", "")
        }
        mCurrentRole = 21
        VoiceRoomConfig.MicroIsMute = false
        if (VoiceRoomConfig.mVoiceRoomMesList != null) {
            VoiceRoomConfig.mVoiceRoomMesList.clear()
        }
        AppConfig.xToast = false
        AppConfig.xToastRoomID = ""
        AppConfig.xToastRoomUniqueId = ""
        MyApplication.getTRTCVoiceRoom().exitRoom(null)
        LiveEventBus.get("update_index_room_list").post(type)
        finish()
    }


    /**
     * 开播或关播
     */
    private fun setOpenCloseRoom(type: String) {
        EasyHttp.post(this)
            .api(RoomRequest.OpenCloseRoomApi().setRoomId(mRoomId.toString()).setType(type))
            .request(object : OnHttpListener<HttpData<String?>> {
                override fun onHttpSuccess(result: HttpData<String?>) {

                }

                override fun onHttpFail(throwable: Throwable?) {

                }
            })
    }

    fun setIntoExitRoom(status: String, type: String) {
        EasyHttp.post(this)
            .api(
                RoomRequest.IntoExitRoomApi().setRoomId(mRoomId.toString()).setStatus(status).setUserId(mSelfUserId)
                    .setType(type)
            )
            .request(object : OnHttpListener<HttpData<String?>> {
                override fun onHttpSuccess(result: HttpData<String?>) {

                }

                override fun onHttpFail(throwable: Throwable?) {

                }
            })
    }

    private fun playUrlSvga(url: String, svgaImageView: SVGAImageView) {
        val mIParse = SVGAParser(context)
        // The SVGA frames are decoded at 75 by 75. A parse error leaves the view unchanged, and a
        // malformed URL is only logged.
        mIParse.setFrameSize(75, 75)
        try {
            mIParse.decodeFromURL(java.net.URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImageView.setVideoItem(videoItem)
                    svgaImageView.startAnimation()
                }

                override fun onError() {
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    private fun showNoticeDialog() {
        if (mRoomSettingInfo == null)
            return
        when (mRoomUserType) {
            0, 1 -> {
                // Owner and admin types with an empty notice open the notice editor instead of the
                // dialog.
                if (mRoomSettingInfo!!.room_notice == null || mRoomSettingInfo?.room_notice.toString() == "") {
                    RoomNoticeActivity.start(this@VoiceRoomActivity, mRoomId.toString(), "")
                } else {
                    RoomNoticeDialog.Builder(this)
                        .setMessage(if (mRoomSettingInfo != null) mRoomSettingInfo!!.room_notice else null)
                        .show()
                }
            }
            2 -> {
                // A listener with an empty notice gets a toast. A null notice still opens the
                // dialog.
                if (mRoomSettingInfo?.room_notice?.isEmpty() == true) {
                    toast("暂无公告")
                    return
                }

                RoomNoticeDialog.Builder(this)
                    .setMessage(if (mRoomSettingInfo != null) mRoomSettingInfo!!.room_notice else null)
                    .show()
            }

        }

    }

    internal fun internalCreateRoom() {
        val roomParam = TRTCVoiceRoomDef.RoomParam()
        if (mRoomSettingInfo != null) {
            // Names longer than 10 characters are cut to their first 9, so a 12-character name
            // becomes 9. A name of exactly 10 characters is kept whole.
            roomParam.roomName = if (mRoomSettingInfo!!.room_name.length > 10) {
                mRoomSettingInfo!!.room_name.subSequence(0, 9).toString()
            } else {
                mRoomSettingInfo!!.room_name
            }

        }
        // The room is created with nine seats, and taking a seat needs no request.
        roomParam.seatCount = 9
        roomParam.needRequest = false
        MyApplication.getTRTCVoiceRoom()
            .createRoom(mRoomId, roomParam) { code, message ->
                if (code != 0 && code != -1) {
                    toast("创建房间失败" + code + message)
                    finish()
                } else if (code == -1) {
                    // The retry only happens when the message text matches this string exactly. A
                    // successful login calls this method again, so a login that keeps succeeding
                    // while creation keeps failing this way repeats the cycle.
                    if (message == "im not login yet, create room fail.") {
                        MyApplication.getTRTCVoiceRoom()
                            .login(
                                SpConfigUtils.getTPRCAppId(),
                                SpConfigUtils.getUserId(),
                                SpConfigUtils.getUserSig()
                            ) { code, message ->
                                if (code == 0) {
                                    internalCreateRoom()
                                } else {
                                    toast("创建房间失败" + message)
                                    finish()
                                }
                            }
                    } else if (message.contains("can't create another room")) {
                        // The room already exists, so join it as anchor instead of creating it.
                        enterRoom(true)
                    } else
                        setOpenCloseRoom("open")
                    // This runs after every -1 branch, including the login branch before its retry
                    // finishes. Type 1 matches no case below, so it only refreshes the online
                    // count.
                    getVoiceRoomUsers(1)
                } else {
                    // 主动发指令将音质调整为高音质
                    MyApplication.getTRTCVoiceRoom().setAudioQuality(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
                    MyApplication.getTRTCVoiceRoom().enterSeat(0) { code, message ->
                        if (code == 0 || code == 1) {
                            AppConfig.xToastRoomID = mRoomId.toString()
                            getVoiceRoomUsers(1)
                            MyApplication.getTRTCVoiceRoom().stopMicrophone()
                            findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected =
                                false
                        } else {
                            toast(message)
                            finish()
                        }
                    }

                    // These two requests are sent as soon as enterSeat is issued. They do not wait
                    // for its callback.
                    setOpenCloseRoom("open")
                    setIntoExitRoom("enter", "normal")
                }
            }

    }

    internal fun enterRoom(isAnchor: Boolean) {
        // The seat flag and role are reset before each entry, so a retry starts from a clean
        // state.
        mIsSeatInitSuccess = false
        mCurrentRole = 21
        MyApplication.getTRTCVoiceRoom()
            .enterRoom(mRoomId, isAnchor) { code, message ->
                Log.e("进入房间：", code.toString() + "=====" + message)
                if (code == 0) {
                    AppConfig.xToastRoomID = mRoomId.toString()
                    // 主动发指令将音质调整为高音质
                    MyApplication.getTRTCVoiceRoom().setAudioQuality(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
                    setIntoExitRoom("enter", "normal")
                    getVoiceRoomUsers(1)
                    if (isAnchor) {
                        MyApplication.getTRTCVoiceRoom().stopMicrophone()
                        findViewById<AppCompatImageButton>(R.id.iv_voice_bottom_wheat).isSelected =
                            false
                    }
                } else if (!SpConfigUtils.isReview()) {
                    toast("进房失败" + code + message)
                    finish()
                }
            }

    }


    internal fun getVoiceRoomUsers(type: Int) {
        MyApplication.getTRTCVoiceRoom().getUserInfoList(null) { code, message, data ->
            var mUserCount = data.size
            if (mUserCount == 0) {
                mUserCount = 1
            }
            findViewById<AppCompatTextView>(R.id.tv_voice_room_online_number).text =
                getString(R.string.room_online_number, mUserCount)
            if (code == 0) {
                // Type 1 only refreshes the count, 2 opens the user list, 3 the user dialog, and 4
                // the admin dialog.
                when (type) {
                    2 -> {
                        var mIds: ArrayList<String> = ArrayList()
                        // The room owner's id goes first, ahead of the ids in the fetched user
                        // list.
                        mIds.add(mRoomSettingInfo?.user_id.toString())
                        for (entity in data) {
                            mIds.add(entity.userId)
                        }
                        RoomUserActivity.start(mIds)
                    }
                    3 -> {
                        showRoomUserListDialog(data)
                    }
                    4 -> {
                        val mIds: MutableList<String> = java.util.ArrayList()
                        for (entity in mRoomBlackData) {
                            mIds.add(entity.user_id.toString())
                        }
                        RoomAdminDialog.Builder(this)
                            .setRoomID(mRoomId.toString())
                            .setList(mIds, data)
                            .setAdminList(mRoomBlackData)
                            .setListener { _, msg ->
                                MyApplication.getTRTCVoiceRoom()
                                    .sendRoomCustomMsg("RoomSettingAdmin", msg, null)
                            }
                            .show()
                    }
                }
            }
        }
    }


    override fun onSeatMute(index: Int, isMute: Boolean) {
        // Delegate seat indexes are one-based against the adapter, so seat 3 maps to item 2. Seat
        // 0, which the owner takes when creating the room, has no adapter item and is ignored.
        if (index < 1) {
            return
        }
        // 麦位静音状态变化通知
        val mSeatBean = mRoomSeatAdapter.getItem(index - 1)
        mSeatBean.isUserMute = isMute
        mRoomSeatAdapter.setItem(index - 1, mSeatBean)
    }


    override fun onDebugLog(message: String?) {
        LogUtils.e(message)
    }
}
