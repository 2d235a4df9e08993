/*
 * One level of a MyGradeEntity table, with its min_needexp and level_icon.
 */
package com.syvozo.android.feature.home.me.entity

data class Levelinfo(
    val level: Int,
    val name: String,
    val min_needexp: Long,
    val level_icon: String
)
