package com.syvozo.android.feature.home.me.entity

/**
 * One prop of the dress-up mall. get_method 0 means bought with shells, any other value means won
 * in an activity.
 */
data class DressupMallData(
    val id: Int,
    val prop_name: String,
    val prop_image: String,
    val prop_thumbimage: String,
    val prop_price: String,
    val get_method: Int,
    val vip_only: Int
)
