/*
 * Video version of the voice call screen. It reuses the whole call flow and only reports the video
 * call type, which changes the dialling text and the charge type sent to the server.
 */
package com.syvozo.android.ui.activity;

import android.content.Context;

import com.syvozo.android.service.TRTCCalling;

import java.util.List;

/**
 *    desc   : 一对一视频通话（拨出方），流程和计费同 ChatVoiceActivity
 */
public final class ChatVideoActivity extends ChatVoiceActivity {

    public static class UserInfo extends ChatVoiceActivity.UserInfo {
        public int userType;
    }

    public static void startCallSomeone(Context context, UserInfo self, UserInfo callUser, List<UserInfo> callUserList) {
        // Only callUser is dialled.
        start(context, ChatVideoActivity.class, self, callUser);
    }

    @Override
    int getCallType() {
        return TRTCCalling.TYPE_VIDEO_CALL;
    }
}
