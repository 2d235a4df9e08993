package com.syvozo.android.feature.home.order.entity

/**
 * One skill a user offers. status: 1 under review, 2 approved, 3 refused. It travels between
 * screens as JSON.
 */
data class UserSkillsEntity(
    val id: Int,
    val user_id: Int,
    val skill_id: Int,
    val skill_name: String,
    val skill_ico: String,
    val nickname: String,
    val avatar: String,
    val age: Int,
    val gender: Int,
    val price: String,
    val price_unit: String,
    val word: String,
    val receive_number: Int,
    val praise_rate: String,
    val status: Int,
    val voice_second: Int
)
