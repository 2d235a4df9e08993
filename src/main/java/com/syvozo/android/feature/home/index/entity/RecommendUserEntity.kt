package com.syvozo.android.feature.home.index.entity

import com.syvozo.android.feature.home.me.entity.RoomOnlineStatus

/**
 * An anchor suggested to the user, with the room they are in.
 */
data class RecommendUserEntity(
    val id: Int,
    val nickname: String,
    val avatar: String,
    val room_online_status: RoomOnlineStatus
)
