/*
 * Wraps the single TRTC engine in a lazily created singleton that is also the engine's listener,
 * so room events come back to this class. init must run before any other method, because each of
 * them uses the engine that init fetches, and init also stores the listener that receives
 * forwarded volume reports. enterRoom and exitRoom each park a one-shot callback that onEnterRoom
 * or onExitRoom takes, clears and answers. The microphone starts with the quality last passed to
 * setAudioQuality, which is music quality until then. Volume reports reach the stored listener
 * only while audio evaluation is switched on.
 */
package com.syvozo.android.feature.home.voiceroom.model.impl.trtc;

import android.content.Context;

import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * The voice room's audio: one TRTC room, entered as listener or as anchor, with the microphone and
 * the volume reports.
 */
public class VoiceRoomTRTCService extends TRTCCloudListener {

    /** how often the volumes are reported while evaluation is on, ms */
    private static final int VOLUME_INTERVAL = 300;

    /**
     * Created on the first getInstance call, which is synchronized so that two threads cannot each
     * create one.
     */
    private static VoiceRoomTRTCService sInstance;

    private TRTCCloud mTRTCCloud;
    private TRTCCloudListener mVolumeListener;
    private TRTCVoiceRoomCallback.ActionCallback mEnterCallback;
    private TRTCVoiceRoomCallback.ActionCallback mExitCallback;
    /**
     * Read only by startMicrophone, so a new value applies to the next start and not to capture
     * already running.
     */
    private int mAudioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC;

    public static synchronized VoiceRoomTRTCService getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceRoomTRTCService();
        }
        return sInstance;
    }

    /** volumeListener gets the volume reports. */
    public void init(Context context, TRTCCloudListener volumeListener) {
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloud.setListener(this);
        mVolumeListener = volumeListener;
    }

    public void enterRoom(int sdkAppId, int roomId, String userId, String userSig, int role,
                          TRTCVoiceRoomCallback.ActionCallback callback) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.roomId = roomId;
        params.userId = userId;
        params.userSig = userSig;
        params.role = role;
        // Stored before entering so that onEnterRoom finds it; a second enterRoom before that
        // report replaces the first callback, which then gets no answer.
        mEnterCallback = callback;
        // the engine is shared with the calls: the room takes its reports while it is in
        mTRTCCloud.setListener(this);
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
    }

    public void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        mExitCallback = callback;
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
    }

    public void switchRole(int role) {
        mTRTCCloud.switchRole(role);
    }

    public void setAudioQuality(int quality) {
        mAudioQuality = quality;
    }

    public void startMicrophone() {
        mTRTCCloud.startLocalAudio(mAudioQuality);
    }

    public void stopMicrophone() {
        mTRTCCloud.stopLocalAudio();
    }

    public void muteLocalAudio(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        mTRTCCloud.muteAllRemoteAudio(mute);
    }

    public void enableAudioEvaluation(boolean enable) {
        // An interval of 0 turns evaluation off, so true asks for reports every 300 ms and false
        // stops them.
        mTRTCCloud.enableAudioVolumeEvaluation(enable ? VOLUME_INTERVAL : 0);
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return mTRTCCloud.getAudioEffectManager();
    }

    @Override
    public void onEnterRoom(long result) {
        // The field is cleared before the callback runs, so a later enter report cannot answer the
        // same request twice.
        TRTCVoiceRoomCallback.ActionCallback callback = mEnterCallback;
        mEnterCallback = null;
        if (callback != null) {
            // A positive result is the time taken to enter and becomes code 0; any other result is
            // passed on unchanged as the code. For example, 850 gives 0 with the success text, and
            // -1 gives -1 with the failure text.
            callback.onCallback(result > 0 ? 0 : (int) result, result > 0 ? "enter room success." : "enter trtc room fail.");
        }
    }

    @Override
    public void onExitRoom(int reason) {
        TRTCVoiceRoomCallback.ActionCallback callback = mExitCallback;
        mExitCallback = null;
        if (callback != null) {
            // The reason is not examined, so every exit is reported as success with code 0.
            callback.onCallback(0, "exit room success.");
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // The listener stays null until init runs, and reports that arrive before then are
        // dropped.
        if (mVolumeListener != null) {
            mVolumeListener.onUserVoiceVolume(userVolumes, totalVolume);
        }
    }
}
