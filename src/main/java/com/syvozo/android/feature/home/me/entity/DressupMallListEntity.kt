/*
 * Holds the props of the dress-up mall as one list.
 */
package com.syvozo.android.feature.home.me.entity

data class DressupMallListEntity(
    val data: List<DressupMallData>
)
