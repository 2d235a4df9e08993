/*
 * Plain holder for two integer follow flags about a user.
 */
package com.syvozo.android.feature.home.room.entity

data class UserFollowStatusEntity(
    val is_follow: Int,
    val is_friend: Int
)
