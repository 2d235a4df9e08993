package com.syvozo.android.feature.home.order.entity

/**
 * One user's skill with its owner. on_address 0 shows the city, is_online 0 means offline.
 */
data class UserSkillinfoEntity(
    val nickname: String,
    val avatar: String,
    val age: Int,
    val gender: Int,
    val city: String,
    val on_address: Int,
    val is_online: Int,
    val is_follow: Int,
    val skill_name: String,
    val img: String,
    val price: String,
    val price_unit: String,
    val order_count: Int,
    val praise_rate: String,
    val word: String,
    val voice: String,
    val voice_second: Int
)
