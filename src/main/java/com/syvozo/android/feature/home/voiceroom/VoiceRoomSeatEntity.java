/*
 * Keeps the state of one seat row of the seat list: who sits there, the seat's and the user's
 * flags, and the pending animations. All fields are public and many also have getters or setters,
 * so callers may change them either way. userAvatar starts as an empty string and both lists start
 * empty, so a fresh seat yields no null for them.
 */
package com.syvozo.android.feature.home.voiceroom;

import java.util.ArrayList;
import java.util.List;

/**
 * One seat of the seat list (seats 1 to 8; the owner's seat 0 has its own views), with the user on
 * it, the seat's state and the faces and games waiting to be played on it.
 */
public class VoiceRoomSeatEntity {

    public String userId;
    public String userName;
    public String userAvatar = "";
    public boolean used;
    public boolean close;
    public boolean seatMute;
    public boolean userMute;
    public boolean muteVISIBLE;
    public boolean cardiac;
    public int cardiacNum;
    public boolean boss;
    public boolean talk;
    public int type;
    public List<String> faceUrl = new ArrayList<>();
    public List<AnimationEntity> gameUrl = new ArrayList<>();

    /**
     * Sets only the user's id and name; every flag starts false, cardiacNum and type start at 0.
     */
    public VoiceRoomSeatEntity(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isSeatMute() {
        return seatMute;
    }

    public void setSeatMute(boolean seatMute) {
        this.seatMute = seatMute;
    }

    public boolean isUserMute() {
        return userMute;
    }

    public void setUserMute(boolean userMute) {
        this.userMute = userMute;
    }

    public boolean isMuteVISIBLE() {
        return muteVISIBLE;
    }

    public void setMuteVISIBLE(boolean muteVISIBLE) {
        this.muteVISIBLE = muteVISIBLE;
    }

    public boolean isCardiac() {
        return cardiac;
    }

    public void setCardiac(boolean cardiac) {
        this.cardiac = cardiac;
    }

    public int getCardiacNum() {
        return cardiacNum;
    }

    public boolean isBoss() {
        return boss;
    }

    public void setBoss(boolean boss) {
        this.boss = boss;
    }

    public boolean isTalk() {
        return talk;
    }

    public void setTalk(boolean talk) {
        this.talk = talk;
    }

    /**
     * Returns the live list, not a copy, so faces added or removed through it change this seat's
     * queue directly.
     */
    public List<String> getFaceUrl() {
        return faceUrl;
    }

    /**
     * Returns the gameUrl list itself, so callers edit this seat's AnimationEntity queue in place.
     */
    public List<AnimationEntity> getGameUrl() {
        return gameUrl;
    }
}
