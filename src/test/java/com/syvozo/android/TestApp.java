package com.syvozo.android;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.feature.home.voiceroom.model.impl.trtc.TRTCVoiceRoomImpl;
import com.syvozo.android.feature.home.voiceroom.model.impl.trtc.VoiceRoomTRTCService;
import com.syvozo.android.helper.ActivityStackManager;
import com.syvozo.android.helper.DoubleClickHelper;
import com.syvozo.android.common.MyApplication;
import com.syvozo.android.service.TRTCCallingImpl;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.server.ApiServer;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.trtc.TRTCCloud;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

/**
 * The app as the tests and the start run it: before the app sets itself up, a fresh server stand-in
 * starts on a free loopback port and the stored server setting points at it, and the click guards
 * and the shared instances start cleared, as in a new process. When the test ends (onTerminate), it
 * ends as a process ends: the screens still open are destroyed, the calls of its client are cancelled
 * and finished, and then its server stops.
 */
public class TestApp extends MyApplication {

    public static ApiServer server;

    @Override
    public void onCreate() {
        Utils.init(this);
        try {
            server = new ApiServer().start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SpConfigUtils.setIP(server.getUrl());
        ImHub.reset();
        ReflectionHelpers.setField(SingleClickAspect.aspectOf(), "mLastTime", 0L);
        ReflectionHelpers.setStaticField(DoubleClickHelper.class, "sLastTime", -1500L);
        ReflectionHelpers.setStaticField(TRTCVoiceRoomImpl.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VoiceRoomTRTCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(TRTCCallingImpl.class, "sInstance", null);
        TRTCCloud.destroySharedInstance();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        List<Activity> open = new ArrayList<>(ReflectionHelpers.<List<Activity>>getField(ActivityStackManager.getInstance(), "mActivities"));
        for (int i = open.size() - 1; i >= 0; i--) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(open.get(i));
        }
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        dispatcher.cancelAll();
        ExecutorService calls = dispatcher.executorService();
        calls.shutdown();
        try {
            calls.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
        super.onTerminate();
    }
}
