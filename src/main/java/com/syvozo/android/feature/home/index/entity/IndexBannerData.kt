/*
 * Holds one banner's image, title, URL and sort order; `where` is backquoted because where is a
 * Kotlin soft keyword.
 */
package com.syvozo.android.feature.home.index.entity

data class IndexBannerData(
    val banner_image: String,
    val banner_title: String,
    val banner_url: String,
    val createtime: Int,
    val `where`: String,
    val id: Int,
    val sort: Int,
    val state: Int,
    val status: Int
)
