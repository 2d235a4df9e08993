/*
 * Robolectric tests that drive the app's chat, call, CP, order, guild, blacklist, VIP, youth-mode
 * and broadcast screens against the test server's Store and the ImHub message hub. Each test seeds
 * state straight into the Store parts or sends IM messages through ImHub as the other user. It
 * then logs in with home, builds the screen under test with the extras the app would pass, and
 * clicks its views. After every action that reaches the server or IM it calls
 * AppTest.awaitRequests, and it checks the result both on screen and in the Store or ImHub.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.syvozo.android.AppTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.service.TRTCCalling;
import com.syvozo.android.service.VoiceCallService;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.AllBrocastActivity;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.ChatImOrderInfoActivity;
import com.syvozo.android.ui.activity.ChatVideoActivity;
import com.syvozo.android.ui.activity.ChatVoiceActivity;
import com.syvozo.android.ui.activity.CpInfoActivity;
import com.syvozo.android.ui.activity.InviteVoiceCallActivity;
import com.syvozo.android.ui.activity.MakeFriendActivity;
import com.syvozo.android.ui.activity.MyGuildActivity;
import com.syvozo.android.ui.activity.MyTeamActivity;
import com.syvozo.android.ui.activity.PlatformBlackActivity;
import com.syvozo.android.ui.activity.VerificationActivity;
import com.syvozo.android.ui.activity.VipPrivilegeActivity;
import com.syvozo.android.ui.activity.YouthOpenActivity;
import com.syvozo.android.ui.activity.YouthPwdActivity;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.syvozo.server.Gifts;
import com.syvozo.server.MeRoutes;
import com.syvozo.server.MeState;
import com.syvozo.server.Orders;
import com.syvozo.server.Rooms;
import com.syvozo.server.Store;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** Jobs C23-C44: calls, CP, sound cards, orders seen from the chat, and the other ui screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatOrderJobsTest {

    /**
     * The server's data, shared with the app under test, so tests can seed it and then assert on
     * what the app's requests changed.
     */
    private final Store store = TestApp.server.getStore();
    /**
     * The user who places orders and starts calls in these tests; order() never charges this
     * account, so a refund shows up as 40 more on money.
     */
    private final Store.Account placer = user("13800000001", "Placer");
    /**
     * The user who owns the skill being ordered and who receives calls; the server credits this
     * account's money or score.
     */
    private final Store.Account receiver = user("13800000002", "Receiver");

    /** The @SingleClick guard drops a second click on a view within a second (of real time): a user is slower. */
    private static void forgetLastClick() {
        // Resets the aspect's memory of the last click, so the next click on a confirm_btn counts
        // even if the previous screen's confirm_btn was clicked a moment ago.
        SingleClickAspect.aspectOf().pass(View.NO_ID, 0);
    }

    @Test
    public void c23_voiceCall() throws Exception {
        // Enough for at least one minute of the call, which is charged when the call connects.
        placer.money = 100;
        Activity chat = openChat(placer, receiver);
        // The call flow goes through this service, so it must exist before the call dialog's
        // button is clicked.
        Robolectric.buildService(VoiceCallService.class).create();

        chat.findViewById(R.id.chat_im_chat_call).performClick();
        // The fee dialog shows the per-minute price taken from the same MeRoutes constant the
        // server charges.
        assertEquals(MeRoutes.VOICE_PRICE + "贝壳/分钟", text(ShadowDialog.getLatestDialog(), R.id.voice_fee_price));
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_fee_call).performClick();
        AppTest.awaitRequests();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatVoiceActivity.class.getName(), next.getComponent().getClassName());
        Activity call = Robolectric.buildActivity(ChatVoiceActivity.class, next).setup().get();
        AppTest.awaitRequests();
        assertEquals("Receiver", text(call, R.id.tv_chat_voice_name));
        // the receiver answers the invitation
        JsonObject invite = JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject();
        assertEquals("invite", invite.get("action").getAsString());
        // Only the action changes, and the other fields of the invitation stay as they were, so
        // the caller can match the answer to its call.
        invite.addProperty("action", "accept");
        ImHub.send("" + receiver.id, V2TIMManager.getMessageManager().createCustomMessage(invite.toString().getBytes()), "" + placer.id, null);
        AppTest.awaitRequests();

        assertEquals("通话中 00:00", text(call, R.id.tv_chat_voice_status));
        // One minute is charged when the call is answered: with a price p, the placer goes from
        // 100 to 100 - p and the receiver from 0 to p.
        assertEquals(100 - MeRoutes.VOICE_PRICE, placer.money);
        assertEquals(MeRoutes.VOICE_PRICE, receiver.money);
        call.findViewById(R.id.tv_chat_voice_hangup).performClick();
        AppTest.awaitRequests();
        assertTrue(call.isFinishing());
        // Hanging up sends a custom message whose action is hangup; it is now the last one the
        // receiver holds from the placer.
        assertEquals("hangup", JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void backKeyHangsUpTheCall() throws Exception {
        placer.money = 100;
        Activity chat = openChat(placer, receiver);
        Robolectric.buildService(VoiceCallService.class).create();
        chat.findViewById(R.id.chat_im_chat_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_fee_call).performClick();
        AppTest.awaitRequests();
        Activity call = Robolectric.buildActivity(ChatVoiceActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        JsonObject invite = JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject();
        invite.addProperty("action", "accept");
        ImHub.send("" + receiver.id, V2TIMManager.getMessageManager().createCustomMessage(invite.toString().getBytes()), "" + placer.id, null);
        AppTest.awaitRequests();

        call.onBackPressed();
        AppTest.awaitRequests();

        assertTrue(call.isFinishing());
        assertEquals("hangup", JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void c24_cpAndIntimacyFromChat() throws Exception {
        Store.Account third = user("13800000003", "Third");
        // The receiver's CP is the third user, not the placer, so the chat's CP icon shows a
        // dialog about someone else's couple.
        couple(receiver, third, 520);
        // The intimacy between the two chatting users, separate from the receiver's CP intimacy of
        // 520, is what the chat header shows.
        store.part(MeState.class).intimacy.put(MeState.pairKey(placer.id, receiver.id), 66L);
        Activity chat = openChat(placer, receiver);
        assertEquals("亲密能量\t66", text(chat, R.id.chat_im_intimacy_value));

        chat.findViewById(R.id.iv_chat_im_cp).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Receiver", ((TextView) dialog.findViewById(R.id.cp_dialog_self_name)).getText().toString());
        assertEquals("Third", ((TextView) dialog.findViewById(R.id.cp_dialog_other_name)).getText().toString());
        // The couple was formed at the current second, so the day count is 1 on the first day.
        assertEquals("在一起1天  亲密度520", ((TextView) dialog.findViewById(R.id.cp_dialog_info)).getText().toString());
    }

    @Test
    public void c25_playASoundCard() throws Exception {
        String sound = TestApp.server.getUrl() + "upload/card.mp3";
        // Registers the sound with a 3000 ms duration so Robolectric's MediaPlayer can prepare and
        // play it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CustomMsgBean card = new CustomMsgBean();
        // Message type 9 is taken here as a sound card; the order cards in these tests use type 8.
        card.setMsgType(9);
        card.setSoundPath(sound);
        card.setSoundName("晚安");
        send(receiver, placer, card);
        Activity chat = openChat(placer, receiver);

        View play = row(chat.findViewById(R.id.chat_im_rv), 0).findViewById(R.id.chat_im_other_card_play);
        play.performClick();
        // The play view stays selected while the sound plays.
        assertTrue(play.isSelected());
        // Advancing the main looper 4 seconds passes the 3-second track, so the completion
        // callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // played to its end
        assertFalse(play.isSelected());
    }

    @Test
    public void c26_openAnOrderCard() throws Exception {
        Orders.Order order = order(2);
        CustomMsgBean card = new CustomMsgBean();
        card.setMsgType(8);
        // Order type 2 on the card matches order(2), and the row shows it as paid.
        card.setOrderType(2);
        card.setOrderName("王者荣耀");
        card.setOrderNo(order.orderNum);
        card.setOrderId("" + order.id);
        send(placer, receiver, card);
        // The chat is opened by the receiver, so the placer's card is an incoming row at position
        // 0.
        Activity chat = openChat(receiver, placer);

        View row = row(chat.findViewById(R.id.chat_im_rv), 0);
        assertTrue(((TextView) row.findViewById(R.id.chat_im_other_order_tv)).getText().toString().startsWith("[订单] 王者荣耀 已付款"));
        row.findViewById(R.id.chat_im_order_ll).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatImOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + order.id, next.getStringExtra("orderId"));
        Activity screen = Robolectric.buildActivity(ChatImOrderInfoActivity.class, next).setup().get();
        AppTest.awaitRequests();
        // The receiver, seeing a status-2 order, gets the row with the take and refuse buttons.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.im_order_info_receiving_order_ll).getVisibility());
    }

    @Test
    public void c27_seeAnOrder() throws Exception {
        Orders.Order order = order(2);
        Activity screen = openOrder(placer, order);

        assertEquals("Receiver", text(screen, R.id.order_info_user_name));
        assertEquals("订单待接单", text(screen, R.id.order_info_type));
        // The count 2 from order() with its unit.
        assertEquals("2*局", text(screen, R.id.order_info_type_time));
        // The total is 2 x 20 = 40 shells.
        assertEquals("40贝壳", text(screen, R.id.order_info_type_total_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_info_cancel_order_djd).getVisibility());
        // The placer, who placed the order, does not get the receiver's take and refuse row.
        assertEquals(View.GONE, screen.findViewById(R.id.im_order_info_receiving_order_ll).getVisibility());
    }

    @Test
    public void c28_cancelAnOrder() throws Exception {
        Orders.Order order = order(2);
        Activity screen = openOrder(placer, order);

        screen.findViewById(R.id.order_info_cancel_order_djd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1 of the cancel reasons is the reason the screen later shows.
        row(dialog.findViewById(R.id.cancel_order_rv), 1).performClick();
        dialog.findViewById(R.id.cancel_order_submit).performClick();
        AppTest.awaitRequests();

        assertEquals("订单已取消", text(screen, R.id.order_info_type));
        assertEquals("我临时有事", text(screen, R.id.cancel_order_reason));
        // In these tests status 2 means waiting to be taken, 6 taken, 5 refund requested, 7 refund
        // refused, 4 done and 3 cancelled.
        assertEquals(3, order.status);
        // The full 40 comes back to a placer who started at 0, since order() charged nothing.
        assertEquals(40, placer.money);
        // The receiver is told through an order message whose order type 8 marks the cancellation;
        // lastOrderMessage also checks that the sender is the placer.
        assertEquals(8, lastOrderMessage(receiver, placer).getOrderType());
    }

    @Test
    public void c29_takeAnOrder() throws Exception {
        Orders.Order order = order(2);
        Activity screen = openOrder(receiver, order);

        screen.findViewById(R.id.im_order_info_agree_order).performClick();
        AppTest.awaitRequests();

        assertEquals("订单已接单", text(screen, R.id.order_info_type));
        assertEquals(6, order.status);
        // The placer is told with order type 6, the same code as the new order status.
        assertEquals(6, lastOrderMessage(placer, receiver).getOrderType());
    }

    @Test
    public void c30_requestAndWithdrawARefund() throws Exception {
        Orders.Order order = order(6);
        Activity screen = openOrder(placer, order);

        screen.findViewById(R.id.im_order_info_refund).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1's reason and the typed text are stored together as "reason,text", as the assertion
        // on order.reason shows.
        row(dialog.findViewById(R.id.cancel_order_rv), 1).performClick();
        ((EditText) dialog.findViewById(R.id.cancel_order_content_et)).setText("没来");
        dialog.findViewById(R.id.cancel_order_submit).performClick();
        AppTest.awaitRequests();
        assertEquals("申请退款中", text(screen, R.id.order_info_type));
        assertEquals(5, order.status);
        assertEquals("还未履约,没来", order.reason);
        // The refund request reaches the receiver as order type 3.
        assertEquals(3, lastOrderMessage(receiver, placer).getOrderType());

        // Withdrawing the request puts the order back to taken (status 6).
        screen.findViewById(R.id.order_info_cancel_tk).performClick();
        AppTest.awaitRequests();
        assertEquals("订单已接单", text(screen, R.id.order_info_type));
        assertEquals(6, order.status);
    }

    @Test
    public void c31_acceptARefund() throws Exception {
        Orders.Order order = order(5);
        Activity screen = openOrder(receiver, order);
        // The receiver sees the refund request made by the other side.
        assertEquals("对方申请退款中", text(screen, R.id.order_info_type));

        screen.findViewById(R.id.im_order_info_agree).performClick();
        AppTest.awaitRequests();

        assertEquals("订单已取消", text(screen, R.id.order_info_type));
        assertEquals(3, order.status);
        // Accepting the refund returns the full 2 x 20 = 40 to the placer.
        assertEquals(40, placer.money);
        // The acceptance reaches the placer as order type 7.
        assertEquals(7, lastOrderMessage(placer, receiver).getOrderType());
    }

    @Test
    public void c32_confirmAnOrderDone() throws Exception {
        Orders.Order order = order(6);
        Activity screen = openOrder(placer, order);

        screen.findViewById(R.id.im_order_info_confirm).performClick();
        // Confirming needs a second step in a tips dialog; without it nothing is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_order_tips_true).performClick();
        AppTest.awaitRequests();

        assertEquals("订单已完成", text(screen, R.id.order_info_type));
        assertEquals(4, order.status);
        // The receiver earns the order's 40 as score, not as money.
        assertEquals(40, receiver.score);
        // The confirmation reaches the receiver as order type 4.
        assertEquals(4, lastOrderMessage(receiver, placer).getOrderType());
    }

    @Test
    public void c33_evaluateAnOrder() throws Exception {
        Orders.Order order = order(4);
        Activity screen = openOrder(placer, order);

        screen.findViewById(R.id.order_info_go_evaluate_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.evaluate_rating)).setRating(4);
        ((EditText) dialog.findViewById(R.id.evaluate_content)).setText("很好");
        dialog.findViewById(R.id.evaluate_submit).performClick();
        AppTest.awaitRequests();

        assertEquals("很好", order.comment);
        assertEquals(4, order.level);
        // Once the order is evaluated the evaluate link is hidden, so an order can't be evaluated
        // twice from this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.order_info_go_evaluate_tv).getVisibility());
    }

    @Test
    public void c42_cpDetailsWhenThePartnerIsMe() throws Exception {
        // Here the placer is one of the couple, so the CP icon opens the full CpInfoActivity
        // instead of the dialog c24 gets.
        couple(placer, receiver, 1314);
        Activity chat = openChat(placer, receiver);

        chat.findViewById(R.id.iv_chat_im_cp).performClick();
        AppTest.awaitRequests();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(CpInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity cp = Robolectric.buildActivity(CpInfoActivity.class, next).setup().get();
        AppTest.awaitRequests();
        assertEquals("Placer", text(cp, R.id.cp_info_self_name));
        assertEquals("Receiver", text(cp, R.id.cp_info_other_name));
        assertEquals("1", text(cp, R.id.cp_info_day));
        // The day count is 1 because the couple was formed at the current second, and the value is
        // the intimacy given to couple().
        assertEquals("1314", text(cp, R.id.cp_info_xdz));
    }

    @Test
    public void c35_buyVip() throws Exception {
        Activity home = meTab(placer);
        home.findViewById(R.id.tv_me_vip).performClick();
        Activity vip = Robolectric.buildActivity(VipPrivilegeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTest.awaitRequests();
        assertEquals("暂未开通", text(vip, R.id.vip_privilege_user_vip_time));

        // Row 1 of the VIP plans, which makes an order for VIP level 2 at 98.
        row(vip.findViewById(R.id.vip_privilege_pay_list), 1).performClick();
        vip.findViewById(R.id.vip_privilege_pay).performClick();
        Dialog payTypes = ShadowDialog.getLatestDialog();
        // Row 2 of the pay types leads to a web payment that the app opens as an ACTION_VIEW
        // intent.
        row(payTypes.findViewById(R.id.pay_type_rv), 2).performClick();
        payTypes.findViewById(R.id.pay_type_confirm).performClick();
        AppTest.awaitRequests();

        // the order waits for the web payment, unpaid
        MeState.PayOrder order = store.part(MeState.class).orders.values().iterator().next();
        assertEquals("vip", order.act);
        assertEquals(2, order.vipLevel);
        assertEquals(98, order.amount, 0);
        assertFalse(order.paid);
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString().endsWith("order_num=" + order.num));
        // The VIP level is still 0, because the order is unpaid and no payment has been reported.
        assertEquals(0, placer.vipLevel);
    }

    @Test
    public void c36_myGuildAsItsLeader() throws Exception {
        Store.Account member = user("13800000003", "Member");
        // Made with the placer as its leader, so the union entry on the Me tab leads to
        // MyGuildActivity.
        int guild = MeRoutes.makeGuild(store, placer.id, "星光公会");
        store.part(MeState.class).guilds.get(guild).members.add(member.id);
        Activity home = meTab(placer);
        home.findViewById(R.id.sb_me_labor_union).performClick();
        Activity screen = Robolectric.buildActivity(MyGuildActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTest.awaitRequests();
        View row = row(screen.findViewById(R.id.guile_user_rv), 0);
        assertEquals("Member", ((TextView) row.findViewById(R.id.team_user_name)).getText().toString());

        row.findViewById(R.id.tv_team_user_name_delete).performClick();
        // Removing a member needs a confirm in a dialog before the request goes out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        AppTest.awaitRequests();

        assertTrue(store.part(MeState.class).guilds.get(guild).members.isEmpty());
        // The list is refreshed after the removal, both in the Store and in the adapter.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.guile_user_rv)).getAdapter().getItemCount());
    }

    @Test
    public void c37_myTeamAsAMember() throws Exception {
        Store.Account leader = user("13800000003", "Leader");
        int guild = MeRoutes.makeGuild(store, leader.id, "星光公会");
        // The placer is an ordinary member here, so the same Me tab entry leads to MyTeamActivity
        // instead.
        store.part(MeState.class).guilds.get(guild).members.add(placer.id);
        Activity home = meTab(placer);
        home.findViewById(R.id.sb_me_labor_union).performClick();
        Activity screen = Robolectric.buildActivity(MyTeamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTest.awaitRequests();

        assertEquals("Leader", text(screen, R.id.team_leader_name));
        assertEquals("Placer", ((TextView) row(screen.findViewById(R.id.my_team_rv), 0).findViewById(R.id.team_user_name)).getText().toString());
    }

    @Test
    public void c38_platformBlacklist() throws Exception {
        // The ban ends one day (86400 seconds) after now, in Unix seconds, so it is still in force
        // and listed.
        store.part(MeState.class).bans.put(receiver.id, System.currentTimeMillis() / 1000 + 86400);
        Activity home = meTab(placer);
        home.findViewById(R.id.sb_me_plat_black).performClick();
        Activity screen = Robolectric.buildActivity(PlatformBlackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTest.awaitRequests();

        RecyclerView list = screen.findViewById(R.id.platform_list_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Receiver", ((TextView) row(list, 0).findViewById(R.id.platform_black_userid)).getText().toString());
    }

    @Test
    public void c34_privateMessagesInsideARoom() throws Exception {
        // The room is put straight into the Store with the placer as its owner; the fields set
        // here are the ones the voice room reads.
        Rooms.Room room = new Rooms.Room(store.nextId(), placer.id);
        room.name = "Room";
        room.image = "";
        room.typeId = 1;
        room.backgroundId = 1;
        store.part(Rooms.class).rooms.put(room.id, room);
        // The nickname is set in this comma-separated form, and the list and the chat show just
        // "Receiver" from it.
        ImHub.profile("" + receiver.id).setNickName("0,00,00,0,0,00,Receiver");
        // The placer must be logged in, which also starts IM, before the receiver's message
        // arrives.
        home(placer);
        ImHub.send("" + receiver.id, V2TIMManager.getMessageManager().createTextMessage("在吗"), "" + placer.id, null);
        Activity voice = Robolectric.buildActivity(VoiceRoomActivity.class, new Intent()
                .putExtra("RoomUserType", 0).putExtra("RoomId", room.id)).setup().get();
        AppTest.awaitRequests();

        voice.findViewById(R.id.iv_voice_bottom_news).performClick();
        AppTest.awaitRequests();
        // The conversation with the receiver is the only one, so it is row 0 of the message list
        // dialog.
        View conversation = row(ShadowDialog.getLatestDialog().findViewById(R.id.message_list_dialog_rv), 0);
        assertEquals("Receiver", ((TextView) conversation.findViewById(R.id.msg_item_user_name)).getText().toString());
        assertEquals("在吗", ((TextView) conversation.findViewById(R.id.msg_item_last_msg)).getText().toString());
        conversation.performClick();
        AppTest.awaitRequests();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertEquals("Receiver", ((TextView) chat.findViewById(R.id.chat_im_user_name)).getText().toString());
        EditText input = chat.findViewById(R.id.chat_im_msg_et);
        input.setText("在的");
        // The send key on the keyboard sends the text; there is no separate send button click
        // here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.awaitRequests();

        List<V2TIMMessage> messages = ImHub.messages("" + receiver.id, "" + placer.id);
        assertEquals("在的", messages.get(messages.size() - 1).getTextElem().getText());
        // The chat dialog holds the incoming message and the reply: 2 rows.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.chat_im_rv)).getAdapter().getItemCount());
    }

    @Test
    public void c39_turnYouthModeOn() throws Exception {
        Activity first = Robolectric.buildActivity(YouthPwdActivity.class).setup().get();
        // The first screen appears because youth mode is off.
        assertEquals("启动青少年模式，需先设置独立密码", text(first, R.id.text2));
        ((EditText) first.findViewById(R.id.password1)).setText("1234");
        first.findViewById(R.id.confirm_btn).performClick();
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), again.getComponent().getClassName());
        // Youth mode is not turned on until the password has been entered a second time on
        // VerificationActivity.
        assertFalse(SpConfigUtils.getYouthModel());

        Activity second = Robolectric.buildActivity(VerificationActivity.class, again).setup().get();
        ((EditText) second.findViewById(R.id.password1)).setText("1234");
        forgetLastClick();
        second.findViewById(R.id.confirm_btn).performClick();

        assertTrue(SpConfigUtils.getYouthModel());
        // The password typed on both screens is saved as the youth password.
        assertEquals("1234", SpConfigUtils.getYouthPwd());
        assertEquals(YouthOpenActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void c40_turnYouthModeOff() throws Exception {
        SpConfigUtils.setYouthModel(true);
        SpConfigUtils.setYouthPwd("1234");
        Activity screen = Robolectric.buildActivity(YouthPwdActivity.class).setup().get();
        // With youth mode on, the same activity becomes the turn-off screen.
        assertEquals("关闭青少年模式", text(screen, R.id.confirm_btn));

        ((EditText) screen.findViewById(R.id.password1)).setText("1234");
        screen.findViewById(R.id.confirm_btn).performClick();

        assertFalse(SpConfigUtils.getYouthModel());
        // A correct password turns the mode off and sends the user home.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void c41_makeFriendsGroupChat() throws Exception {
        // A fixed IM group id, used only as a key into ImHub here.
        String group = "@TGS#37X4DZEIP";
        ImHub.profile("" + receiver.id).setNickName("0,00,00,0,0,00,Receiver");
        ImHub.members(group).add("" + receiver.id);
        // The first message is sent before the placer logs in, so MakeFriendActivity must load it
        // from the group's history.
        ImHub.send("" + receiver.id, V2TIMManager.getMessageManager().createTextMessage("大家好"), null, group);
        home(placer);
        // as joining would (nothing in the app joins the group)
        ImHub.members(group).add("" + placer.id);
        Activity screen = Robolectric.buildActivity(MakeFriendActivity.class).setup().get();
        AppTest.awaitRequests();
        RecyclerView list = screen.findViewById(R.id.make_friend_rv);
        // Row 0 is the receiver's message shown as an incoming row.
        assertEquals("大家好", ((TextView) row(list, 0).findViewById(R.id.chat_im_other_msg_info)).getText().toString());

        EditText input = screen.findViewById(R.id.make_friend_bottom_et);
        // the input has the focus as the keyboard sends (Robolectric keeps the activity's current focus apart)
        shadowOf(screen).setCurrentFocus(input);
        input.setText("你好呀");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.awaitRequests();
        List<V2TIMMessage> log = ImHub.groupMessages(group);
        assertEquals("你好呀", log.get(log.size() - 1).getTextElem().getText());
        assertEquals(2, list.getAdapter().getItemCount());
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());

        // Leaving the screen leaves the group, so the placer is no longer a member.
        screen.onBackPressed();
        AppTest.awaitRequests();
        assertFalse(ImHub.members(group).contains("" + placer.id));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void c43_allBroadcasts() throws Exception {
        // Broadcast 1 is from the receiver and broadcast 2 from the placer; the other numbers are
        // passed as the constructor takes them.
        store.part(Gifts.class).broadcasts.add(new Gifts.Broadcast(1, receiver.id, 6, 1, 0));
        store.part(Gifts.class).broadcasts.add(new Gifts.Broadcast(2, placer.id, 5, 1, 0));
        home(placer);
        Activity screen = Robolectric.buildActivity(AllBrocastActivity.class).setup().get();
        AppTest.awaitRequests();

        RecyclerView list = screen.findViewById(R.id.all_brocast_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // The later broadcast, the placer's, is row 0, so the list shows the newest broadcast
        // first.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.brocast_tv_content)).getText().toString().startsWith("恭喜\tPlacer\t在 [开宝箱]"));
        assertTrue(((TextView) row(list, 1).findViewById(R.id.brocast_tv_content)).getText().toString().startsWith("恭喜\tReceiver\t在 [魔法球]"));
    }

    /** The receiver calls the placer, whose app rings; returns the incoming call screen. */
    private Activity ring(int callType) throws Exception {
        // The placer is logged in and IM is running, so the incoming invitation reaches the app.
        home(placer);
        Robolectric.buildService(VoiceCallService.class).create();
        JsonObject invite = new JsonObject();
        // These fields make the custom message a call invitation; the call type picks the audio or
        // video screen on accept.
        invite.addProperty("businessID", "av_call");
        invite.addProperty("action", "invite");
        invite.addProperty("call_type", callType);
        invite.addProperty("room_id", 77);
        ImHub.send("" + receiver.id, V2TIMManager.getMessageManager().createCustomMessage(invite.toString().getBytes()), "" + placer.id, null);
        AppTest.awaitRequests();

        // The app starts the ringing screen from the application context, not from an activity, so
        // the started intent is read from the app's shadow.
        Intent ring = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(InviteVoiceCallActivity.class.getName(), ring.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InviteVoiceCallActivity.class, ring).setup().get();
        AppTest.awaitRequests();
        assertEquals("Receiver", text(screen, R.id.chat_voice_user_name));
        return screen;
    }

    @Test
    public void c44_incomingCallScreen() throws Exception {
        Activity screen = ring(TRTCCalling.TYPE_AUDIO_CALL);
        screen.findViewById(R.id.chat_voice_accept_ll).performClick();
        AppTest.awaitRequests();

        // both sides are in the call: the caller has the answer, the placer's call screen runs its timer
        assertTrue(screen.isFinishing());
        // Answering sends an accept message that the receiver now holds as the last one from the
        // placer.
        assertEquals("accept", JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject().get("action").getAsString());
        // The call screen the app opened after the accept is taken through AppTest.open.
        Activity call = AppTest.open(ChatVoiceActivity.class).get();
        assertEquals("Receiver", text(call, R.id.tv_chat_voice_name));
        assertEquals("通话中 00:00", text(call, R.id.tv_chat_voice_status));
        call.findViewById(R.id.tv_chat_voice_hangup).performClick();
        AppTest.awaitRequests();
        assertTrue(call.isFinishing());
        assertEquals("hangup", JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void incomingVideoCallOpensTheVideoScreen() throws Exception {
        // With a video call type the accept leads to ChatVideoActivity instead of
        // ChatVoiceActivity.
        ring(TRTCCalling.TYPE_VIDEO_CALL).findViewById(R.id.chat_voice_accept_ll).performClick();
        Activity call = AppTest.open(ChatVideoActivity.class).get();
        assertEquals("通话中 00:00", text(call, R.id.tv_chat_voice_status));
        call.findViewById(R.id.tv_chat_voice_hangup).performClick();
    }

    @Test
    public void incomingCallRefused() throws Exception {
        Activity screen = ring(TRTCCalling.TYPE_AUDIO_CALL);
        screen.findViewById(R.id.chat_voice_refuse_ll).performClick();
        AppTest.awaitRequests();

        assertTrue(screen.isFinishing());
        // Refusing sends a reject action back to the caller.
        assertEquals("reject", JsonParser.parseString(lastData(receiver, placer)).getAsJsonObject().get("action").getAsString());
    }

    // ---- the order rules that C28-C33 rest on

    @Test
    public void orderDeclinedByTheReceiverIsRefunded() throws Exception {
        Orders.Order order = order(2);
        Activity screen = openOrder(receiver, order);

        // The receiver declines the order while it waits to be taken.
        screen.findViewById(R.id.im_order_info_refuse_order).performClick();
        AppTest.awaitRequests();

        assertEquals("订单已取消", text(screen, R.id.order_info_type));
        assertEquals(3, order.status);
        // The decline refunds the full 40 to the placer.
        assertEquals(40, placer.money);
        // The placer is told with order type 8, the same code as a cancellation by the placer.
        assertEquals(8, lastOrderMessage(placer, receiver).getOrderType());
    }

    @Test
    public void refundRefusalNeedsAReasonAndKeepsTheOrder() throws Exception {
        Orders.Order order = order(5);
        Activity screen = openOrder(receiver, order);

        screen.findViewById(R.id.im_order_info_refuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no reason typed does nothing, and the dialog stays open.
        dialog.findViewById(R.id.cancel_order_submit).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.cancel_order_content_et)).setText("已经服务完了");
        dialog.findViewById(R.id.cancel_order_submit).performClick();
        AppTest.awaitRequests();

        assertEquals("拒绝退款", text(screen, R.id.order_info_type));
        assertEquals(7, order.status);
        // A refused refund gives no money back.
        assertEquals(0, placer.money);
        // The refusal reaches the placer as order type 5.
        assertEquals(5, lastOrderMessage(placer, receiver).getOrderType());
    }

    @Test
    public void actionOnAnOrderChangedMeanwhileIsRefused() throws Exception {
        Orders.Order order = order(2);
        Activity screen = openOrder(placer, order);
        // The screen has loaded status 2, so it still offers cancelling while the Store now says
        // taken.
        order.status = 6; // the receiver took it meanwhile

        screen.findViewById(R.id.order_info_cancel_order_djd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.findViewById(R.id.cancel_order_rv), 0).performClick();
        // The server checks the order's current status, so a cancel of an order that is no longer
        // waiting is refused.
        dialog.findViewById(R.id.cancel_order_submit).performClick();
        AppTest.awaitRequests();

        assertEquals(6, order.status);
        assertEquals(0, placer.money);
        // The refused action leaves the status and the placer's money as they were, and sends no
        // order message at all.
        assertTrue(ImHub.messages("" + receiver.id, "" + placer.id).isEmpty());
    }

    @Test
    public void evaluationNeedsStars() throws Exception {
        Orders.Order order = order(4);
        Activity screen = openOrder(placer, order);

        screen.findViewById(R.id.order_info_go_evaluate_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rating is left at 0, and the submit is refused on the client.
        dialog.findViewById(R.id.evaluate_submit).performClick();
        AppTest.awaitRequests();

        assertTrue(dialog.isShowing());
        assertNull(order.comment);
    }

    @Test
    public void youthPasswordRules() throws Exception {
        Activity first = Robolectric.buildActivity(YouthPwdActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.password1)).setText("123");
        first.findViewById(R.id.confirm_btn).performClick();
        assertEquals("长度不能小于4位", ShadowToast.getTextOfLatestToast());
        // The first password is passed to the second screen in the youthpwd extra, which it
        // compares with the second entry.
        Activity second = Robolectric.buildActivity(VerificationActivity.class, new Intent().putExtra("youthpwd", "1234")).setup().get();
        ((EditText) second.findViewById(R.id.password1)).setText("4321");
        // The first screen's confirm_btn was just clicked, so the click guard is reset before this
        // one.
        forgetLastClick();
        second.findViewById(R.id.confirm_btn).performClick();
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
        assertFalse(SpConfigUtils.getYouthModel());

        // turning it off takes the password set
        SpConfigUtils.setYouthModel(true);
        SpConfigUtils.setYouthPwd("1234");
        Activity off = Robolectric.buildActivity(YouthPwdActivity.class).setup().get();
        ((EditText) off.findViewById(R.id.password1)).setText("0000");
        forgetLastClick();
        off.findViewById(R.id.confirm_btn).performClick();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(SpConfigUtils.getYouthModel());
    }

    /** An order of 2 x 20 of the receiver's approved skill by the placer, now at the status. */
    private Orders.Order order(int status) {
        Orders orders = store.part(Orders.class);
        // The skill comes from catalogue entry 11 via orders.skill(11) and belongs to the
        // receiver, which makes the receiver the one who serves the order.
        Orders.UserSkill skill = new Orders.UserSkill(store.nextId(), receiver.id, orders.skill(11));
        skill.price = 20;
        // Skill status 2 is the approved status.
        skill.status = 2;
        orders.userSkills.add(skill);
        // Ordered by the placer with a count of 2 and the note "hi", so the total is 2 x 20 = 40.
        Orders.Order order = new Orders.Order(store.nextId(), skill, placer.id, 2, "hi");
        // The status is set directly, so each test starts from the state it needs without going
        // through the earlier steps.
        order.status = status;
        // The order is only added to the Store, so no money moves and no message is sent; the
        // placer's money stays unchanged until a test's action moves it.
        orders.orders.add(order);
        return order;
    }

    /** Logs in as the user, which opens home and with it IM. */
    private static Activity home(Store.Account user) throws InterruptedException {
        // Logging in makes the app start HomeActivity, and that intent is read from the
        // application's shadow.
        AppTest.logIn(user.mobile);
        Intent home = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Home's startup requests, including the IM login, must finish before a caller sends or
        // reads messages.
        AppTest.awaitRequests();
        return activity;
    }

    /** Logs in as the user and opens the Me tab. */
    private static Activity meTab(Store.Account user) throws InterruptedException {
        Activity home = home(user);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        AppTest.awaitRequests();
        return home;
    }

    /** Logs in as the user and opens the chat with the other user. */
    private static Activity openChat(Store.Account user, Store.Account other) throws InterruptedException {
        home(user);
        // The extras name the peer as the chat screen expects: id as a string, plus display name.
        Activity chat = Robolectric.buildActivity(ChatImActivity.class, new Intent()
                .putExtra("chat_user_id", "" + other.id).putExtra("chat_user_name", other.nickname)).setup().get();
        AppTest.awaitRequests();
        return chat;
    }

    /** The other user sends a custom message to the user. */
    private static void send(Store.Account other, Store.Account user, CustomMsgBean bean) {
        // The bean is serialised with Gson into the custom message data, the form the chat parses
        // cards from.
        ImHub.send("" + other.id, V2TIMManager.getMessageManager().createCustomMessage(new Gson().toJson(bean).getBytes()), "" + user.id, null);
    }

    /** The two users are a CP couple since today, with this intimacy. */
    private void couple(Store.Account a, Store.Account b, long intimacy) {
        MeState me = store.part(MeState.class);
        // Unix seconds, so a couple formed now has been together for 1 day by the app's count.
        long now = System.currentTimeMillis() / 1000;
        // Each partner maps to a pair of the other's id and the start time, and both directions
        // are stored so either side finds the couple.
        me.couples.put(a.id, new long[]{b.id, now});
        me.couples.put(b.id, new long[]{a.id, now});
        me.intimacy.put(MeState.pairKey(a.id, b.id), intimacy);
    }

    /** The data of the last custom message that the owner holds in the chat with the other user. */
    private static String lastData(Store.Account owner, Store.Account other) {
        // The owner's conversation with the other user; an empty conversation makes the get below
        // fail with an index out of bounds.
        List<V2TIMMessage> messages = ImHub.messages("" + owner.id, "" + other.id);
        return new String(messages.get(messages.size() - 1).getCustomElem().getData());
    }

    /** The order screen as the user opens it from an order card in the chat with the other party. */
    private Activity openOrder(Store.Account user, Orders.Order order) throws InterruptedException {
        home(user);
        // Compared by reference: only the placer field itself picks the receiver as peer, and any
        // other account gets the placer.
        Store.Account peer = user == placer ? receiver : placer;
        // The same extras an order card passes, plus the chat peer, so the screen knows who to
        // message after an action.
        Activity screen = Robolectric.buildActivity(ChatImOrderInfoActivity.class, new Intent()
                .putExtra("orderNo", order.orderNum).putExtra("orderId", "" + order.id)
                .putExtra("chatImId", "" + peer.id)).setup().get();
        AppTest.awaitRequests();
        return screen;
    }

    /** The last order message that the owner holds from the other user. */
    private static CustomMsgBean lastOrderMessage(Store.Account owner, Store.Account other) {
        List<V2TIMMessage> messages = ImHub.messages("" + owner.id, "" + other.id);
        V2TIMMessage last = messages.get(messages.size() - 1);
        // The message must come from the other user, so an action's own notice is checked, not one
        // the owner sent.
        assertEquals("" + other.id, last.getSender());
        CustomMsgBean bean = new Gson().fromJson(new String(last.getCustomElem().getData()), CustomMsgBean.class);
        // Type 8 marks an order message; the action code is in its order type.
        assertEquals(8, bean.getMsgType());
        return bean;
    }

    /** A list's row, laid out. */
    private static View row(RecyclerView list, int position) {
        // A width of exactly 1080 and a height of at most 1920 pixels lay out the visible rows, so
        // view holders exist; without layout, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // A row that falls outside the laid-out height has no holder, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
