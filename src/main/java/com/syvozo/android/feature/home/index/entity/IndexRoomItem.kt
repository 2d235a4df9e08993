package com.syvozo.android.feature.home.index.entity

/**
 * A room in a list. room_password 0 is an open room; userlist holds the avatars of people in it.
 */
data class IndexRoomItem(
    val id: Int,
    val room_unique_id: String,
    val room_name: String,
    val room_image: String,
    val room_type_name: String,
    val type_ico: String,
    val room_hot: Int,
    val room_password: Int,
    val userlist: List<String>
)
