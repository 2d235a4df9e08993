package com.syvozo.android.feature.home.me.entity

/**
 * One followed user or fan; status is flipped locally after a follow toggle.
 */
data class AttentionData(
    val user_id: Int,
    val follow_id: Int,
    val nickname: String,
    val avatar: String,
    var status: Int
)
