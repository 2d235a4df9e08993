/*
 * The three static getters return null until onCreate has run, and later screens read the voice
 * room and the notice helper from here.
 */
package com.syvozo.android.common;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoom;
import com.syvozo.android.helper.ActivityStackManager;
import com.syvozo.android.helper.NoticeUtils;
import com.syvozo.android.http.model.RequestHandler;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.sp.SpConfigUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import okhttp3.OkHttpClient;

/**
 * The application: sets up the libraries and services (HTTP with the stored server address and
 * token, IM, toasts, the activity stack) and holds the voice room and the gift-broadcast notice.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;
    private static TRTCVoiceRoom sTRTCVoiceRoom;
    private static NoticeUtils sNoticeUtils;

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static TRTCVoiceRoom getTRTCVoiceRoom() {
        return sTRTCVoiceRoom;
    }

    public static NoticeUtils getNoticeUtils() {
        return sNoticeUtils;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
        ToastUtils.init(this);
        // Registered here, before any activity is created, so the stack manager sees every
        // activity's lifecycle.
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        // The server address and the token header take the values stored at this moment; the
        // header is set once at startup.
        EasyConfig.with(new OkHttpClient())
                .setServer(AppConfig.getHostUrl())
                .setHandler(new RequestHandler())
                .addHeader("token", SpConfigUtils.getToken())
                .into();
        // The IM SDK is initialised before the voice room instance is created from this context.
        V2TIMManager.getInstance().initSDK(this, SpConfigUtils.getTPRCAppId(), new V2TIMSDKConfig());
        sTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        sNoticeUtils = new NoticeUtils();
    }
}
