package com.syvozo.android.feature.home.order.entity

/**
 * One comment on a skill: level is the star count, createtime is in seconds.
 */
data class SkillCommentData(
    val nickname: String,
    val avatar: String,
    val content: String,
    val level: Int,
    val createtime: Long
)
