/*
 * Holds four integer status values and a room id; TeamSearchEntity nests one of these per result.
 */
package com.syvozo.android.feature.home.me.entity

data class RoomOnlineStatus(
    val is_online: Int,
    val is_onphone: Int,
    val is_onroom: Int,
    val room_id: Int
)
