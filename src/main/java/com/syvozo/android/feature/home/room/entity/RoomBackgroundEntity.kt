/*
 * Wraps the list of room backgrounds under the key list.
 */
package com.syvozo.android.feature.home.room.entity

data class RoomBackgroundEntity(val list: List<RoomBackgroundData>)
