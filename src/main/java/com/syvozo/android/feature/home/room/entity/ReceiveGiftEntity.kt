package com.syvozo.android.feature.home.room.entity

/**
 * 公屏礼物消息的内容（转成 JSON 存在 VoiceRoomMesEntity 里，类型 8 单人、9 全麦）
 */
data class ReceiveGiftEntity(
    val sendName: String,
    val receiver: String,
    val number: String,
    val giftName: String,
    val wheatType: Int,
    val giftImage: String,
    val userAvatar: String,
    val userId: String
)
