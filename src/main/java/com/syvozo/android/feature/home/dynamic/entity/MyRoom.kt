package com.syvozo.android.feature.home.dynamic.entity

/**
 * The room a user owns.
 */
data class MyRoom(
    val id: Int
)
