/*
 * Runs a one-to-one call screen as a delegate of the shared TRTCCalling instance. On the calling
 * side, initData dials the other user. When that user joins, onUserEnter reports the connect node
 * and starts a one-second ticker that shows the elapsed time and reports a deduction every full
 * minute. On the answering side (the answered extra), the ticker starts at once and charge does
 * nothing. Every way out ends in endCall: the hangup button, back, a rejection, a timeout, the
 * other user leaving, an error or a failed deduction. endCall reports the hangup node if the call
 * had connected, then closes the screen.
 */
package com.syvozo.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.service.TRTCCalling;
import com.syvozo.android.service.TRTCCallingDelegate;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.bean.ChargeInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 一对一语音通话：拨出方呼叫第一个被叫用户，接通后计时并按分钟计费
 *             （CallChargeApi 的 connect、deduction、hangup 节点）；被叫方接听后同样计时，
 *             不计费；任一方挂断即结束
 */
public class ChatVoiceActivity extends MyActivity implements TRTCCallingDelegate {

    /**
     * These extra keys are shared with the video subclass through start and startAnswered.
     */
    static final String INTENT_KEY_USER = "user";
    static final String INTENT_KEY_OTHER = "other";
    static final String INTENT_KEY_ANSWERED = "answered";

    private TRTCCalling mCalling;
    private UserInfo mOther;
    private TextView mStatusView;
    /** This user took the other's call (the caller pays). */
    private boolean mAnswered;
    /** Seconds since the other user answered; -1 before that. */
    private int mSeconds = -1;

    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    public static void startCallSomeone(Context context, UserInfo self, List<UserInfo> callUserList) {
        // Only the first user in the list is called; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        start(context, ChatVoiceActivity.class, self, callUserList.get(0));
    }

    static void start(Context context, Class<? extends ChatVoiceActivity> clazz, UserInfo self, UserInfo other) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(INTENT_KEY_USER, self);
        intent.putExtra(INTENT_KEY_OTHER, other);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the call of the type that this user was invited to and has accepted. */
    public static void startAnswered(Context context, int callType, UserInfo other) {
        Intent intent = new Intent(context, callType == TRTCCalling.TYPE_VIDEO_CALL ? ChatVideoActivity.class : ChatVoiceActivity.class);
        // The answering side gets no self-user extra; initView reads only the other user and the
        // answered flag.
        context.startActivity(intent.putExtra(INTENT_KEY_OTHER, other).putExtra(INTENT_KEY_ANSWERED, true));
    }

    /** TRTCCalling.TYPE_AUDIO_CALL here, TYPE_VIDEO_CALL for a video call. */
    int getCallType() {
        return TRTCCalling.TYPE_AUDIO_CALL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_voice_activity;
    }

    @Override
    protected void initView() {
        mOther = (UserInfo) getIntent().getSerializableExtra(INTENT_KEY_OTHER);
        mAnswered = getIntent().getBooleanExtra(INTENT_KEY_ANSWERED, false);
        mStatusView = findViewById(R.id.tv_chat_voice_status);
        ((TextView) findViewById(R.id.tv_chat_voice_name)).setText(mOther.userName);
        ImageLoadHelper.glideShowCircleImageWithUrl(this, mOther.userAvatar, (ImageView) findViewById(R.id.iv_chat_voice_avatar));
        findViewById(R.id.tv_chat_voice_hangup).setOnClickListener(v -> {
            // hangup signals the call's end through TRTCCalling; endCall then reports and closes
            // this screen.
            mCalling.hangup();
            endCall();
        });
    }

    @Override
    protected void initData() {
        mCalling = TRTCCalling.sharedInstance(this);
        mCalling.addDelegate(this);
        if (mAnswered) {
            // Answering side: the call is already accepted, so counting starts now and no call is
            // placed.
            post(mTicker);
            return;
        }
        mStatusView.setText(getCallType() == TRTCCalling.TYPE_VIDEO_CALL ? "正在发起视频通话…" : "正在呼叫…");
        mCalling.call(mOther.userId, getCallType());
    }

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // The first run turns -1 into 0 and shows 00:00. For example, at 125 seconds the
            // screen shows 02:05.
            mSeconds++;
            mStatusView.setText(String.format("通话中 %02d:%02d", mSeconds / 60, mSeconds % 60));
            // Fires at 60, 120, 180 and so on, once per full minute after connecting. Second 0 is
            // skipped.
            if (mSeconds > 0 && mSeconds % 60 == 0) {
                charge(ConstantUtils.CHAT_VOICE_TYPE_DEDUCTION);
            }
            // The ticker reposts itself, so it runs every second until removeCallbacks in endCall.
            postDelayed(this, 1000);
        }
    };

    /**
     * Reports a charging node of this call (the server knows the call by its two users, as the
     * launch node sent before this screen); a failed deduction (no balance) ends the call. Only the
     * caller is charged.
     */
    private void charge(String node) {
        if (mAnswered) {
            return;
        }
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(mOther.userId)
                        .setType(getCallType() == TRTCCalling.TYPE_VIDEO_CALL ? "video" : "voice")
                        .setRocessNode(node)
                        .setVoiceId("0")
                        .setTotalTime("" + Math.max(mSeconds, 0)))
                .request(new OnHttpListener<HttpData<ChargeInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChargeInfoBean> result) {
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // Only a failed deduction ends the call; a failed connect or hangup report
                        // is ignored.
                        if (ConstantUtils.CHAT_VOICE_TYPE_DEDUCTION.equals(node)) {
                            toast(e.getMessage());
                            mCalling.hangup();
                            endCall();
                        }
                    }
                });
    }

    private void endCall() {
        // Several paths can reach here for one call: the button, back, delegate events or a failed
        // deduction. finish() makes isFinishing true, so the hangup node is reported at most once
        // per screen.
        if (isFinishing()) {
            return;
        }
        removeCallbacks();
        // mSeconds stays at -1 until the ticker's first run, so calls that never connected send no
        // hangup node.
        if (mSeconds >= 0) {
            charge(ConstantUtils.CHAT_VOICE_TYPE_HANGUP);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        mCalling.hangup();
        endCall();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared calling instance so its events stop reaching a closed
        // screen.
        mCalling.removeDelegate(this);
        super.onDestroy();
    }

    @Override
    public void onUserEnter(String userId) {
        // Reported before the ticker is posted, so this node carries a total time of 0.
        charge(ConstantUtils.CHAT_VOICE_TYPE_CONNECT);
        post(mTicker);
    }

    @Override
    public void onReject(String userId) {
        toast("对方已拒绝");
        endCall();
    }

    @Override
    public void onNoResp(String userId) {
        toast("对方无应答");
        endCall();
    }

    @Override
    public void onLineBusy(String userId) {
        toast("对方忙线中");
        endCall();
    }

    @Override
    public void onUserLeave(String userId) {
        endCall();
    }

    @Override
    public void onCallingCancel() {
        endCall();
    }

    @Override
    public void onCallingTimeout() {
        endCall();
    }

    @Override
    public void onCallEnd() {
        endCall();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        toast(getString(R.string.trtccalling_toast_call_error_msg) + errMsg);
        endCall();
    }

    /**
     * This screen does not use incoming invites, group updates or media state.
     */
    @Override
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
    }
}
