package com.syvozo.android.feature.home.voiceroom.model;

/**
 * The voice room's data types.
 */
public class TRTCVoiceRoomDef {

    /** A user of the room. userName may carry the profile prefix that ConstantUtils.getUserInfo reads,
     * userAvatar may be "avatarUrl,headwearSvgaUrl". */
    public static class UserInfo {
        public String userId;
        public String userName;
        public String userAvatar;
    }

    /** One seat; seat 0 is the owner's. */
    public static class SeatInfo {
        public static final int STATUS_UNUSED = 0;
        public static final int STATUS_USED = 1;
        public static final int STATUS_CLOSE = 2;

        public int status;
        public boolean mute;
        public String userId;
    }

    /** How to create a room. */
    public static class RoomParam {
        public String roomName;
        public int seatCount;
        public boolean needRequest;
    }

    public static class RoomInfo {
        public int roomId;
        public String roomName;
        public String ownerId;
    }
}
