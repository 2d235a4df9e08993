/*
 * Pairs a user id with video and voice prices, both stored as strings.
 */
package com.syvozo.android.feature.home.me.entity

data class UserPrice(
    val user_id: Int,
    val video_price: String,
    val voice_price: String
)
