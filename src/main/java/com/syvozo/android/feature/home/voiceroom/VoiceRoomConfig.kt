package com.syvozo.android.feature.home.voiceroom

/**
 * State of the voice room that outlives its screen (a minimised room, the background music):
 * read and reset by MyActivity, BackMusicListDialog and VoiceRoomActivity.
 */
object VoiceRoomConfig {
    /** true while the own microphone is on */
    @JvmField
    var MicroIsMute = false

    /** id of the background music being played, -1 for none */
    @JvmField
    var MusicSelectID = -1

    /** its row in the music list, -1 for none */
    @JvmField
    var MusicSelectindex = -1

    @JvmField
    var MusicSelectCurVolume = 0

    @JvmField
    var IsPlayMusic = false

    /** the last public-screen lines, shown again when the room is reopened */
    @JvmField
    var mVoiceRoomMesList: MutableList<VoiceRoomMesEntity> = ArrayList()
}
