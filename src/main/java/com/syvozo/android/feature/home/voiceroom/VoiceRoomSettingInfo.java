package com.syvozo.android.feature.home.voiceroom;

/**
 * A room's settings as room/info answers them (field names as the server sends them).
 */
public class VoiceRoomSettingInfo {

    public int id;
    public String user_id;
    public String room_unique_id;
    public String room_name = "";
    public String room_type_name;
    public String room_image;
    public String background_image;
    public String room_notice;
    public int room_hot;
    /** 1: the boss seat is on */
    public int room_boss_wheat;
    /** 1: the seats show heart values */
    public int room_heart_rate;
    /** 0: no password */
    public int room_password;
    /** 0: the public screen is closed */
    public int room_screen_information;

    public void setRoom_screen_information(int room_screen_information) {
        this.room_screen_information = room_screen_information;
    }
}
