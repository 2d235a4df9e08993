package com.syvozo.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hjq.http.EasyConfig;
import com.syvozo.android.feature.login.LoginCodeActivity;
import com.syvozo.server.Store;

import org.robolectric.Robolectric;

import okhttp3.Dispatcher;

/** What the tests share: logging in as a user does, and waiting for the app's requests to the server stand-in. */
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

    /** The server's account for the phone, made when new (it then has no nickname). */
    public static Store.Account account(String phone) {
        Store store = TestApp.server.getStore();
        Store.Account account = store.byMobile(phone);
        return account != null ? account : store.newAccount(phone);
    }

    /**
     * Logs in on the launcher with the phone and the SMS code that the server sends, as a user does;
     * returns the launcher, which has started the next screen (home, or the profile form for an
     * account without a nickname).
     */
    public static Activity logIn(String phone) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_login_code_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_login_code_phone)).setText(phone);
        login.findViewById(R.id.btn_login_code_commit).performClick();
        awaitRequests();
        ((EditText) login.findViewById(R.id.vciv_login_input_code)).setText(TestApp.server.getStore().lastCode(phone));
        awaitRequests();
        return login;
    }
}
