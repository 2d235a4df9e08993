package com.syvozo.android.feature.home.dynamic.entity

/**
 * A reply; createtime is in seconds.
 */
data class CommentsChildData(
    val id: Int,
    val nickname: String,
    val avatar: String,
    val content: String,
    val createtime: Long
)
