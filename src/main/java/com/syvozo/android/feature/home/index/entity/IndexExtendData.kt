package com.syvozo.android.feature.home.index.entity

import com.syvozo.android.feature.home.me.entity.RoomOnlineStatus

/**
 * A voice card: the user (id, nickname, avatar) and the recorded piece (title, content, name of
 * its author, background_img, my_voice of voice_second seconds). room_online_status.room_id is
 * the room the user is in, 0 when none.
 */
data class IndexExtendData(
    val id: Int,
    val nickname: String,
    val avatar: String,
    val name: String,
    val title: String,
    val content: String,
    val background_img: String,
    val my_voice: String,
    val voice_second: Int,
    val room_online_status: RoomOnlineStatus
)
