/*
 * One row of the bank search list, holding the bank's name.
 */
package com.syvozo.android.feature.home.me.entity

data class BankData(
    val bankName: String
)
