package com.syvozo.android.feature.home.dynamic.entity

/**
 * A top-level comment; comments is the latest reply under it, or null. createtime is in seconds.
 */
data class DynamicCommentsData(
    val id: Int,
    val nickname: String,
    val avatar: String,
    val content: String,
    val createtime: Long,
    val comments: CommentsChildData?
)
