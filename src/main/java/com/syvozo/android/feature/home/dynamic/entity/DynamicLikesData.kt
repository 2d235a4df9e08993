package com.syvozo.android.feature.home.dynamic.entity

/**
 * A user who liked a post. Built with the avatar alone where only an icon row is shown.
 */
data class DynamicLikesData(
    val avatar: String,
    val id: Int = 0,
    val nickname: String = "",
    val unique_id: Int = 0,
    val gender: Int = 0
)
