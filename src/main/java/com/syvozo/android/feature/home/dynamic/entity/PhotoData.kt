/*
 * One photo wall entry; createtime is an Int here, unlike the Long timestamps of the comment
 * types.
 */
package com.syvozo.android.feature.home.dynamic.entity

data class PhotoData(
    val id: Int,
    val file_path_image: String,
    val user_id: Int,
    val security: Int,
    val status: Int,
    val flie_type: String,
    val createtime: Int
)
