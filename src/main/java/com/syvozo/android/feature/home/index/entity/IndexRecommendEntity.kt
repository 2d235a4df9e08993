/*
 * Holds the recommended companion skills as a single list.
 */
package com.syvozo.android.feature.home.index.entity

data class IndexRecommendEntity(
    val data: List<IndexRecommendData>
)
