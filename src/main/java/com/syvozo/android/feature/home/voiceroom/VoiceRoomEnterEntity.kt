/*
 * Pairs a mutable user type with a mutable room id.
 */
package com.syvozo.android.feature.home.voiceroom

data class VoiceRoomEnterEntity(
    var userType: Int, var roomId: String,
)
