/*
 * Wraps the list of gift-giving records returned under data.
 */
package com.syvozo.android.feature.home.room.entity

data class GiftGiveRecordEntity(val data: List<GiftGiveRecordData>)
