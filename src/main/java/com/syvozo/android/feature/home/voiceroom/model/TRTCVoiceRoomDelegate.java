package com.syvozo.android.feature.home.voiceroom.model;

import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

/**
 * What happens in the room, told to the screen on the main thread. Seat indexes count the owner's
 * seat as 0.
 */
public interface TRTCVoiceRoomDelegate {

    void onError(int code, String message);

    void onWarning(int code, String message);

    void onDebugLog(String message);

    /** The owner dissolved the room. */
    void onRoomDestroy(String roomId);

    void onRoomInfoChange(TRTCVoiceRoomDef.RoomInfo roomInfo);

    /** The whole seat list, after any change and on entering. */
    void onSeatListChange(List<TRTCVoiceRoomDef.SeatInfo> seatInfoList);

    void onAnchorEnterSeat(int index, TRTCVoiceRoomDef.UserInfo user);

    void onAnchorLeaveSeat(int index, TRTCVoiceRoomDef.UserInfo user);

    void onSeatMute(int index, boolean isMute);

    void onSeatClose(int index, boolean isClose);

    void onAudienceEnter(TRTCVoiceRoomDef.UserInfo userInfo);

    void onAudienceExit(TRTCVoiceRoomDef.UserInfo userInfo);

    /** Another user turned the microphone on (false) or off (true). */
    void onUserMicrophoneMute(String userId, boolean mute);

    void onUserVolumeUpdate(List<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onRecvRoomTextMsg(String message, TRTCVoiceRoomDef.UserInfo userInfo);

    void onRecvRoomCustomMsg(String cmd, String message, TRTCVoiceRoomDef.UserInfo userInfo);

    void onReceiveNewInvitation(String id, String inviter, String cmd, String content);

    void onInviteeAccepted(String id, String invitee);

    void onInviteeRejected(String id, String invitee);

    void onInvitationCancelled(String id, String inviter);
}
