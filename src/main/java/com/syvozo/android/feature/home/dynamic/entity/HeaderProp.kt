package com.syvozo.android.feature.home.dynamic.entity

/**
 * The headwear a user wears.
 */
data class HeaderProp(
    val prop_image: String
)
