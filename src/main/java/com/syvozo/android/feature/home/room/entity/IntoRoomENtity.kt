package com.syvozo.android.feature.home.room.entity

/**
 * 进出房间的返回：进场座驾（没有时为 null）
 */
data class IntoRoomENtity(val prop_image: String?, val prop_name: String?)
