/*
 * Carries payment request parameters as nullable Strings that default to null, and each
 * SerializedName sets the JSON key, so timesSamp reads timestamp and packAge reads package.
 */
package com.syvozo.android.feature.home.me.entity

import com.google.gson.annotations.SerializedName

data class WxPayInfo(
    @SerializedName("appid")
    val appId: String? = null,
    @SerializedName("partnerid")
    val partnerId: String? = null,
    @SerializedName("prepayid")
    val prepayId: String? = null,
    @SerializedName("timestamp")
    val timesSamp: String? = null,
    @SerializedName("noncestr")
    val nonceStr: String? = null,
    @SerializedName("package")
    val packAge: String? = null,
    @SerializedName("sign")
    val sign: String? = null
)
