package com.syvozo.android.feature.home.me.entity

/**
 * One backpack entry: a gift with its count, or a prop with its status (0 unused, 1 in use,
 * 2 expired) and end time in seconds.
 */
data class MypacksackData(
    val id: Int,
    val gift_num: Int,
    val thumbimage: String,
    val prop_thumbimage: String,
    val status: Int,
    val endtime: Long
)
