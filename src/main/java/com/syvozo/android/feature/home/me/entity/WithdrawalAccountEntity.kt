/*
 * Holds one withdrawal account as read-only values, so changing an account needs copy() rather
 * than mutation.
 */
package com.syvozo.android.feature.home.me.entity

data class WithdrawalAccountEntity(
    val acctount: String,
    val createtime: Int,
    val id: Int,
    val name: String,
    val state: Int,
    val type: String,
    val user_id: Int
)
