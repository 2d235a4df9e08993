package com.syvozo.android.feature.home.index.entity

/**
 * 进入房间时候判断房间有什么状态
 * **/
data class BeForeEnterRoomEntity(
    val room_password: Int, //是否是密码房
    val room_userid: Int, // 房主id
    val room_online: Int, // 房间是否在线 0不在线 1在线
)
