package com.syvozo.android.feature.home.voiceroom.model;

import java.util.List;

/**
 * Answers of the voice room's calls: code 0 is a success.
 */
public class TRTCVoiceRoomCallback {

    public interface ActionCallback {
        void onCallback(int code, String msg);
    }

    public interface UserListCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> list);
    }
}
