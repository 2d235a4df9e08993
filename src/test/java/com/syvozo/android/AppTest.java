package com.syvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.login.LoginCodeActivity;
import com.syvozo.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the tests share: logging in as a user does, waiting for the app's requests to the server stand-in, and reading and driving screens. */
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

    /** The server stand-in's data. */
    public static Store store() {
        return TestApp.server.getStore();
    }

    /** The server's account for the phone, with a nickname (so that log-in leads home). */
    public static Store.Account user(String phone, String nickname) {
        Store.Account account = account(phone);
        account.nickname = nickname;
        return account;
    }

    /** Logs in on the launcher; the home screen that it starts is left unopened. */
    public static void signIn(Store.Account account) throws InterruptedException {
        logIn(account.mobile);
        shadowOf(TestApp.getInstance()).getNextStartedActivity();
    }

    /** Logs in and opens home, as the launcher does. */
    public static HomeActivity home(String phone) throws InterruptedException {
        logIn(phone);
        Intent intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        awaitRequests();
        return home;
    }

    /** Logs in as the user and opens home, as the launcher does. */
    public static HomeActivity home(Store.Account account) throws InterruptedException {
        return home(account.mobile);
    }

    /** The intent of the next started screen of the type (other screens started before it are passed over). */
    public static Intent next(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Starts the next started screen of the type, as Android would, and waits for its requests. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, next(type)).setup();
        awaitRequests();
        return controller;
    }

    /** The row at a position, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the row of the list at the position, or the row's child view of the id (0: the row). */
    public static void click(View list, int position, int childId) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        awaitRequests();
    }

    /** The text of the dialog's view of the id. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the screen's view of the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view of the id under the parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the right button of the screen's title bar. */
    public static void titleRight(Activity activity) throws InterruptedException {
        titleBar(activity.getWindow().getDecorView()).getRightView().performClick();
        awaitRequests();
    }

    /** The first title bar in the view's tree, or null. */
    public static TitleBar titleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TitleBar bar = titleBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    /** Whether the screen's hint layout shows its hint (the empty hint) over the list. */
    public static boolean hintShown(StatusAction screen) {
        View hint = screen.getHintLayout().findViewById(R.id.tv_hint_layout_text);
        return hint != null && ((View) hint.getParent()).getVisibility() == View.VISIBLE;
    }

    /** Pulls the refresh layout of the id under the view down, and waits for the page. */
    public static void refresh(View parent, int id) throws InterruptedException {
        ((SmartRefreshLayout) parent.findViewById(id)).autoRefresh();
        awaitRequests();
    }

    /** Posts to the server stand-in as the user (what another user does, or a look at the server's answer); returns the answer's data. */
    public static JsonElement post(Store.Account user, String path, String... fields) throws IOException {
        if (user.token == null) {
            store().signIn(user);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(TestApp.server.getUrl() + path).header("token", user.token).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonElement answer = JsonParser.parseString(response.body().string());
            assertEquals(answer.toString(), 200, answer.getAsJsonObject().get("code").getAsInt());
            return answer.getAsJsonObject().get("data");
        }
    }
}
