/*
 * Wraps one page of feed posts under data.
 */
package com.syvozo.android.feature.home.dynamic.entity

data class DynamicListEntity(
    val data: List<DynamicListData>
)
