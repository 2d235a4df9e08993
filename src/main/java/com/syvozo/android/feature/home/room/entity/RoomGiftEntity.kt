/*
 * Wraps the gift list under data, one RoomGiftData per gift.
 */
package com.syvozo.android.feature.home.room.entity

data class RoomGiftEntity(val data: List<RoomGiftData>)
