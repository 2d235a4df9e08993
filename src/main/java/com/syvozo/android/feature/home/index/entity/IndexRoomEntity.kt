/*
 * Holds a list of rooms, each one an IndexRoomItem.
 */
package com.syvozo.android.feature.home.index.entity

data class IndexRoomEntity(
    val data: List<IndexRoomItem>
)
