/*
 * Shows the incoming-call screen: the caller's profile, a looping ringtone, and buttons to reject
 * or accept a call offered through the shared TRTCCalling instance. initView registers a delegate
 * on that instance, starts the ringtone, wires both buttons, reads the caller ID from the intent
 * and then fetches the caller's profile over HTTP. The profile callback fills in the name and
 * avatar that a later accept passes to ChatVoiceActivity. Rejecting, accepting, a call error, a
 * cancel, a timeout or a call end each stop the ringtone and close the screen.
 */
package com.syvozo.android.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.DynamicRequest;
import com.syvozo.android.service.TRTCCalling;
import com.syvozo.android.service.TRTCCallingDelegate;
import com.syvozo.android.ui.bean.OtherUserInfoBean;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.List;
import java.util.Map;

public class InviteVoiceCallActivity extends MyActivity{
    /**
     * Log tag shared by the delegate's log calls.
     */
    public static final String TAG = InviteVoiceCallActivity.class.getName();

    /**
     * Intent extra carrying the caller's user ID; getUserInfo sends it to the server.
     */
    public static final String PARAM_OTHER_ID = "other_id";
    /**
     * Intent extra with the call type; accept forwards it and falls back to
     * TRTCCalling.TYPE_AUDIO_CALL when absent.
     */
    public static final String PARAM_CALL_TYPE = "call_type";
    private ImageView chat_voice_bg_iv;
    private ImageView chat_voice_user_icon;
    private TextView chat_voice_user_name;
    private LinearLayout chat_voice_refuse_ll;
    private LinearLayout chat_voice_accept_ll;
    private String otherId;
    /**
     * Filled only by a successful getUserInfo response, so it stays null if accept is pressed
     * before the profile arrives.
     */
    private String otherAvatar;
    /**
     * Shared call controller: the delegate added to it reports call events, and the buttons call
     * reject and accept on it.
     */
    private TRTCCalling mTRTCCalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake and hides the status bar while the call is ringing.
        super.onCreate(savedInstanceState);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_voice_call;
    }

    @Override
    protected void initView() {
        chat_voice_bg_iv = findViewById(R.id.chat_voice_bg_iv);
        chat_voice_user_icon = findViewById(R.id.chat_voice_user_icon);
        chat_voice_user_name = findViewById(R.id.chat_voice_user_name);
        chat_voice_refuse_ll = findViewById(R.id.chat_voice_refuse_ll);
        chat_voice_accept_ll = findViewById(R.id.chat_voice_accept_ll);

        mTRTCCalling = TRTCCalling.sharedInstance(this);
        mTRTCCalling.addDelegate(trtcCallingDelegate);//添加消息接收的代理

        // The ringtone starts before any button can be pressed; every exit path below calls
        // stopPlay.
        playMusic();
        chat_voice_refuse_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTRTCCalling != null){
                    mTRTCCalling.reject();
                    // Reject is sent first, then the ringtone is stopped and the screen closes
                    // without opening a call screen.
                    stopPlay();
                    finish();
                }
            }
        });
        chat_voice_accept_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTRTCCalling != null){
                    // The ringtone is stopped before accepting so it no longer plays once the
                    // answered call begins.
                    stopPlay();
                    mTRTCCalling.accept();
                    ChatVoiceActivity.UserInfo other = new ChatVoiceActivity.UserInfo();
                    other.userId = otherId;
                    // Takes whatever name is on screen, which is the layout's default text if the
                    // profile request has not returned yet.
                    other.userName = chat_voice_user_name.getText().toString();
                    other.userAvatar = otherAvatar;
                    ChatVoiceActivity.startAnswered(InviteVoiceCallActivity.this,
                            getIntent().getIntExtra(PARAM_CALL_TYPE, TRTCCalling.TYPE_AUDIO_CALL), other);
                    finish();
                }
            }
        });
        // Read after the listeners are set; they only read otherId when clicked, but getUserInfo
        // below needs it now.
        otherId = getIntent().getStringExtra(PARAM_OTHER_ID);
        getUserInfo();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        super.onDestroy();
    }

    private void playMusic() {
        try {
            // The null check keeps a second call from creating a second player while one is
            // already looping.
            if (mPlayer == null) {
                mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.call_come);
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        } catch (Exception e) {
            // A ringtone failure is only printed, so the call screen still works without sound.
            e.printStackTrace();
        }
    }

    private void stopPlay() {
        // Nulling the player makes repeated calls harmless, which matters because several
        // callbacks and onDestroy all call this.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private MediaPlayer mPlayer;


    /**
     * 获取对方信息
     */
    private void getUserInfo() {
        EasyHttp.post(this)
                .api(new DynamicRequest.GetUserInfoApi()
                        .setUserId(otherId))
                .request(new OnHttpListener<HttpData<OtherUserInfoBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<OtherUserInfoBean> result) {
                        // The profile is applied only when both the envelope and its data are
                        // present; failures leave the default name and images.
                        if (result != null && result.getData() != null){
                            // The views are updated on the UI thread, and otherAvatar is set at
                            // the same moment so accept sees it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chat_voice_user_name.setText(result.getData().getNickname());
                                    otherAvatar = result.getData().getAvatar();
                                    //加载图片
                                    ImageLoadHelper.glideShowCornerImageWithUrl(InviteVoiceCallActivity.this,result.getData().getAvatar(),chat_voice_user_icon);
                                    ImageLoadHelper.glideShowImageWithUrl(InviteVoiceCallActivity.this, result.getData().getAvatar(),chat_voice_bg_iv);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    private TRTCCallingDelegate trtcCallingDelegate = new TRTCCallingDelegate() {

        @Override
        public void onError(int errCode, String errMsg) {
            // The error code and message are appended directly to the localized prefix, then the
            // screen closes like a cancel.
            ToastUtils.showLong(getString(R.string.trtccalling_toast_call_error_msg) + errCode + errMsg);
            stopPlay();
            finish();
        }

        // Invitation, participant, volume and media-availability events do not change this screen;
        // some are only logged.
        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {

        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onUserEnter(String userId) {
            Log.e(TAG, "用户进入房间：" + userId);
        }

        @Override
        public void onUserLeave(String userId) {

        }

        @Override
        public void onReject(String userId) {
            Log.e(TAG, "onReject:对方拒绝了通话");
        }

        @Override
        public void onNoResp(String userId) {
            Log.e(TAG, "onNoResp:对方无应答");
        }

        @Override
        public void onLineBusy(String userId) {
            Log.e(TAG, "onLineBusy:用户忙线");
        }

        @Override
        public void onCallingCancel() {
            Log.e(TAG, "onCallingCancel:呼叫取消");
            stopPlay();
            finish();
        }

        @Override
        public void onCallingTimeout() {
            Log.e(TAG, "onCallingTimeout:呼叫超时未应答");
            stopPlay();
            finish();
        }

        @Override
        public void onCallEnd() {
            stopPlay();
            finish();
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        }
    };
}
