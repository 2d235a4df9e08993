/*
 * Holds the display fields of two users, one set unprefixed and one prefixed ru_, along with
 * user_id, relation_user_id and relation_name.
 */
package com.syvozo.android.feature.home.index.entity

data class CPListData(
    val avatar: String,
    val company_value: String,
    val gender: Int,
    val nickname: String,
    val relation_user_id: Int,
    val ru_avatar: String,
    val ru_gender: Int,
    val ru_nickname: String,
    val user_id: Int,
    val relation_name: String
)
