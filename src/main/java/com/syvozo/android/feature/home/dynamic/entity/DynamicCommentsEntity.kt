/*
 * A page of top-level comments with a total count beside it.
 */
package com.syvozo.android.feature.home.dynamic.entity

data class DynamicCommentsEntity(
    val data: List<DynamicCommentsData>,
    val total: Int
)
