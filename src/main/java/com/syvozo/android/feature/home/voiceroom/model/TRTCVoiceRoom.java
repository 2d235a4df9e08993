package com.syvozo.android.feature.home.voiceroom.model;

import android.content.Context;

import com.syvozo.android.feature.home.voiceroom.model.impl.trtc.TRTCVoiceRoomImpl;
import com.tencent.liteav.audio.TXAudioEffectManager;

import java.util.List;

/**
 * The voice room: an IM group that carries the room's members, seats, invitations and messages,
 * and a TRTC audio room for the voices. Seat indexes count the owner's seat as 0. Every answer
 * and every event of the delegate comes on the main thread.
 */
public abstract class TRTCVoiceRoom {

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        return TRTCVoiceRoomImpl.sharedInstance(context);
    }

    public abstract void setDelegate(TRTCVoiceRoomDelegate delegate);

    public abstract void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void logout(TRTCVoiceRoomCallback.ActionCallback callback);

    /** Name and avatar that the other users of the room see. */
    public abstract void setSelfProfile(String userName, String avatarURL, TRTCVoiceRoomCallback.ActionCallback callback);

    /** The owner opens the room with empty seats. */
    public abstract void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam roomParam, TRTCVoiceRoomCallback.ActionCallback callback);

    /** The owner dissolves the room: every user gets onRoomDestroy. */
    public abstract void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void enterRoom(int roomId, boolean isAnchor, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback);

    /** The given users, or every user in the room when userIdList is null. */
    public abstract void getUserInfoList(List<String> userIdList, TRTCVoiceRoomCallback.UserListCallback callback);

    public abstract void enterSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void leaveSeat(TRTCVoiceRoomCallback.ActionCallback callback);

    /** The owner or an admin puts a user on a seat. */
    public abstract void pickSeat(int seatIndex, String userId, TRTCVoiceRoomCallback.ActionCallback callback);

    /** The owner or an admin takes the user on a seat off it. */
    public abstract void kickSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void muteSeat(int seatIndex, boolean isMute, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void closeSeat(int seatIndex, boolean isClose, TRTCVoiceRoomCallback.ActionCallback callback);

    /** The user who is an admin of the room on this device ("" for none): admins may manage seats. */
    public abstract void upDataAdmins(String userId);

    public abstract void startMicrophone();

    public abstract void stopMicrophone();

    public abstract void setAudioQuality(int quality);

    public abstract void muteAllRemoteAudio(boolean mute);

    public abstract TXAudioEffectManager getAudioEffectManager();

    public abstract void sendRoomTextMsg(String message, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void sendRoomCustomMsg(String cmd, String message, TRTCVoiceRoomCallback.ActionCallback callback);

    /** Invites a user (cmd "2": to the seat named in content); returns the invitation's id. */
    public abstract String sendInvitation(String cmd, String userId, String content, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void acceptInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void rejectInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract String getUserId();
}
