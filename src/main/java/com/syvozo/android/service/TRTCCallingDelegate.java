package com.syvozo.android.service;

import java.util.List;
import java.util.Map;

/**
 * What happens in a one-to-one call of TRTCCalling, on the main thread.
 */
public interface TRTCCallingDelegate {

    void onError(int errCode, String errMsg);

    /** Someone calls this user. */
    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    /** The other user came into the call (it accepted). */
    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    /** The caller cancelled before this user answered. */
    void onCallingCancel();

    /** This user didn't answer in time. */
    void onCallingTimeout();

    void onCallEnd();

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);
}
