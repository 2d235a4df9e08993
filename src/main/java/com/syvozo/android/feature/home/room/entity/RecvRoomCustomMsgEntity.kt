package com.syvozo.android.feature.home.room.entity

/**
 * 房间自定义消息的 JSON 内容，各命令只带用到的字段：RoomWheatGif(gif_url, index, status)、
 * RoomSettingAdmin(status, user_id)、RoomAllSeat(allUser, number, giftName, wheatType, imageUrl,
 * userImageUrl, userId)、RoomHeadGift(gift_thumbimage, wheat_index)、RoomEnterAnimation(prop_name, svga_url)
 */
data class RecvRoomCustomMsgEntity(
    val user_id: String,
    val status: Int,
    val wheatType: Int,
    val allUser: String,
    val number: String,
    val giftName: String,
    val imageUrl: String,
    val userImageUrl: String,
    val userId: String,
    val gift_thumbimage: String,
    val wheat_index: List<Int>,
    val prop_name: String,
    val svga_url: String,
    val index: Int,
    val gif_url: String
)
