package com.syvozo.android.feature.home.order.entity

/**
 * One skill of the platform; pid is the category it belongs to.
 */
data class SkillsItem(
    val id: Int,
    val skill_ico: String,
    val skill_name: String,
    val pid: Int
)
