/*
 * A page of CPListData rows, where per_page is a String unlike the Int counts.
 */
package com.syvozo.android.feature.home.index.entity

data class CPListEntity(
    val current_page: Int,
    val data: List<CPListData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
