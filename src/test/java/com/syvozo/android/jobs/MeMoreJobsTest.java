/*
 * Robolectric tests that drive the app's profile, photo wall, guild, real-name, received-gift and
 * treasure-box screens against a test server whose store the tests read and change directly. Each
 * test seeds accounts and server records, logs a phone number in, builds a screen with Robolectric
 * and acts on it as a user would through the private helpers below. After any action that sends a
 * request, the test waits for requests to finish before it asserts on the screen, the toast or the
 * stored records. setUp runs before each test and clears process-wide statics, so screens and
 * fragments from one test do not carry into the next.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.syvozo.android.AppTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.me.PersonalDataActivity;
import com.syvozo.android.feature.home.me.ReceiveGiftActivty;
import com.syvozo.android.feature.home.me.TeamSearchActivity;
import com.syvozo.android.feature.home.me.attestation.RealNameActivity;
import com.syvozo.android.helper.DoubleClickHelper;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.android.ui.activity.ImageSelectActivity;
import com.syvozo.android.ui.activity.MineWinningActivity;
import com.syvozo.android.ui.activity.MyGuildActivity;
import com.syvozo.android.ui.activity.ShopDrawActivity;
import com.syvozo.android.ui.activity.ShopDrawGoodInfoActivity;
import com.syvozo.android.ui.adapter.AllWinningAdapter;
import com.syvozo.android.ui.bean.AllWinningBean;
import com.syvozo.android.ui.fragment.FiftyFragment;
import com.syvozo.android.ui.fragment.HistoryWinsFragment;
import com.syvozo.android.ui.fragment.PrizeBeenFragment;
import com.syvozo.android.ui.fragment.PrizeComingFragment;
import com.syvozo.server.CommonRoutes;
import com.syvozo.server.Gifts;
import com.syvozo.server.MeRoutes;
import com.syvozo.server.MeState;
import com.syvozo.server.Posts;
import com.syvozo.server.Store;
import com.tencent.imsdk.v2.ImHub;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Jobs M26-M34: profile and photo wall, guild, real name, received gifts, treasure boxes. */
@RunWith(RobolectricTestRunner.class)
public class MeMoreJobsTest {

    /**
     * Clearing the bus's internal map by reflection drops the channels and observers that earlier
     * tests' screens registered. Nulling each fragment class's static instance field keeps a box
     * screen from being handed a fragment from an earlier test.
     */
    @Before
    public void setUp() {
        // Statics that outlive a test: the event bus and its screens, and the box screens' fragments,
        // each kept for the process.
        ((Map<?, ?>) ReflectionHelpers.getField(LiveEventBusCore.get(), "bus")).clear();
        // These four fragment classes are the ones whose static "instance" field is reset; a
        // box-screen fragment that keeps such a field but is not listed here would survive between
        // tests.
        for (Class<?> type : List.of(FiftyFragment.class, HistoryWinsFragment.class,
                PrizeComingFragment.class, PrizeBeenFragment.class)) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
    }

    /** The server's account for the phone, with a finished profile (so that log-in leads home). */
    private static Store.Account user(String phone, String nickname) {
        // Starts from AppTest's account for the phone and fills in the nickname and birthday. m26
        // relies on that nickname to check the shown name, and its date picker replaces the
        // birthday.
        Store.Account account = AppTest.account(phone);
        account.nickname = nickname;
        // The stored form is year-month-day without zero padding, the same form m26 expects back
        // ("2002-3-7").
        account.birthday = "1995-5-20";
        return account;
    }

    /** The list laid out, with the row at the position. */
    private static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // Without a layout pass the RecyclerView has bound no view holders. A fixed 1080 by 4000
        // pixel size binds the rows that fit. A position beyond that height has no holder, so
        // findViewHolderForAdapterPosition returns null and the next line throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view as a user does, a while after the last click (the app drops a quick repeat of a click). */
    private static void tap(View view) throws InterruptedException {
        // Zeroing the aspect's mLastId makes this click not count as a quick repeat of the
        // previous one, so back-to-back taps in one test all go through.
        ReflectionHelpers.setField(SingleClickAspect.aspectOf(), "mLastId", 0);
        view.performClick();
        // Waits for any request the click started, so the caller can assert on its outcome right
        // away.
        AppTest.awaitRequests();
    }

    /** Clicks the view of the id in the dialog shown last. */
    private static void clickInDialog(int id) throws InterruptedException {
        // Takes the dialog created last. The assert fails the test early if that dialog is already
        // dismissed, instead of clicking a view in a window that is gone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(id));
    }

    /** The view of the fragment of the pager's page. */
    private static View page(Activity activity, int pagerId, int index) {
        // The pager may use either fragment adapter type, and each declares its own getItem, so
        // the cast on the next line picks the matching one.
        PagerAdapter adapter = ((ViewPager) activity.findViewById(pagerId)).getAdapter();
        // requireView throws if the fragment has no view yet, so the page must already have been
        // created; m31 calls setCurrentItem before reading page 2.
        return (adapter instanceof FragmentPagerAdapter ? ((FragmentPagerAdapter) adapter).getItem(index)
                : ((FragmentStatePagerAdapter) adapter).getItem(index)).requireView();
    }

    /** Types the text into the input dialog shown last and confirms it. */
    private static void input(String text) throws InterruptedException {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_message)).setText(text);
        // Confirm goes through clickInDialog, so the input dialog must still be showing after the
        // text is set.
        clickInDialog(R.id.tv_ui_confirm);
    }

    /** Answers the picture picker that the screen started with a new picture; then its cropper, when crop. */
    private static void pickPicture(Activity screen, boolean crop) throws Exception {
        // The next intent started for a result must target ImageSelectActivity; if the screen
        // started anything else first, the assertion fails.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The file sits in the screen's cache directory. It holds only the PNG signature's first
        // four bytes and three more, so it is not a full image.
        File picture = File.createTempFile("picture", ".png", screen.getCacheDir());
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>(List.of(picture.getPath()));
        // Answers the picker with RESULT_OK and the file path as the single entry of the "paths"
        // string-list extra.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // With crop, the screen has started a cropper after the picker. A real UCropActivity is
        // built from that intent, and its own result code and intent are passed back, so the
        // screen receives whatever the cropper produced.
        if (crop) {
            ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
            Activity cropper = Robolectric.buildActivity(UCropActivity.class, cropping.intent).setup().get();
            shadowOf(screen).receiveResult(cropping.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        // Waits for requests, such as uploads, started by the result, so callers can check stored
        // URLs right after.
        AppTest.awaitRequests();
    }

    /** The user buys entries of the treasure-box round (round ids: 1 small box, 2 big box, then the next periods). */
    private static void buy(Store.Account user, int round, int entries) throws IOException {
        // Posts the buy route as the user, outside the UI, paying with "diamond". For example,
        // buy(me, 1, 2) asks for 2 entries of round 1. Any balance or remaining-entry limits are
        // applied by the server.
        post(user, "common/buygoods", "id", String.valueOf(round), "num", String.valueOf(entries), "pay_type", "diamond");
    }

    /** Opens the treasure-box round's screen as the lists do. */
    private static ShopDrawGoodInfoActivity box(int round) throws InterruptedException {
        // The round id goes in as the string extra "goodsId", the same key that m32 finds on the
        // intent the box list starts.
        ShopDrawGoodInfoActivity box = Robolectric.buildActivity(ShopDrawGoodInfoActivity.class,
                new Intent().putExtra("goodsId", String.valueOf(round))).setup().get();
        AppTest.awaitRequests();
        return box;
    }

    @Test
    public void m26_editMyProfile() throws Exception {
        // The profile starts finished, so logging in leads to home, whose Me tab holds the
        // settings entry.
        Store.Account me = user("13800000261", "小明");
        AppTest.logIn(me.mobile);
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        AppTest.awaitRequests();
        home.findViewById(R.id.sfl_me_settings).performClick();
        PersonalDataActivity edit = open(PersonalDataActivity.class).get();
        assertEquals("小明", text(edit, R.id.tv_personal_data_name));

        // The avatar goes through both the picker and the cropper.
        edit.findViewById(R.id.sb_personal_data_avatar).performClick();
        pickPicture(edit, true);
        edit.findViewById(R.id.sb_personal_data_name).performClick();
        // The typed name contains a space, but the asserts below expect the saved nickname without
        // it.
        input("小 雪");
        edit.findViewById(R.id.sb_personal_data_signature).performClick();
        input("爱唱歌");
        edit.findViewById(R.id.sb_personal_data_birthday).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_date_picker)).updateDate(2002, 2, 7);
        clickInDialog(R.id.tv_ui_confirm);
        edit.findViewById(R.id.sb_personal_data_address).performClick();
        // The address dialog is confirmed without choosing, and the next assert shows it yields
        // 北京.
        clickInDialog(R.id.tv_ui_confirm);
        assertEquals("北京", text(edit, R.id.tv_personal_data_address));
        // Every check below runs after titleRight on the edit screen: the server account, the
        // saved preferences, the IM profile and the screen finishing.
        titleRight(edit);

        assertEquals("小雪", me.nickname);
        assertEquals("爱唱歌", me.bio);
        assertEquals("2002-3-7", me.birthday);
        assertEquals("双鱼座", me.constellation);
        assertEquals("北京", me.city);
        // The avatar must be an upload URL on the test server, not the local file path, which
        // shows the cropped picture was uploaded.
        assertTrue(me.avatar.startsWith(TestApp.server.getUrl() + "upload/"));
        assertEquals("小雪", SpConfigUtils.getNickName());
        // Only the part of the IM nickname after a comma is checked.
        assertTrue(ImHub.profile(String.valueOf(me.id)).getNickName().endsWith(",小雪"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void m27_photoWall() throws Exception {
        Store.Account me = user("13800000271", "小明");
        // Seeds one existing photo for the user, so the wall starts with the add tile and this
        // photo.
        Posts.Photo old = new Posts.Photo();
        old.id = store().nextId();
        old.userId = me.id;
        old.path = TestApp.server.getUrl() + "art/ff0000.png";
        old.type = "image";
        old.security = 1;
        store().part(Posts.class).photos.add(old);
        AppTest.logIn(me.mobile);
        PersonalDataActivity edit = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        AppTest.awaitRequests();
        RecyclerView wall = edit.findViewById(R.id.rv_personal_photo_list);

        // the add tile first, then the photos: a new one, picked and cropped
        click(wall, 0, 0);
        pickPicture(edit, true);
        List<Posts.Photo> photos = store().part(Posts.class).photos;
        // The new photo is appended after the seeded one, at index 1. The wall then shows the add
        // tile and two photos, 3 items.
        assertEquals(2, photos.size());
        assertTrue(photos.get(1).path.startsWith(TestApp.server.getUrl() + "upload/"));
        assertEquals(3, wall.getAdapter().getItemCount());

        // the old one deleted with a long press
        row(wall, 1).performLongClick();
        clickInDialog(R.id.tv_ui_confirm);

        // photos is the store's own list, so after the delete it holds only the new photo, and the
        // wall drops to 2 items.
        assertEquals(1, photos.size());
        assertFalse(photos.contains(old));
        assertEquals(2, wall.getAdapter().getItemCount());
    }

    @Test
    public void m27_photoWallAddAfterLeavingTheGallery() throws Exception {
        Store.Account me = user("13800000272", "小明");
        AppTest.logIn(me.mobile);
        PersonalDataActivity edit = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        AppTest.awaitRequests();
        RecyclerView wall = edit.findViewById(R.id.rv_personal_photo_list);

        click(wall, 0, 0);
        // The gallery is left with RESULT_CANCELED and no data. The second tap on the add tile
        // must still start the picker, which pickPicture asserts.
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        click(wall, 0, 0);
        pickPicture(edit, true);

        // Exactly one photo is stored: the cancelled pick added nothing.
        assertEquals(1, store().part(Posts.class).photos.size());
    }

    @Test
    public void m28_addUserToMyGuild() throws Exception {
        Store.Account me = user("13800000281", "会长");
        Store.Account other = user("13800000282", "小红");
        // makeGuild returns the guild's id, which is used below to look up its members.
        int guild = MeRoutes.makeGuild(store(), me.id, "星光公会");
        AppTest.logIn(me.mobile);
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        AppTest.awaitRequests();
        home.findViewById(R.id.sb_me_labor_union).performClick();
        ActivityController<MyGuildActivity> guildScreen = open(MyGuildActivity.class);
        titleRight(guildScreen.get());
        TeamSearchActivity search = open(TeamSearchActivity.class).get();

        ((TextView) search.findViewById(R.id.et_team_search_content)).setText(String.valueOf(other.id));
        titleRight(search);
        assertEquals("小红", text(row(search.findViewById(R.id.rv_search_team_list), 0), R.id.tv_admin_user_name));
        // Clicks the add control in the first result row.
        click(search.findViewById(R.id.rv_search_team_list), 0, R.id.tv_admin_user_wheat);

        assertTrue(store().part(MeState.class).guilds.get(guild).members.contains(other.id));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        // Pausing and resuming the guild screen has to refresh its member list for the added user
        // to appear as its first row.
        guildScreen.pause().resume();
        AppTest.awaitRequests();
        assertEquals("小红", text(row(guildScreen.get().findViewById(R.id.guile_user_rv), 0), R.id.team_user_name));
    }

    @Test
    public void m29_realNameForm() throws Exception {
        Store.Account me = user("13800000291", "小明");
        AppTest.logIn(me.mobile);
        // start takes a status string: "1" here, while realNameRules passes "2" to reopen a
        // refused form.
        RealNameActivity.Companion.start("1");
        RealNameActivity form = open(RealNameActivity.class).get();
        // the notice behind the agreement's link
        TextView agreement = form.findViewById(R.id.tv_real_name_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        AppTest.awaitRequests();
        assertEquals(TestApp.server.getUrl() + "article/1", next(BrowserActivity.class).getStringExtra("url"));

        form.findViewById(R.id.iv_real_name_front).performClick();
        // ID photos are picked without the cropper.
        pickPicture(form, false);
        form.findViewById(R.id.iv_real_name_verso).performClick();
        pickPicture(form, false);
        ((TextView) form.findViewById(R.id.et_real_name_name)).setText("张三");
        ((TextView) form.findViewById(R.id.et_real_name_ID)).setText("110101199003071233");
        tap(form.findViewById(R.id.btn_real_name_confirm));

        // verifyStatus "2" follows a submission; realNameRules shows an unsubmitted account at
        // "0".
        assertEquals("2", me.verifyStatus);
        Map<String, String> info = store().part(MeState.class).verify.get(me.id);
        assertEquals("张三", info.get("truename"));
        assertEquals("110101199003071233", info.get("idcard"));
        assertTrue(info.get("aimage").startsWith(TestApp.server.getUrl() + "upload/"));
        assertTrue(info.get("bimage").startsWith(TestApp.server.getUrl() + "upload/"));
        // The front and back pictures must upload to different URLs.
        assertFalse(info.get("aimage").equals(info.get("bimage")));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void m30_receivedGifts() throws Exception {
        Store.Account me = user("13800000301", "小明");
        Store.Account other = user("13800000302", "小红");
        List<Gifts.Given> given = store().part(Gifts.class).given;
        // The middle record has the two accounts in swapped order and is not listed. Only the
        // first and third records appear, which gives 2 rows.
        given.add(new Gifts.Given(other.id, me.id, 2, 3, 0, 1));
        given.add(new Gifts.Given(me.id, other.id, 5, 1, 0, 2));
        given.add(new Gifts.Given(other.id, me.id, 6, 1, 0, 3));
        AppTest.logIn(me.mobile);

        Activity gifts = Robolectric.buildActivity(ReceiveGiftActivty.class).setup().get();
        AppTest.awaitRequests();

        RecyclerView list = gifts.findViewById(R.id.rv_receive_gift_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The record added last appears first. Row 1 shows x3, which matches the 3 in the first
        // record.
        assertEquals("城堡", text(row(list, 0), R.id.tv_personal_center_gift_name));
        assertEquals("玫瑰", text(row(list, 1), R.id.tv_personal_center_gift_name));
        assertEquals("x3", text(row(list, 1), R.id.tv_personal_center_gift_num));
    }

    @Test
    public void m31_myLuckyBoxEntries() throws Exception {
        Store.Account me = user("13800000311", "小明");
        Store.Account other = user("13800000312", "小红");
        me.money = 1000;
        other.money = 2000;
        AppTest.logIn(me.mobile);
        // Round 1 gets my 2 entries, and round 2 gets 1 from me plus 19 from the other user. After
        // revealNow, the asserts show round 2 (the big box) drawn and round 1 still selling.
        buy(me, 1, 2);
        buy(me, 2, 1);
        buy(other, 2, 19);
        CommonRoutes.revealNow(store());
        // Reads the drawn round from the server to get the winner's code and nickname that the
        // list must show.
        JsonElement drawn = post(me, "common/shopdrawgoodsinfoindex", "id", "2");
        // The box list's right title action must lead to the user's entries screen, which the next
        // line opens.
        titleRight(Robolectric.buildActivity(ShopDrawActivity.class).setup().get());
        Activity mine = open(MineWinningActivity.class).get();

        // all: the big box drawn (its winner shown), the small one still selling
        RecyclerView all = page(mine, R.id.vp_shop_draw_pager, 0).findViewById(R.id.prize_not_rv);
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(drawn.getAsJsonObject().get("user_code").getAsString(), text(row(all, 0), R.id.yjx_goods_user_code));
        assertEquals(drawn.getAsJsonObject().get("nickname").getAsString(), text(row(all, 0), R.id.yjx_goods_username));
        // The small box's row shows my 2 entries.
        assertEquals("2人次", text(row(all, 1), R.id.jxz_goods_gonumber));
        click(all, 1, R.id.jxz_look_code_buy);
        Dialog codes = ShadowDialog.getLatestDialog();
        assertEquals("我的幸运码 共2个", text(codes, R.id.lucky_dialog_title));
        // Lucky codes are numbered from 10000001, so my second entry in round 1 is 10000002 at row
        // 1. m33 shows the same numbering.
        assertEquals("10000002", text(row(codes.findViewById(R.id.lucky_dialog_rv), 1), R.id.lucky_number_info));

        // opened: only the drawn one
        ((ViewPager) mine.findViewById(R.id.vp_shop_draw_pager)).setCurrentItem(2);
        AppTest.awaitRequests();
        RecyclerView opened = page(mine, R.id.vp_shop_draw_pager, 2).findViewById(R.id.prize_not_rv);
        assertEquals(1, opened.getAdapter().getItemCount());
        // The title joins the box's period number in brackets, a tab, and the box name.
        assertEquals("宝箱[1]\t大宝箱", text(row(opened, 0), R.id.yjx_goods_title));
    }

    @Test
    public void m32_treasureBoxes() throws Exception {
        Store.Account me = user("13800000321", "小明");
        me.money = 30;
        AppTest.logIn(me.mobile);
        buy(me, 1, 3);

        Activity boxes = Robolectric.buildActivity(ShopDrawActivity.class).setup().get();
        AppTest.awaitRequests();

        RecyclerView list = boxes.findViewById(R.id.ten_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小宝箱", text(row(list, 0), R.id.tv_more_title));
        assertEquals("10贝壳", text(row(list, 0), R.id.shop_draw_price));
        // 7 entries are left: the 10 a small box round holds (m33 starts at 10) minus the 3
        // bought.
        assertEquals("7", text(row(list, 0), R.id.tv_more_sy));
        assertEquals("大宝箱", text(row(list, 1), R.id.tv_more_title));
        click(list, 1, R.id.shop_draw_join);
        // The join button on row 1 opens the box screen with goodsId "2".
        assertEquals("2", next(ShopDrawGoodInfoActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void m33_buyEntries() throws Exception {
        Store.Account me = user("13800000331", "小明");
        me.money = 100;
        // Seeds one coupon for the user; its coupon_num of 1 is what the "1张抵用券可用" line reports.
        store().part(MeState.class).coupons.put(me.id, new ArrayList<>(List.of(new HashMap<>(Map.of("id", 5, "type", 2,
                "coupon_name", "宝箱券", "coupon_money", 10, "coupon_num", 1, "createtime", 0L)))));
        AppTest.logIn(me.mobile);
        ShopDrawGoodInfoActivity box = box(1);
        assertEquals("钱包余额：100", text(box, R.id.goods_info_ye_tv));
        assertEquals("10", text(box, R.id.goods_info_buy_sy));

        // one entry for the coupon, which is then spent
        assertEquals("1张抵用券可用", text(box, R.id.confirm_order_type_coupon));
        // Using the coupon takes one entry. The remaining count drops from 10 to 9, the user's
        // coupon list becomes empty, and the coupon row is hidden.
        box.findViewById(R.id.goods_info_coupons_tv).performClick();
        AppTest.awaitRequests();
        assertEquals("9", text(box, R.id.goods_info_buy_sy));
        assertTrue(store().part(MeState.class).coupons.get(me.id).isEmpty());
        assertEquals(View.GONE, box.findViewById(R.id.goods_info_have_coupons_ll).getVisibility());

        // Two presses from the default of 1 give 3 entries. At 10 shells an entry, the price m32
        // shows, that is 30.
        box.findViewById(R.id.number_add).performClick();
        box.findViewById(R.id.number_add).performClick();
        assertEquals("消耗30贝壳", text(box, R.id.bottom_price));
        box.findViewById(R.id.goods_info_make_order).performClick();
        AppTest.awaitRequests();

        // 100 - 30 = 70, so the coupon entry cost no balance. The four codes are the coupon's
        // entry followed by the three bought.
        assertEquals(70, me.money);
        assertEquals("10000001,10000002,10000003,10000004",
                post(me, "common/winningusercode", "id", "1").getAsJsonObject().get("user_code").getAsString());
        assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());
        // 9 - 3 = 6 entries left.
        assertEquals("6", text(box, R.id.goods_info_buy_sy));
        assertEquals("钱包余额：70", text(box, R.id.goods_info_ye_tv));
    }

    @Test
    public void m34_pastWinners() throws Exception {
        Store.Account me = user("13800000341", "小明");
        Store.Account other = user("13800000342", "小红");
        other.money = 100;
        AppTest.logIn(me.mobile);
        // The other user buys all 10 entries of round 1, so revealNow draws it with that user as
        // winner.
        buy(other, 1, 10);
        CommonRoutes.revealNow(store());

        // the small box's next period (round 3), with the first one's winner below
        ShopDrawGoodInfoActivity box = box(3);

        // Round 3 is period 2 of the small box, shown with [2].
        assertEquals("宝箱[2]\t小宝箱", text(box, R.id.shop_draw_goods_name));
        RecyclerView winners = page(box, R.id.vp_shop_draw_pager, 0).findViewById(R.id.history_wins_rv);
        assertEquals(1, winners.getAdapter().getItemCount());
        assertEquals("小红", text(row(winners, 0), R.id.winning_history_user_name));
        // The winner row shows the winner's 10 entries, and the codes dialog lists all 10.
        assertEquals("10个", text(row(winners, 0), R.id.winning_history_user_cs));
        click(winners, 0, R.id.look_other_number);
        Dialog codes = ShadowDialog.getLatestDialog();
        assertEquals("幸运码（已揭晓） 共10个", text(codes, R.id.lucky_dialog_title));
        assertEquals(10, ((RecyclerView) codes.findViewById(R.id.lucky_dialog_rv)).getAdapter().getItemCount());
    }

    @Test
    public void realNameRules() throws Exception {
        Store.Account me = user("13800000391", "小明");
        AppTest.logIn(me.mobile);
        RealNameActivity.Companion.start("1");
        RealNameActivity form = open(RealNameActivity.class).get();

        // a wrong ID number is refused on the form
        ((TextView) form.findViewById(R.id.et_real_name_name)).setText("张三");
        ((TextView) form.findViewById(R.id.et_real_name_ID)).setText("110101199003071234");
        tap(form.findViewById(R.id.btn_real_name_confirm));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // The status stays "0" after the refusal on the form.
        assertEquals("0", me.verifyStatus);

        // refused in review: the form comes back filled, with the reason
        ((TextView) form.findViewById(R.id.et_real_name_ID)).setText("110101199003071233");
        form.findViewById(R.id.iv_real_name_front).performClick();
        pickPicture(form, false);
        form.findViewById(R.id.iv_real_name_verso).performClick();
        pickPicture(form, false);
        tap(form.findViewById(R.id.btn_real_name_confirm));
        // Passing false refuses the submission on the server, with the given reason.
        MeRoutes.reviewVerify(store(), me.id, false, "照片模糊");
        // Starting with "2" reopens the form in its refused state: the fields are filled from the
        // server, and the reason is shown as a toast.
        RealNameActivity.Companion.start("2");
        RealNameActivity again = open(RealNameActivity.class).get();
        assertEquals("张三", text(again, R.id.et_real_name_name));
        assertEquals("110101199003071233", text(again, R.id.et_real_name_ID));
        assertEquals("照片模糊", ShadowToast.getTextOfLatestToast());

        // sent again as it is: under review again
        tap(again.findViewById(R.id.btn_real_name_confirm));
        assertEquals("2", me.verifyStatus);
        assertTrue(again.isFinishing());
    }

    @Test
    public void boxEntryCountLeftEmpty() throws Exception {
        Store.Account me = user("13800000396", "小明");
        AppTest.logIn(me.mobile);
        ShopDrawGoodInfoActivity box = box(1);

        // Tapping the count opens an input dialog.
        box.findViewById(R.id.shop_draw_buy_num).performClick();
        // An empty count is refused with a toast, and the count stays at 1.
        input("");

        assertEquals("最少参与一次", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(box, R.id.shop_draw_buy_num));
    }

    @Test
    public void boxEntryRules() throws Exception {
        Store.Account me = user("13800000392", "小明");
        Store.Account other = user("13800000393", "小红");
        // 15 shells buy one 10-shell entry but not two.
        me.money = 15;
        me.verifyStatus = "1";
        other.money = 100;
        AppTest.logIn(me.mobile);
        // The other user takes 8 of the round's 10 entries, leaving 2.
        buy(other, 1, 8);
        ShopDrawGoodInfoActivity box = box(1);

        // no more entries than the round has left
        box.findViewById(R.id.number_add).performClick();
        box.findViewById(R.id.number_add).performClick();
        assertEquals("参与次数大于剩余次数", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(box, R.id.shop_draw_buy_num));

        // too little balance: nothing is bought
        box.findViewById(R.id.goods_info_make_order).performClick();
        AppTest.awaitRequests();
        assertEquals("贝壳不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(15, me.money);

        // one entry; then another user buys the last and the round is drawn
        box.findViewById(R.id.number_reduce).performClick();
        box.findViewById(R.id.goods_info_make_order).performClick();
        AppTest.awaitRequests();
        assertEquals(5, me.money);
        // The other user takes the last entry, so the round fills and is drawn. The balance is
        // then raised, so only the round's state can refuse the next order.
        buy(other, 1, 1);
        me.money = 100;
        box.findViewById(R.id.goods_info_make_order).performClick();
        AppTest.awaitRequests();
        assertEquals("本期已结束，请参与下一期", ShadowToast.getTextOfLatestToast());
        // The refused order leaves the balance at 100.
        assertEquals(100, me.money);

        // a drawn round offers the next period
        box = box(1);
        assertEquals(View.VISIBLE, box.findViewById(R.id.bottom_next_rl).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.card_view_cv).getVisibility());
        box.findViewById(R.id.bottom_next_join).performClick();
        AppTest.awaitRequests();
        assertEquals("宝箱[2]\t小宝箱", text(box, R.id.shop_draw_goods_name));
        assertEquals(View.VISIBLE, box.findViewById(R.id.card_view_cv).getVisibility());
    }

    @Test
    public void boxEntriesShownOnceOnReturn() throws Exception {
        Store.Account me = user("13800000394", "小明");
        me.money = 1000;
        AppTest.logIn(me.mobile);
        // 21 rounds of the small box bought out: round 1, then its next periods (rounds 3 to 22)
        buy(me, 1, 10);
        // Rounds 3 to 22 are the next 20 periods of the small box. With round 1, each bought out
        // with 10 entries, that makes 21 rounds.
        for (int round = 3; round <= 22; round++) {
            buy(me, round, 10);
        }
        ActivityController<MineWinningActivity> mine = Robolectric.buildActivity(MineWinningActivity.class).setup();
        AppTest.awaitRequests();
        View all = page(mine.get(), R.id.vp_shop_draw_pager, 0);
        ((SmartRefreshLayout) all.findViewById(R.id.prize_not_smart)).autoLoadMore();
        AppTest.awaitRequests();
        RecyclerView list = all.findViewById(R.id.prize_not_rv);
        assertEquals(21, list.getAdapter().getItemCount());

        // the user leaves the screen and comes back: each round is still listed once
        mine.pause().stop().restart().start().resume();
        AppTest.awaitRequests();
        List<AllWinningBean.DataBean> rows = ((AllWinningAdapter) list.getAdapter()).getData();
        assertEquals(rows.size(), rows.stream().map(AllWinningBean.DataBean::getId).distinct().count());
    }
}
