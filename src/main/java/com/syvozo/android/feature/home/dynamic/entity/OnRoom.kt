package com.syvozo.android.feature.home.dynamic.entity

/**
 * The room a user is in now.
 */
data class OnRoom(
    val id: Int,
    val room_name: String,
    val room_image: String
)
