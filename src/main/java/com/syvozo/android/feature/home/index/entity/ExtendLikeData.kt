/*
 * Profile entry for one user, holding age, gender, the my_voice string and a Long createtime.
 */
package com.syvozo.android.feature.home.index.entity

data class ExtendLikeData(
    val age: Int,
    val avatar: String,
    val createtime: Long,
    val gender: Int,
    val my_voice: String,
    val nickname: String,
    val user_id: Int
)
