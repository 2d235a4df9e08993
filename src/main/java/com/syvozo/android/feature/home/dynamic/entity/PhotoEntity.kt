package com.syvozo.android.feature.home.dynamic.entity

/**
 * A page of a user's photo wall; is_allowed 0 shows the photos locked.
 */
data class PhotoEntity(
    val data: List<PhotoData>,
    val is_allowed: Int
)
