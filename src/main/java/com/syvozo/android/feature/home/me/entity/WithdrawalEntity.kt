/*
 * Groups explanation text with a mutable list of WithdrawalData score options.
 */
package com.syvozo.android.feature.home.me.entity

data class WithdrawalEntity(
    var explain: String,
    var list: MutableList<WithdrawalData>
)
