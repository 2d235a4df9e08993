package com.syvozo.android.feature.login.entity

/**
 * The answer of every log-in and of register: the account and its new session.
 */
data class LoginEntity(val userinfo: Userinfo) {

    data class Userinfo(
        val id: Int,
        val user_id: Int,
        val mobile: String,
        val nickname: String,
        val avatar: String,
        val token: String,
        val userSig: String,
        val SDKAppID: Int,
        val socket_url: String,
        val socket_port: String
    )
}
