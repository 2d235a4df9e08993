package com.syvozo.android.feature.home.me.entity

/**
 * A payment order: data is the WeChat JSON or the Alipay order string, pay_url the web page for
 * other pay types. The first-charge query only fills status (0 = never recharged).
 */
data class PayAmountEntity(
    val status: Int,
    val data: String,
    val pay_url: String
)
