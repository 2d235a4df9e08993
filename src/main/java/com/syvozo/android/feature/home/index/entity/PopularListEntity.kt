/*
 * Holds the ranking rows of PopularListData as one list.
 */
package com.syvozo.android.feature.home.index.entity

data class PopularListEntity(
    val data: List<PopularListData>
)
