/*
 * Holds the voice cards of the index as one list.
 */
package com.syvozo.android.feature.home.index.entity

data class IndexExtendEntity(
    val data: List<IndexExtendData>
)
