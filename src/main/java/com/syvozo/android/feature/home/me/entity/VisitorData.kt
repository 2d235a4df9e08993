/*
 * One visitor: guest_id, nickname, avatar, gender and a Long createtime.
 */
package com.syvozo.android.feature.home.me.entity

data class VisitorData(
    val guest_id: Int,
    val nickname: String,
    val avatar: String,
    val gender: Int,
    val createtime: Long
)
