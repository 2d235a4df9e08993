/*
 * Holds the visitor rows as one list of VisitorData.
 */
package com.syvozo.android.feature.home.me.entity

data class VisitorEntity(
    val data: List<VisitorData>
)
