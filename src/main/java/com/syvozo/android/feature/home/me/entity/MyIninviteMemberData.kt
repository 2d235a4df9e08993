/*
 * One invited member: nickname, unique_id and createtime as a Long.
 */
package com.syvozo.android.feature.home.me.entity

data class MyIninviteMemberData(
    val nickname: String,
    val unique_id: Int,
    val createtime: Long
)
