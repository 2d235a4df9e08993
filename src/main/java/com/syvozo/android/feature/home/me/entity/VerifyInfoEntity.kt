package com.syvozo.android.feature.home.me.entity

/**
 * verify_status: "0" under review, "1" verified, "2" refused, "-1" never submitted.
 */
data class VerifyInfoEntity(
    val verify_status: String,
    val info: VerifyInfo
)

data class VerifyInfo(
    val truename: String,
    val idcard: String,
    val aimage: String,
    val bimage: String,
    val msg: String
)
