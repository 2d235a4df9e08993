package com.syvozo.android.feature.home.dynamic.entity

/**
 * An uploaded file: url is the stored path sent back to the server, fullurl the address to load.
 */
data class ImageUrlEntity(
    val url: String,
    val fullurl: String
)
