/*
 * Holds one voice message's local file path, its duration in seconds and its uuid, which the sound
 * table uses as its key; fields stay null or 0 until set.
 */
package com.syvozo.android.helper;

/**
 * A downloaded voice message: its file, length in seconds and IM uuid.
 */
public class Sound {

    private String soundPath;
    private int soundDuration;
    private String uuid;

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public int getSoundDuration() {
        return soundDuration;
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
