/*
 * One user entry with id, unique_id, nickname and avatar.
 */
package com.syvozo.android.feature.home.index.entity

data class MengxinData(
    val id: Int,
    val unique_id: Int,
    val nickname: String,
    val avatar: String
)
