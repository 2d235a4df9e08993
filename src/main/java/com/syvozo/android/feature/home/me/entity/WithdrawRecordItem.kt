/*
 * Holds one withdrawal record as read by Gson, which matches JSON keys through each SerializedName
 * annotation rather than through the Kotlin property names.
 */
package com.syvozo.android.feature.home.me.entity

import com.google.gson.annotations.SerializedName

/**
 * Only operationtime is nullable and typed Any?, so Gson accepts any JSON value type for it, while
 * the amounts arrive as strings.
 */
data class WithdrawRecordItem(
    @SerializedName("createtime")
    var createtime: Long,
    @SerializedName("id")
    var id: Int,
    @SerializedName("operationtime")
    var operationtime: Any?,
    @SerializedName("out_account")
    var outAccount: String,
    @SerializedName("out_cash")
    var outCash: String,
    @SerializedName("out_name")
    var outName: String,
    @SerializedName("out_score")
    var outScore: String,
    @SerializedName("out_type")
    var outType: String,
    @SerializedName("percentage")
    var percentage: String,
    @SerializedName("refuse_reason")
    var refuseReason: String,
    @SerializedName("state")
    var state: Int,
    @SerializedName("status")
    var status: Int,
    @SerializedName("user_id")
    var userId: Int
)
