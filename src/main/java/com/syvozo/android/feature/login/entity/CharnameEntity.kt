package com.syvozo.android.feature.login.entity

/**
 * The WeChat profile of a new account: its nickname, the avatar to show and the avatar to save.
 */
data class CharnameEntity(val show_header: String, val nickname: String, val send_header: String)
