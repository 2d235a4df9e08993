package com.syvozo.android.feature.home.room.entity

/**
 * 房间设置页读取的房间信息
 */
data class RoomSettingInfo(
    val room_name: String,
    val room_background_id: Int,
    val room_notice: String?,
    val room_image: String,
    val room_type_name: String?
)
