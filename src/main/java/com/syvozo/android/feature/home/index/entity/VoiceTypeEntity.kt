/*
 * A voice type given by its id and its name.
 */
package com.syvozo.android.feature.home.index.entity

data class VoiceTypeEntity(
    val id: Int,
    val name: String
)
