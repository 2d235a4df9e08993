/*
 * Wraps the list of skill comments, each a SkillCommentData, in a single data field.
 */
package com.syvozo.android.feature.home.order.entity

data class SkillCommentEntity(
    val data: List<SkillCommentData>
)
