/*
 * A matched person; nickname and avatar may be null.
 */
package com.syvozo.android.feature.home.index.entity

data class MatchingPersonBean(
    val id: Int,
    val nickname: String?,
    val avatar: String?
)
