/*
 * Holds the banners of the index page as one list named data.
 */
package com.syvozo.android.feature.home.index.entity

data class IndexBannerEntity(
    val data: List<IndexBannerData>
)
