/*
 * Pairs an integer index with a drawable value, both mutable.
 */
package com.syvozo.android.feature.home.voiceroom

data class AnimationEntity(var index: Int, var darwable:Int)
