/*
 * A user reduced to an id, a nickname and an avatar.
 */
package com.syvozo.android.feature.home.dynamic.entity

data class FollowUserEntity(
    val id: Int,
    val nickname: String,
    val avatar: String
)
