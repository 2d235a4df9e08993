package com.syvozo.android;

import com.blankj.utilcode.util.Utils;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.helper.DoubleClickHelper;
import com.syvozo.android.common.MyApplication;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.server.ApiServer;
import com.tencent.imsdk.v2.ImHub;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * The app as the tests and the start run it: before the app sets itself up, a fresh server stand-in
 * starts on a free loopback port and the stored server setting points at it, and the click guards
 * start cleared, as in a new process.
 */
public class TestApp extends MyApplication {

    public static ApiServer server;

    @Override
    public void onCreate() {
        Utils.init(this);
        try {
            if (server != null) {
                server.stop();
            }
            server = new ApiServer().start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SpConfigUtils.setIP(server.getUrl());
        ImHub.reset();
        ReflectionHelpers.setField(SingleClickAspect.aspectOf(), "mLastTime", 0L);
        ReflectionHelpers.setStaticField(DoubleClickHelper.class, "sLastTime", -1500L);
        super.onCreate();
    }
}
