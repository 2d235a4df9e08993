/*
 * Runs at most one one-to-one call at a time as a small state machine. mOtherUserId marks that a
 * call rings or runs, mInvited marks the called side, and mInRoom marks a call that was taken.
 * Public methods and incoming signals both move this state, send the matching signal to the other
 * side, and end in enterRoom() or reset(). The timeout runnable is posted on a main-looper handler
 * when an invite is sent or received, and it is removed by accept or reset.
 */
package com.syvozo.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * TRTCCalling over IM and TRTC: each step of a call (invite, cancel, accept, reject, busy, hangup)
 * is an IM custom message to the other user; once accepted, both enter the call's TRTC room with
 * their microphones on. An invitation not answered in 30 s times out on both sides.
 */
public final class TRTCCallingImpl implements TRTCCalling {

    /**
     * Every outgoing signal carries this id, and incoming signals without it are ignored, so
     * unrelated custom messages pass by.
     */
    private static final String BUSINESS_ID = "av_call";
    private static final long TIMEOUT = 30_000;
    private static TRTCCallingImpl sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TRTCCallingDelegate> mDelegates = new ArrayList<>();
    private final Gson mGson = new Gson();
    /**
     * Kept as one Runnable instance so that removeCallbacks can find the posted timeout.
     */
    private final Runnable mTimeout = this::onTimeout;
    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;
    /** The other user of the call that runs or rings, else null. */
    private String mOtherUserId;
    private boolean mInvited;
    private boolean mInRoom;
    private int mCallType;
    /**
     * The room id both sides share. The caller draws it, the callee copies it from the invite, and
     * every later signal is checked against it.
     */
    private int mRoomId;

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Only custom messages sent one-to-one, with no group id, are read as call signals.
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && msg.getGroupID() == null) {
                onSignal(msg.getSender(), new String(msg.getCustomElem().getData()));
            }
        }
    };

    private TRTCCallingImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TRTCCallingImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCallingImpl(context);
        }
        return sInstance;
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        // Adding the same delegate twice keeps one entry, so that delegate is notified only once.
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, ActionCallback callback) {
        // Credentials are only stored here for later use by enterRoom(), and the callback gets
        // code 0 at once.
        mSdkAppId = sdkAppId;
        mUserId = userId;
        mUserSig = userSig;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        if (callback != null) {
            callback.onCallback(0, "login success");
        }
    }

    @Override
    public void logout(ActionCallback callback) {
        // A ringing or running call is ended first, so the other side gets its cancel, reject or
        // hangup before the signal listener is removed.
        if (mOtherUserId != null) {
            hangup();
        }
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        mUserId = null;
        if (callback != null) {
            callback.onCallback(0, "logout success");
        }
    }

    @Override
    public void call(String userId, int type) {
        if (mOtherUserId != null) {
            return;
        }
        mOtherUserId = userId;
        mInvited = false;
        mCallType = type;
        // nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, and adding 1 makes the room id run
        // from 1 to MAX_VALUE - 1, so it is never 0.
        mRoomId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        send("invite");
        mHandler.postDelayed(mTimeout, TIMEOUT);
    }

    @Override
    public void accept() {
        if (mOtherUserId == null || !mInvited) {
            return;
        }
        // The timer is stopped before entering the room so it cannot fire during the call. The
        // caller enters the room when it receives this accept.
        mHandler.removeCallbacks(mTimeout);
        send("accept");
        enterRoom();
    }

    @Override
    public void reject() {
        if (mOtherUserId == null || !mInvited || mInRoom) {
            return;
        }
        send("reject");
        reset();
    }

    @Override
    public void hangup() {
        if (mOtherUserId == null) {
            return;
        }
        // The signal depends on the state. In the room it ends the call; on the called side while
        // ringing it refuses; otherwise the caller withdraws its invite.
        if (mInRoom) {
            send("hangup");
        } else if (mInvited) {
            send("reject");
        } else {
            send("cancel");
        }
        reset();
    }

    private void onTimeout() {
        // Copied before reset() clears them, because the delegates still need the other user and
        // which side this was.
        String other = mOtherUserId;
        boolean invited = mInvited;
        // Only the caller sends cancel. The called side posted its own timer and needs no message.
        if (!invited) {
            send("cancel");
        }
        reset();
        for (TRTCCallingDelegate delegate : delegates()) {
            if (invited) {
                delegate.onCallingTimeout();
            } else {
                delegate.onNoResp(other);
            }
        }
    }

    private void onSignal(String sender, String data) {
        Signal signal;
        try {
            signal = mGson.fromJson(data, Signal.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (signal == null || !BUSINESS_ID.equals(signal.businessID)) {
            return;
        }
        if ("invite".equals(signal.action)) {
            if (mOtherUserId != null) {
                // A second invite while busy is answered with that invite's own call type and room
                // id, so the caller's sender-and-room check accepts the busy reply; the local call
                // state is left untouched.
                sendTo(sender, "busy", signal.call_type, signal.room_id);
                return;
            }
            mOtherUserId = sender;
            mInvited = true;
            mCallType = signal.call_type;
            mRoomId = signal.room_id;
            mHandler.postDelayed(mTimeout, TIMEOUT);
            for (TRTCCallingDelegate delegate : delegates()) {
                delegate.onInvited(sender, Collections.singletonList(mUserId), false, mCallType);
            }
            return;
        }
        // Any other action counts only from the current other user with the current room id, so
        // late signals from an earlier call are dropped.
        if (!sender.equals(mOtherUserId) || signal.room_id != mRoomId) {
            return;
        }
        switch (signal.action) {
            case "accept":
                mHandler.removeCallbacks(mTimeout);
                // On the caller side the invitee has accepted, so the caller joins the same room
                // now.
                enterRoom();
                for (TRTCCallingDelegate delegate : delegates()) {
                    delegate.onUserEnter(sender);
                }
                break;
            case "reject":
                reset();
                for (TRTCCallingDelegate delegate : delegates()) {
                    delegate.onReject(sender);
                }
                break;
            case "busy":
                reset();
                for (TRTCCallingDelegate delegate : delegates()) {
                    delegate.onLineBusy(sender);
                }
                break;
            case "cancel":
                reset();
                for (TRTCCallingDelegate delegate : delegates()) {
                    delegate.onCallingCancel();
                }
                break;
            case "hangup":
                reset();
                for (TRTCCallingDelegate delegate : delegates()) {
                    delegate.onUserLeave(sender);
                    delegate.onCallEnd();
                }
                break;
        }
    }

    private void enterRoom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.userSig = mUserSig;
        params.roomId = mRoomId;
        // Both sides join as anchors so that each can send audio.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        TRTCCloud cloud = TRTCCloud.sharedInstance(mContext);
        cloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
        cloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
        mInRoom = true;
    }

    private void reset() {
        // Can be called in any state. It clears the timer, leaves the TRTC room only if it was
        // entered, and empties the call state so a new call can start.
        mHandler.removeCallbacks(mTimeout);
        if (mInRoom) {
            TRTCCloud cloud = TRTCCloud.sharedInstance(mContext);
            cloud.stopLocalAudio();
            cloud.exitRoom();
        }
        mInRoom = false;
        mInvited = false;
        mOtherUserId = null;
    }

    private List<TRTCCallingDelegate> delegates() {
        // Returns a copy, so a delegate may add or remove delegates while it is being notified.
        return new ArrayList<>(mDelegates);
    }

    private void send(String action) {
        sendTo(mOtherUserId, action, mCallType, mRoomId);
    }

    private void sendTo(String userId, String action, int callType, int roomId) {
        Signal signal = new Signal();
        signal.businessID = BUSINESS_ID;
        signal.action = action;
        signal.call_type = callType;
        signal.room_id = roomId;
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(mGson.toJson(signal).getBytes());
        V2TIMManager.getMessageManager().sendMessage(message, userId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                true, null, null);
    }

    /** The IM message of one step of a call. */
    private static final class Signal {
        /**
         * Field names are the JSON keys both sides read. A missing int key reads as 0, which never
         * matches a room id drawn by call().
         */
        String businessID;
        String action;
        int call_type;
        int room_id;
    }
}
