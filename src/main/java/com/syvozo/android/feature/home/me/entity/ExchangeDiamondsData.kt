package com.syvozo.android.feature.home.me.entity

/**
 * Shells (diamonds) got for the pearls (integral) paid. type is true only for the local row whose
 * amount the user enters.
 */
data class ExchangeDiamondsData(
    val diamonds: String,
    val integral: String,
    val type: Boolean
)
