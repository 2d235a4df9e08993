/*
 * Holds the withdrawal records as one list of WithdrawRecordItem.
 */
package com.syvozo.android.feature.home.me.entity

data class WithdrawRecordEntity(
    val data: List<WithdrawRecordItem>
)
