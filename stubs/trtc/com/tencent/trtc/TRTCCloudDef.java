/*
 * Stand-in for the TRTC SDK (com.tencent.trtc), whose engine is native: its constants (the code also
 * writes the roles as the raw numbers 20 and 21) and parameter types.
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    public static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;

    public static final int TRTC_AUDIO_QUALITY_MUSIC = 3;

    /** Where and as whom to enter a room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
    }

    /** One user's volume, 0 to 100. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
