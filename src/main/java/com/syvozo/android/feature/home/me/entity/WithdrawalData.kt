/*
 * Pairs a score option with a selection flag that defaults to unselected.
 */
package com.syvozo.android.feature.home.me.entity

data class WithdrawalData(
    var score: String,
    var isSelect: Boolean = false
)
