/*
 * Wraps the list of blacklisted or admin users under data.
 */
package com.syvozo.android.feature.home.room.entity

data class RoomBlacklistEntity(val data: List<RoomBlackData>)
