package com.syvozo.android.feature.home.me.entity

/**
 * The level table of one grade type and the user's place in it.
 */
data class MyGradeEntity(
    val descripe: String,
    val levelinfo: List<Levelinfo>,
    val userlevel: Userlevel
)

data class Userlevel(
    val level: Int,
    val name: String,
    val images: String,
    val wealth_exp: String,
    val charm_exp: String,
    val max_needexp: Long
)
