/*
 * Pairs a top-level comment (the floor) with its replies.
 */
package com.syvozo.android.feature.home.dynamic.entity

/**
 * A comment (floor) with its replies.
 */
data class CommentsEntity(
    val floor: CommentsFloor,
    val comments: CommentsChild
)

data class CommentsFloor(
    val id: Int,
    val nickname: String,
    val avatar: String,
    val content: String,
    val createtime: Long,
    val likes_num: Int,
    val comments_num: Int,
    val is_like: Int
)

/**
 * data is nullable, so a null list means there are no replies.
 */
data class CommentsChild(
    val data: List<CommentsChildData>?
)
