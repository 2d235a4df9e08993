/*
 * Robolectric tests that drive the voice room screen and check what its actions leave behind. Each
 * test first calls enterRoom, which creates a room in the test server's store, logs a user in and
 * opens VoiceRoomActivity; enterRoom also stores the owner, the room and the home screen in the
 * fields. The test then clicks views, and AppTest.awaitRequests drains the server calls the clicks
 * start. Assertions then read three things: the store (balances, scores, gift records, room
 * flags), the rendered views and dialogs, and the custom IM messages in the room's group, read
 * through commands(). The helpers row and laidOut force a RecyclerView to lay out every item, so
 * that rows can be fetched and clicked by adapter position.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.feature.home.index.ActivitiesActivity;
import com.syvozo.android.feature.home.index.PopularListActivity;
import com.syvozo.android.feature.home.room.RoomUserActivity;
import com.syvozo.android.feature.home.room.egg.EggFrenzyActivity;
import com.syvozo.android.feature.home.voiceroom.RedPacketSendActivity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomConfig;
import com.syvozo.android.helper.SqlLiteHelperManager;
import com.syvozo.android.helper.Song;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.MusicListActivity;
import com.syvozo.android.ui.activity.ShopDrawActivity;
import com.syvozo.server.Gifts;
import com.syvozo.server.Rooms;
import com.syvozo.server.Store;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.bgabanner.BGABanner;

/** Jobs R25-R48: gifts, rank, user card, owner settings, leaving, music and draws in the voice room. */
@RunWith(RobolectricTestRunner.class)
public class RoomMoreJobsTest {

    /** The server's gift catalogue by id (from 1). */
    private static final List<String> GIFT_NAMES = List.of("棒棒糖", "玫瑰", "爱心", "香水", "跑车", "城堡");

    /**
     * The room's owner, set by enterRoom. When userType is 0 this is the logged-in user. Otherwise
     * it is a second account created for the room.
     */
    private Store.Account host;
    /**
     * The room built by enterRoom and registered in the store's Rooms part. Tests read its fields
     * directly after acting to see what the app changed on the server.
     */
    private Rooms.Room room;
    /**
     * The HomeActivity opened by logging in inside enterRoom. It is kept so the minimise tests can
     * reach the floating room window that the home screen shows.
     */
    private Activity home;

    @Test
    public void r25_sendGiftInRoom() throws Exception {
        // userType 2 enters as a listener, so Host already holds seat 0 and appears in the gift
        // dialog's receiver list.
        Activity activity = enterRoom("13800000025", 2);
        Store.Account me = AppTest.account("13800000025");
        // The balance is set after entering and before the gift dialog opens, so the dialog's
        // request sees 100.
        me.money = 100;

        activity.findViewById(R.id.iv_voice_room_gift).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 0 of the receiver list is the all-seats choice (see the next test), so row 1 is the
        // first seated user, here Host.
        row(dialog, R.id.rv_gift_user_list, 1).performClick(); // the owner
        // Row 1 of the gift list is gift id 2. Two of them at 10 each cost 20, so the balance
        // drops from 100 to 80 and Host's score rises by 20.
        row(dialog, R.id.rv_gift_list, 1).performClick(); // 玫瑰, 10
        ((EditText) dialog.findViewById(R.id.et_gift_num)).setText("2");
        dialog.findViewById(R.id.tv_gift_send).performClick();
        // The order of the List.of values follows the record's accessors: giver, receiver, gift
        // id, count, room.
        AppTest.awaitRequests();

        Gifts.Given given = gifts().given.get(0);
        // This compares the record field by field. Gift id 2 matches the second name in
        // GIFT_NAMES, because ids count from 1.
        assertEquals(List.of(me.id, host.id, 2, 2, room.id), List.of(given.giver(), given.receiver(), given.giftId(), given.num(), given.roomId()));
        assertEquals(80, me.money);
        assertEquals(20, host.score);
        assertTrue(lines(activity).contains("送给 Host 玫瑰 x2"));
        // Both room commands must have been broadcast to the group as custom messages. The check
        // ignores their order.
        assertTrue(commands().containsAll(List.of("RoomAllSeat", "RoomHeadGift")));
    }

    @Test
    public void r25_lowBalanceOpensRecharge() throws Exception {
        // No balance is assigned here, so the test relies on the account's starting balance being
        // too low for the cheapest gift in row 0.
        AppTest.account("13800000125").verifyStatus = "1";
        Activity activity = enterRoom("13800000125", 2);
        activity.findViewById(R.id.iv_voice_room_gift).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog, R.id.rv_gift_user_list, 1).performClick();
        row(dialog, R.id.rv_gift_list, 0).performClick();
        dialog.findViewById(R.id.tv_gift_send).performClick();
        AppTest.awaitRequests();

        // A refused gift creates no record. The gift dialog closes and the recharge dialog,
        // recognised by its recharge list, becomes the latest shown.
        assertTrue(gifts().given.isEmpty());
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_recharge_list));
    }

    @Test
    public void r25_allSeatsGiftPaysForEachAndPackGiftsAreCounted() throws Exception {
        // The guest account is created before entering, so its id exists when the seat message
        // below is processed.
        Store.Account guest = TestApp.server.getStore().newAccount("13900000225");
        Activity activity = enterRoom("13800000225", 2);
        Store.Account me = AppTest.account("13800000225");
        me.money = 100;
        gifts().packOf(me.id).put(2, 1);
        // The guest must also be a member of the IM group for the room screen to count it as
        // present.
        ImHub.members(String.valueOf(room.id)).add(String.valueOf(guest.id));
        // This seat list puts Host in seat 0 and the guest in seat 1. The loop then adds seven
        // empty seats (i from 2 to 8), so nine seats in all, the same count enterRoom sends.
        StringBuilder seats = new StringBuilder("{\"status\":1,\"mute\":false,\"userId\":\"" + host.id + "\"}");
        seats.append(",{\"status\":1,\"mute\":false,\"userId\":\"").append(guest.id).append("\"}");
        for (int i = 2; i < 9; i++) {
            seats.append(",{\"status\":0,\"mute\":false}");
        }
        // This re-sends the seat command as Host, replacing the seat state set up in enterRoom, so
        // two seats are occupied.
        imSend(host.id, "{\"cmd\":\"seat\",\"owner\":\"" + host.id + "\",\"roomName\":\"Room\",\"seats\":[" + seats + "]}");
        AppTest.awaitRequests();

        activity.findViewById(R.id.iv_voice_room_gift).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 0 sends to every occupied seat. The cost is counted per receiver: 2 receivers × 3
        // roses × 10 = 60, so the balance goes from 100 to 40. Each receiver gets a score of 30
        // and its own record.
        row(dialog, R.id.rv_gift_user_list, 0).performClick(); // 全麦
        row(dialog, R.id.rv_gift_list, 1).performClick(); // 玫瑰, 10
        ((EditText) dialog.findViewById(R.id.et_gift_num)).setText("3");
        dialog.findViewById(R.id.tv_gift_send).performClick();
        AppTest.awaitRequests();
        assertEquals(40, me.money);
        assertEquals(List.of(30L, 30L), List.of(host.score, guest.score));
        assertEquals(2, gifts().given.size());

        // one rose in the pack, two receivers
        dialog.findViewById(R.id.tv_gift_tab_pack).performClick();
        AppTest.awaitRequests();
        row(dialog, R.id.rv_gift_list, 0).performClick();
        ((EditText) dialog.findViewById(R.id.et_gift_num)).setText("1");
        dialog.findViewById(R.id.tv_gift_send).performClick();
        AppTest.awaitRequests();
        assertEquals("背包礼物数量不足", ShadowToast.getTextOfLatestToast());
        // After the refusal the pack still holds its single rose. No record is added and no money
        // is spent, since the balance stays at 40.
        assertEquals(1, (int) gifts().packOf(me.id).get(2));
        assertEquals(2, gifts().given.size());
        assertEquals(40, me.money);
    }

    @Test
    public void r26_giveAllBackpackGifts() throws Exception {
        Activity activity = enterRoom("13800000026", 2);
        Store.Account me = AppTest.account("13800000026");
        // This puts three of gift 2 and five of gift 1 in the pack. Nothing is bought, and the
        // balance is never touched in this test.
        gifts().packOf(me.id).put(2, 3);
        gifts().packOf(me.id).put(1, 5);

        activity.findViewById(R.id.iv_voice_room_gift).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog, R.id.rv_gift_user_list, 1).performClick();
        dialog.findViewById(R.id.tv_gift_tab_pack).performClick();
        AppTest.awaitRequests();
        // In the pack tab, the price field of a row shows the count held, formatted as x followed
        // by the number. The first row is the gift-2 stack of three.
        assertEquals("x3", ((TextView) row(dialog, R.id.rv_gift_list, 0).findViewById(R.id.tv_gift_price)).getText().toString());
        // Clearing the pack gives every stack in the pack to the selected receiver, Host (row 1),
        // in one action. The result is one record per gift id.
        dialog.findViewById(R.id.tv_gift_clear_pack).performClick();
        AppTest.awaitRequests();

        assertTrue(gifts().packOf(me.id).isEmpty());
        assertEquals(2, gifts().given.size());
        // Three of gift 2 at 10 each give 30, and five of gift 1 add 5, so the total is 35.
        assertEquals(3 * 10 + 5, host.score);
        assertFalse(dialog.isShowing());
        assertTrue(commands().contains("RoomClearHeat"));
    }

    @Test
    public void r27_giftRecord() throws Exception {
        Store.Account fan = TestApp.server.getStore().newAccount("13900000027");
        fan.nickname = "Fan";
        Activity activity = enterRoom("13800000027", 2);
        // The record is written straight into the store after entering. The timestamp is in
        // seconds and the record is dated now, so the record screen loads it when it is opened
        // below.
        gifts().given.add(new Gifts.Given(fan.id, host.id, 6, 1, room.id, System.currentTimeMillis() / 1000));

        activity.findViewById(R.id.iv_voice_gift_record).performClick();
        AppTest.awaitRequests();

        // The record list lives in the activity layout, not in a dialog, so it is laid out
        // directly rather than through row().
        RecyclerView list = laidOut(activity.findViewById(R.id.rl_gift_give_record_list));
        assertEquals(1, list.getAdapter().getItemCount());
        View record = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fan", ((TextView) record.findViewById(R.id.tv_gift_give_user_id)).getText().toString());
        // Gift id 6 is the last entry in GIFT_NAMES, so the row shows that name.
        assertEquals("城堡", ((TextView) record.findViewById(R.id.tv_gift_give_name)).getText().toString());
        record.findViewById(R.id.tv_gift_give_user_id).performClick();
        // The click starts the activity through the application context. The started intent is
        // therefore read from the application's shadow.
        Intent profile = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the user id as a String extra, not an int.
        assertEquals(String.valueOf(fan.id), profile.getStringExtra("user_id"));
    }

    @Test
    public void r28_roomRank() throws Exception {
        Store.Account fan = TestApp.server.getStore().newAccount("13900000028");
        fan.nickname = "Fan";
        long now = System.currentTimeMillis() / 1000;
        // The gift is added through the seed, before the room is opened, because the rank list is
        // loaded while the room is entering. Fan's 2 of gift 5 give the list its one entry.
        Activity activity = enterRoom("13800000028", 2, () -> gifts().given.add(new Gifts.Given(fan.id, host.id, 5, 2, room.id, now)));

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_voice_room_popular)).getAdapter().getItemCount());
        activity.findViewById(R.id.ll_room_popular_small).performClick();
        Intent rank = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PopularListActivity.class.getName(), rank.getComponent().getClassName());
        // The rank screen gets the room id as a String under RoomId, unlike the int RoomId used to
        // open the room itself.
        assertEquals(String.valueOf(room.id), rank.getStringExtra("RoomId"));
    }

    @Test
    public void r29_onlineAudience() throws Exception {
        Store.Account fan = TestApp.server.getStore().newAccount("13900000029");
        fan.nickname = "Fan";
        Activity activity = enterRoom("13800000029", 2);
        // Fan needs an IM profile nickname and group membership before the enter command arrives,
        // so the audience screen can show Fan by name.
        ImHub.profile(String.valueOf(fan.id)).setNickName("Fan");
        ImHub.members(String.valueOf(room.id)).add(String.valueOf(fan.id));
        imSend(fan.id, "{\"cmd\":\"enter\"}");
        AppTest.awaitRequests();

        TextView count = activity.findViewById(R.id.tv_voice_room_online_number);
        // Host, the logged-in user and Fan make 3. The expected text comes from the same string
        // resource the app formats.
        assertEquals(activity.getString(R.string.room_online_number, 3), count.getText().toString());
        count.performClick();
        AppTest.awaitRequests();
        Intent users = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(RoomUserActivity.class.getName(), users.getComponent().getClassName());
        // The intent the click produced is used to build the audience activity by hand, since
        // Robolectric does not start it by itself.
        Activity list = Robolectric.buildActivity(RoomUserActivity.class, users).setup().get();
        AppTest.awaitRequests();
        List<String> names = new ArrayList<>();
        RecyclerView rows = laidOut(list.findViewById(R.id.rv_room_user_list));
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_room_userr_info_name)).getText().toString());
        }
        // The audience list shows Host, then the logged-in user, then Fan.
        assertEquals(List.of("Host", "Me", "Fan"), names);
    }

    @Test
    public void r30_followTheOwner() throws Exception {
        Activity activity = enterRoom("13800000030", 2);
        Store.Account me = AppTest.account("13800000030");
        // A listener who does not follow the owner sees the follow button in the top bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_voice_room_follow).getVisibility());

        // Ten seconds of main-looper time pass so that a follow prompt with its own follow button
        // is added as the last public-screen line.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        RecyclerView list = laidOut(activity.findViewById(R.id.rv_voice_room_msg_list));
        View prompt = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ib_room_message_follow);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        AppTest.awaitRequests();

        // The follow is stored under the follower's id in the store's follows relation.
        assertTrue(TestApp.server.getStore().of(TestApp.server.getStore().follows, me.id).contains(host.id));
        assertEquals(View.GONE, activity.findViewById(R.id.ib_voice_room_follow).getVisibility());
        assertTrue(lines(activity).contains("我 关注了房间"));
        assertTrue(commands().contains("RoomFollowImage"));
    }

    @Test
    public void r31_shareTheRoom() throws Exception {
        Store store = TestApp.server.getStore();
        Store.Account friend = store.newAccount("13900000031");
        friend.nickname = "Friend";
        Activity activity = enterRoom("13800000031", 2);
        Store.Account me = AppTest.account("13800000031");
        // The friend relation is entered in both directions, so the share dialog lists the friend
        // as its first row.
        store.of(store.friends, me.id).add(friend.id);
        store.of(store.friends, friend.id).add(me.id);

        activity.findViewById(R.id.iv_voice_room_share).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View invite = row(dialog, R.id.share_dialog_rv, 0).findViewById(R.id.share_room_invite);
        invite.performClick();
        AppTest.awaitRequests();

        // The row is fetched again after the click because the list may rebind its rows. The
        // invite button's label changes once the invite is sent.
        assertEquals("已邀请", ((TextView) row(dialog, R.id.share_dialog_rv, 0).findViewById(R.id.share_room_invite)).getText().toString());
        // This reads the messages from the logged-in user to the friend. The friend's id comes
        // first in the lookup, the same order r33 uses with the receiver first.
        List<V2TIMMessage> sent = ImHub.messages(String.valueOf(friend.id), String.valueOf(me.id));
        String card = new String(sent.get(0).getCustomElem().getData(), StandardCharsets.UTF_8);
        // The invite is a custom message whose JSON has msgType 7 and carries the room id as a
        // string.
        assertTrue(card.contains("\"msgType\":7") && card.contains("\"roomId\":\"" + room.id + "\""));
    }

    @Test
    public void r32_userCard() throws Exception {
        Activity activity = enterRoom("13800000032", 2);

        // The card is reopened before each of the three actions, and each check reads the newest
        // dialog.
        activity.findViewById(R.id.iv_voice_room_anchor_more).performClick();
        AppTest.awaitRequests();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Host", ((TextView) card.findViewById(R.id.tv_user_info_name)).getText().toString());
        card.findViewById(R.id.tv_user_info_chat).performClick();
        Intent chat = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the peer id as a String under chat_user_id.
        assertEquals(String.valueOf(host.id), chat.getStringExtra("chat_user_id"));

        activity.findViewById(R.id.iv_voice_room_anchor_more).performClick();
        AppTest.awaitRequests();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_user_info_avatar).performClick();
        Intent profile = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());

        activity.findViewById(R.id.iv_voice_room_anchor_more).performClick();
        AppTest.awaitRequests();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_info_at).performClick();
        // The @ action fills the message input with the name and a trailing space. The input is
        // read from the newest dialog, because the action shows the input dialog.
        assertEquals("@Host ", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message)).getText().toString());
    }

    @Test
    public void r33_sendRedPacket() throws Exception {
        Store store = TestApp.server.getStore();
        Store.Account fan = store.newAccount("13900000033");
        // userType 0 makes the logged-in user the owner, so host here is the sender of the red
        // packet.
        Activity activity = enterRoom("13800000033", 0);
        host.money = 100;
        Intent intent = new Intent(TestApp.getInstance(), RedPacketSendActivity.class)
                .putExtra("user_id", fan.id).putExtra("user_avatar", "");
        Activity packet = Robolectric.buildActivity(RedPacketSendActivity.class, intent).setup().get();
        AppTest.awaitRequests();
        // The send screen loads the sender's balance on opening and shows it as plain digits.
        assertEquals("100", ((TextView) packet.findViewById(R.id.tv_red_packet_price)).getText().toString());

        ((EditText) packet.findViewById(R.id.red_packet_et)).setText("30");
        packet.findViewById(R.id.tv_red_packet_send).performClick();
        AppTest.awaitRequests();

        // 30 of the 100 moves from sender to receiver, leaving 70 and 30.
        assertEquals(70, host.money);
        assertEquals(30, fan.money);
        List<V2TIMMessage> sent = ImHub.messages(String.valueOf(fan.id), String.valueOf(host.id));
        // The IM message to the receiver carries the amount as the string value of redNumber.
        assertTrue(new String(sent.get(0).getCustomElem().getData(), StandardCharsets.UTF_8).contains("\"redNumber\":\"30\""));
        assertTrue(packet.isFinishing());
        assertTrue(activity != null);
    }

    @Test
    public void r33_redPacketMessageTellsTheAmountSent() throws Exception {
        Store.Account fan = TestApp.server.getStore().newAccount("13900000233");
        enterRoom("13800000233", 0);
        host.money = 100;
        Intent intent = new Intent(TestApp.getInstance(), RedPacketSendActivity.class)
                .putExtra("user_id", fan.id).putExtra("user_avatar", "");
        Activity packet = Robolectric.buildActivity(RedPacketSendActivity.class, intent).setup().get();
        AppTest.awaitRequests();
        EditText amount = packet.findViewById(R.id.red_packet_et);
        amount.setText("30");
        // The requests started by this click are still pending here, because awaitRequests has not
        // run yet.
        packet.findViewById(R.id.tv_red_packet_send).performClick();
        // the field is edited while the packet is on its way
        amount.setText("50");
        AppTest.awaitRequests();

        // The transfer and the message both use 30, the value typed when send was clicked, and not
        // the 50 typed later.
        assertEquals(30, fan.money);
        List<V2TIMMessage> sent = ImHub.messages(String.valueOf(fan.id), String.valueOf(host.id));
        assertTrue(new String(sent.get(0).getCustomElem().getData(), StandardCharsets.UTF_8).contains("\"redNumber\":\"30\""));
    }

    @Test
    public void r34_seatEmojiAndDice() throws Exception {
        Activity activity = enterRoom("13800000034", 0);

        activity.findViewById(R.id.iv_voice_bottom_face).performClick();
        AppTest.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView emojis = laidOut(dialog.findViewById(R.id.rl_emoji_list));
        // The dice is the second-to-last emoji in the panel, whatever number of emojis comes
        // before it.
        int dice = emojis.getAdapter().getItemCount() - 2;
        assertEquals("骰子", ((TextView) emojis.findViewHolderForAdapterPosition(dice).itemView.findViewById(R.id.tv_emoji_name)).getText().toString());
        emojis.findViewHolderForAdapterPosition(dice).itemView.performClick();
        AppTest.awaitRequests();
        // Choosing an emoji shows the animation view on the user's seat and broadcasts a room
        // command.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_voice_room_anchor_game).getVisibility());
        assertTrue(commands().contains("RoomWheatGif"));

        // Three seconds of main-looper time let the delayed dice result post its public-screen
        // line.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String result = lines(activity).get(lines(activity).size() - 1);
        // The result line must hold a single digit from 1 to 6 inside the brackets. The message
        // passed to assertTrue prints the actual line if it does not match.
        assertTrue(result, result.matches("掷骰子结果为\\[ [1-6] \\]"));
        List<V2TIMMessage> group = ImHub.groupMessages(String.valueOf(room.id));
        // The same text is also sent to the group as a plain text message, and it is the newest
        // message in the group.
        assertEquals(result, group.get(group.size() - 1).getTextElem().getText());
    }

    @Test
    public void r35_heartValuesOnAndClear() throws Exception {
        Activity activity = enterRoom("13800000035", 0);
        // The owner's value is put in the store before the switch is turned on, so the value
        // fetched on switching on is 52.
        room.heart.put(host.id, 52L);
        TextView value = activity.findViewById(R.id.tv_voice_room_anchor_cardiac_value);

        // The more() positions used here are 0 for this switch and 6 for clearing.
        more(activity, 0); // 心动值 on
        assertEquals(1, room.heartRate);
        assertEquals(View.VISIBLE, value.getVisibility());
        assertEquals("52", value.getText().toString());
        assertTrue(commands().contains("RoomHeartBeat"));

        more(activity, 6); // 清空心动值
        // Clearing empties the store's map. The seat label then shows 0 rather than hiding.
        assertTrue(room.heart.isEmpty());
        assertEquals("0", value.getText().toString());
        assertTrue(commands().contains("RoomClearHeat"));
    }

    @Test
    public void r36_bossSeat() throws Exception {
        Activity activity = enterRoom("13800000036", 0);

        // Position 1 of the owner menu switches the boss seat on.
        more(activity, 1);

        assertEquals(1, room.bossWheat);
        assertTrue(commands().contains("RoomBoss"));
        RecyclerView seats = laidOut(activity.findViewById(R.id.rl_voice_room_wheat_list));
        // Adapter position 7 of the seat list is the seat that takes the boss-seat label once the
        // flag is on.
        assertEquals("老板位", ((TextView) seats.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_room_wheat_name)).getText().toString());
    }

    @Test
    public void r37_publicScreenOff() throws Exception {
        Activity activity = enterRoom("13800000037", 0);

        // Position 2 of the owner menu turns the public screen off. The room's screen flag becomes
        // 0.
        more(activity, 2);

        assertEquals(0, room.screen);
        assertTrue(commands().contains("RoomScreen"));
        // Turning the screen off leaves the closed notice as the one line on the public screen.
        assertEquals(List.of("公屏消息已关闭"), lines(activity));
        activity.findViewById(R.id.iv_voice_bottom_message).performClick();
        // The message button no longer opens the input. It shows a toast refusing the message
        // instead.
        assertEquals("公屏消息已关闭，无法发言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void r38_lockAndUnlockTheRoom() throws Exception {
        Activity activity = enterRoom("13800000038", 0);

        // Position 5 opens the password dialog while the room is unlocked.
        more(activity, 5);
        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.tv_input_message)).setText("1234");
        lock.findViewById(R.id.tv_ui_confirm).performClick();
        AppTest.awaitRequests();
        assertEquals("1234", room.password);

        // Choosing position 5 again while the room is locked unlocks it straight away, without a
        // dialog. The store then holds "0" as the password.
        more(activity, 5);
        assertEquals("0", room.password);
    }

    @Test
    public void r38_lockNeedsAFourDigitPassword() throws Exception {
        Activity activity = enterRoom("13800000138", 0);

        more(activity, 5);
        // Confirming an empty field shows a toast and sends nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The dialog is opened again for the second attempt, which is then read as the newest
        // dialog.
        more(activity, 5);
        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.tv_input_message)).setText("123");
        // A real second of wall-clock time passes before the second confirm.
        Thread.sleep(1000);
        lock.findViewById(R.id.tv_ui_confirm).performClick();
        AppTest.awaitRequests();
        assertEquals("密码长度只能为4位", ShadowToast.getTextOfLatestToast());
        // A three-digit password is refused with a length toast. The stored password keeps its
        // unlocked value "0", yet the dialog still closes.
        assertEquals("0", room.password);
        assertFalse(lock.isShowing());
    }

    @Test
    public void r39_leaveTheRoom() throws Exception {
        Activity activity = enterRoom("13800000039", 2);
        Store.Account me = AppTest.account("13800000039");
        // enterRoom as a listener adds the user to the room's members, both in the store and in
        // the IM group.
        assertTrue(room.members.contains(me.id));

        // The exit entry is picked by its label, so the test does not depend on its position in
        // the menu.
        menu(activity, "退出房间");

        assertTrue(activity.isFinishing());
        assertFalse(room.members.contains(me.id));
        // Leaving removes the user from both the store's member set and the IM group.
        assertFalse(ImHub.members(String.valueOf(room.id)).contains(String.valueOf(me.id)));
    }

    @Test
    public void r39_leaveWhenTheOwnerClosesTheRoom() throws Exception {
        Activity activity = enterRoom("13800000139", 2);
        Store.Account me = AppTest.account("13800000139");

        // The owner broadcasts a destroy command. Listeners react by leaving without any click.
        imSend(host.id, "{\"cmd\":\"destroy\"}");
        AppTest.awaitRequests();

        assertEquals("房主已解散房间", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(room.members.contains(me.id));
    }

    @Test
    public void r40_closeMyRoom() throws Exception {
        Activity activity = enterRoom("13800000040", 0);
        // Entering as owner puts the room online, even though enterRoom only sets online for
        // listeners.
        assertTrue(room.online);

        menu(activity, "关闭房间");

        assertFalse(room.online);
        assertTrue(activity.isFinishing());
        List<V2TIMMessage> group = ImHub.groupMessages(String.valueOf(room.id));
        // Closing broadcasts a custom destroy message to the group. It is the last group message.
        assertTrue(new String(group.get(group.size() - 1).getCustomElem().getData(), StandardCharsets.UTF_8).contains("destroy"));
    }

    @Test
    public void r41_minimiseAndReturn() throws Exception {
        Activity activity = enterRoom("13800000041", 2);
        Store.Account me = AppTest.account("13800000041");

        // Back from a listener's room finishes the screen, but the user keeps the seat in the room
        // as a member, and the room shows as a floating window on the home screen.
        activity.onBackPressed();
        AppTest.awaitRequests();

        assertTrue(activity.isFinishing());
        assertTrue(room.members.contains(me.id));
        // The floating window shows the room id with an ID: prefix.
        assertEquals("ID:" + room.id, ((TextView) home.findViewById(R.id.tv_toast_room_id)).getText().toString());
        home.findViewById(R.id.iv_toast_room_img).performClick();
        Intent back = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(VoiceRoomActivity.class.getName(), back.getComponent().getClassName());
        // The reopen intent carries the same room id and user type as the first entry, both as int
        // extras.
        assertEquals(room.id, back.getIntExtra("RoomId", 0));
        assertEquals(2, back.getIntExtra("RoomUserType", -1));
    }

    @Test
    public void r41_closeMyRoomFromTheFloatingWindow() throws Exception {
        Activity activity = enterRoom("13800000141", 0);

        // Minimising from the top-right menu keeps the owner's room online.
        menu(activity, "最小化");
        assertTrue(room.online);
        home.findViewById(R.id.iv_toast_room_close).performClick();
        AppTest.awaitRequests();

        assertFalse(room.online);
        // Closing from the floating window takes the room offline and removes the window's views
        // from the home layout.
        assertNull(home.findViewById(R.id.iv_toast_room_close));
    }

    @Test
    public void r42_toggleGiftEffects() throws Exception {
        Activity activity = enterRoom("13800000042", 2);
        // Effects are switched on first, so the first menu entry to pick reads as the switch-off
        // one. The label of this entry follows the stored setting.
        SpConfigUtils.setAnimation(true);

        menu(activity, "关闭特效");
        assertFalse(SpConfigUtils.getAnimation());
        menu(activity, "开启特效");
        assertTrue(SpConfigUtils.getAnimation());
    }

    @Test
    public void r43_backgroundMusic() throws Exception {
        Activity activity = enterRoom("13800000043", 0);
        // Songs live in a local SQLite table that outlives a single test, so it is emptied first.
        SqlLiteHelperManager.getInstance().clearTable();
        SqlLiteHelperManager.getInstance().insertData(new Song(1, "One", "A", "/music/one.mp3", 1));
        SqlLiteHelperManager.getInstance().insertData(new Song(2, "Two", "B", "/music/two.mp3", 2));
        // Each song gets a 60 000 ms length in the metadata shadow, which the player uses to
        // decide when a song ends.
        ShadowMediaMetadataRetriever.addMetadata("/music/one.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata("/music/two.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

        activity.findViewById(R.id.iv_voice_room_anchor_music).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title shows the playlist size in brackets, here 2.
        assertEquals("播放列表(2)", ((TextView) dialog.findViewById(R.id.tv_music_list_num)).getText().toString());
        row(dialog, R.id.music_list_rv, 0).performClick();
        // MusicSelectID and IsPlayMusic are static fields of VoiceRoomConfig, so their values are
        // shared across the screens that play music.
        assertEquals(1, VoiceRoomConfig.MusicSelectID);
        assertTrue(dialog.findViewById(R.id.ib_music_open_close).isSelected());

        // Sixty-one seconds pass the first song's 60-second length, so playback moves on to the
        // song with id 2.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(2, VoiceRoomConfig.MusicSelectID);
        dialog.findViewById(R.id.ib_music_open_close).performClick();
        // Clicking the play switch again stops playback.
        assertFalse(VoiceRoomConfig.IsPlayMusic);
    }

    @Test
    public void r43_musicListInTheOrderSongsWereAdded() throws Exception {
        Activity activity = enterRoom("13800000431", 0);
        SqlLiteHelperManager.getInstance().clearTable();
        // Ids are inserted as 5 then 3. The list must follow the insertion order, not the id
        // order.
        SqlLiteHelperManager.getInstance().insertData(new Song(5, "Five", "A", "/music/five.mp3", 1));
        SqlLiteHelperManager.getInstance().insertData(new Song(3, "Three", "B", "/music/three.mp3", 2));

        activity.findViewById(R.id.iv_voice_room_anchor_music).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("Five", ((TextView) row(dialog, R.id.music_list_rv, 0).findViewById(R.id.song_name)).getText().toString());
        assertEquals("Three", ((TextView) row(dialog, R.id.music_list_rv, 1).findViewById(R.id.song_name)).getText().toString());
    }

    @Test
    public void r44_addLocalSongs() throws Exception {
        Activity activity = enterRoom("13800000044", 0);
        SqlLiteHelperManager.getInstance().clearTable();
        // a song on the device
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Seven");
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "seven.mp3");
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // The song is inserted through the activity's ContentResolver into the external audio
        // table, where the picker screen queries device music.
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // Both storage permissions are granted before the picker opens, so the picker reads the
        // device list instead of asking for access.
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.findViewById(R.id.iv_voice_room_anchor_music).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_music_add_to).performClick();
        // The picker is started from the room activity for a result. The intent is therefore read
        // from that activity's shadow, not from the application's.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), pick.getComponent().getClassName());
        Activity music = Robolectric.buildActivity(MusicListActivity.class, pick).setup().get();
        RecyclerView list = laidOut(music.findViewById(R.id.music_rv));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_add).performClick();
        music.onBackPressed();
        // The room activity is handed RESULT_OK for the pick intent. It reloads the playlist from
        // the table, and the open dialog then shows the added song.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);

        assertEquals("Seven", SqlLiteHelperManager.getInstance().selectData().get(0).getName());
        assertEquals("Seven", ((TextView) row(dialog, R.id.music_list_rv, 0).findViewById(R.id.song_name)).getText().toString());
    }

    @Test
    public void r45_roomBanner() throws Exception {
        Activity activity = enterRoom("13800000045", 2);
        BGABanner banner = activity.findViewById(R.id.bba_voice_room_list_banner);

        // Banner items are addressed by index. Item 3 opens the draw shop and item 2 opens the
        // activities screen.
        banner.getItemView(3).performClick(); // 许愿宝箱
        assertEquals(ShopDrawActivity.class.getName(), shadowOf(TestApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
        banner.getItemView(2).performClick(); // 首充
        assertEquals(ActivitiesActivity.class.getName(), shadowOf(TestApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void r46_magicBallDraws() throws Exception {
        Store.Account me = AppTest.account("13800000046");
        // The balance is set before entering, so the balance shown in the ball dialog starts at
        // 100.
        me.money = 100;
        Activity activity = enterRoom("13800000046", 2);
        ((BGABanner) activity.findViewById(R.id.bba_voice_room_list_banner)).getItemView(0).performClick(); // 魔法球
        Dialog ball = ShadowDialog.getLatestDialog();

        // The single-draw button costs 20: 100 becomes 80. Two seconds of looper time let the draw
        // animation finish before the prize request completes.
        ball.findViewById(R.id.iv_lucky_box_num1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppTest.awaitRequests();

        assertEquals(80, me.money);
        int prize = gifts().drawn.get(0).giftId();
        // The drawn gift id is taken from the server's draw record, so the test holds whatever
        // prize the draw picked.
        assertEquals(1, (int) gifts().packOf(me.id).get(prize));
        Dialog result = ShadowDialog.getLatestDialog();
        // Gift ids start at 1, so prize minus 1 indexes GIFT_NAMES.
        assertEquals(GIFT_NAMES.get(prize - 1), ((TextView) row(result, R.id.rv_egg_list, 0).findViewById(R.id.tv_egg_win_name)).getText().toString());
        // The ball dialog's balance line is refreshed to the new 80 after the draw.
        assertEquals("80", ((TextView) ball.findViewById(R.id.tv_lucky_ball_money)).getText().toString());
    }

    @Test
    public void r46_drawRefusedWithoutBalance() throws Exception {
        // No balance is assigned, so the test relies on the starting balance being too low for one
        // draw.
        AppTest.account("13800000146").verifyStatus = "1";
        Activity activity = enterRoom("13800000146", 2);
        ((BGABanner) activity.findViewById(R.id.bba_voice_room_list_banner)).getItemView(0).performClick();
        Dialog ball = ShadowDialog.getLatestDialog();

        ball.findViewById(R.id.iv_lucky_box_num1).performClick();
        AppTest.awaitRequests();

        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertTrue(gifts().drawn.isEmpty());
        // The refusal shows a toast, records no draw and opens the recharge dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_recharge_list));
    }

    @Test
    public void r47_openLuckyBoxes() throws Exception {
        Store.Account me = AppTest.account("13800000047");
        me.money = 500;
        Activity activity = enterRoom("13800000047", 2);
        ((BGABanner) activity.findViewById(R.id.bba_voice_room_list_banner)).getItemView(1).performClick(); // 幸运福袋
        Dialog box = ShadowDialog.getLatestDialog();

        // Ten draws at 20 each cost 200, so 500 becomes 300. The server writes one draw record per
        // draw.
        box.findViewById(R.id.iv_lucky_box_num10).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTest.awaitRequests();

        assertEquals(300, me.money);
        assertEquals(10, gifts().drawn.size());
        Dialog result = ShadowDialog.getLatestDialog();
        // The counts in the pack add up to ten, one gift per draw, whether or not the same gift
        // comes up twice.
        assertEquals(10, gifts().packOf(me.id).values().stream().mapToInt(Integer::intValue).sum());
        // The result dialog shows one row per distinct gift won. That equals the number of keys in
        // the pack, because the pack is empty before drawing.
        assertEquals(gifts().packOf(me.id).size(), ((RecyclerView) result.findViewById(R.id.rv_egg_list)).getAdapter().getItemCount());

        // The result dialog is closed first so that the next dialog opened is the win history.
        result.dismiss();
        box.findViewById(R.id.tv_lucky_box_win).performClick();
        AppTest.awaitRequests();
        // The win history lists each of the ten draws separately, not grouped by gift.
        assertEquals(10, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_egg_win_list)).getAdapter().getItemCount());
    }

    @Test
    public void r47_luckyBoxShowsPrizesWhenSomeDrawsAreRefused() throws Exception {
        Store.Account me = AppTest.account("13800000247");
        me.money = 500;
        Activity activity = enterRoom("13800000247", 2);
        ((BGABanner) activity.findViewById(R.id.bba_voice_room_list_banner)).getItemView(1).performClick(); // 幸运福袋
        Dialog box = ShadowDialog.getLatestDialog();
        // the balance was spent elsewhere meanwhile: five of the ten draws are refused
        me.money = 100;

        box.findViewById(R.id.iv_lucky_box_num10).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTest.awaitRequests();

        // With 100 left and 20 per draw, five records are written.
        assertEquals(5, gifts().drawn.size());
        // The shown dialogs are searched for the one holding the prize list, rather than taking
        // the latest. The check thus holds whatever dialog opened last after the refusals.
        Dialog result = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.rv_egg_list) != null).findFirst().orElse(null);
        assertNotNull(result);
        // The shown prizes still match the distinct gifts won in the draws that succeeded.
        assertEquals(gifts().packOf(me.id).size(), ((RecyclerView) result.findViewById(R.id.rv_egg_list)).getAdapter().getItemCount());
    }

    @Test
    public void r48_smashEggs() throws Exception {
        Store.Account me = AppTest.account("13800000048");
        me.money = 1000;
        enterRoom("13800000048", 2);
        // The egg screen is built without an intent. It reads the balance of the user logged in by
        // enterRoom.
        Activity eggs = Robolectric.buildActivity(EggFrenzyActivity.class).setup().get();
        assertEquals("1000", ((TextView) eggs.findViewById(R.id.tv_egg_list_money)).getText().toString());

        // One hit with the ordinary hammer costs 20: 1000 becomes 980. It writes one draw record.
        eggs.findViewById(R.id.ll_egg_ordinary_hammer).performClick();
        AppTest.awaitRequests();

        assertEquals(1, gifts().drawn.size());
        assertEquals(980, me.money);
        Dialog prize = ShadowDialog.getLatestDialog();
        // The prize dialog is open right after the request completes.
        assertTrue(prize.isShowing());
        eggs.findViewById(R.id.tv_egg_win).performClick();
        AppTest.awaitRequests();
        // The win history holds the one prize from this hit.
        assertEquals(1, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_egg_win_list)).getAdapter().getItemCount());
    }

    /** Enters the room as the app's user of the phone: 0 its owner, 2 a listener of the room that Host hosts. */
    private Activity enterRoom(String phone, int userType) throws Exception {
        // An empty seed, so nothing is added to the store between setting up the room and entering
        // it.
        return enterRoom(phone, userType, () -> { });
    }

    /** Makes the room and enters it; seed runs before entering. */
    private Activity enterRoom(String phone, int userType, Runnable seed) throws Exception {
        // Builds the room in the server store first, then logs in and opens home and the room, so
        // that every request made on entering finds the room.
        Store store = TestApp.server.getStore();
        Store.Account me = AppTest.account(phone);
        me.nickname = "Me";
        // The owner's phone keeps the 139 prefix, takes the digits at indices 3 to 9 of the user's
        // phone and ends in 9. For example, 13800000030 gives 0000003 and becomes 13900000039,
        // which stays 11 digits.
        host = userType == 0 ? me : store.newAccount("139" + phone.substring(3, 10) + "9");
        host.nickname = "Host";
        room = new Rooms.Room(store.nextId(), host.id);
        room.name = "Room";
        room.image = "";
        room.typeId = 1;
        store.part(Rooms.class).rooms.put(room.id, room);
        // Only a room hosted by someone else is prepared here. The owner's own room is put online
        // by the app when the owner enters.
        if (userType != 0) {
            room.online = true;
            room.members.add(host.id);
            ImHub.profile(String.valueOf(host.id)).setNickName("Host");
            ImHub.members(String.valueOf(room.id)).add(String.valueOf(host.id));
            // Host joins the IM group and broadcasts enter, then a seat layout with Host in seat 0
            // and eight empty seats (i from 1 to 8). The room screen finds this state already
            // present when it opens.
            imSend(host.id, "{\"cmd\":\"enter\"}");
            StringBuilder seats = new StringBuilder("{\"status\":1,\"mute\":false,\"userId\":\"" + host.id + "\"}");
            for (int i = 1; i < 9; i++) {
                seats.append(",{\"status\":0,\"mute\":false}");
            }
            imSend(host.id, "{\"cmd\":\"seat\",\"owner\":\"" + host.id + "\",\"roomName\":\"Room\",\"seats\":[" + seats + "]}");
        }
        seed.run();
        AppTest.logIn(phone);
        // Logging in starts HomeActivity, which is built from the started intent and kept in home.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(TestApp.getInstance()).getNextStartedActivity()).setup().get();
        AppTest.awaitRequests();
        Intent intent = new Intent(TestApp.getInstance(), VoiceRoomActivity.class)
                .putExtra("RoomUserType", userType).putExtra("RoomId", room.id);
        Activity activity = Robolectric.buildActivity(VoiceRoomActivity.class, intent).setup().get();
        // The requests started by entering are drained, so the caller sees the room fully loaded.
        AppTest.awaitRequests();
        return activity;
    }

    /** Picks an item of the owner's room menu (bottom "more"). */
    private static void more(Activity activity, int position) throws InterruptedException {
        // The positions are indices in the owner's menu list. The tests use 0 for the heart
        // switch, 1 for the boss seat, 2 for the screen switch, 5 for the lock and 6 for clearing
        // hearts.
        activity.findViewById(R.id.iv_voice_bottom_more).performClick();
        row(ShadowDialog.getLatestDialog(), R.id.rv_room_more_list, position).performClick();
        // Requests are drained after the click, so callers read the store and views with the
        // action finished.
        AppTest.awaitRequests();
    }

    /** Picks the item of the room's top-right menu that reads name. */
    private static void menu(Activity activity, String name) throws InterruptedException {
        // Opens the top-right menu and lays out its list, so each entry has a child view whose
        // label can be read.
        activity.findViewById(R.id.iv_voice_room_more).performClick();
        RecyclerView list = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_close_list));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child whose label equals name is clicked. If no label matches, nothing is
            // clicked and no error is raised.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_room_close_name)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
            }
        }
        AppTest.awaitRequests();
    }

    private static Gifts gifts() {
        // The gift part of the server store holds the gift records, the draw records and each
        // user's pack, keyed by gift id.
        return TestApp.server.getStore().part(Gifts.class);
    }

    /** A room command (custom message JSON) sent to the room's group as the user. */
    private void imSend(int userId, String json) {
        // The JSON goes out as UTF-8 bytes in a custom message, the same encoding commands() and
        // the tests use when decoding.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        // The message is sent into the group named by the current room's id, so imSend must not be
        // called before enterRoom has set room.
        ImHub.send(String.valueOf(userId), message, null, String.valueOf(room.id));
    }

    /** The room commands (sendRoomCustomMsg) sent to the room's group so far. */
    private List<String> commands() {
        List<String> commands = new ArrayList<>();
        for (V2TIMMessage message : ImHub.groupMessages(String.valueOf(room.id))) {
            // Text messages in the group, such as the dice result, are skipped here.
            if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                String json = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                if (json.contains("\"cmd\":\"custom\"")) {
                    // Keeps the command value from JSON marked cmd custom. For example,
                    // {"cmd":"custom","command":"RoomBoss"} yields RoomBoss. If no command key is
                    // found, the whole JSON string is kept unchanged.
                    commands.add(json.replaceAll(".*\"command\":\"([^\"]*)\".*", "$1"));
                }
            }
        }
        // Commands come out in the group's message order, and repeats are kept.
        return commands;
    }

    /** The texts of the public screen's lines. */
    private static List<String> lines(Activity activity) {
        // Every message row is laid out first, so the list of lines covers the whole screen, not
        // just the rows that would be visible.
        RecyclerView list = laidOut(activity.findViewById(R.id.rv_voice_room_msg_list));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text is read from the same content view, including the rows that carry a
            // follow button.
            lines.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_room_message_content)).getText().toString());
        }
        return lines;
    }

    private static View row(Dialog dialog, int listId, int position) {
        // Returns the item view of the row at that adapter position. A position that has no row
        // after layout gives a null holder, and this line then throws.
        return laidOut(dialog.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list with a row view for each item. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A measure spec of 0 is UNSPECIFIED, so the list measures as tall as all its items
        // together.
        list.measure(0, 0);
        // Laying out at that measured height binds a view holder for every item. The width of 1000
        // px is used for the rows' layout.
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }
}
