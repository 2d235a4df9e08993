/*
 * Wraps the post detail response; info holds the post.
 */
package com.syvozo.android.feature.home.dynamic.entity

data class DynamicDetail(
    val info: DynamicInfo
)
