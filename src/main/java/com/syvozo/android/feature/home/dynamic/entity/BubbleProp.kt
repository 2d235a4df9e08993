package com.syvozo.android.feature.home.dynamic.entity

/**
 * The chat bubble a user wears.
 */
data class BubbleProp(
    val id: Int
)
