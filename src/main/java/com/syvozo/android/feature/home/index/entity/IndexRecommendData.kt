package com.syvozo.android.feature.home.index.entity

/**
 * A recommended companion skill: id is the user skill, userId its owner. isOnRoom 1 means in a room,
 * isOnline 1 signed in.
 */
data class IndexRecommendData(
    val id: Int,
    val userId: Int,
    val nickname: String,
    val avatar: String,
    val word: String,
    val skillIcoLong: String,
    val orderCount: Int,
    val isOnRoom: Int,
    val isOnline: Int
)
