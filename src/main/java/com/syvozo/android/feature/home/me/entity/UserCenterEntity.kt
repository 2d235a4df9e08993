/*
 * Holds a user's profile, counters, money and score strings, and token fields, all read-only. The
 * exceptions are the two level icon strings and vip_level, which are var and can be reassigned
 * after construction.
 */
package com.syvozo.android.feature.home.me.entity

data class UserCenterEntity(
    val avatar: String,
    val giftnum: Int,
    val expires_in: Int,
    val expiretime: Int,
    val fans_num: Int,
    val follow_num: Int,
    val gender: Int,
    val id: Int,
    val age: Int,
    val mobile: String,
    val bio: String,
    val money: String,
    val nickname: String,
    val score: String,
    val token: String,
    val token_creatime: Int,
    val unique_id: Int,
    val user_id: Int,
    val visit_num: Int,
    val is_guild_leader: Int,
    val guild_id: Int,
    var wealth_level_icon: String,
    var charm_level_icon: String,
    var vip_level: Int
)
