package com.syvozo.android.service;

import android.content.Context;

/**
 * One-to-one voice and video calls: the call is signalled to the other user as IM messages, and
 * the talk goes through a TRTC room.
 */
public interface TRTCCalling {

    int TYPE_AUDIO_CALL = 1;
    int TYPE_VIDEO_CALL = 2;

    static TRTCCalling sharedInstance(Context context) {
        return TRTCCallingImpl.sharedInstance(context);
    }

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    void login(int sdkAppId, String userId, String userSig, ActionCallback callback);

    void logout(ActionCallback callback);

    /** Calls a user (TYPE_AUDIO_CALL or TYPE_VIDEO_CALL). */
    void call(String userId, int type);

    /** Takes the call this user is invited to. */
    void accept();

    /** Refuses the call this user is invited to. */
    void reject();

    /** Cancels a call not yet taken, or ends the running one. */
    void hangup();

    interface ActionCallback {

        /** code 0: done. */
        void onCallback(int code, String msg);
    }
}
