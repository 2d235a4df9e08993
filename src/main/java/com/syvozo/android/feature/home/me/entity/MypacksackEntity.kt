/*
 * Holds the backpack entries, MypacksackData, as one list.
 */
package com.syvozo.android.feature.home.me.entity

data class MypacksackEntity(
    val data: List<MypacksackData>
)
