package com.syvozo.android.feature.home.voiceroom

/**
 * One entry of the room's admin menu (RoomMoreDialog): its icon, its title and, for the switches,
 * whether the setting is on now.
 */
data class VoiceRoomSettingEntity(val icon: Int, val title: String, val isCheck: Boolean? = null)
