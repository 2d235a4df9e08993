package com.syvozo.android.feature.home.index.entity

/**
 * A companion offering a skill; isPlay is set while their voice intro plays.
 */
data class AccompanyData(
    val nickname: String,
    val avatar: String,
    val age: Int,
    val gender: Int,
    val word: String,
    val price: String,
    val price_unit: String,
    val order_count: Int,
    val voice_second: Int,
    var isPlay: Boolean
)
