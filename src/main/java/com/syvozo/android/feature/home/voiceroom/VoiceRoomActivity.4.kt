package com.syvozo.android.feature.home.voiceroom

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyApplication
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.other.ConstantUtils
import com.syvozo.base.BaseAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide

/**
 * Seat list index 0 is the anchor. Any index i above 0 maps to adapter position i - 1 and to slot
 * i - 1 of mRoomSeatUserIdList.
 */
class VoiceRoomActivity : MyActivity(), BaseAdapter.OnItemClickListener, TRTCVoiceRoomDelegate {

    /** 麦位列表 */
    internal lateinit var mRoomSeatAdapter: RoomSeatAdapter

    /** 麦位用户id集合 */
    internal val mRoomSeatUserIdList = ArrayList<String>()

    /** 当前房间用户类型 */
    internal var mRoomUserType = 2

    /** 当前角色：20主播、21观众 */
    internal var mCurrentRole = 21

    /** 是否初始化过麦位数据 */
    private var mIsSeatInitSuccess = false

    /** 当前用户ID */
    internal var mSelfUserId = ""

    /** 主播userId */
    private var mAnchorUserId: String? = null

    /** mRoomUserInfo *房间主播信息 */
    internal var mRoomUserInfo: TRTCVoiceRoomDef.UserInfo? = null

    /** 麦位用户禁言map */
    private val mSeatUserMuteMap: MutableMap<String, Boolean> = LinkedHashMap()

    override fun onDestroy() {
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }

    /**
     * Only users who are new to a seat since the last call are fetched, so seats with the same
     * user keep their names and avatars. A null list still marks the seats as initialised.
     */
    override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {
        val userIdList = ArrayList<String>()
        if (seatInfoList != null) {
            val size = seatInfoList.size
            var i = 0
            while (i < size) {
                val seatInfo = seatInfoList[i]
                if (i == 0) {
                    if (seatInfo.userId == null) {
                        // With no anchor in seat 0, no other seat is updated. The user fetch below
                        // then runs with an empty list.
                        break
                    }
                    // The anchor is fetched again only when the seat 0 user changes. Until the
                    // fetch returns, the name shows interim text.
                    if (mAnchorUserId == null || mAnchorUserId != seatInfo.userId) {
                        mAnchorUserId = seatInfo.userId
                        userIdList.add(seatInfo.userId)
                        findViewById<AppCompatTextView?>(R.id.tv_voice_room_anchor_name)?.text = "\u623f\u4e3b\u4fe1\u606f\u83b7\u53d6\u4e2d"
                    }
                } else {
                    val entity = mRoomSeatAdapter.getItem(i - 1) as VoiceRoomSeatEntity
                    // This compares against the adapter's old value before it is overwritten, so a
                    // user who stays on the same seat is not fetched again.
                    if (seatInfo.userId != null && seatInfo.userId != entity.userId) {
                        userIdList.add(seatInfo.userId)
                    }
                    entity.userId = seatInfo.userId ?: ""
                    // Status values other than 0, 1 and 2 leave used and close as they were.
                    when (seatInfo.status) {
                        0 -> {
                            entity.used = false
                            entity.close = false
                        }
                        1 -> {
                            entity.used = true
                            entity.close = false
                            // Taking a seat switches this client to role 20 (anchor) and rebuilds
                            // the join UI.
                            if (entity.userId == mSelfUserId) { // 自己上麦了
                                mCurrentRole = 20
                                initJoinUI()
                            }
                        }
                        2 -> {
                            entity.used = false
                            entity.close = true
                        }
                    }
                    entity.isSeatMute = seatInfo.mute
                    // This sets rather than adds, so the list must already hold one slot per
                    // non-anchor seat, or it throws IndexOutOfBoundsException.
                    mRoomSeatUserIdList[i - 1] = seatInfo.userId ?: ""
                    // Room user types 0 and 1 always see the mute icon. Type 2 sees it only on
                    // muted seats.
                    when (mRoomUserType) {
                        0, 1 -> {
                            entity.muteVISIBLE = true
                        }
                        2 -> {
                            entity.muteVISIBLE = entity.isSeatMute
                        }
                    }
                    mRoomSeatAdapter.setItem(i - 1, entity)
                }
                ++i
            }
            for (id in userIdList) {
                // New seat users default to muted. An existing entry is kept.
                if (!mSeatUserMuteMap.containsKey(id)) {
                    mSeatUserMuteMap[id] = true
                }
            }
            MyApplication.getTRTCVoiceRoom().getUserInfoList(userIdList) { _, _, userList ->
                val userMap: MutableMap<String, TRTCVoiceRoomDef.UserInfo> = HashMap()
                for (info in userList) {
                    userMap[info.userId] = info
                }
                // This walks the whole seat list but only touches seats whose user came back in
                // this fetch.
                val finalSize = seatInfoList.size
                for (i in 0 until finalSize) {
                    val tempOrg = seatInfoList[i]
                    val info = userMap[tempOrg.userId]
                    if (info != null) {
                        val mute = mSeatUserMuteMap[info.userId]
                        if (i == 0) {
                            mRoomUserInfo = info
                            if (tempOrg.status == 1) {
                                try {
                                    if (info.userAvatar.isEmpty()) {
                                        Glide.with(context)
                                            .load(R.mipmap.ic_launcher_logo)
                                            .circleCrop()
                                            .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_avatar))
                                    } else {
                                        // 头像字段可能是 "头像,头饰"
                                        if (info.userAvatar.contains(",")) {
                                            // For example, "a.png,b.svga" loads a.png as the
                                            // avatar and plays b.svga as the headwear.
                                            val avatarHeadWear = info.userAvatar.split(",").toTypedArray()
                                            Glide.with(context)
                                                .load(avatarHeadWear[0])
                                                .circleCrop()
                                                .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_avatar))
                                            playUrlSvga(avatarHeadWear[1], findViewById(R.id.iv_voice_room_anchor_headwear))
                                        } else {
                                            Glide.with(context)
                                                .load(info.userAvatar)
                                                .circleCrop()
                                                .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_avatar))
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                                findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_name).text = ConstantUtils.getNickName(info.userName)
                                if (mute != null || mute == true) {
                                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_sound_wave).visibility = View.INVISIBLE
                                }
                            } else {
                                findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_name).text = "\u4e3b\u64ad\u672a\u4e0a\u7ebf"
                            }
                        } else {
                            val entity = mRoomSeatAdapter.getItem(i - 1) as VoiceRoomSeatEntity
                            // The seat may have changed owner while the fetch was in flight, and a
                            // stale result is then ignored.
                            if (info.userId == entity.userId) {
                                entity.userName = info.userName
                                entity.userAvatar = info.userAvatar
                                if (mute != null) entity.userMute = mute
                                mRoomSeatAdapter.setItem(i - 1, entity)
                            }
                        }
                    }
                }
            }
        }
        mIsSeatInitSuccess = true
    }

}
