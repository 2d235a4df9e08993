/*
 * Message entry whose fields are all nullable, defaulting to empty strings or 0.
 */
package com.syvozo.android.feature.home.voiceroom

data class VoiceRoomMesEntity(
    var userId: String? = "",
    var userName: String? = "",
    var avatar: String? = "",
    var content: String? = "",
    var type: Int? = 0 //4关注
)
