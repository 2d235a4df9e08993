package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hjq.bar.TitleBar;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.index.ActivitiesActivity;
import com.syvozo.android.feature.home.me.ExchangeActivity;
import com.syvozo.android.feature.home.me.MyPointInfoActivity;
import com.syvozo.android.feature.home.me.RechargeActivity;
import com.syvozo.android.feature.home.me.WalletActivity;
import com.syvozo.android.feature.home.me.WithdrawAccountActivity;
import com.syvozo.android.feature.home.me.WithdrawActivity;
import com.syvozo.android.feature.home.me.WithdrawRecordActivity;
import com.syvozo.android.feature.home.me.SearchBankActivity;
import com.syvozo.android.feature.home.me.grade.MyGradeActivity;
import com.syvozo.android.helper.DoubleClickHelper;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.base.BaseFragmentAdapter;
import com.syvozo.server.MeRoutes;
import com.syvozo.server.MeState;
import com.syvozo.server.Store;
import com.syvozo.server.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.viewpager.widget.ViewPager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Jobs M: me tab, wallet, mall, settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() {
        // Statics that outlive a test: the event bus still holds the screens of the tests before (never
        // destroyed), and the app's double-tap guard its last time, past Robolectric's clock reset.
        ((Map<?, ?>) ReflectionHelpers.getField(LiveEventBusCore.get(), "bus")).clear();
        ReflectionHelpers.setStaticField(DoubleClickHelper.class, "sLastTime", -1500L);
    }

    private static Store store() {
        return TestApp.server.getStore();
    }

    /** The server's account for the phone, with a nickname (so that log-in leads home). */
    private static Store.Account user(String phone, String nickname) {
        Store.Account account = AppTest.account(phone);
        account.nickname = nickname;
        return account;
    }

    /** Logs the user in and opens the me tab of home. */
    private static Activity meTab(Store.Account me) throws Exception {
        AppTest.logIn(me.mobile);
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        AppTest.awaitRequests();
        return home;
    }

    /** The intent of the next started screen of the type (other screens started before it are passed over). */
    private static Intent next(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Starts the next started screen of the type, as Android would, and waits for its requests. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, next(type)).setup();
        AppTest.awaitRequests();
        return controller;
    }

    /** Clicks the row of the list at the position, or the row's child view of the id (0: the row). */
    private static void click(View list, int position, int childId) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        AppTest.awaitRequests();
    }

    /** Clicks the view of the id in the dialog shown last. */
    private static void clickInDialog(int id) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        AppTest.awaitRequests();
    }

    /** Clicks the right button of the screen's title bar. */
    private static void titleRight(Activity activity) throws InterruptedException {
        titleBar(activity.getWindow().getDecorView()).getRightView().performClick();
        AppTest.awaitRequests();
    }

    private static TitleBar titleBar(View view) {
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

    /** The view of the fragment of the pager's tab. */
    private static View tab(Activity activity, int pagerId, int index) {
        return ((BaseFragmentAdapter<?>) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(index).requireView();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Posts to the server stand-in as the user (what another user does, or a look at the server's answer); returns the answer's data. */
    private static JsonElement post(Store.Account user, String path, String... fields) throws IOException {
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

    @Test
    public void m1_seeMyProfileSummary() throws Exception {
        Store.Account me = user("13800000011", "小明");
        me.bio = "你好";
        Store.Account other = user("13800000012", "小红");
        store().of(store().follows, other.id).add(me.id);
        store().of(store().follows, me.id).add(other.id);
        store().part(MeState.class).visits.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(other.id, 1L);

        Activity home = meTab(me);

        assertEquals("小明", text(home, R.id.tv_me_nick_name));
        assertEquals("你好", text(home, R.id.tv_me_sign));
        assertEquals("ID:" + me.id, text(home, R.id.tv_me_id));
        assertEquals("1", text(home, R.id.tv_me_attention));
        assertEquals("1", text(home, R.id.tv_me_fans));
        assertEquals("1", text(home, R.id.tv_me_visitor));
        assertEquals(me.mobile, SpConfigUtils.getMobile());
    }

    @Test
    public void m2_firstChargePrompt() throws Exception {
        meTab(user("13800000021", "小明"));

        clickInDialog(R.id.tv_first_charge_confirm);

        next(ActivitiesActivity.class);
        assertFalse(SpConfigUtils.getChargeTime().isEmpty());
    }

    @Test
    public void m3_customerServicePage() throws Exception {
        Activity home = meTab(user("13800000031", "小明"));

        home.findViewById(R.id.sb_me_service).performClick();
        AppTest.awaitRequests();

        assertEquals(TestApp.server.getUrl() + "article/7", next(BrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void m4_realNameVerification() throws Exception {
        Store.Account me = user("13800000041", "小明");
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = meTab(me);

        home.findViewById(R.id.sb_me_real_name).performClick();
        AppTest.awaitRequests();

        // not verified yet: the face verification page, with the user's id
        assertEquals("http://face.example?user_id=" + me.id, next(BrowserActivity.class).getStringExtra("url"));
        assertEquals(0, SpConfigUtils.getIsrealname());
    }

    @Test
    public void m5_seeWalletBalances() throws Exception {
        Store.Account me = user("13800000051", "小明");
        me.money = 120;
        me.score = 300;
        meTab(me).findViewById(R.id.ll_me_wallet).performClick();

        Activity wallet = open(WalletActivity.class).get();

        assertEquals("120", text(wallet, R.id.tv_wallet_diamond));
        assertEquals("300", text(wallet, R.id.tv_wallet_inte));
    }

    @Test
    public void m6_rechargeShells() throws Exception {
        Store.Account me = user("13800000061", "小明");
        me.verifyStatus = "1";
        meTab(me).findViewById(R.id.ll_me_wallet).performClick();
        open(WalletActivity.class).get().findViewById(R.id.tv_wallet_diamond_recharge).performClick();
        AppTest.awaitRequests();
        ActivityController<RechargeActivity> controller = open(RechargeActivity.class);
        RechargeActivity recharge = controller.get();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.iv_recharge_first).getVisibility());

        click(recharge.findViewById(R.id.rv_recharge_list), 1, 0);
        recharge.findViewById(R.id.btn_recharge_commit).performClick();
        AppTest.awaitRequests();
        Dialog payTypes = ShadowDialog.getLatestDialog();
        assertEquals("¥30", text(payTypes.findViewById(android.R.id.content), R.id.pay_type_price));
        click(payTypes.findViewById(R.id.pay_type_rv), 2, 0);
        clickInDialog(R.id.pay_type_confirm);

        // an unpaid order of 30 yuan: the H5 pay page shows, nothing is credited
        MeState.PayOrder order = store().part(MeState.class).orders.values().iterator().next();
        assertEquals("recharge", order.act);
        assertEquals(30, order.amount, 0);
        assertFalse(order.paid);
        assertEquals(0, me.money);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // paid: back on the screen, the balance and the first-charge mark follow
        MeRoutes.markPaid(store(), order.num);
        controller.pause().resume();
        AppTest.awaitRequests();
        assertEquals("300", text(recharge, R.id.tv_recharge_number));
        assertEquals(View.GONE, recharge.findViewById(R.id.iv_recharge_first).getVisibility());
    }

    @Test
    public void m8_exchangePearlsForShells() throws Exception {
        Store.Account me = user("13800000081", "小明");
        me.score = 600;
        AppTest.logIn(me.mobile);
        Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.tv_wallet_inte_exchange).performClick();
        AppTest.awaitRequests();
        Activity exchange = open(ExchangeActivity.class).get();
        assertEquals("600", text(exchange, R.id.tv_exchange_number));

        click(exchange.findViewById(R.id.rv_exchange_list), 1, R.id.tv_exchange_diamonds_price);
        clickInDialog(R.id.tv_ui_confirm);

        assertEquals(100, me.score);
        assertEquals(500, me.money);
        assertEquals("100", text(exchange, R.id.tv_exchange_number));
    }

    @Test
    public void m9_shellAndPearlLedger() throws Exception {
        Store.Account me = user("13800000091", "小明");
        me.score = 100;
        AppTest.logIn(me.mobile);
        post(me, "wallet/diamondsscore", "score_num", "100");
        titleRight(Robolectric.buildActivity(ExchangeActivity.class, new Intent().putExtra("type", "diamonds")).setup().get());

        Activity ledger = open(MyPointInfoActivity.class).get();

        View row = ((RecyclerView) ledger.findViewById(R.id.exchange_sy_info_rv)).getChildAt(0);
        assertEquals("珍珠兑换贝壳", text(row, R.id.tv_convert_detail_score));
        assertEquals(1, store().part(Wallet.class).records(me.id).size());
    }

    @Test
    public void m10_withdrawPearls() throws Exception {
        Store.Account me = user("13800000101", "小明");
        me.score = 1000;
        AppTest.logIn(me.mobile);
        post(me, "wallet/withdrawalaccount", "type", "alipay", "name", "小明", "card", "110101199001011234", "account", "xm@example.com");
        Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.tv_wallet_inte_withdrawal).performClick();
        AppTest.awaitRequests();
        Activity withdraw = open(WithdrawActivity.class).get();

        click(withdraw.findViewById(R.id.rv_withdraw_list), 0, 0);
        withdraw.findViewById(R.id.btn_withdraw_commit).performClick();
        clickInDialog(R.id.tv_ui_confirm);

        assertEquals(900, me.score);
        assertEquals("900", text(withdraw, R.id.tv_withdraw_score));
        assertEquals(7, store().part(Wallet.class).records(me.id).get(0).get("record_type"));
    }

    @Test
    public void m11_bindWithdrawalAccount() throws Exception {
        Store.Account me = user("13800000111", "小明");
        AppTest.logIn(me.mobile);
        Robolectric.buildActivity(WithdrawActivity.class).setup().get().findViewById(R.id.sb_withdraw_account).performClick();
        AppTest.awaitRequests();
        ActivityController<WithdrawAccountActivity> controller = open(WithdrawAccountActivity.class);
        WithdrawAccountActivity form = controller.get();

        form.findViewById(R.id.tv_withdrawal_bank).performClick();
        ((TextView) form.findViewById(R.id.et_withdrawal_name)).setText("小明");
        ((TextView) form.findViewById(R.id.et_withdrawal_card)).setText("110101199001011234");
        ((TextView) form.findViewById(R.id.et_withdrawal_account)).setText("6222020000000000");
        form.findViewById(R.id.et_withdrawal_bank).performClick();
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity banks = open(SearchBankActivity.class).get();
        click(banks.findViewById(R.id.rv_search_bank_list), 2, 0);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        form.findViewById(R.id.btn_withdrawa_commit).performClick();
        clickInDialog(R.id.tv_ui_confirm);

        Map<String, Object> account = store().part(Wallet.class).account(me.id);
        assertEquals("bank", account.get("type"));
        assertEquals("中国银行", account.get("bank_name"));
        assertEquals("6222020000000000", account.get("acctount"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void m12_withdrawalRecords() throws Exception {
        Store.Account me = user("13800000121", "小明");
        me.score = 500;
        AppTest.logIn(me.mobile);
        post(me, "wallet/withdrawalaccount", "type", "alipay", "name", "小明", "card", "110101199001011234", "account", "xm@example.com");
        post(me, "wallet/withdrawal", "score", "500");
        titleRight(Robolectric.buildActivity(WithdrawActivity.class).setup().get());

        Activity records = open(WithdrawRecordActivity.class).get();

        View row = ((RecyclerView) records.findViewById(R.id.rv_withdraw_record_list)).getChildAt(0);
        assertEquals("500", text(row, R.id.tv_withdraw_record_price));
    }

    @Test
    public void m13_myGrade() throws Exception {
        Store.Account me = user("13800000131", "小明");
        me.wealthLevel = 3;
        meTab(me).findViewById(R.id.tv_me_grade).performClick();

        Activity grade = open(MyGradeActivity.class).get();

        View wealth = tab(grade, R.id.vp_me_grade_pager, 0);
        assertEquals("黄金", text(wealth, R.id.tv_my_grade_name));
        assertEquals("当前能量9000", text(wealth, R.id.tv_my_grade_num_content));
        assertEquals("还差7000能量升级为铂金", text(wealth, R.id.tv_my_grade_content));
    }
}
