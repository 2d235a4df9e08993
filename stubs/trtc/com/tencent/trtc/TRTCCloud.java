/*
 * Stand-in for the TRTC SDK (com.tencent.trtc), whose engine is native: the audio engine, with no
 * audio and no other clients. Each call succeeds and reports back through the listener on the main
 * thread: entering and leaving the room, switching role, and, while in a room with volume evaluation
 * on, a volume report every interval (the local user at volume 0 while its audio is on).
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.audio.TXAudioEffectManager;

import java.util.ArrayList;

public class TRTCCloud {

    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager mAudioEffectManager = new TXAudioEffectManager();
    private final Runnable mVolumeReport = this::reportVolume;
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private boolean mLocalAudio;
    private int mVolumeInterval;

    private TRTCCloud() {}

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacks(sInstance.mVolumeReport);
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        mParams = params;
        report(() -> mListener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
        scheduleVolumeReport();
    }

    public void exitRoom() {
        mParams = null;
        scheduleVolumeReport();
        report(() -> mListener.onExitRoom(0));
    }

    public void switchRole(int role) {
        if (mParams != null) {
            mParams.role = role;
        }
        report(() -> mListener.onSwitchRole(0, ""));
    }

    public void startLocalAudio(int quality) {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    /** There is no audio, so muting changes nothing that can be heard. */
    public void muteLocalAudio(boolean mute) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void setAudioCaptureVolume(int volume) {
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    /** intervalMs <= 0 turns the volume reports off. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        mVolumeInterval = intervalMs;
        scheduleVolumeReport();
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return mAudioEffectManager;
    }

    private void scheduleVolumeReport() {
        mHandler.removeCallbacks(mVolumeReport);
        if (mParams != null && mVolumeInterval > 0) {
            mHandler.postDelayed(mVolumeReport, mVolumeInterval);
        }
    }

    private void reportVolume() {
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        if (mLocalAudio) {
            TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
            info.userId = mParams.userId;
            volumes.add(info);
        }
        if (mListener != null) {
            mListener.onUserVoiceVolume(volumes, 0);
        }
        scheduleVolumeReport();
    }

    private void report(Runnable report) {
        mHandler.post(() -> {
            if (mListener != null) {
                report.run();
            }
        });
    }
}
