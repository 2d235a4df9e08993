package com.syvozo.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hjq.http.EasyConfig;

import okhttp3.Dispatcher;

/** What the tests share: waiting for the app's requests to the server stand-in. */
public final class AppTest {

    private AppTest() {
    }

    /** Runs the main looper until no request is in flight and nothing more is posted. */
    public static void awaitRequests() throws InterruptedException {
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        for (int round = 0; round < 100; round++) {
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                return;
            }
        }
    }
}
