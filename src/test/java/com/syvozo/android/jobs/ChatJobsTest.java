/*
 * Drives the messages, friends and private-chat screens end to end under Robolectric. Each test
 * seeds the server's Store and ImHub, logs me in through the real log-in screen, taps views as a
 * user would, and then checks what the screens show together with what the server and ImHub now
 * hold. The other user acts through asUser, which posts to the server with that user's token, and
 * through receive, which sends me IM messages. Each step that may reach the server is followed by
 * AppTest.awaitRequests so that its answer lands before the asserts.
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
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.message.FansUserListFragment;
import com.syvozo.android.feature.home.message.FollowUserListFragment;
import com.syvozo.android.feature.home.message.FriendListFragment;
import com.syvozo.android.feature.home.message.MessageFragment;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.AboutMeActivity;
import com.syvozo.android.ui.activity.AddFriendNoticeActivity;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.ChatImMineOrderActivity;
import com.syvozo.android.ui.activity.OfficialNoticeActivity;
import com.syvozo.android.ui.activity.SearchAddFriendActivity;
import com.syvozo.android.ui.activity.SystemNoticeActivity;
import com.syvozo.server.MeState;
import com.syvozo.server.Orders;
import com.syvozo.server.Posts;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Jobs C1-C22: messages, friends and the private chat, with the IM stand-in playing the other user. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Holds the logged-in user and the chat partner; users() looks both up or creates them before
     * each test. Tests set fields such as money on these accounts before opening screens and read
     * them back afterwards.
     */
    private Store.Account me;
    private Store.Account other;
    /**
     * Holds the account ids as strings, the form in which ImHub keys users, conversations and
     * messages.
     */
    private String meId;
    private String otherId;
    /**
     * Set by messages(); friends() and chat() both call messages() first and then read it.
     */
    private ActivityController<HomeActivity> home;

    /**
     * The nicknames make log-in lead straight to home instead of the profile form. The other
     * user's city is what the chat's profile block shows in c10, and her ImHub profile name is set
     * so that conversation rows can show 小红.
     */
    @Before
    public void users() {
        me = AppTest.account("13800000001");
        me.nickname = "小明";
        other = AppTest.account("13800000002");
        other.nickname = "小红";
        other.city = "上海";
        meId = String.valueOf(me.id);
        otherId = String.valueOf(other.id);
        ImHub.profile(otherId).setNickName(other.nickname);
    }

    /** Logs me in and opens home (which logs in to IM) on the messages tab. */
    private HomeActivity messages() throws Exception {
        // logIn leaves home as the application's next started activity, which the next line takes
        // and builds, so nothing may take it off that queue in between.
        AppTest.logIn(me.mobile);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(TestApp.getInstance()).getNextStartedActivity()).setup();
        // Lets home's startup requests and posted work finish before the tab switch.
        AppTest.awaitRequests();
        ((BottomNavigationView) home.get().findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_message);
        // Selecting the tab shows the messages fragment, and its loads finish here before callers
        // read its lists.
        AppTest.awaitRequests();
        return home.get();
    }

    /** Opens the messages tab and taps its friends tab (the posts tab has a pager of the same id). */
    private HomeActivity friends() throws Exception {
        // Looks the tab layout up inside MessageFragment's view rather than in the whole activity,
        // and presses tab 1 through its view so the click goes through the tab's own handling.
        View tabs = messages().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().requireView();
        ((TabLayout) tabs.findViewById(R.id.tl_dynamic_tab)).getTabAt(1).view.performClick();
        AppTest.awaitRequests();
        return home.get();
    }

    /** Logs me in and opens the chat with the other user as a friend row or a profile does. */
    private ChatImActivity chat() throws Exception {
        messages();
        // These two extras are what a friend row sends (c8 checks chat_user_id), so the chat opens
        // as it would after a tap in the list.
        Intent intent = new Intent(home.get(), ChatImActivity.class)
                .putExtra("chat_user_id", otherId).putExtra("chat_user_name", other.nickname);
        ChatImActivity chat = Robolectric.buildActivity(ChatImActivity.class, intent).setup().get();
        // Waits for the chat's startup requests, so each test begins on a settled screen.
        AppTest.awaitRequests();
        return chat;
    }

    /** The other user sends me a message. */
    private void receive(V2TIMMessage message) {
        assertEquals(0, ImHub.send(otherId, message, meId, null));
    }

    /**
     * Only creates the message; receive or ImHub.send is what delivers it.
     */
    private static V2TIMMessage text(String text) {
        return V2TIMManager.getMessageManager().createTextMessage(text);
    }

    /**
     * The JSON goes in as bytes in the platform default charset, the same charset customBody
     * decodes with, so Chinese text survives the round trip.
     */
    private static V2TIMMessage custom(String json) {
        return V2TIMManager.getMessageManager().createCustomMessage(json.getBytes());
    }

    /** The last message of our chat, as the other user keeps it. */
    private V2TIMMessage lastAtOther() {
        // Reads the other user's own copy of our conversation. It returns null when nothing has
        // reached them, which tests use to show that a send was refused.
        List<V2TIMMessage> messages = ImHub.messages(otherId, meId);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Decodes a custom message's bytes back into JSON, where tests read fields such as msgType.
     */
    private static JsonObject customBody(V2TIMMessage message) {
        return new Gson().fromJson(new String(message.getCustomElem().getData()), JsonObject.class);
    }

    /** What a user does on another phone: a call to the server stand-in with the user's token. */
    private static String asUser(Store.Account user, String path, String... fields) throws Exception {
        // Signs the user in on the Store first when there is no token yet, because every call
        // carries the token header.
        if (user.token == null) {
            TestApp.server.getStore().signIn(user);
        }
        // Fields come as name, value pairs, so ("id", "5", "type", "bbs") gives id=5 and type=bbs;
        // an odd count fails at fields[i + 1].
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(TestApp.server.getUrl() + path).header("token", user.token)
                .post(form.build()).build();
        // Returns the raw body without checking its code, unlike AppTest.post, so a refusal such
        // as the block notice in c21 can be read and matched.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Unlike AppTest.row, this does not measure or lay out the list and relies on the screen's own
     * layout. A position with no bound holder gives null, and the call then throws a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts that a view shows, in its shown descendants. */
    private static List<String> shown(View view) {
        // Walks the tree depth first in child order and collects the text of each TextView,
        // EditTexts included. A hidden view and everything under it is skipped, because isShown
        // checks the view and all of its parents.
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks a row of the latest menu dialog. */
    private static void pickMenu(int position) throws Exception {
        // Builds a fresh item view from the adapter to pass to performItemClick, using the
        // position as both index and id; the wait lets any request that the pick starts finish.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTest.awaitRequests();
    }

    // ---- messages tab

    /** The other user, my friend, opens their room and is in it. */
    private Rooms.Room otherInRoom() {
        // Seeds the Store directly rather than through the API: a friendship both ways, and an
        // online room owned by the other user with her as its only member. Callers compare the
        // returned id with the RoomId that the opened voice room receives.
        Store store = TestApp.server.getStore();
        store.of(store.friends, me.id).add(other.id);
        store.of(store.friends, other.id).add(me.id);
        Rooms.Room room = new Rooms.Room(store.nextId(), other.id);
        room.name = "小红的房间";
        room.image = "";
        room.online = true;
        room.members.add(other.id);
        store.part(Rooms.class).rooms.put(room.id, room);
        return room;
    }

    @Test
    public void c1_seeConversationList() throws Exception {
        Rooms.Room room = otherInRoom();
        receive(text("在吗"));
        receive(text("一起开黑"));
        HomeActivity home = messages();

        RecyclerView list = home.findViewById(R.id.msg_list_rv);
        // Only one conversation exists, since both texts come from the same sender.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> row = shown(row(list, 0));
        assertTrue(row.toString(), row.contains("小红") && row.contains("一起开黑") && row.contains("2"));
        // the platform's notice is unread on the server
        assertEquals(View.VISIBLE, home.findViewById(R.id.wow_notice_unRead).getVisibility());
        // Showing the list does not read the messages, so the count stays at 2.
        assertEquals(2, ImHub.conversation(meId, otherId).getUnreadCount());
        // the live strip: my friend in their room, which a tap opens
        RecyclerView live = home.findViewById(R.id.msg_live_list_rv);
        assertEquals(1, live.getAdapter().getItemCount());
        assertTrue(shown(row(live, 0)).contains("小红"));
        // Tapping the live strip starts the voice room with that room's id; AppTest.next skips any
        // screens started before it, and 0 is the default a missing extra would give.
        row(live, 0).performClick();
        AppTest.awaitRequests();
        assertEquals(room.id, AppTest.next(VoiceRoomActivity.class).getIntExtra("RoomId", 0));
    }

    @Test
    public void c2_deleteConversation() throws Exception {
        receive(text("在吗"));
        RecyclerView list = messages().findViewById(R.id.msg_list_rv);

        // A long press opens the delete dialog for this row.
        row(list, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_dialog_delete).performClick();
        AppTest.awaitRequests();

        // Deleting removes my side's conversation and its messages in ImHub as well as the row,
        // and it also closes the dialog.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
        assertNull(ImHub.conversation(meId, otherId));
        assertTrue(ImHub.messages(meId, otherId).isEmpty());
    }

    @Test
    public void c3_clearAllConversations() throws Exception {
        Store.Account third = AppTest.account("13800000003");
        receive(text("在吗"));
        ImHub.send(String.valueOf(third.id), text("你好"), meId, null);
        HomeActivity home = messages();
        RecyclerView list = home.findViewById(R.id.msg_list_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        // Clear-all and mark-read both sit in the dialog that the more button opens.
        home.findViewById(R.id.message_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_more_clear).performClick();
        AppTest.awaitRequests();

        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(ImHub.conversation(meId, otherId));
        assertNull(ImHub.conversation(meId, String.valueOf(third.id)));
    }

    @Test
    public void c4_markAllRead() throws Exception {
        receive(text("在吗"));
        HomeActivity home = messages();
        RecyclerView list = home.findViewById(R.id.msg_list_rv);
        // The row's unread badge is checked before and after, together with ImHub's count, so both
        // the view and the IM state must change.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.msg_item_unread_number).getVisibility());

        home.findViewById(R.id.message_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_more_read).performClick();
        AppTest.awaitRequests();

        assertEquals(View.GONE, row(list, 0).findViewById(R.id.msg_item_unread_number).getVisibility());
        assertEquals(0, ImHub.conversation(meId, otherId).getUnreadCount());
    }

    @Test
    public void c5_openNoticeSystemAndOrderScreens() throws Exception {
        // a like on my post, and my order that its receiver took
        asUser(me, "dynamic/add", "content", "今天天气真好", "openswitch", "0");
        // In a fresh Store my post is the first entry of posts, so index 0 gives its id.
        Store store = TestApp.server.getStore();
        asUser(other, "dynamic/like", "id", "" + store.part(Posts.class).posts.get(0).id, "type", "bbs");
        // The skill and the order are added to the Store by hand with fresh ids from nextId; only
        // the agree step goes through the API.
        Orders orders = store.part(Orders.class);
        Orders.UserSkill skill = new Orders.UserSkill(store.nextId(), other.id, orders.skill(11));
        orders.userSkills.add(skill);
        Orders.Order order = new Orders.Order(store.nextId(), skill, me.id, 1, "");
        order.status = 2;
        orders.orders.add(order);
        asUser(other, "order/recevinguser", "skill_order_id", "" + order.id, "status", "agree");
        HomeActivity home = messages();
        // All three badges are checked before any screen opens, so each later visit can be seen to
        // clear its counter on the server.
        assertEquals(View.VISIBLE, home.findViewById(R.id.wow_notice_unRead).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.about_me_unRead).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.visitor_me_unRead).getVisibility());

        // These taps start screens from home itself, so their intents are read from home's shadow,
        // and each screen is then built from its intent so that its loading runs.
        home.findViewById(R.id.message_list_notice).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OfficialNoticeActivity.class.getName(), next.getComponent().getClassName());
        Activity notices = Robolectric.buildActivity(OfficialNoticeActivity.class, next).setup().get();
        // Lets the notice list load before row 0 is read.
        AppTest.awaitRequests();
        RecyclerView list = notices.findViewById(R.id.rv_page_list);
        assertTrue(shown(row(list, 0)).contains("欢迎来到语音派对"));
        // opened: the server no longer counts it unread
        assertTrue(asUser(me, "me/unread").contains("\"notice_status\":0"));

        home.findViewById(R.id.message_list_system).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(SystemNoticeActivity.class.getName(), next.getComponent().getClassName());
        // The system notice screen is only opened, with no wait and no check. The order and
        // about-me screens are awaited because opening them is what must clear the counters
        // checked at the end.
        Robolectric.buildActivity(SystemNoticeActivity.class, next).setup();
        home.findViewById(R.id.message_list_visitor).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatImMineOrderActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ChatImMineOrderActivity.class, next).setup();
        AppTest.awaitRequests();
        home.findViewById(R.id.message_list_about_me).performClick();
        Robolectric.buildActivity(AboutMeActivity.class, AppTest.next(AboutMeActivity.class)).setup();
        // The final check matches the two fields as one piece of text, so it depends on the server
        // writing them next to each other in that order.
        AppTest.awaitRequests();
        // opened: the server no longer counts the order and the like unread
        assertTrue(asUser(me, "me/unread").contains("\"bbs_aboutme_status\":0,\"order_status\":0"));
    }

    @Test
    public void c6_friendRequestBadgeAndFindNewFriends() throws Exception {
        Store.Account third = AppTest.account("13800000003");
        third.nickname = "小刚";
        asUser(third, "me/addfriend", "id", meId, "event", "friend");
        HomeActivity home = friends();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tl_unRead_msg).getVisibility());
        assertEquals("1", ((TextView) home.findViewById(R.id.friend_number)).getText().toString());

        home.findViewById(R.id.add_friend).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchAddFriendActivity.class.getName(), next.getComponent().getClassName());
        // The search screen is built from the intent that the add-friend tap started.
        MyActivity search = Robolectric.buildActivity(SearchAddFriendActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_search_add_friend)).setText("小红");
        // The search runs from the title bar's right button, not from the keyboard.
        search.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();
        RecyclerView found = search.findViewById(R.id.rv_search_add_friend);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(shown(row(found, 0)).contains("小红"));
        row(found, 0).findViewById(R.id.add_friend).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_friend_remark_et)).setText("我是小明");
        // The request goes out from the remark dialog; the toast and the other user's notice list,
        // which shows my nickname, confirm that it reached the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_friend_send).performClick();
        AppTest.awaitRequests();

        assertEquals("发送邀请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(asUser(other, "me/friendnotice").contains("\"nickname\":\"小明\""));
    }

    @Test
    public void c7_seeLikesAndCommentsAboutMe() throws Exception {
        asUser(me, "dynamic/add", "content", "今天天气真好", "openswitch", "0");
        // My post's id is read back from the API answer at data.data[0].id, so the like and the
        // comment target the post as the server stored it.
        String post = new Gson().fromJson(asUser(me, "dynamic/mydynamiclist", "user_id", meId), JsonObject.class)
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        asUser(other, "dynamic/like", "id", post, "type", "bbs");
        asUser(other, "dynamic/comment", "id", post, "type", "bbs", "content", "是啊");
        HomeActivity home = messages();

        home.findViewById(R.id.message_list_about_me).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), next.getComponent().getClassName());
        Activity aboutMe = Robolectric.buildActivity(AboutMeActivity.class, next).setup().get();
        AppTest.awaitRequests();
        // The likes tab is the one shown first, so its single row is the like.
        RecyclerView list = aboutMe.findViewById(R.id.about_me_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shown(row(list, 0)).containsAll(List.of("小红", "点赞了你的动态")));

        // Switching to the reply tab reloads the list, which then holds only the comment.
        aboutMe.findViewById(R.id.about_me_reply).performClick();
        AppTest.awaitRequests();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shown(row(list, 0)).containsAll(List.of("小红", "评论了你:是啊")));
    }

    @Test
    public void c7_theOtherTabStartsFromItsFirstPage() throws Exception {
        // Makes 21 posts, each of which the other user likes; list_rows 30 asks for all of them in
        // one answer so every id is known.
        for (int i = 0; i < 21; i++) {
            asUser(me, "dynamic/add", "content", "第" + i + "条", "openswitch", "0");
        }
        JsonArray posts = new Gson().fromJson(asUser(me, "dynamic/mydynamiclist", "user_id", meId, "list_rows", "30"), JsonObject.class)
                .getAsJsonObject("data").getAsJsonArray("data");
        for (int i = 0; i < 21; i++) {
            asUser(other, "dynamic/like", "id", posts.get(i).getAsJsonObject().get("id").getAsString(), "type", "bbs");
        }
        HomeActivity home = messages();
        home.findViewById(R.id.message_list_about_me).performClick();
        AboutMeActivity aboutMe = Robolectric.buildActivity(AboutMeActivity.class, AppTest.next(AboutMeActivity.class)).setup().get();
        AppTest.awaitRequests();
        RecyclerView list = aboutMe.findViewById(R.id.about_me_rv);
        // no comment yet: the comments tab shows the empty hint
        aboutMe.findViewById(R.id.about_me_reply).performClick();
        AppTest.awaitRequests();
        // The reply tab is empty here, and going back to likes must hide the hint again.
        assertTrue(AppTest.hintShown(aboutMe));
        aboutMe.findViewById(R.id.about_me_dz).performClick();
        AppTest.awaitRequests();
        assertFalse(AppTest.hintShown(aboutMe));
        ((SmartRefreshLayout) aboutMe.findViewById(R.id.about_me_smart)).autoLoadMore();
        AppTest.awaitRequests();
        assertEquals(21, list.getAdapter().getItemCount());

        // After this comment the reply tab must show exactly 1 row: it starts from its own first
        // page, not from where the likes tab's paging had reached.
        asUser(other, "dynamic/comment", "id", posts.get(0).getAsJsonObject().get("id").getAsString(), "type", "bbs", "content", "是啊");
        aboutMe.findViewById(R.id.about_me_reply).performClick();
        AppTest.awaitRequests();

        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shown(row(list, 0)).contains("评论了你:是啊"));
    }

    @Test
    public void followAndFansTabsShowTheRowsOfALaterRefresh() throws Exception {
        // Both pages are visited once so their fragments exist and load while the Store has no
        // follows, which gives the empty hint on each.
        friends();
        ViewPager pager = FriendListFragment.getInstance().requireView().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        AppTest.awaitRequests();
        pager.setCurrentItem(2);
        AppTest.awaitRequests();
        FollowUserListFragment follows = FollowUserListFragment.Companion.getInstance();
        FansUserListFragment fans = FansUserListFragment.Companion.getInstance();
        // Both empty hints show before any follow exists.
        assertTrue(AppTest.hintShown(follows) && AppTest.hintShown(fans));

        Store store = TestApp.server.getStore();
        store.of(store.follows, me.id).add(other.id);
        store.of(store.follows, other.id).add(me.id);
        AppTest.refresh(follows.requireView(), R.id.rl_attention_refresh);
        AppTest.refresh(fans.requireView(), R.id.rl_fans_refresh);

        assertEquals(1, ((RecyclerView) follows.requireView().findViewById(R.id.rv_attention_list)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) fans.requireView().findViewById(R.id.rv_fans_list)).getAdapter().getItemCount());
        assertFalse(AppTest.hintShown(follows) || AppTest.hintShown(fans));
    }

    @Test
    public void followTabTwoUnfollowsTappedBeforeAnAnswer() throws Exception {
        Store store = TestApp.server.getStore();
        // Adds three followed users, i = 3 to 5, with phones 13800000003 to 13800000005 and
        // nicknames 小刚3 to 小刚5.
        for (int i = 3; i < 6; i++) {
            store.of(store.follows, me.id).add(AppTest.user("1380000000" + i, "小刚" + i).id);
        }
        friends();
        ((ViewPager) FriendListFragment.getInstance().requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTest.awaitRequests();
        RecyclerView list = FollowUserListFragment.Companion.getInstance().requireView().findViewById(R.id.rv_attention_list);
        // Keeps the third row's name to check later which row survives.
        String last = AppTest.text(AppTest.row(list, 2), R.id.attention_name);

        // Both cancels are tapped with no wait between them, so the second goes out before the
        // first one's answer. Afterwards the Store keeps one follow and the list shows exactly the
        // row that was third.
        AppTest.row(list, 0).findViewById(R.id.attention_cancel).performClick();
        AppTest.row(list, 1).findViewById(R.id.attention_cancel).performClick();
        AppTest.awaitRequests();

        assertEquals(1, store.of(store.follows, me.id).size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(last, AppTest.text(AppTest.row(list, 0), R.id.attention_name));
    }

    @Test
    public void c8_myFriendsListChatAndDelete() throws Exception {
        Store store = TestApp.server.getStore();
        // otherInRoom makes us friends, which gives the list its one row, and puts the friend in
        // an online room so the room badge appears.
        Rooms.Room room = otherInRoom();
        HomeActivity home = friends();
        RecyclerView list = home.findViewById(R.id.friend_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shown(row(list, 0)).contains("小红"));

        row(list, 0).performClick();
        // A row tap starts the chat with the friend's id as chat_user_id.
        Intent chat = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(otherId, chat.getStringExtra("chat_user_id"));
        // the friend is in their room: its badge follows them in
        row(list, 0).findViewById(R.id.friend_user_room).performClick();
        AppTest.awaitRequests();
        assertEquals(room.id, AppTest.next(VoiceRoomActivity.class).getIntExtra("RoomId", 0));

        // Deleting the friend from the long-press dialog removes the friendship on both sides of
        // the Store and empties the list.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete).performClick();
        AppTest.awaitRequests();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(store.of(store.friends, me.id).contains(other.id));
        assertFalse(store.of(store.friends, other.id).contains(me.id));
    }

    @Test
    public void c9_answerFriendRequests() throws Exception {
        Store.Account third = AppTest.account("13800000003");
        third.nickname = "小刚";
        // The other user's request is sent first and the third user's second.
        asUser(other, "me/addfriend", "id", meId, "event", "friend");
        asUser(third, "me/addfriend", "id", meId, "event", "friend");
        HomeActivity home = friends();

        home.findViewById(R.id.add_friend_notice).performClick();
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(AddFriendNoticeActivity.class.getName(), next.getComponent().getClassName());
        Activity notices = Robolectric.buildActivity(AddFriendNoticeActivity.class, next).setup().get();
        AppTest.awaitRequests();
        RecyclerView list = notices.findViewById(R.id.add_notice_rv);
        // Both pending requests are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // the latest first: 小刚, then 小红
        row(list, 1).findViewById(R.id.agree).performClick();
        // Row 1 is handled before row 0, so removing it leaves row 0 in place for the second tap;
        // the other order would shift the remaining request up to 0 and leave nothing at 1.
        AppTest.awaitRequests();
        row(list, 0).findViewById(R.id.cancel).performClick();
        AppTest.awaitRequests();

        // Both requests are gone once answered, whichever way they were answered.
        assertEquals(0, list.getAdapter().getItemCount());
        Store store = TestApp.server.getStore();
        assertTrue(store.of(store.friends, me.id).contains(other.id));
        assertFalse(store.of(store.friends, me.id).contains(third.id));
        // Each answer also sends an IM text to the requester, read here from that requester's own
        // copy.
        assertEquals("我们已经是好友了,快来聊天吧", lastAtOther().getTextElem().getText());
        List<V2TIMMessage> toThird = ImHub.messages(String.valueOf(third.id), meId);
        assertEquals("已拒绝好友申请", toThird.get(toThird.size() - 1).getTextElem().getText());
    }

    @Test
    public void c6_searchRulesAndRequestToAFriendRefused() throws Exception {
        Store store = TestApp.server.getStore();
        store.of(store.friends, me.id).add(other.id);
        store.of(store.friends, other.id).add(me.id);
        messages();
        // The search screen is built without an intent; messages() logs me in first.
        MyActivity search = Robolectric.buildActivity(SearchAddFriendActivity.class).setup().get();
        // An empty search is rejected with a toast before any request is made, so no wait is
        // needed.
        search.getTitleBar().getRightView().performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search_add_friend)).setText("小红");
        search.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();
        row(search.findViewById(R.id.rv_search_add_friend), 0).findViewById(R.id.add_friend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server refuses a request to someone who is already a friend: the toast shows its
        // message, the dialog stays open, and no notice reaches the other user.
        dialog.findViewById(R.id.add_friend_send).performClick();
        AppTest.awaitRequests();
        assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(asUser(other, "me/friendnotice").contains("\"data\":[]"));
    }

    // ---- the private chat

    @Test
    public void c10_openPrivateChatHistoryAndLiveMessages() throws Exception {
        // out of app-store review the chat shows the partner's profile block
        SpConfigUtils.setReview(false);
        // The conversation is opened from its row as a user would open it, and the chat is then
        // built from the intent that the tap started.
        receive(text("在吗"));
        RecyclerView conversations = messages().findViewById(R.id.msg_list_rv);
        row(conversations, 0).performClick();
        AppTest.awaitRequests();
        Intent intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(otherId, intent.getStringExtra("chat_user_id"));
        // Building the chat from the tapped intent shows that the row passes what the chat needs.
        ChatImActivity chat = Robolectric.buildActivity(ChatImActivity.class, intent).setup().get();
        AppTest.awaitRequests();

        assertEquals("小红", ((TextView) chat.findViewById(R.id.chat_im_user_name)).getText().toString());
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);
        assertTrue(shown(list).contains("在吗"));
        // The profile block shows the city inside a longer text, so only a contained match is
        // checked.
        assertTrue(shown(list).toString(), shown(list).stream().anyMatch(s -> s.contains("上海")));
        // Opening the chat marks the conversation read, and a message that arrives while the chat
        // is open stays read.
        assertEquals(0, ImHub.conversation(meId, otherId).getUnreadCount());

        receive(text("晚上好"));
        AppTest.awaitRequests();
        // The live message appears without reopening the chat.
        assertTrue(shown(list).contains("晚上好"));
        assertEquals(0, ImHub.conversation(meId, otherId).getUnreadCount());
    }

    @Test
    public void c10_youthModeBlocksPrivateChat() throws Exception {
        receive(text("在吗"));
        HomeActivity home = messages();
        // Youth mode is switched on after home has loaded, so the block is applied at the tap
        // itself.
        SpConfigUtils.setYouthModel(true);

        row(home.findViewById(R.id.msg_list_rv), 0).performClick();
        AppTest.awaitRequests();
        assertEquals("青少年模式下无法私聊", ShadowToast.getTextOfLatestToast());
        // Null means that no screen was started at all.
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void c11_sendText() throws Exception {
        ChatImActivity chat = chat();
        EditText input = chat.findViewById(R.id.chat_im_msg_et);
        // The field gets focus both on the view and in the shadow activity, as a field the user
        // tapped would have.
        input.requestFocus();
        shadowOf(chat).setCurrentFocus(input);
        input.setText("  今晚一起开黑吗 ");
        // The keyboard's send action sends the text; the spaces around it are trimmed before it
        // reaches the other user, and the field is emptied.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.awaitRequests();

        // The other user's copy holds the trimmed text, with me as its sender.
        assertEquals("今晚一起开黑吗", lastAtOther().getTextElem().getText());
        assertEquals(meId, lastAtOther().getSender());
        assertEquals("", input.getText().toString());
        assertTrue(shown(chat.findViewById(R.id.chat_im_rv)).contains("今晚一起开黑吗"));
    }

    @Test
    public void c11_textRefusedByStrangerSettingOffersFriendRequest() throws Exception {
        // Changes the other user's receive_message setting in the Store; with it at 1 the send is
        // refused, nothing reaches ImHub, and an add-friend dialog is offered instead.
        TestApp.server.getStore().part(MeState.class).settings(other.id).receive_message = 1;
        ChatImActivity chat = chat();
        EditText input = chat.findViewById(R.id.chat_im_msg_et);
        input.requestFocus();
        input.setText("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.awaitRequests();

        // Null shows that nothing reached the other user.
        assertNull(lastAtOther());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.add_friend_send));
        // a blank message is refused before any check
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c12_sendEmoji() throws Exception {
        ChatImActivity chat = chat();
        chat.findViewById(R.id.chat_im_emoji_dialog).performClick();
        AppTest.awaitRequests();
        RecyclerView emojis = ShadowDialog.getLatestDialog().findViewById(R.id.emoji_dialog_rv);
        // The emoji dialog lists 8 entries, and entry 1 goes out as a custom message of msgType 1
        // carrying its name.
        assertEquals(8, emojis.getAdapter().getItemCount());
        row(emojis, 1).performClick();
        AppTest.awaitRequests();

        JsonObject body = customBody(lastAtOther());
        assertEquals(1, body.get("msgType").getAsInt());
        assertEquals("大笑", body.get("emojiName").getAsString());
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);
        // My own emoji shows as an image in the self bubble of row 0.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_im_self_custom_iv).getVisibility());
    }

    @Test
    public void c13_sendVoice() throws Exception {
        ChatImActivity chat = chat();
        chat.findViewById(R.id.chat_voice_iv).performClick();
        // The voice button swaps in the hold-to-talk view, which must be visible before any
        // touches are sent.
        View hold = chat.findViewById(R.id.chat_im_sound_tv);
        assertEquals(View.VISIBLE, hold.getVisibility());

        // too short: nothing is sent
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        AppTest.awaitRequests();
        // A 100 ms press is rejected with this toast.
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        assertNull(lastAtOther());

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Runs the main looper 2.5 s forward between press and release so that anything the
        // recording posts over that time runs. The message then has a duration of 2, so partial
        // seconds are dropped, and the bubble shows 2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 10, 10, 0));
        AppTest.awaitRequests();

        V2TIMMessage voice = lastAtOther();
        // The recording goes out as a sound element, not as a custom message.
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, voice.getElemType());
        assertEquals(2, voice.getSoundElem().getDuration());
        assertTrue(shown(chat.findViewById(R.id.chat_im_rv)).contains("2\""));
    }

    @Test
    public void c14_playVoiceMessage() throws Exception {
        // Registers a three-byte temp file with ShadowMediaPlayer as 3000 ms long with no
        // preparation delay, so a player given this path can prepare and play under Robolectric.
        File clip = File.createTempFile("voice", ".m4a");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        receive(V2TIMManager.getMessageManager().createSoundMessage(clip.getAbsolutePath(), 3));
        ChatImActivity chat = chat();
        View bubble = row(chat.findViewById(R.id.chat_im_rv), 0);
        // The 3 given when the sound message was created shows as 3".
        assertEquals("3\"", ((TextView) bubble.findViewById(R.id.chat_im_other_sound_time)).getText().toString());

        bubble.findViewById(R.id.chat_im_other_sound_ll).performClick();
        AppTest.awaitRequests();
        View sound = bubble.findViewById(R.id.chat_im_other_sound_iv);
        // Tapping the bubble starts the sound animation.
        assertTrue(((AnimationDrawable) sound.getBackground()).isRunning());

        // Four seconds of looper time runs past the 3000 ms clip, so playback completes and the
        // animation stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(((AnimationDrawable) sound.getBackground()).isRunning());
    }

    @Test
    public void c15_sendPicture() throws Exception {
        // Grants the permissions up front so the tap goes straight to the picker.
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ChatImActivity chat = chat();
        chat.findViewById(R.id.chat_im_chat_picture).performClick();
        AppTest.awaitRequests();
        // The picture tap starts a picker for a result; feeding the file's URI back as that result
        // is what sends the image.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppTest.awaitRequests();

        V2TIMMessage image = lastAtOther();
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, image.getElemType());
        // The image element keeps the local file path as its URL.
        assertEquals(picture.getAbsolutePath(), image.getImageElem().getImageList().get(0).getUrl());
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);
        // My own picture shows in the self bubble of row 0.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_im_self_msg_icon).getVisibility());
    }

    @Test
    public void c16_sendGift() throws Exception {
        // Sets a balance of 100 before the chat opens. Three roses at 10 each cost 30, leaving 70,
        // and the other user's score rises by the same 30, which is also the intimacy value shown.
        me.money = 100;
        ChatImActivity chat = chat();
        chat.findViewById(R.id.chat_im_chat_gift).performClick();
        AppTest.awaitRequests();
        Dialog gifts = ShadowDialog.getLatestDialog();
        // 玫瑰, 10 diamonds
        row(gifts.findViewById(R.id.chat_gift_rv), 1).performClick();
        ((EditText) gifts.findViewById(R.id.chat_gift_num)).setText("3");
        gifts.findViewById(R.id.chat_gift_send).performClick();
        AppTest.awaitRequests();

        assertEquals(70, me.money);
        assertEquals(30, other.score);
        JsonObject body = customBody(lastAtOther());
        assertEquals(2, body.get("msgType").getAsInt());
        assertEquals("玫瑰", body.get("giftName").getAsString());
        assertEquals("3", body.get("giftNumber").getAsString());
        // The gift dialog closes after a send that succeeds.
        assertFalse(gifts.isShowing());
        assertTrue(shown(chat.findViewById(R.id.chat_im_rv)).contains("送出 玫瑰 x3"));
        assertEquals("亲密能量\t30", ((TextView) chat.findViewById(R.id.chat_im_intimacy_value)).getText().toString());
    }

    @Test
    public void c16_giftRefusedOnLowBalance() throws Exception {
        // A balance of 5 is less than one rose costs, so the balance stays 5, nothing is sent, and
        // the dialog stays open for another choice.
        me.money = 5;
        ChatImActivity chat = chat();
        chat.findViewById(R.id.chat_im_chat_gift).performClick();
        AppTest.awaitRequests();
        Dialog gifts = ShadowDialog.getLatestDialog();
        row(gifts.findViewById(R.id.chat_gift_rv), 1).performClick();
        gifts.findViewById(R.id.chat_gift_send).performClick();
        AppTest.awaitRequests();

        assertEquals(5, me.money);
        assertNull(lastAtOther());
        assertTrue(gifts.isShowing());
    }

    @Test
    public void c17_diceGame() throws Exception {
        ChatImActivity chat = chat();
        // The dice button opens a dialog of 6 rules; play sends an invitation of msgType 6 whose
        // mList holds 6 entries.
        chat.findViewById(R.id.chat_im_chat_sifter).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals(6, ((RecyclerView) rules.findViewById(R.id.dice_rule_rv)).getAdapter().getItemCount());
        rules.findViewById(R.id.dice_rule_play).performClick();
        AppTest.awaitRequests();
        JsonObject invitation = customBody(lastAtOther());
        assertEquals(6, invitation.get("msgType").getAsInt());
        assertEquals(6, invitation.getAsJsonArray("mList").size());

        // the other user invites me; I roll
        receive(custom(invitation.toString()));
        // The invitation being received reuses my own invitation's JSON unchanged.
        AppTest.awaitRequests();
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);
        row(list, 0).findViewById(R.id.chat_im_other_sifter_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dice_rule_start).performClick();
        AppTest.awaitRequests();
        // My roll goes out as msgType 5 with lastPoint 1 and a point from 1 to 6, and the chat
        // shows the same number.
        JsonObject roll = customBody(lastAtOther());
        assertEquals(5, roll.get("msgType").getAsInt());
        assertEquals(1, roll.get("lastPoint").getAsInt());
        int point = roll.get("point").getAsInt();
        assertTrue(point >= 1 && point <= 6);
        assertTrue(shown(list).contains("掷出了 " + point + " 点"));

        // answered: the invitation now only shows its rules
        row(list, 1).findViewById(R.id.chat_im_other_sifter_ll).performClick();
        // With the start button GONE, the same invitation cannot be rolled a second time.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dice_rule_start).getVisibility());
    }

    @Test
    public void c18_followAndUnfollowPartner() throws Exception {
        ChatImActivity chat = chat();
        TextView follow = chat.findViewById(R.id.chat_im_follow_tv);
        // The button's text follows the Store's follow state after each tap's answer, starting
        // from not following.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        AppTest.awaitRequests();
        Store store = TestApp.server.getStore();
        assertTrue(store.of(store.follows, me.id).contains(other.id));
        // After the first tap the Store holds the follow and the button offers to cancel it.
        assertEquals("取消关注", follow.getText().toString());

        follow.performClick();
        AppTest.awaitRequests();
        assertFalse(store.of(store.follows, me.id).contains(other.id));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void c19_sendFriendRequest() throws Exception {
        ChatImActivity chat = chat();
        // The add-friend button opens the remark dialog. Sending from it closes the dialog, drops
        // a msgType 3 card into the chat, and leaves a notice with my nickname for the other user.
        chat.findViewById(R.id.chat_im_add_friend_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_friend_remark_et)).setText("我是小明");
        dialog.findViewById(R.id.add_friend_send).performClick();
        AppTest.awaitRequests();

        assertFalse(dialog.isShowing());
        assertEquals(3, customBody(lastAtOther()).get("msgType").getAsInt());
        assertTrue(shown(chat.findViewById(R.id.chat_im_rv)).contains("已发送好友申请"));
        assertTrue(asUser(other, "me/friendnotice").contains("\"nickname\":\"小明\""));
    }

    @Test
    public void c20_acceptRequestCard() throws Exception {
        // The request exists on the server, and its card, carrying only msgType 3, arrives in the
        // chat.
        asUser(other, "me/addfriend", "id", meId, "event", "friend");
        receive(custom("{\"msgType\":3}"));
        ChatImActivity chat = chat();
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_im_other_friend_ll).getVisibility());

        // Agreeing makes us friends and sends the greeting; my side then holds one message, and
        // the list ends with the greeting.
        row(list, 0).findViewById(R.id.chat_im_friend_application_agree).performClick();
        AppTest.awaitRequests();

        Store store = TestApp.server.getStore();
        assertTrue(store.of(store.friends, me.id).contains(other.id));
        assertEquals("我们已经是好友了,快来聊天吧", lastAtOther().getTextElem().getText());
        assertEquals(1, ImHub.messages(meId, otherId).size());
        assertEquals(List.of("我们已经是好友了,快来聊天吧"), shown(list).subList(shown(list).size() - 1, shown(list).size()));
    }

    @Test
    public void c20_refuseRequestCard() throws Exception {
        asUser(other, "me/addfriend", "id", meId, "event", "friend");
        receive(custom("{\"msgType\":3}"));
        ChatImActivity chat = chat();
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);

        // Refusing leaves us strangers, clears my friend notices, and sends the refusal text, with
        // one message left on my side.
        row(list, 0).findViewById(R.id.chat_im_friend_application_refuse).performClick();
        AppTest.awaitRequests();

        Store store = TestApp.server.getStore();
        assertFalse(store.of(store.friends, me.id).contains(other.id));
        assertTrue(asUser(me, "me/friendnotice").contains("\"data\":[]"));
        assertEquals("已拒绝好友申请", lastAtOther().getTextElem().getText());
        assertEquals(1, ImHub.messages(meId, otherId).size());
    }

    @Test
    public void c21_blockUser() throws Exception {
        ChatImActivity chat = chat();
        // The chat_im_add_friend button opens a popup, and its block option is tapped.
        chat.findViewById(R.id.chat_im_add_friend).performClick();
        PopupWindow popup = shadowOf(TestApp.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.chat_im_go_black_tv).performClick();
        AppTest.awaitRequests();

        Store store = TestApp.server.getStore();
        // The block is recorded on the server and in ImHub. The other user's IM send is then
        // refused with 20007, and the server's chat call answers with the block notice.
        assertTrue(store.of(store.blacklist, me.id).contains(other.id));
        assertTrue(ImHub.blacklist(meId).contains(otherId));
        assertEquals("添加黑名单成功", ShadowToast.getTextOfLatestToast());
        // The popup closes once the block succeeds.
        assertFalse(popup.isShowing());
        // the other user's messages no longer reach me
        assertEquals(20007, ImHub.send(otherId, text("在吗"), meId, null));
        assertTrue(asUser(other, "me/chatimmsg", "from_user_id", otherId, "to_user_id", meId, "type", "word",
                "content", "在吗").contains("对方已将你拉黑"));
    }

    @Test
    public void c22_revokeAndCopyOwnMessage() throws Exception {
        ChatImActivity chat = chat();
        EditText input = chat.findViewById(R.id.chat_im_msg_et);
        input.requestFocus();
        shadowOf(chat).setCurrentFocus(input);
        // My own text is sent first so that row 0 is my bubble.
        input.setText("第一句");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.awaitRequests();
        RecyclerView list = chat.findViewById(R.id.chat_im_rv);

        row(list, 0).findViewById(R.id.chat_im_self_rl).performLongClick();
        // Menu entry 1 copies and entry 0 revokes; copying first leaves the message in place for
        // the revoke.
        pickMenu(1);
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("第一句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(list, 0).findViewById(R.id.chat_im_self_rl).performLongClick();
        pickMenu(0);
        // Revoking removes the bubble, the other user's copy and mine.
        assertFalse(shown(list).contains("第一句"));
        assertNull(lastAtOther());
        assertTrue(ImHub.messages(meId, otherId).isEmpty());
    }

    @Test
    public void c22_otherUsersMessageCanOnlyBeCopied() throws Exception {
        receive(text("在吗"));
        ChatImActivity chat = chat();
        row(chat.findViewById(R.id.chat_im_rv), 0).findViewById(R.id.chat_im_other_msg_info).performLongClick();
        // Another user's message gets a one-entry menu, copy, and copying leaves the message in
        // place.
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list)).getAdapter().getCount());
        pickMenu(0);

        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("在吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, ImHub.messages(meId, otherId).size());
    }
}
