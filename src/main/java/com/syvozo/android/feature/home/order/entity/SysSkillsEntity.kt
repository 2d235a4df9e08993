package com.syvozo.android.feature.home.order.entity

/**
 * One skill category with the skills in it.
 */
data class SysSkillsEntity(
    val name: String,
    val list: List<SkillsItem>
)
