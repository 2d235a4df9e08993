package com.syvozo.android.feature.home.index.entity

/**
 * A ranking row; total is the amount as text with two decimals, such as "1200.00".
 */
data class PopularListData(
    val userId: Int,
    val nickname: String,
    val avatar: String,
    val age: Int,
    val gender: Int,
    val total: String,
    val wealthImage: String,
    val charmImage: String
)
