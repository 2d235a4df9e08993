/*
 * Describes one search result with an avatar, two ids, a nickname and a nested RoomOnlineStatus.
 * Every property is var, so changing one after storing the object in a hash-based set or map
 * changes its hashCode.
 */
package com.syvozo.android.feature.home.me.entity

data class TeamSearchEntity(
    var avatar: String,
    var id: Int,
    var nickname: String,
    var room_online_status: RoomOnlineStatus,
    var unique_id: Int
)
