/*
 * Drives the app's screens under Robolectric through the companion and order flows, then checks
 * both what the screens show and what the in-process server's Store holds afterwards. Each test
 * seeds accounts, skill offers and orders straight into the Store's Orders part and signs a user
 * in with AppTest's home helper. It then taps views, waits with AppTest.awaitRequests for the
 * server calls to finish, and follows each started screen with next. The helpers chain: skill
 * seeds an approved offer; profile, skillsTab and details walk the placer to the owner's skill;
 * placeOrder takes the placer on to the pay dialog. lastOrderMessage reads back the IM message
 * that ordering and paying send from the placer to the owner.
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
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.feature.home.order.ApplyForManitoActivity;
import com.syvozo.android.feature.home.order.ApplyForSkillsActivity;
import com.syvozo.android.feature.home.order.ApplyForSkillsInfoActivity;
import com.syvozo.android.feature.home.order.SkillsDetailsActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.ChatImMineOrderActivity;
import com.syvozo.android.ui.activity.ChatImOrderInfoActivity;
import com.syvozo.android.ui.activity.ImageSelectActivity;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.syvozo.server.MeRoutes;
import com.syvozo.server.MeState;
import com.syvozo.server.OrderRoutes;
import com.syvozo.server.Orders;
import com.syvozo.server.RoomRoutes;
import com.syvozo.server.Store;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs O1-O6: becoming a companion, skills, ordering and paying, orders received. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Shared with the app through TestApp.server, so what a test seeds here is what the app's
     * requests read, and what the app changes can be asserted here.
     */
    private final Store store = TestApp.server.getStore();
    /**
     * Holds the skill catalogue, the users' skill offers (userSkills) and the orders that the
     * tests seed and check.
     */
    private final Orders orders = store.part(Orders.class);
    /**
     * JUnit builds a new instance for each test, so each test gets these two accounts afresh. The
     * placer orders and the owner offers the skill; which of them is signed in depends on the last
     * home call.
     */
    private final Store.Account placer = user("13800000401", "Placer");
    private final Store.Account owner = user("13800000402", "Owner");

    /** The @SingleClick guard drops a second click on a view within a second (of real time): a user is slower. */
    private static void forgetLastClick() {
        // Called before tapping the same view again within a test. Looper time advanced with
        // idleFor does not count for the guard, so without this the second tap would be dropped.
        SingleClickAspect.aspectOf().pass(View.NO_ID, 0);
    }

    /**
     * O1: a verified owner with a guild taps the me tab's companion entry and is stopped once for
     * the unchecked agreement. On the second try the owner is sent on to the skills list, which
     * shows the server's two categories with 游戏 first.
     */
    @Test
    public void o1_applyToBeACompanion() throws Exception {
        MeRoutes.makeGuild(store, owner.id, "星光公会");
        // "1" marks the account as real-name verified; without it the apply step ends in a
        // verification dialog, as onlyVerifiedUsersApplyAndOnlyApprovedSkillsAreOrdered checks.
        owner.verifyStatus = "1";
        Activity home = home(owner);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        AppTest.awaitRequests();

        home.findViewById(R.id.iv_me_manito).performClick();
        // next pops the intent the home screen started and checks its target. The screen is built
        // from that same intent, so its extras arrive as the app sent them.
        Activity manito = Robolectric.buildActivity(ApplyForManitoActivity.class, next(ApplyForManitoActivity.class)).setup().get();
        manito.findViewById(R.id.btn_apply_for_manito).performClick();
        // Only a toast follows; no screen is started until the box is checked.
        assertEquals("请先阅读并勾选相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) manito.findViewById(R.id.cb_apply_for_manito_agreement)).setChecked(true);
        manito.findViewById(R.id.btn_apply_for_manito).performClick();
        AppTest.awaitRequests();

        // verified: on to the platform's skills
        Intent skills = next(ApplyForSkillsActivity.class);
        // The skills list is opened with the "edit" type; o2 opens it directly with the same
        // extra.
        assertEquals("edit", skills.getStringExtra("type"));
        assertTrue(manito.isFinishing());
        Activity list = Robolectric.buildActivity(ApplyForSkillsActivity.class, skills).setup().get();
        // The list fills from a server request after setup, so the adapter is read only after
        // waiting.
        AppTest.awaitRequests();
        RecyclerView categories = list.findViewById(R.id.rv_apply_for_skills_list);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("游戏", text(row(categories, 0), R.id.tv_apply_for_skills_title));
    }

    /**
     * O2: the verified owner picks the first game skill and adds a picture, a 7 s voice, a word
     * and a price, then submits. The server stores the offer as in review.
     */
    @Test
    public void o2_applyForASkill() throws Exception {
        owner.verifyStatus = "1";
        // Every media source reports a length of 8000 ms, so the voice the form records can be
        // prepared and played back under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        home(owner);
        Activity list = Robolectric.buildActivity(ApplyForSkillsActivity.class, new Intent().putExtra("type", "edit")).setup().get();
        AppTest.awaitRequests();
        // Each category row holds its own RecyclerView of skills. The first row's first skill is
        // catalogue skill 11, the same one the skill helper offers.
        RecyclerView games = row(list.findViewById(R.id.rv_apply_for_skills_list), 0).findViewById(R.id.rl_apply_for_skills_title);
        row(games, 0).performClick();
        Intent next = next(ApplyForSkillsInfoActivity.class);
        assertEquals(11, next.getIntExtra("id", 0));
        // Picking a skill closes the list, so back from the info form does not return to it.
        assertTrue(list.isFinishing());
        Activity form = Robolectric.buildActivity(ApplyForSkillsInfoActivity.class, next).setup().get();
        AppTest.awaitRequests();
        assertEquals("带你上分，语音开黑", text(form, R.id.tv_skills_info_explain));
        // The form starts with the catalogue skill's explanation and its base price of 10, both
        // from the server.
        assertEquals("10", text(form, R.id.tv_skills_info_price));

        // a picture from the gallery
        form.findViewById(R.id.ll_skills_info_img).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File picture = new File(form.getCacheDir(), "skill.png");
        // Any file with content at that path is enough; its first bytes are those of a PNG header.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Hands the form the result ImageSelectActivity returns, a "paths" list, so the form takes
        // the picture as if picked from the gallery.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        AppTest.awaitRequests();
        // a voice of 7 s; the recorder stand-in writes no sound, so the file gets some bytes as a device's would
        form.findViewById(R.id.tv_skills_info_start).performClick();
        // The first tap started recording; advancing the main looper by 7 s lets the recording's
        // timer run before the second tap stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Reaches the form's private audioPlayer, then its mFilePath, by reflection to find the
        // file the recording went to.
        Files.write(new File((String) field(field(form, "audioPlayer"), "mFilePath")).toPath(), new byte[]{1, 2, 3});
        forgetLastClick();
        form.findViewById(R.id.tv_skills_info_start).performClick();
        AppTest.awaitRequests();
        // The play button shows once a recording has been kept.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_skills_info_play).getVisibility());
        ((EditText) form.findViewById(R.id.et_skills_info_word)).setText("包你上王者");
        // Opens the price menu; position 2 is then picked, and the stored price checked below
        // shows that item to be 30.
        form.findViewById(R.id.ll_skills_info_price).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list)).performItemClick(null, 2, 0);
        form.findViewById(R.id.btn_skills_info_confirm).performClick();
        // Confirming uploads and submits, so the stored offer is checked only after the requests
        // end.
        AppTest.awaitRequests();

        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Orders.UserSkill skill = orders.userSkills.get(0);
        assertEquals(owner.id, skill.userId);
        assertEquals(11, skill.skill.id);
        assertEquals(30, skill.price);
        assertEquals("包你上王者", skill.word);
        // Status 1 is an offer in review; the skill helper seeds 2 for an approved one.
        assertEquals(1, skill.status);
    }

    /**
     * O3: the details screen sums up the owner's orders of the skill and lists other users' offers
     * of the same skill as recommendations.
     */
    @Test
    public void o3_skillDetails() throws Exception {
        Orders.UserSkill skill = skill(owner, 20);
        // The fourth argument is the order's count, which o6 shows as 2*局; one order with count 1
        // is enough here.
        Orders.Order done = new Orders.Order(store.nextId(), skill, placer.id, 1, "");
        // A status-4 order with a comment and a level of 5 is one taken, rated order. With only
        // this order, the screen shows 接单1次 and 好评率100%.
        done.status = 4;
        done.comment = "很好";
        done.level = 5;
        orders.orders.add(done);
        // A different user's offer of the same skill 11 fills the recommend list with one row,
        // while Owner's showcase count stays 1.
        skill(user("13800000403", "Other"), 30);
        // details signs the placer in, so the screen is seen as another user sees it.
        Activity details = details();

        assertEquals("Owner", text(details, R.id.tv_skills_details_name));
        assertEquals("王者荣耀", text(details, R.id.iv_skills_details_title));
        assertEquals("20", text(details, R.id.tv_skills_details_price));
        assertEquals("贝壳/局", text(details, R.id.tv_skills_details_price_unit));
        assertEquals("接单1次   好评率100%", text(details, R.id.tv_skills_details_num));
        assertEquals("技能橱窗（1)", text(details, R.id.tv_skills_details_size));
        RecyclerView comments = details.findViewById(R.id.rl_skills_details_comments);
        assertEquals(1, comments.getAdapter().getItemCount());
        // the same skill offered by others
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.rl_skills_details_recommend)).getAdapter().getItemCount());
    }

    /**
     * O4: the follow button toggles. The Store's follow set for the placer gains the owner on the
     * first tap and loses the owner on the second.
     */
    @Test
    public void o4_followASkillsOwner() throws Exception {
        skill(owner, 20);
        Activity details = details();

        details.findViewById(R.id.iv_skills_details_follow).performClick();
        AppTest.awaitRequests();

        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(store.of(store.follows, placer.id).contains(owner.id));
        // a second tap unfollows
        forgetLastClick();
        details.findViewById(R.id.iv_skills_details_follow).performClick();
        AppTest.awaitRequests();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(store.of(store.follows, placer.id).contains(owner.id));
    }

    /**
     * O5: the placer orders 2 of a 20-shell skill and pays 40 from a wallet of 100.
     */
    @Test
    public void o5_orderASkillAndPay() throws Exception {
        placer.money = 100;
        skill(owner, 20);
        Activity details = details();

        Dialog pay = placeOrder(details);
        // 2 × 20 = 40; the wallet line shows the balance before paying.
        assertEquals("40", ((TextView) pay.findViewById(R.id.pay_total_price)).getText().toString());
        assertEquals("钱包余额:100", ((TextView) pay.findViewById(R.id.mine_wall)).getText().toString());
        // Submitting the order already creates it on the server with status 1, before any payment.
        Orders.Order order = orders.orders.get(0);
        assertEquals(1, order.status);
        // An order message of type 1 goes to the owner as soon as the order exists.
        assertEquals(1, lastOrderMessage().getOrderType());
        pay.findViewById(R.id.order_pay).performClick();
        AppTest.awaitRequests();

        // Paying moves the order to status 2 and takes 40 from the wallet: 100 − 40 = 60.
        assertEquals(2, order.status);
        assertEquals(60, placer.money);
        CustomMsgBean paid = lastOrderMessage();
        assertEquals(2, paid.getOrderType());
        // The paid message names the same order by its orderNum.
        assertEquals(order.orderNum, paid.getOrderNo());
        assertEquals("支付成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_content_title)).getText().toString());
    }

    /**
     * O6: the owner's received-orders list shows a paid order from the placer, and a tap opens the
     * order's details with its id and number.
     */
    @Test
    public void o6_ordersIReceived() throws Exception {
        Orders.Order order = new Orders.Order(store.nextId(), skill(owner, 20), placer.id, 2, "");
        // Status 2 is a paid order, which the owner's list shows as waiting to be taken.
        order.status = 2;
        orders.orders.add(order);
        // Signs the owner in; the received list belongs to whoever is signed in.
        home(owner);
        Activity mine = Robolectric.buildActivity(ChatImMineOrderActivity.class).setup().get();
        mine.findViewById(R.id.tv_mine_order_receive).performClick();
        AppTest.awaitRequests();

        RecyclerView list = mine.findViewById(R.id.fl_mine_order_receive).findViewById(R.id.place_order_rv);
        View row = row(list, 0);
        assertEquals("Placer", text(row, R.id.receiving_order_nickname));
        assertEquals("订单待接单", text(row, R.id.receiving_order_type));
        // The order's count of 2 and the unit 局 make up the time column.
        assertEquals("2*局", text(row, R.id.receiving_order_skill_time));
        row.performClick();
        Intent open = next(ChatImOrderInfoActivity.class);
        // orderId travels as a string extra, hence the "" + order.id.
        assertEquals("" + order.id, open.getStringExtra("orderId"));
        assertEquals(order.orderNum, open.getStringExtra("orderNo"));
    }

    // ---- the rules that O1, O2 and O5 rest on

    @Test
    public void paymentRefusedOnLowBalance() throws Exception {
        // A wallet of 30 is below the 40 that 2 × 20 costs, so paying must change nothing.
        placer.money = 30;
        skill(owner, 20);
        Dialog pay = placeOrder(details());

        pay.findViewById(R.id.order_pay).performClick();
        AppTest.awaitRequests();

        // The toast is the server's low-balance text, the same constant RoomRoutes uses for rooms.
        assertEquals(RoomRoutes.LOW_BALANCE, ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders.orders.get(0).status);
        assertEquals(30, placer.money);
        // No paid message goes out; the last message is still the type-1 one sent on ordering.
        assertEquals(1, lastOrderMessage().getOrderType());
    }

    /**
     * A coupon worth 50 covers the order of 40 in full, so paying takes nothing from the wallet
     * and uses the coupon up.
     */
    @Test
    public void couponPaysTheWholeOrder() throws Exception {
        // Mutable copies of the map and the list, because paying removes the used coupon from the
        // placer's list in MeState.
        Map<String, Object> coupon = new HashMap<>(Map.of("id", 7, "type", 1, "coupon_name", "陪玩券",
                "coupon_money", 50, "coupon_num", 1, "createtime", 0L));
        store.part(MeState.class).coupons.put(placer.id, new ArrayList<>(List.of(coupon)));
        skill(owner, 20);
        Dialog pay = placeOrder(details());
        // The pay dialog counts the placer's usable coupons before any is picked.
        assertEquals("1张抵用券可用", ((TextView) pay.findViewById(R.id.confirm_order_type_coupon)).getText().toString());

        pay.findViewById(R.id.confirm_order_coupon_rl).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        row(coupons.findViewById(R.id.coupon_dialog_rv), 0).performClick();
        coupons.findViewById(R.id.coupon_dialog_confirm).performClick();
        // The coupon's 50 exceeds the 40 due, and the total shows 0.0 once the coupon is
        // confirmed.
        assertEquals("0.0", ((TextView) pay.findViewById(R.id.pay_total_price)).getText().toString());
        pay.findViewById(R.id.order_pay).performClick();
        AppTest.awaitRequests();

        assertEquals(2, orders.orders.get(0).status);
        // The wallet stays at 0, and the placer's coupon list is left empty.
        assertEquals(0, placer.money);
        assertTrue(store.part(MeState.class).coupons.get(placer.id).isEmpty());
        // Paying by coupon still sends the paid message of type 2.
        assertEquals(2, lastOrderMessage().getOrderType());
    }

    /**
     * Checks two gates. An unverified owner cannot apply even with a guild and the agreement
     * checked. An offer in review stays off the owner's profile until the server's review approves
     * it.
     */
    @Test
    public void onlyVerifiedUsersApplyAndOnlyApprovedSkillsAreOrdered() throws Exception {
        MeRoutes.makeGuild(store, owner.id, "星光公会");
        home(owner);
        Activity manito = Robolectric.buildActivity(ApplyForManitoActivity.class).setup().get();
        ((CheckBox) manito.findViewById(R.id.cb_apply_for_manito_agreement)).setChecked(true);
        manito.findViewById(R.id.btn_apply_for_manito).performClick();
        AppTest.awaitRequests();
        // Without verifyStatus "1", the apply request ends in this dialog and the screen stays
        // open.
        assertEquals("你尚未实名认证，请先实名认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message)).getText().toString());
        assertFalse(manito.isFinishing());

        // a skill under review is not shown to others (no skills tab) until the platform approves it
        Orders.UserSkill skill = skill(owner, 20);
        // Overrides the approved status that skill seeds, putting the offer back in review.
        skill.status = 1;
        // A single tab means the profile has no skills tab while the owner's only offer is in
        // review.
        assertEquals(1, ((TabLayout) profile().findViewById(R.id.tl_personal_center_tab)).getTabCount());
        // Approves the offer on the server side; the profile is then opened again to see it.
        OrderRoutes.review(store, skill.id, true);
        // The second profile call finds the placer already signed in and skips signing in.
        assertEquals(1, skills(skillsTab()).getAdapter().getItemCount());
    }

    /** The user's approved offer of 王者荣耀 at the price. */
    private Orders.UserSkill skill(Store.Account user, int price) {
        // Skill 11 is the catalogue's 王者荣耀, as o3 shows. Status 2 makes the offer approved, so it
        // shows on the owner's profile and can be ordered.
        Orders.UserSkill skill = new Orders.UserSkill(store.nextId(), user.id, orders.skill(11));
        skill.price = price;
        skill.status = 2;
        orders.userSkills.add(skill);
        return skill;
    }

    /** The placer opens the owner's profile. */
    private PersonalCenterActivity profile() throws InterruptedException {
        // Signs the placer in only when someone else is signed in, so calling this twice in a test
        // signs in once.
        if (!SpConfigUtils.getUserId().equals("" + placer.id)) {
            home(placer);
        }
        // nothing in the app ends the app-store review mode, which hides skills
        SpConfigUtils.setReview(false);
        // The owner's id is passed as a string in the user_id extra.
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("user_id", "" + owner.id)).setup().get();
        AppTest.awaitRequests();
        return profile;
    }

    /** The placer opens the owner's profile at its skills tab. */
    private PersonalCenterActivity skillsTab() throws InterruptedException {
        // The skills tab at index 1 exists only while the owner has an approved offer; selecting
        // it loads its list from the server.
        PersonalCenterActivity profile = profile();
        ((TabLayout) profile.findViewById(R.id.tl_personal_center_tab)).getTabAt(1).select();
        AppTest.awaitRequests();
        return profile;
    }

    private static RecyclerView skills(PersonalCenterActivity profile) {
        ViewPager pager = profile.findViewById(R.id.vp_personal_center_pager);
        // Reaches the second page's fragment through the pager's adapter and takes the skill list
        // from that fragment's view.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rv_personal_skill_list);
    }

    /** The placer opens the owner's skill from the skills tab of the owner's profile. */
    private Activity details() throws InterruptedException {
        // The tests seed one approved offer per owner, so the first row of the owner's skill list
        // is that offer.
        row(skills(skillsTab()), 0).performClick();
        // Built from the started intent, so the details screen gets the skill it was opened for.
        Activity details = Robolectric.buildActivity(SkillsDetailsActivity.class, next(SkillsDetailsActivity.class)).setup().get();
        AppTest.awaitRequests();
        return details;
    }

    /** Orders 2 of the skill shown with a remark; answers the pay dialog. */
    private static Dialog placeOrder(Activity details) throws InterruptedException {
        details.findViewById(R.id.tv_skills_details_order).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        // One tap on add raises the count from 1 to 2, so a 20 skill totals 40.
        place.findViewById(R.id.place_order_add).performClick();
        assertEquals("40", ((TextView) place.findViewById(R.id.place_order_total)).getText().toString());
        ((EditText) place.findViewById(R.id.place_order_remarks)).setText("晚上八点");
        place.findViewById(R.id.place_order_submit).performClick();
        // Submitting creates the order on the server, and the pay dialog opens after the reply.
        AppTest.awaitRequests();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertNotNull(pay.findViewById(R.id.order_pay));
        return pay;
    }

    /** The last order message that the owner got from the placer. */
    private CustomMsgBean lastOrderMessage() {
        // The messages ImHub keeps between the owner and the placer; if the list is empty, the get
        // below throws.
        List<V2TIMMessage> messages = ImHub.messages("" + owner.id, "" + placer.id);
        V2TIMMessage last = messages.get(messages.size() - 1);
        // The order message carries its fields as JSON in the message's custom element.
        CustomMsgBean bean = new Gson().fromJson(new String(last.getCustomElem().getData()), CustomMsgBean.class);
        // Type 8 marks an order message; a last message of any other type fails here.
        assertEquals(8, bean.getMsgType());
        return bean;
    }

    private static Intent next(Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue of started screens, so
        // each call sees the next one. Only the intent is returned; callers build the screen when
        // they need it.
        Intent intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
