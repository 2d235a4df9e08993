package com.syvozo.android.feature.home.dynamic.entity

/**
 * A post as the detail page gets it; the author's avatar and nickname sit in user.
 */
data class DynamicInfo(
    val user_id: Int,
    val user: DynamicUser,
    val openswitch: Int,
    val address: String,
    val time_str: String,
    val content: String,
    val images_url: List<String>,
    val likes: Int,
    val comments: Int,
    val is_like: Int,
    val is_follow: Int
)

data class DynamicUser(
    val avatar: String,
    val nickname: String
)
