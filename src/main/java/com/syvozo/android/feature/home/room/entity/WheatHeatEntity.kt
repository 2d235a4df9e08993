/*
 * Plain holder for a room's heart and wheat counts per anchor.
 */
package com.syvozo.android.feature.home.room.entity

data class WheatHeatEntity(
    val anchor_id: Int,
    val heart_num: Int,
    val room_id: Int,
    val wheat_num: Int
)
