/*
 * A page of ExtendLikeData rows with the same paging fields as CPListEntity.
 */
package com.syvozo.android.feature.home.index.entity

data class ExtendLikeEntity(
    val current_page: Int,
    val data: List<ExtendLikeData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
