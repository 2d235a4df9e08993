/*
 * Robolectric tests drive the me-tab screens end to end against an in-process test server whose
 * Store holds accounts, follows, friends, blacklists and the MeState and Wallet parts. Each test
 * seeds the Store directly or through post calls, logs in, and opens screens by clicking the same
 * views a user would. After each step it calls AppTest.awaitRequests so server answers reach the
 * UI before anything is asserted. It then checks both the rendered views and the stored state in
 * the Store, SpConfigUtils or ImHub, so a passing test ties screen text to server data. The
 * helpers mall and settings each start from meTab, so any test using them is logged in first, and
 * tab and clickInDialog carry the pager and dialog steps.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.syvozo.android.AppTest.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvozo.android.AppTest;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.feature.home.index.ActivitiesActivity;
import com.syvozo.android.feature.home.me.AttentionActivity;
import com.syvozo.android.feature.home.me.BlackListActivity;
import com.syvozo.android.feature.home.me.ExchangeActivity;
import com.syvozo.android.feature.home.me.FansActivity;
import com.syvozo.android.feature.home.me.MyPointInfoActivity;
import com.syvozo.android.feature.home.me.RechargeActivity;
import com.syvozo.android.feature.home.me.SearchBankActivity;
import com.syvozo.android.feature.home.me.SettingActivity;
import com.syvozo.android.feature.home.me.SwitchButton;
import com.syvozo.android.feature.home.me.VisitorActivity;
import com.syvozo.android.feature.home.me.WalletActivity;
import com.syvozo.android.feature.home.me.WithdrawAccountActivity;
import com.syvozo.android.feature.home.me.WithdrawActivity;
import com.syvozo.android.feature.home.me.WithdrawRecordActivity;
import com.syvozo.android.feature.home.me.grade.MyGradeActivity;
import com.syvozo.android.feature.home.me.mall.DressupMallActivty;
import com.syvozo.android.feature.home.me.packsack.MypacksackActivity;
import com.syvozo.android.feature.login.LoginCodeActivity;
import com.syvozo.android.helper.DoubleClickHelper;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.DressGiftActivity;
import com.syvozo.base.BaseFragmentAdapter;
import com.syvozo.server.MeRoutes;
import com.syvozo.server.MeState;
import com.syvozo.server.Store;
import com.syvozo.server.Wallet;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/** Jobs M: me tab, wallet, mall, settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** Logs the user in and opens the me tab of home. */
    private static Activity meTab(Store.Account me) throws Exception {
        // Logs in before HomeActivity is built, so the me tab's requests run for this account; the
        // Intent answered by next(HomeActivity.class) is the one the home screen is built with.
        AppTest.logIn(me.mobile);
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // Waits for the me page's requests, so callers can read its nick name, counters and any
        // dialog it shows, such as the first-charge prompt in m2, right away.
        AppTest.awaitRequests();
        return home;
    }

    /** Clicks the view of the id in the dialog shown last. */
    private static void clickInDialog(int id) throws InterruptedException {
        // Takes the most recent dialog Robolectric recorded, so the caller must make the dialog it
        // wants appear last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here when that dialog was already dismissed, rather than clicking into a closed
        // dialog.
        assertTrue(dialog.isShowing());
        // findViewById answers null when the id isn't in this dialog, so a wrong id ends in a
        // NullPointerException on this line.
        dialog.findViewById(id).performClick();
        // Lets any request the click started finish, so the caller can check the Store right
        // after.
        AppTest.awaitRequests();
    }

    /** Selects the pager's tab and answers the view of its fragment. */
    private static View tab(Activity activity, int pagerId, int index) throws InterruptedException {
        ViewPager pager = activity.findViewById(pagerId);
        // Switching the page makes the pager create and attach that page's fragment if it isn't
        // there yet, and that fragment may start loading its list.
        pager.setCurrentItem(index);
        // Lets that first load finish before the fragment's view is read.
        AppTest.awaitRequests();
        // requireView throws IllegalStateException when the fragment has no view, so the index
        // must be a page the pager has created.
        return ((BaseFragmentAdapter<?>) pager.getAdapter()).getItem(index).requireView();
    }

    @Test
    public void m1_seeMyProfileSummary() throws Exception {
        Store.Account me = user("13800000011", "小明");
        me.bio = "你好";
        Store.Account other = user("13800000012", "小红");
        // Follows are added in both directions, one each way, so the attention and fans counters
        // below each read 1.
        store().of(store().follows, other.id).add(me.id);
        store().of(store().follows, me.id).add(other.id);
        // One visit is stored under me's id, keyed by the visitor's id, which makes the visitor
        // counter read 1.
        store().part(MeState.class).visits.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(other.id, 1L);

        Activity home = meTab(me);

        assertEquals("小明", text(home, R.id.tv_me_nick_name));
        assertEquals("你好", text(home, R.id.tv_me_sign));
        // The id label is the "ID:" prefix followed by the account id.
        assertEquals("ID:" + me.id, text(home, R.id.tv_me_id));
        assertEquals("1", text(home, R.id.tv_me_attention));
        assertEquals("1", text(home, R.id.tv_me_fans));
        assertEquals("1", text(home, R.id.tv_me_visitor));
        // Logging in is expected to keep the account's mobile in shared preferences.
        assertEquals(me.mobile, SpConfigUtils.getMobile());
    }

    @Test
    public void m2_firstChargePrompt() throws Exception {
        // A new account is shown the first-charge prompt when the me tab opens, so it is the
        // latest dialog here.
        meTab(user("13800000021", "小明"));

        clickInDialog(R.id.tv_first_charge_confirm);

        // Confirming the prompt is expected to lead to ActivitiesActivity and to save when it was
        // handled, so getChargeTime is no longer empty.
        next(ActivitiesActivity.class);
        assertFalse(SpConfigUtils.getChargeTime().isEmpty());
    }

    @Test
    public void m3_customerServicePage() throws Exception {
        Activity home = meTab(user("13800000031", "小明"));

        home.findViewById(R.id.sb_me_service).performClick();
        AppTest.awaitRequests();

        // The service entry opens BrowserActivity on article 7, with the URL built from the test
        // server's base URL.
        assertEquals(TestApp.server.getUrl() + "article/7", next(BrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void m4_realNameVerification() throws Exception {
        Store.Account me = user("13800000041", "小明");
        // Camera and storage permissions are granted up front so the verification flow isn't
        // stopped by a permission request.
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = meTab(me);

        home.findViewById(R.id.sb_me_real_name).performClick();
        AppTest.awaitRequests();

        // not verified yet: the face verification page, with the user's id
        assertEquals("http://face.example?user_id=" + me.id, next(BrowserActivity.class).getStringExtra("url"));
        // Only the page was opened and no verification finished, so the stored real-name flag
        // stays 0.
        assertEquals(0, SpConfigUtils.getIsrealname());
    }

    @Test
    public void m5_seeWalletBalances() throws Exception {
        Store.Account me = user("13800000051", "小明");
        // money is shown in the diamond views and score in the inte views, so 120 and 300 map to
        // the two labels below.
        me.money = 120;
        me.score = 300;
        // The click only starts the wallet; open(WalletActivity.class) is what gives the test a
        // running WalletActivity.
        meTab(me).findViewById(R.id.ll_me_wallet).performClick();

        Activity wallet = open(WalletActivity.class).get();

        assertEquals("120", text(wallet, R.id.tv_wallet_diamond));
        assertEquals("300", text(wallet, R.id.tv_wallet_inte));
    }

    @Test
    public void m6_rechargeShells() throws Exception {
        Store.Account me = user("13800000061", "小明");
        // verifyStatus "1" lets the recharge go ahead; quickRechargeNeedsRealName covers an
        // account without it.
        me.verifyStatus = "1";
        meTab(me).findViewById(R.id.ll_me_wallet).performClick();
        open(WalletActivity.class).get().findViewById(R.id.tv_wallet_diamond_recharge).performClick();
        AppTest.awaitRequests();
        ActivityController<RechargeActivity> controller = open(RechargeActivity.class);
        RechargeActivity recharge = controller.get();
        // A new account has never charged, so the first-charge mark is visible before any order.
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.iv_recharge_first).getVisibility());

        // Row 1 of the recharge list is the item whose price the pay dialog then shows as 30 yuan.
        click(recharge.findViewById(R.id.rv_recharge_list), 1, 0);
        recharge.findViewById(R.id.btn_recharge_commit).performClick();
        AppTest.awaitRequests();
        Dialog payTypes = ShadowDialog.getLatestDialog();
        assertEquals("¥30", text(payTypes.findViewById(android.R.id.content), R.id.pay_type_price));
        // The third pay type row is chosen; confirming with it creates the order checked below.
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
        // Pausing and resuming does what returning from the pay page does, so the screen's resume
        // path reloads the balance.
        controller.pause().resume();
        AppTest.awaitRequests();
        // The 30-yuan order shows as a balance of 300, ten shells per yuan.
        assertEquals("300", text(recharge, R.id.tv_recharge_number));
        // Once an order is paid, the first-charge mark is hidden.
        assertEquals(View.GONE, recharge.findViewById(R.id.iv_recharge_first).getVisibility());
    }

    @Test
    public void m7_quickRechargeDialog() throws Exception {
        Store.Account me = user("13800000071", "小明");
        me.verifyStatus = "1";
        Store.Account other = user("13800000072", "小红");
        meTab(me);
        // The chat is opened with the other user's id, as a String, and nickname as extras.
        Activity chat = Robolectric.buildActivity(ChatImActivity.class, new Intent()
                .putExtra("chat_user_id", "" + other.id).putExtra("chat_user_name", other.nickname)).setup().get();
        AppTest.awaitRequests();

        // a call with too little balance: the quick recharge dialog
        chat.findViewById(R.id.chat_im_chat_call).performClick();
        // With a zero balance the call in the fee dialog is refused and the quick recharge dialog
        // is shown instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_fee_call).performClick();
        AppTest.awaitRequests();
        // Row 1 of the quick recharge list is the 30-yuan item, as the pay dialog's price
        // confirms.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_recharge_list), 1, 0);
        clickInDialog(R.id.tv_dialog_recharge_confirm);
        Dialog payTypes = ShadowDialog.getLatestDialog();
        assertEquals("¥30", text(payTypes.findViewById(android.R.id.content), R.id.pay_type_price));
        click(payTypes.findViewById(R.id.pay_type_rv), 2, 0);
        clickInDialog(R.id.pay_type_confirm);

        // an unpaid recharge order of 30 yuan; the H5 pay page shows, nothing is credited
        MeState.PayOrder order = store().part(MeState.class).orders.values().iterator().next();
        // The quick dialog makes the same kind of recharge order as the recharge screen in m6.
        assertEquals("recharge", order.act);
        assertEquals(30, order.amount, 0);
        assertFalse(order.paid);
        // Creating the order alone credits nothing; money stays 0 until the order is paid.
        assertEquals(0, me.money);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void m8_exchangePearlsForShells() throws Exception {
        Store.Account me = user("13800000081", "小明");
        // 600 pearls cover the 500-pearl exchange done below.
        me.score = 600;
        AppTest.logIn(me.mobile);
        // The wallet is built directly, without the me tab; logIn alone is enough for its
        // requests.
        Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.tv_wallet_inte_exchange).performClick();
        AppTest.awaitRequests();
        Activity exchange = open(ExchangeActivity.class).get();
        assertEquals("600", text(exchange, R.id.tv_exchange_number));

        // Row 1 is tapped on its price view; that exchange takes 500 pearls and gives 500 shells,
        // so 600 - 500 = 100 pearls are left.
        click(exchange.findViewById(R.id.rv_exchange_list), 1, R.id.tv_exchange_diamonds_price);
        clickInDialog(R.id.tv_ui_confirm);

        assertEquals(100, me.score);
        assertEquals(500, me.money);
        // The pearl count on screen is refreshed after the exchange, not only the Store.
        assertEquals("100", text(exchange, R.id.tv_exchange_number));
    }

    @Test
    public void m9_shellAndPearlLedger() throws Exception {
        Store.Account me = user("13800000091", "小明");
        me.score = 100;
        AppTest.logIn(me.mobile);
        // Posts an exchange of 100 pearls straight to the server, so the ledger already holds one
        // record when its screen opens.
        post(me, "wallet/diamondsscore", "score_num", "100");
        // The title bar's right action on ExchangeActivity, built with type "diamonds", leads to
        // the ledger screen.
        titleRight(Robolectric.buildActivity(ExchangeActivity.class, new Intent().putExtra("type", "diamonds")).setup().get());

        Activity ledger = open(MyPointInfoActivity.class).get();

        View row = ((RecyclerView) ledger.findViewById(R.id.exchange_sy_info_rv)).getChildAt(0);
        assertEquals("珍珠兑换贝壳", text(row, R.id.tv_convert_detail_score));
        // Exactly one ledger record exists, the exchange posted above.
        assertEquals(1, store().part(Wallet.class).records(me.id).size());
    }

    @Test
    public void m10_withdrawPearls() throws Exception {
        Store.Account me = user("13800000101", "小明");
        me.score = 1000;
        AppTest.logIn(me.mobile);
        // Binds an alipay withdrawal account through the server before the withdraw screen loads.
        post(me, "wallet/withdrawalaccount", "type", "alipay", "name", "小明", "card", "110101199001011234", "account", "xm@example.com");
        Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.tv_wallet_inte_withdrawal).performClick();
        AppTest.awaitRequests();
        Activity withdraw = open(WithdrawActivity.class).get();

        // Row 0 of the withdraw list takes 100 pearls here: 1000 - 100 = 900 asserted below.
        click(withdraw.findViewById(R.id.rv_withdraw_list), 0, 0);
        withdraw.findViewById(R.id.btn_withdraw_commit).performClick();
        clickInDialog(R.id.tv_ui_confirm);

        assertEquals(900, me.score);
        assertEquals("900", text(withdraw, R.id.tv_withdraw_score));
        // The ledger's first record is the withdrawal, with record_type 7.
        assertEquals(7, store().part(Wallet.class).records(me.id).get(0).get("record_type"));
    }

    @Test
    public void m11_bindWithdrawalAccount() throws Exception {
        Store.Account me = user("13800000111", "小明");
        AppTest.logIn(me.mobile);
        // The withdraw screen's account entry leads to the bind form.
        Robolectric.buildActivity(WithdrawActivity.class).setup().get().findViewById(R.id.sb_withdraw_account).performClick();
        AppTest.awaitRequests();
        ActivityController<WithdrawAccountActivity> controller = open(WithdrawAccountActivity.class);
        WithdrawAccountActivity form = controller.get();

        // Picking the bank option makes the stored account type "bank".
        form.findViewById(R.id.tv_withdrawal_bank).performClick();
        ((TextView) form.findViewById(R.id.et_withdrawal_name)).setText("小明");
        ((TextView) form.findViewById(R.id.et_withdrawal_card)).setText("110101199001011234");
        ((TextView) form.findViewById(R.id.et_withdrawal_account)).setText("6222020000000000");
        form.findViewById(R.id.et_withdrawal_bank).performClick();
        // Peeks, without removing it, at the intent the form started for a result, so it can be
        // handed back with receiveResult.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity banks = open(SearchBankActivity.class).get();
        // Row 2 of the bank search list is the bank the stored account is checked against below.
        click(banks.findViewById(R.id.rv_search_bank_list), 2, 0);
        // Delivers the bank page's result intent to the form, as if the bank page had finished
        // with RESULT_OK.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        form.findViewById(R.id.btn_withdrawa_commit).performClick();
        clickInDialog(R.id.tv_ui_confirm);

        Map<String, Object> account = store().part(Wallet.class).account(me.id);
        assertEquals("bank", account.get("type"));
        assertEquals("中国银行", account.get("bank_name"));
        // The card number typed into the account field is stored under the "acctount" key.
        assertEquals("6222020000000000", account.get("acctount"));
        // After a confirmed bind the form finishes itself.
        assertTrue(form.isFinishing());
    }

    @Test
    public void m12_withdrawalRecords() throws Exception {
        Store.Account me = user("13800000121", "小明");
        me.score = 500;
        AppTest.logIn(me.mobile);
        post(me, "wallet/withdrawalaccount", "type", "alipay", "name", "小明", "card", "110101199001011234", "account", "xm@example.com");
        // Withdraws all 500 pearls once the account is bound, so the record list has one row.
        post(me, "wallet/withdrawal", "score", "500");
        // The title bar's right action on the withdraw screen opens the record list.
        titleRight(Robolectric.buildActivity(WithdrawActivity.class).setup().get());

        Activity records = open(WithdrawRecordActivity.class).get();

        View row = ((RecyclerView) records.findViewById(R.id.rv_withdraw_record_list)).getChildAt(0);
        // The record row shows the withdrawn amount.
        assertEquals("500", text(row, R.id.tv_withdraw_record_price));
    }

    @Test
    public void m13_myGrade() throws Exception {
        Store.Account me = user("13800000131", "小明");
        // Wealth level 3 gives the grade and energy below: 9000 now and 7000 more to the next
        // grade, so that grade starts at 16000.
        me.wealthLevel = 3;
        meTab(me).findViewById(R.id.tv_me_grade).performClick();

        Activity grade = open(MyGradeActivity.class).get();

        // Page 0 of the grade pager is the wealth grade.
        View wealth = tab(grade, R.id.vp_me_grade_pager, 0);
        assertEquals("黄金", text(wealth, R.id.tv_my_grade_name));
        assertEquals("当前能量9000", text(wealth, R.id.tv_my_grade_num_content));
        assertEquals("还差7000能量升级为铂金", text(wealth, R.id.tv_my_grade_content));
    }

    @Test
    public void m14_buyDressUpForMyself() throws Exception {
        Store.Account me = user("13800000141", "小明");
        me.money = 100;
        Activity mall = mall(me);

        // Page 0 of the mall is the headwear the backpack is queried for below; its first item is
        // bought.
        click(tab(mall, R.id.vp_dress_up_mall_pager, 0).findViewById(R.id.rv_dress_up_mall_list), 0, 0);
        // The buy dialog shows 50 shells for its duration before buying.
        assertEquals("50", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_buy_dress_up_gift_price));
        clickInDialog(R.id.tv_dress_up_buy);

        // 10 days at 5 shells a day; worn at once, and the app's profile wears it
        assertEquals(50, me.money);
        // The server's backpack for headwear is asked directly; its first item is the one just
        // bought.
        JsonObject item = post(me, "me/mypacksack", "type", "head").getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        // status 1 marks the item as worn.
        assertEquals(1, item.get("status").getAsInt());
        // The headwear image kept in shared preferences equals the item's image, so the app's
        // profile shows it.
        assertEquals(item.get("image").getAsString(), SpConfigUtils.getHeadwear());
    }

    @Test
    public void m15_giveDressUpToFriend() throws Exception {
        Store.Account me = user("13800000151", "小明");
        me.money = 100;
        Store.Account friend = user("13800000152", "小红");
        // Friendship is set both ways so the friend appears in the gift picker.
        store().of(store().friends, me.id).add(friend.id);
        store().of(store().friends, friend.id).add(me.id);
        Activity mall = mall(me);

        // Page 2 of the mall is the bubbles, the type the friend's backpack is checked for below.
        click(tab(mall, R.id.vp_dress_up_mall_pager, 2).findViewById(R.id.rv_dress_up_mall_list), 0, 0);
        // The give button starts the friend picker for a result rather than buying at once.
        clickInDialog(R.id.tv_dress_up_buy_give);
        Intent pick = shadowOf(mall).peekNextStartedActivityForResult().intent;
        Activity friends = open(DressGiftActivity.class).get();
        // The invite button on row 0 picks the friend and sets the picker's result.
        click(friends.findViewById(R.id.dress_gift_rv), 0, R.id.dress_gift_invite);
        // Delivers the picker's result to the mall, which then buys the bubble for the friend.
        shadowOf(mall).receiveResult(pick, Activity.RESULT_OK, shadowOf(friends).getResultIntent());

        // bought by me, in the friend's backpack (not worn), and the friend is told
        assertEquals(100 - 30, me.money);
        // The bubble costs 30 shells, 100 - 30 = 70 left; the friend's backpack holds it.
        JsonObject item = post(friend, "me/mypacksack", "type", "bubble").getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        // status 0 means a gift is not worn on arrival.
        assertEquals(0, item.get("status").getAsInt());
        // The last message from me to the friend is the gift notice.
        List<V2TIMMessage> told = ImHub.messages("" + friend.id, "" + me.id);
        assertEquals("我送给你一个粉色气泡，快去背包看看吧~", told.get(told.size() - 1).getTextElem().getText());
        // The picker finishes after the choice is made.
        assertTrue(friends.isFinishing());
    }

    @Test
    public void m16_seeMyBackpack() throws Exception {
        Store.Account me = user("13800000161", "小明");
        me.money = 100;
        // Buys prop 3 for 10 days for the account itself before login, so the backpack already has
        // a car.
        post(me, "propstore/buy", "id", "3", "days", "10", "type", "self");
        meTab(me).findViewById(R.id.tv_me_knapsack).performClick();

        Activity backpack = open(MypacksackActivity.class).get();

        // Page 1 of the backpack pager is the cars.
        RecyclerView cars = tab(backpack, R.id.vp_me_packsack_pager, 1).findViewById(R.id.rv_me_packsack_list);
        assertEquals(1, cars.getAdapter().getItemCount());
        // endtime comes from the server in seconds, so it is multiplied by 1000 for milliseconds.
        long end = post(me, "me/mypacksack", "type", "car").getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("endtime").getAsLong();
        // millis2String formats as yyyy-MM-dd HH:mm:ss by default, so the first 10 characters keep
        // only the date.
        assertEquals("到期时间:" + TimeUtils.millis2String(end * 1000).substring(0, 10), text(cars.getChildAt(0), R.id.tv_me_packsack_time));
        // Only a car was bought, so page 0 stays empty.
        assertEquals(0, ((RecyclerView) tab(backpack, R.id.vp_me_packsack_pager, 0).findViewById(R.id.rv_me_packsack_list)).getAdapter().getItemCount());
    }

    @Test
    public void m16_aPropOfALaterRefreshHidesTheEmptyHint() throws Exception {
        Store.Account me = user("13800000162", "小明");
        me.money = 100;
        meTab(me).findViewById(R.id.tv_me_knapsack).performClick();
        Activity backpack = open(MypacksackActivity.class).get();
        View cars = tab(backpack, R.id.vp_me_packsack_pager, 1);
        // Takes the fragment behind page 1 as a StatusAction, to check its empty hint.
        StatusAction carsTab = (StatusAction) ((BaseFragmentAdapter<?>) ((ViewPager) backpack.findViewById(R.id.vp_me_packsack_pager)).getAdapter()).getItem(1);
        // No prop is bought yet, so the cars page shows its empty hint.
        assertTrue(hintShown(carsTab));

        post(me, "propstore/buy", "id", "3", "days", "10", "type", "self");
        // Refreshing the page's layout reloads the list from the server, now holding the car
        // bought above.
        refresh(cars, R.id.rl_me_packsack_refresh);

        assertEquals(1, ((RecyclerView) cars.findViewById(R.id.rv_me_packsack_list)).getAdapter().getItemCount());
        // A later refresh that brings rows is expected to hide the hint it showed before.
        assertFalse(hintShown(carsTab));
    }

    @Test
    public void m17_equipAProp() throws Exception {
        Store.Account me = user("13800000171", "小明");
        me.money = 100;
        // Two bubbles, props 5 and 6, are bought in that order.
        post(me, "propstore/buy", "id", "5", "days", "10", "type", "self");
        post(me, "propstore/buy", "id", "6", "days", "10", "type", "self");
        AppTest.logIn(me.mobile);
        Activity backpack = Robolectric.buildActivity(MypacksackActivity.class).setup().get();
        AppTest.awaitRequests();
        // After the second buy, the profile's bubble is prop 6, the one bought last.
        assertEquals("6", SpConfigUtils.getBubble());

        // Page 2 of the backpack is the bubbles; tapping row 0 wears the first bubble.
        click(tab(backpack, R.id.vp_me_packsack_pager, 2).findViewById(R.id.rv_me_packsack_list), 0, 0);

        // the first bubble is worn, the other taken off; the app's profile follows
        JsonArray items = post(me, "me/mypacksack", "type", "bubble").getAsJsonObject().getAsJsonArray("data");
        // Wearing one bubble takes off the other, so exactly one of the two has status 1.
        assertEquals(1, items.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, items.get(1).getAsJsonObject().get("status").getAsInt());
        // The profile's bubble in shared preferences follows the change to prop 5.
        assertEquals("5", SpConfigUtils.getBubble());
    }

    @Test
    public void m18_followingListUnfollow() throws Exception {
        Store.Account me = user("13800000181", "小明");
        Store.Account other = user("13800000182", "小红");
        store().of(store().follows, me.id).add(other.id);
        meTab(me).findViewById(R.id.ll_me_attention).performClick();
        Activity attention = open(AttentionActivity.class).get();
        RecyclerView list = attention.findViewById(R.id.rv_attention_list);
        assertEquals("小红", text(list.getChildAt(0), R.id.attention_name));

        // The cancel button of row 0 unfollows that user.
        click(list, 0, R.id.attention_cancel);

        assertFalse(store().of(store().follows, me.id).contains(other.id));
        // The row is removed from the list as well as from the Store.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void m18_followingListLoadsMoreAfterUnfollow() throws Exception {
        Store.Account me = user("13800000183", "小明");
        // Adds 25 followed accounts, i from 10 to 34, each with its own mobile.
        for (int i = 10; i < 35; i++) {
            store().of(store().follows, me.id).add(user("138000018" + i, "小红" + i).id);
        }
        meTab(me).findViewById(R.id.ll_me_attention).performClick();
        Activity attention = open(AttentionActivity.class).get();
        RecyclerView list = attention.findViewById(R.id.rv_attention_list);
        // Unfollowing the first row leaves 24 follows in the Store.
        click(list, 0, R.id.attention_cancel);

        ((SmartRefreshLayout) attention.findViewById(R.id.rl_attention_refresh)).autoLoadMore();
        // Waits for the load-more request to answer.
        AppTest.awaitRequests();

        // After one unfollow and a load more, the list is expected to hold 23 rows.
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void m18_twoUnfollowsTappedBeforeAnAnswer() throws Exception {
        Store.Account me = user("13800000184", "小明");
        // Three followed accounts, i from 5 to 7.
        for (int i = 5; i < 8; i++) {
            store().of(store().follows, me.id).add(user("1380000018" + i, "小红" + i).id);
        }
        meTab(me).findViewById(R.id.ll_me_attention).performClick();
        Activity attention = open(AttentionActivity.class).get();
        RecyclerView list = attention.findViewById(R.id.rv_attention_list);
        // Keeps row 2's name before the rows shift, to find that row after the removals.
        String last = text(row(list, 2), R.id.attention_name);

        // Both cancels are tapped before any answer comes back, so the second tap acts on the row
        // at position 1 while the first request is still out.
        row(list, 0).findViewById(R.id.attention_cancel).performClick();
        row(list, 1).findViewById(R.id.attention_cancel).performClick();
        AppTest.awaitRequests();

        // Only the first two follows are removed, leaving one in the Store.
        assertEquals(1, store().of(store().follows, me.id).size());
        assertEquals(1, list.getAdapter().getItemCount());
        // The row left on screen is the one that was third, so each answer removed the row it was
        // tapped for.
        assertEquals(last, text(row(list, 0), R.id.attention_name));
    }

    @Test
    public void m19_fansList() throws Exception {
        Store.Account me = user("13800000191", "小明");
        Store.Account fan = user("13800000192", "小红");
        // The fan follows me, which makes them a fan of me.
        store().of(store().follows, fan.id).add(me.id);
        meTab(me).findViewById(R.id.ll_me_fans).performClick();
        Activity fans = open(FansActivity.class).get();
        RecyclerView list = fans.findViewById(R.id.rv_fans_list);
        assertEquals("小红", text(list.getChildAt(0), R.id.fans_name));

        // Tapping a fan's row opens that user's personal center with their id.
        click(list, 0, 0);

        assertEquals("" + fan.id, next(PersonalCenterActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void m20_visitorsList() throws Exception {
        Store.Account me = user("13800000201", "小明");
        Store.Account first = user("13800000202", "小红");
        Store.Account last = user("13800000203", "小刚");
        // Two visits, the first before the last, to check the order below.
        post(first, "me/addguests", "id", "" + me.id);
        post(last, "me/addguests", "id", "" + me.id);
        meTab(me).findViewById(R.id.ll_me_visitor).performClick();

        Activity visitors = open(VisitorActivity.class).get();

        // the latest visitor first
        RecyclerView list = visitors.findViewById(R.id.rv_visitor_list);
        // The latest visitor comes first in the list.
        assertEquals("小刚", text(list.getChildAt(0), R.id.visitor_name));
        assertEquals("小红", text(list.getChildAt(1), R.id.visitor_name));
        click(list, 0, 0);
        assertEquals("" + last.id, next(PersonalCenterActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void m20_emptyListsShowTheRowsOfALaterRefresh() throws Exception {
        Store.Account me = user("13800000204", "小明");
        Store.Account other = user("13800000205", "小红");
        Activity home = meTab(me);
        home.findViewById(R.id.ll_me_visitor).performClick();
        VisitorActivity visitors = open(VisitorActivity.class).get();
        home.findViewById(R.id.ll_me_attention).performClick();
        AttentionActivity attention = open(AttentionActivity.class).get();
        home.findViewById(R.id.ll_me_fans).performClick();
        FansActivity fans = open(FansActivity.class).get();
        // The blacklist is built directly; the other three are reached from the me tab.
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        AppTest.awaitRequests();
        // With no data yet, all four screens show their empty hint.
        assertTrue(hintShown(visitors) && hintShown(attention) && hintShown(fans) && hintShown(blacklist));

        post(other, "me/addguests", "id", "" + me.id);
        store().of(store().follows, me.id).add(other.id);
        store().of(store().follows, other.id).add(me.id);
        // Each refresh uses the activity's decor view as the root to find its refresh layout.
        refresh(visitors.getWindow().getDecorView(), R.id.rl_visitor_refresh);
        refresh(attention.getWindow().getDecorView(), R.id.rl_attention_refresh);
        refresh(fans.getWindow().getDecorView(), R.id.rl_fans_refresh);
        // The blacklist entry only needs to exist before the blacklist's own refresh.
        store().of(store().blacklist, me.id).add(user("13800000206", "小刚").id);
        refresh(blacklist.getWindow().getDecorView(), R.id.rl_blacklist_refresh);

        assertEquals("小红", text(row(visitors.findViewById(R.id.rv_visitor_list), 0), R.id.visitor_name));
        assertEquals("小红", text(row(attention.findViewById(R.id.rv_attention_list), 0), R.id.attention_name));
        assertEquals("小红", text(row(fans.findViewById(R.id.rv_fans_list), 0), R.id.fans_name));
        assertEquals("小刚", text(row(blacklist.findViewById(R.id.rv_blacklist_list), 0), R.id.tv_room_blacklist_name));
        // A refresh that brings rows hides the hint on all four screens.
        assertFalse(hintShown(visitors) || hintShown(attention) || hintShown(fans) || hintShown(blacklist));
    }

    @Test
    public void m21_privacySwitches() throws Exception {
        Store.Account me = user("13800000211", "小明");
        // receive_message 1 leaves the stranger switch unchecked, so the switch shows the inverse
        // of that value.
        store().part(MeState.class).settings(me.id).receive_message = 1;
        Activity settings = settings(me);
        SwitchButton stranger = settings.findViewById(R.id.sb_setting_stranger_switch);
        assertFalse(stranger.isChecked());
        // The enter-room switch starts checked for this account.
        assertTrue(((SwitchButton) settings.findViewById(R.id.sb_setting_enter_room_switch)).isChecked());

        stranger.performClick();
        AppTest.awaitRequests();
        ((SwitchButton) settings.findViewById(R.id.sb_setting_location_info_switch)).performClick();
        // Each switch click sends its own request, so each is awaited before the next.
        AppTest.awaitRequests();

        MeState.Settings set = store().part(MeState.class).settings(me.id);
        // Checking the stranger switch turns receive_message to 0, the location switch turns
        // on_address to 1, and allow_room is untouched.
        assertEquals(0, set.receive_message);
        assertEquals(1, set.on_address);
        assertEquals(1, set.allow_room);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m22_clearCache() throws Exception {
        // Writes 2048 zero bytes into the cache dir, which the settings bar shows as 2.0KB.
        Files.write(new File(TestApp.getInstance().getCacheDir(), "page.html").toPath(), new byte[2048]);
        Activity settings = settings(user("13800000221", "小明"));
        assertEquals("2.0KB", ((TextView) ((ViewGroup) settings.findViewById(R.id.sb_setting_cache)).getChildAt(1)).getText().toString());

        // The second child of the cache bar is the size label, kept to read it while the clear
        // runs.
        TextView size = (TextView) ((ViewGroup) settings.findViewById(R.id.sb_setting_cache)).getChildAt(1);
        settings.findViewById(R.id.sb_setting_cache).performClick();
        // the worker thread clears the cache, then posts the new size
        for (int i = 0; i < 500 && !"0B".equals(size.getText().toString()); i++) {
            // Bounded at 500 rounds of 20 ms, about ten seconds; sleeping gives the worker time,
            // and idling the main looper runs the size update it posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The cache dir is left empty, not only the label reset.
        assertEquals(0, TestApp.getInstance().getCacheDir().list().length);
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void m23_blacklistRemove() throws Exception {
        Store.Account me = user("13800000231", "小明");
        Store.Account other = user("13800000232", "小红");
        store().of(store().blacklist, me.id).add(other.id);
        // The account is blacklisted both in the Store and in the IM hub.
        ImHub.blacklist("" + me.id).add("" + other.id);
        settings(me).findViewById(R.id.sb_setting_blacklist).performClick();
        Activity blacklist = open(BlackListActivity.class).get();
        RecyclerView list = blacklist.findViewById(R.id.rv_blacklist_list);
        assertEquals("小红", text(list.getChildAt(0), R.id.tv_room_blacklist_name));

        // The row's wheat button removes the entry.
        click(list, 0, R.id.tv_room_blacklist_wheat);

        assertTrue(store().of(store().blacklist, me.id).isEmpty());
        // Removal clears the IM hub's blacklist as well as the Store's.
        assertTrue(ImHub.blacklist("" + me.id).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void m24_logOut() throws Exception {
        Store.Account me = user("13800000241", "小明");
        Activity settings = settings(me);

        settings.findViewById(R.id.sb_setting_exit).performClick();
        AppTest.awaitRequests();

        // Logging out opens the login code screen with the flag "reboot".
        assertEquals("reboot", next(LoginCodeActivity.class).getStringExtra("flag"));
        // The token is cleared both on the server account and in shared preferences.
        assertNull(me.token);
        assertTrue(SpConfigUtils.getToken().isEmpty());
    }

    @Test
    public void m25_deleteAccount() throws Exception {
        Store.Account me = user("13800000251", "小明");
        Activity settings = settings(me);

        settings.findViewById(R.id.sb_setting_write_off_account).performClick();
        // Deleting the account needs the confirm dialog.
        clickInDialog(R.id.tv_ui_confirm);

        next(LoginCodeActivity.class);
        // The account's mobile is blanked, so looking up the old number finds nothing.
        assertEquals("", me.mobile);
        assertNull(me.token);
        assertNull(store().byMobile("13800000251"));
    }

    // ---- rules and error paths of these jobs

    @Test
    public void mallRefusals() throws Exception {
        Store.Account me = user("13800000261", "小明");
        // 40 shells are less than the 100 that 10 days of the first car cost.
        me.money = 40;
        Activity mall = mall(me);
        // Page 1 of the mall is the cars.
        View cars = tab(mall, R.id.vp_dress_up_mall_pager, 1).findViewById(R.id.rv_dress_up_mall_list);

        // too little balance: 10 days of the car cost 100
        click(cars, 0, 0);
        clickInDialog(R.id.tv_dress_up_buy);
        // The refusal is shown as a toast and the balance stays 40.
        assertEquals("贝壳不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(40, me.money);

        // an event-only car can't be bought: the dialog stays and nothing is asked
        click(cars, 1, 0);
        // The event-only car shows a label where the price would be.
        assertEquals("活动专属", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_buy_dress_up_gift_price));
        clickInDialog(R.id.tv_dress_up_buy);
        // Buying the event-only car keeps the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No car reached the backpack.
        assertEquals(0, post(me, "me/mypacksack", "type", "car").getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void logOutRefusedWhileRoomFloats() throws Exception {
        Store.Account me = user("13800000271", "小明");
        Activity settings = settings(me);
        // These static flags mark the user as still in a floating room.
        AppConfig.xToast = true;
        AppConfig.xToastRoomID = "8";
        // The flags are static, so the finally block restores them and later tests don't see a
        // floating room.
        try {
            settings.findViewById(R.id.sb_setting_exit).performClick();
            AppTest.awaitRequests();
        } finally {
            AppConfig.xToast = false;
            AppConfig.xToastRoomID = "";
        }

        // Logging out is refused with a toast and the token stays both on the server and in shared
        // preferences.
        assertEquals("您还在房间中，请先退出房间再退出登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(me.token);
        assertFalse(SpConfigUtils.getToken().isEmpty());
    }

    @Test
    public void quickRechargeNeedsRealName() throws Exception {
        // verifyStatus is not set, so the quick recharge needs real-name verification first.
        Store.Account me = user("13800000281", "小明");
        Store.Account other = user("13800000282", "小红");
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        meTab(me);
        Activity chat = Robolectric.buildActivity(ChatImActivity.class, new Intent()
                .putExtra("chat_user_id", "" + other.id).putExtra("chat_user_name", other.nickname)).setup().get();
        AppTest.awaitRequests();

        chat.findViewById(R.id.chat_im_chat_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_fee_call).performClick();
        AppTest.awaitRequests();

        // not verified: the face verification page instead of the recharge list
        assertEquals("http://face.example?user_id=" + me.id, next(BrowserActivity.class).getStringExtra("url"));
        // The latest dialog holds no recharge list, so no quick recharge dialog was shown.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_recharge_list));
    }

    @Test
    public void myGradeAtTheTopLevel() throws Exception {
        Store.Account me = user("13800000132", "小明");
        // Wealth level 10 is the top grade, with 100000 energy and no next grade checked.
        me.wealthLevel = 10;
        meTab(me).findViewById(R.id.tv_me_grade).performClick();

        Activity grade = open(MyGradeActivity.class).get();

        View wealth = tab(grade, R.id.vp_me_grade_pager, 0);
        assertEquals("至尊", text(wealth, R.id.tv_my_grade_name));
        assertEquals("当前能量100000", text(wealth, R.id.tv_my_grade_num_content));
    }

    /** Logs the user in and opens the dress-up mall from the me tab. */
    private static Activity mall(Store.Account me) throws Exception {
        // The store entry on the me tab opens the dress-up mall.
        meTab(me).findViewById(R.id.tv_me_store).performClick();
        return open(DressupMallActivty.class).get();
    }

    /** Logs the user in and opens the settings from the me tab. */
    private static Activity settings(Store.Account me) throws Exception {
        // The settings entry on the me tab opens the settings screen.
        meTab(me).findViewById(R.id.sb_me_setting).performClick();
        return open(SettingActivity.class).get();
    }
}
