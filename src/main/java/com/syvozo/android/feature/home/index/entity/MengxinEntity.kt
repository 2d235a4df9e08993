/*
 * Holds a list of MengxinData entries under data.
 */
package com.syvozo.android.feature.home.index.entity

data class MengxinEntity(
    val data: List<MengxinData>
)
