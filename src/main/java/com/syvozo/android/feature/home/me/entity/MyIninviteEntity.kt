/*
 * Carries a single invite_url string and nothing else.
 */
package com.syvozo.android.feature.home.me.entity

data class MyIninviteEntity(
    val invite_url: String
)
