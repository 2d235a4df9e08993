/*
 * Wraps the recommended user skills, each a UserSkillsEntity, in a single data field.
 */
package com.syvozo.android.feature.home.order.entity

data class SkillRecommendEntity(
    val data: List<UserSkillsEntity>
)
