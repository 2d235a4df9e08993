/*
 * Ties the shared TRTCCalling object to a started service. onCreate logs it in with the stored app
 * id, user id and signature and then adds a delegate; onDestroy undoes both in reverse order. Of
 * the delegate's events, only an invitation does anything: it opens InviteVoiceCallActivity with
 * the caller's id and the call type.
 */
package com.syvozo.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.InviteVoiceCallActivity;

import java.util.List;
import java.util.Map;

/**
 * Keeps the logged-in user reachable for calls while the app runs: logs TRTCCalling in and opens
 * the incoming-call screen when someone calls.
 */
public class VoiceCallService extends Service {

    private final TRTCCallingDelegate mDelegate = new TRTCCallingDelegate() {
        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            Intent intent = new Intent(VoiceCallService.this, InviteVoiceCallActivity.class);
            intent.putExtra(InviteVoiceCallActivity.PARAM_OTHER_ID, sponsor);
            intent.putExtra(InviteVoiceCallActivity.PARAM_CALL_TYPE, callType);
            // Needed because the activity is started from a Service context, which has no task of
            // its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void onError(int errCode, String errMsg) {}

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {}

        @Override
        public void onUserEnter(String userId) {}

        @Override
        public void onUserLeave(String userId) {}

        @Override
        public void onReject(String userId) {}

        @Override
        public void onNoResp(String userId) {}

        @Override
        public void onLineBusy(String userId) {}

        @Override
        public void onCallingCancel() {}

        @Override
        public void onCallingTimeout() {}

        @Override
        public void onCallEnd() {}

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {}

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {}

        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {}
    };

    /**
     * Starting a service that is already running does not re-run onCreate, so credentials stored
     * later are used only after stop() and then start().
     */
    public static void start(Context context) {
        context.startService(new Intent(context, VoiceCallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, VoiceCallService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TRTCCalling calling = TRTCCallingImpl.sharedInstance(this);
        // Login comes before addDelegate, and both happen once per service instance.
        calling.login(SpConfigUtils.getTPRCAppId(), SpConfigUtils.getUserId(), SpConfigUtils.getUserSig(), null);
        calling.addDelegate(mDelegate);
    }

    @Override
    public void onDestroy() {
        TRTCCalling calling = TRTCCallingImpl.sharedInstance(this);
        calling.removeDelegate(mDelegate);
        // logout ends any ringing or running call, which tells the other side, before it stops
        // listening for signals.
        calling.logout(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started and stopped, never bound.
        return null;
    }
}
