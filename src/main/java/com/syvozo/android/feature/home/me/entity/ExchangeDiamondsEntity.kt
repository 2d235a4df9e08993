package com.syvozo.android.feature.home.me.entity

/**
 * The exchange options and the URL of the exchange rules.
 */
data class ExchangeDiamondsEntity(
    val list: List<ExchangeDiamondsData>,
    val explain: String
)
