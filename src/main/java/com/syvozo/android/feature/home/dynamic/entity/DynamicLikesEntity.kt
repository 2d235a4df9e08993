/*
 * Wraps the list of users who liked a post.
 */
package com.syvozo.android.feature.home.dynamic.entity

data class DynamicLikesEntity(
    val data: List<DynamicLikesData>
)
