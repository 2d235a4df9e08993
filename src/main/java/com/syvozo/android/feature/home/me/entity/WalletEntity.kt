package com.syvozo.android.feature.home.me.entity

/**
 * The balances: money in shells, score in pearls.
 */
data class WalletEntity(
    val money: String,
    val score: String
)
