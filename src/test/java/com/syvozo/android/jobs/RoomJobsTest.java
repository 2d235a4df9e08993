/*
 * Drives the voice-room screens under Robolectric through listing, creating, entering and running
 * rooms. Every other room member is played by messages sent straight to the room's IM group
 * through ImHub. Rooms are seeded in the server Store's Rooms part, and host and join put other
 * users into the group and send the JSON commands their voice rooms would, with a "cmd" such as
 * enter, seat, custom, mic, invite or accept. Tests read the group back with log, one "sender
 * text" line per message, and with seats, the last seat list sent. Where a played message stands
 * for a server-side change, the test also sets the matching Store field (seats, kicked, muted,
 * blacklist) by hand, and repeat taps on a view are a second apart with Thread.sleep(1000) so the
 * single-click guard lets them through.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.syvozo.android.AppTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.room.RoomAdminActivity;
import com.syvozo.android.feature.home.room.RoomBackgroundActivity;
import com.syvozo.android.feature.home.room.RoomBlackListActivity;
import com.syvozo.android.feature.home.room.RoomCreateActivity;
import com.syvozo.android.feature.home.room.RoomNoticeActivity;
import com.syvozo.android.feature.home.room.RoomSearchActivity;
import com.syvozo.android.feature.home.room.RoomSettingActivity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.ImageSelectActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs R1-R24: room list, create, settings, enter, seats, messages; the other room members are played over the IM groups. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /**
     * Seeds three rooms, one of them offline. The hot tab lists only the two online rooms, and the
     * 唱歌 tab at index 2 lists only the online room of type 2.
     */
    @Test
    public void r1_browseRoomsByType() throws Exception {
        room(user("13800000011", "Alice"), "Chat hall", 1);
        Rooms.Room song = room(user("13800000012", "Bob"), "Song hall", 2);
        // online false keeps a room off every list, so Closed hall is missing from the 唱歌 tab
        // though it is of type 2.
        room(user("13800000013", "Carol"), "Closed hall", 2).online = false;
        user("13800000010", "Dan");
        // Dan owns no room and is the one signed in.
        HomeActivity home = roomsTab("13800000010");

        TabLayout tabs = home.findViewById(R.id.tl_room_list_tab);
        assertEquals("今日HOT", tabs.getTabAt(0).getText().toString());
        assertEquals("唱歌", tabs.getTabAt(2).getText().toString());
        // Tab 0 holds both online rooms whatever their type: Chat hall of type 1 and Song hall of
        // type 2.
        assertEquals(2, list(home).getAdapter().getItemCount());
        tabs.getTabAt(2).select();
        // Selecting a tab loads its page's list from the server, so the list is looked up again
        // after waiting.
        AppTest.awaitRequests();
        RecyclerView songs = list(home);
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals(song.name, text(row(songs, 0), R.id.tv_room_list_name));
        assertEquals("ID:" + song.id, text(row(songs, 0), R.id.tv_room_list_id));
    }

    /**
     * A gift broadcast that names a room shows in the carousel, and a tap on it enters that room.
     */
    @Test
    public void r2_enterRoomFromGiftBroadcast() throws Exception {
        Store.Account owner = user("13800000021", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        // The broadcast points at the hosted room by the room id in its last argument; its row
        // then shows Alice's name and the gift text.
        TestApp.server.getStore().part(Gifts.class).broadcasts.add(new Gifts.Broadcast(3, owner.id, 6, 1, room.id));
        Store.Account me = user("13800000020", "Dan");
        HomeActivity home = roomsTab("13800000020");

        RecyclerView carousel = home.findViewById(R.id.rv_room_brodecast);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        View item = row(carousel, 0);
        assertEquals("Alice", text(item, R.id.tv_room_top_notice_name));
        assertEquals("中送出城堡x1", text(item, R.id.tv_room_top_notice_gift));
        item.performClick();
        AppTest.awaitRequests();
        // next builds the room screen, whose setup sends the enter request that adds Dan to the
        // room's members.
        next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        assertTrue(room.members.contains(me.id));
    }

    /**
     * The random button enters the only room that is open and hosted.
     */
    @Test
    public void r3_randomRoom() throws Exception {
        Store.Account owner = user("13800000031", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000030", "Dan");
        HomeActivity home = roomsTab("13800000030");

        home.findViewById(R.id.tl_room_random).performClick();
        AppTest.awaitRequests();
        VoiceRoomActivity voice = next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        assertEquals("Chat hall", text(voice, R.id.tv_voice_room_name));
        assertTrue(room.members.contains(me.id));
    }

    /**
     * With no room open, the random button only toasts and starts no screen.
     */
    @Test
    public void r3_noRandomRoomWhenNoneIsOpen() throws Exception {
        user("13800000030", "Dan");
        HomeActivity home = roomsTab("13800000030");

        home.findViewById(R.id.tl_room_random).performClick();
        AppTest.awaitRequests();
        assertEquals("暂无随机房间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
    }

    /**
     * A listener entering from the list sees the room and host names and has no mic button. The
     * entry is announced to the group.
     */
    @Test
    public void r4_enterRoomAsListener() throws Exception {
        Store.Account owner = user("13800000041", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000040", "Dan");
        HomeActivity home = roomsTab("13800000040");
        row(list(home), 0).performClick();
        AppTest.awaitRequests();

        VoiceRoomActivity voice = next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        assertEquals("Chat hall", text(voice, R.id.tv_voice_room_name));
        assertEquals("Alice", text(voice, R.id.tv_voice_room_anchor_name));
        // The mic button stays hidden until the listener takes a seat, as r19 shows.
        assertEquals(View.GONE, voice.findViewById(R.id.iv_voice_bottom_wheat).getVisibility());
        assertTrue(room.members.contains(me.id));
        // On entering, the room screen sends {"cmd":"enter"} to the group, where other members'
        // screens read it.
        assertTrue(log(room).contains(me.id + " {\"cmd\":\"enter\"}"));
    }

    /**
     * A room with a password asks for it in a dialog. A wrong password toasts and starts nothing;
     * the right one starts the room screen.
     */
    @Test
    public void r4_lockedRoomAsksForItsPassword() throws Exception {
        Store.Account owner = user("13800000041", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        room.password = "1234";
        host(owner, room);
        user("13800000040", "Dan");
        HomeActivity home = roomsTab("13800000040");
        row(list(home), 0).performClick();
        AppTest.awaitRequests();

        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.tv_input_message)).setText("4321");
        lock.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
        // A second tap on the same row within a second of real time would be dropped by the
        // single-click guard.
        Thread.sleep(1000);
        row(list(home), 0).performClick();
        AppTest.awaitRequests();
        lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.tv_input_message)).setText("1234");
        lock.findViewById(R.id.tv_ui_confirm).performClick();
        next(VoiceRoomActivity.class);
    }

    /**
     * A room left to its floating window is returned to directly on a second tap. Another room
     * asks first and, once confirmed, the first room is left both on the server and in the IM
     * group.
     */
    @Test
    public void r4_returnToOrSwitchFromAFloatingRoom() throws Exception {
        Store.Account alice = user("13800000041", "Alice");
        Rooms.Room first = room(alice, "Chat hall", 1);
        host(alice, first);
        Store.Account bob = user("13800000042", "Bob");
        Rooms.Room second = room(bob, "Song hall", 1);
        host(bob, second);
        Store.Account me = user("13800000040", "Dan");
        HomeActivity home = roomsTab("13800000040");
        rowWith(list(home), "Chat hall").performClick();
        AppTest.awaitRequests();
        // minimised to the floating window, Android then destroys the screen
        ActivityController<VoiceRoomActivity> screen = Robolectric.buildActivity(VoiceRoomActivity.class,
                shadowOf(TestApp.getInstance()).getNextStartedActivity()).setup();
        AppTest.awaitRequests();
        // The room is still held after its screen is destroyed, which is what the next taps rely
        // on.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        Thread.sleep(1000);
        rowWith(list(home), "Chat hall").performClick();
        Intent back = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        // The return trip carries the first room's id and user type 2, a listener.
        assertEquals(first.id, back.getIntExtra("RoomId", 0));
        assertEquals(2, back.getIntExtra("RoomUserType", -1));
        screen = Robolectric.buildActivity(VoiceRoomActivity.class, back).setup();
        AppTest.awaitRequests();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        Thread.sleep(1000);
        rowWith(list(home), "Song hall").performClick();
        AppTest.awaitRequests();
        // Tapping a different room starts nothing until the ask dialog is confirmed.
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("进入该房间，并退出当前房间", ((TextView) ask.findViewById(R.id.tv_message_message)).getText().toString());
        ask.findViewById(R.id.tv_ui_confirm).performClick();
        AppTest.awaitRequests();

        assertFalse(first.members.contains(me.id));
        // Leaving removes Dan from the first room's IM group as well as from the Store's members.
        assertFalse(ImHub.members(String.valueOf(first.id)).contains(String.valueOf(me.id)));
        VoiceRoomActivity song = next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        assertEquals("Song hall", text(song, R.id.tv_voice_room_name));
        assertTrue(second.members.contains(me.id));
    }

    /**
     * The verified owner's chat button opens the owner's own closed room as host. The room goes
     * online, the owner holds seat 0 and gets the more button.
     */
    @Test
    public void r5_hostMyRoom() throws Exception {
        Store.Account me = user("13800000050", "Dan");
        me.verifyStatus = "1";
        Rooms.Room room = room(me, "My hall", 1);
        // The room starts closed, so only the host's entry opens it.
        room.online = false;
        HomeActivity home = roomsTab("13800000050");
        home.findViewById(R.id.iv_room_list_chat).performClick();
        AppTest.awaitRequests();

        VoiceRoomActivity voice = next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        assertTrue(room.online);
        assertTrue(room.members.contains(me.id));
        // Seat 0 of the last seat list sent to the group holds the host.
        assertEquals(String.valueOf(me.id), seats(room).get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals("Dan", text(voice, R.id.tv_voice_room_anchor_name));
        // The more button belongs to owners and admins; r13 shows it going away when admin rights
        // are taken.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_voice_bottom_more).getVisibility());
    }

    /**
     * A verified user without a room is sent to create one. The cover, name and type go to the
     * server, the room id is saved locally, and the host enters the new room as owner.
     */
    @Test
    public void r6_createRoom() throws Exception {
        Store.Account me = user("13800000060", "Dan");
        me.verifyStatus = "1";
        HomeActivity home = roomsTab("13800000060");
        home.findViewById(R.id.iv_room_list_chat).performClick();
        AppTest.awaitRequests();

        RoomCreateActivity create = next(RoomCreateActivity.class);
        AppTest.awaitRequests();
        create.findViewById(R.id.iv_room_creat_image).performClick();
        // The cover pick goes through ImageSelectActivity; its result is handed back below as a
        // "paths" list.
        Intent pick = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        // A temp file with a few bytes is enough for the upload.
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cover.getPath());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        ((EditText) create.findViewById(R.id.et_room_creat_name)).setText("My hall 1");
        // Type rows count from 0 and type ids from 1 here: row 1 gives typeId 2.
        row(create.findViewById(R.id.rv_room_type_list), 1).performClick();
        create.findViewById(R.id.btn_room_start).performClick();
        AppTest.awaitRequests();

        Rooms.Room room = TestApp.server.getStore().part(Rooms.class).ofOwner(me.id);
        // The stored name has lost its spaces: "My hall 1" became "Myhall1".
        assertEquals("Myhall1", room.name);
        assertEquals(2, room.typeId);
        assertFalse(room.image.isEmpty());
        assertEquals(String.valueOf(room.id), SpConfigUtils.getRoomId());
        // The pick intent was taken off the queue above, so the next one is the start of the room
        // screen.
        Intent enter = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(VoiceRoomActivity.class.getName(), enter.getComponent().getClassName());
        // User type 0 enters as owner, the same value open uses for hosts.
        assertEquals(0, enter.getIntExtra("RoomUserType", -1));
        assertEquals(room.id, enter.getIntExtra("RoomId", -1));
        assertTrue(create.isFinishing());
    }

    /**
     * An unverified user gets the real-name dialog; no screen starts and no room is created.
     */
    @Test
    public void r6_createRoomNeedsRealName() throws Exception {
        Store.Account me = user("13800000060", "Dan");
        HomeActivity home = roomsTab("13800000060");
        home.findViewById(R.id.iv_room_list_chat).performClick();
        AppTest.awaitRequests();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_real_name_confirm));
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
        assertNull(TestApp.server.getStore().part(Rooms.class).ofOwner(me.id));
    }

    /**
     * The search screen's title-bar right view runs the search. "Moon" matches only Moon river,
     * and its row enters that room.
     */
    @Test
    public void r7_searchRooms() throws Exception {
        Store.Account owner = user("13800000071", "Alice");
        Rooms.Room room = room(owner, "Moon river", 2);
        host(owner, room);
        // Bob's room is online but not hosted, and its name does not match "Moon".
        room(user("13800000072", "Bob"), "Sun hall", 1);
        Store.Account me = user("13800000070", "Dan");
        HomeActivity home = roomsTab("13800000070");
        home.findViewById(R.id.iv_room_list_search).performClick();

        RoomSearchActivity search = next(RoomSearchActivity.class);
        AppTest.awaitRequests();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("Moon");
        search.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();
        RecyclerView results = search.findViewById(R.id.rv_search_room_list);
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, 0).performClick();
        AppTest.awaitRequests();
        next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        assertTrue(room.members.contains(me.id));
    }

    /**
     * The owner renames the room and changes its type from the settings screen. On resume, the
     * room screen shows the new name, and the group holds a RoomInfoUpdata command.
     */
    @Test
    public void r8_editRoomSettings() throws Exception {
        Store.Account me = user("13800000080", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = open("13800000080", room, 0);
        voice.findViewById(R.id.iv_voice_room_more).performClick();
        // The more menu's 房间设置 row opens the settings screen for this room.
        rowWith(ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_close_list), "房间设置").performClick();

        RoomSettingActivity setting = next(RoomSettingActivity.class);
        AppTest.awaitRequests();
        assertEquals("My hall", ((EditText) setting.findViewById(R.id.et_room_setting_name)).getText().toString());
        ((EditText) setting.findViewById(R.id.et_room_setting_name)).setText("Ourhall");
        // Type row 2 is typeId 3, one above the row index, as in r6.
        row(setting.findViewById(R.id.rv_room_setting_type), 2).performClick();
        // The title bar's right view saves the settings.
        setting.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();
        assertEquals("Ourhall", room.name);
        assertEquals(3, room.typeId);
        assertTrue(setting.isFinishing());

        // Resumes the room screen directly, as returning from settings would, so the screen reads
        // the room again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(voice);
        AppTest.awaitRequests();
        assertEquals("Ourhall", text(voice, R.id.tv_voice_room_name));
        assertTrue(log(room).contains("\"command\":\"RoomInfoUpdata\""));
    }

    /**
     * Background rows map to ids one above their index: row 1 sets backgroundId 2, and picking
     * closes the screen.
     */
    @Test
    public void r9_changeRoomBackground() throws Exception {
        Store.Account me = user("13800000090", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        RoomSettingActivity setting = settings("13800000090", room);
        setting.findViewById(R.id.sb_room_setting_background).performClick();

        RoomBackgroundActivity background = next(RoomBackgroundActivity.class);
        AppTest.awaitRequests();
        RecyclerView list = background.findViewById(R.id.rv_room_background_list);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        AppTest.awaitRequests();
        assertEquals(2, room.backgroundId);
        assertTrue(background.isFinishing());
    }

    /**
     * With backgroundId 0, that is none set, the first row can still be picked and gives id 1.
     */
    @Test
    public void r9_pickTheFirstBackgroundWhenNoneIsSet() throws Exception {
        Store.Account me = user("13800000091", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        room.backgroundId = 0;
        RoomSettingActivity setting = settings("13800000091", room);
        setting.findViewById(R.id.sb_room_setting_background).performClick();

        RoomBackgroundActivity background = next(RoomBackgroundActivity.class);
        AppTest.awaitRequests();
        row(background.findViewById(R.id.rv_room_background_list), 0).performClick();
        AppTest.awaitRequests();
        assertEquals(1, room.backgroundId);
        assertTrue(background.isFinishing());
    }

    /**
     * The owner edits the notice on its own screen. The result goes back to the room screen, which
     * shows the notice as the public screen's last line.
     */
    @Test
    public void r10_editRoomNotice() throws Exception {
        Store.Account me = user("13800000100", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = open("13800000100", room, 0);
        voice.findViewById(R.id.tv_voice_room_notice).performClick();

        // Taken by hand rather than with next, because the same intent is needed to hand the
        // result back to the room screen.
        Intent edit = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        RoomNoticeActivity notice = Robolectric.buildActivity(RoomNoticeActivity.class, edit).setup().get();
        ((EditText) notice.findViewById(R.id.et_room_notic_conent)).setText("Be kind");
        notice.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();
        assertEquals("Be kind", room.notice);
        assertTrue(notice.isFinishing());
        // Routes the notice screen's result code and data to the room screen, as Android would
        // when the notice screen finishes.
        shadowOf(voice).receiveResult(edit, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        assertEquals("Be kind", lastLine(voice));
    }

    /**
     * A listener taps the notice and reads it in a dialog.
     */
    @Test
    public void r11_readRoomNotice() throws Exception {
        Store.Account owner = user("13800000111", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        room.notice = "Be kind";
        host(owner, room);
        user("13800000110", "Dan");
        VoiceRoomActivity voice = open("13800000110", room, 2);
        voice.findViewById(R.id.tv_voice_room_notice).performClick();

        // The dialog's text is found through its window's decor view, since text takes a view.
        assertEquals(room.notice, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_room_notice_message));
    }

    /**
     * The admin list shows Bob; his row's button removes him on the server and from the list.
     */
    @Test
    public void r12_listAndRemoveAdmins() throws Exception {
        Store.Account me = user("13800000120", "Dan");
        Store.Account bob = user("13800000121", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        room.admins.add(bob.id);
        RoomSettingActivity setting = settings("13800000120", room);
        setting.findViewById(R.id.sb_room_setting_admin).performClick();

        RoomAdminActivity admins = next(RoomAdminActivity.class);
        AppTest.awaitRequests();
        RecyclerView list = admins.findViewById(R.id.rv_room_admin_list);
        assertEquals("Bob", text(row(list, 0), R.id.tv_room_blacklist_name));
        // Admin rows reuse the blacklist row's view ids, including the button that removes the
        // entry.
        row(list, 0).findViewById(R.id.tv_room_blacklist_wheat).performClick();
        AppTest.awaitRequests();
        assertFalse(room.admins.contains(bob.id));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The admin and blacklist screens first show their empty hint. Once the Store has entries, a
     * pull to refresh fills each list and hides the hint.
     */
    @Test
    public void r12_adminsAndBlacklistOfALaterRefreshHideTheEmptyHint() throws Exception {
        Store.Account me = user("13800000122", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        RoomSettingActivity setting = settings("13800000122", room);
        setting.findViewById(R.id.sb_room_setting_admin).performClick();
        // Each started screen is taken and built before the next tap, so both screens stay open
        // together.
        RoomAdminActivity admins = next(RoomAdminActivity.class);
        setting.findViewById(R.id.sb_room_setting_blacklist).performClick();
        RoomBlackListActivity blacklist = next(RoomBlackListActivity.class);
        AppTest.awaitRequests();
        assertTrue(AppTest.hintShown(admins) && AppTest.hintShown(blacklist));

        // The entries go straight into the Store, so only a refresh lets the screens see them.
        room.admins.add(user("13800000123", "Bob").id);
        room.blacklist.add(user("13800000124", "Carol").id);
        AppTest.refresh(admins.getWindow().getDecorView(), R.id.rl_room_admin_refresh);
        AppTest.refresh(blacklist.getWindow().getDecorView(), R.id.rl_room_blacklist_refresh);

        assertEquals("Bob", text(row(admins.findViewById(R.id.rv_room_admin_list), 0), R.id.tv_room_blacklist_name));
        assertEquals("Carol", text(row(blacklist.findViewById(R.id.rv_room_blacklist_list), 0), R.id.tv_room_blacklist_name));
        assertFalse(AppTest.hintShown(admins) || AppTest.hintShown(blacklist));
    }

    /**
     * The owner makes Bob an admin from the room's more menu. The server records it, and the group
     * gets RoomSettingAdmin with status 1 and Bob's id.
     */
    @Test
    public void r13_appointAdminInTheRoom() throws Exception {
        Store.Account me = user("13800000130", "Dan");
        Store.Account bob = user("13800000131", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = open("13800000130", room, 0);
        // join puts Bob into the room, so the admin dialog's user list has a row for him.
        join(bob, room);
        voice.findViewById(R.id.iv_voice_bottom_more).performClick();
        rowWith(ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_more_list), "管理员").performClick();
        AppTest.awaitRequests();

        View bobRow = rowWith(ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_admin_list), "Bob");
        bobRow.findViewById(R.id.tv_room_blacklist_wheat).performClick();
        AppTest.awaitRequests();
        assertTrue(room.admins.contains(bob.id));
        // The message field holds a JSON string, so its inner quotes arrive escaped with a
        // backslash.
        assertTrue(log(room).contains("\"command\":\"RoomSettingAdmin\",\"message\":\"{\\\"status\\\":1,\\\"user_id\\\":\\\"" + bob.id + "\\\"}\""));
    }

    /**
     * Dan, an admin listener, gets the more button and can run seats but may not appoint admins.
     * Once the owner takes his rights away, the button goes and the seat he locked stays locked to
     * him.
     */
    @Test
    public void r13_adminRunsSeatsButAppointsNoAdmins() throws Exception {
        Store.Account owner = user("13800000131", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000130", "Dan");
        room.admins.add(me.id);
        VoiceRoomActivity voice = open("13800000130", room, 2);
        View more = voice.findViewById(R.id.iv_voice_bottom_more);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        rowWith(ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_more_list), "管理员").performClick();
        AppTest.awaitRequests();
        // The admin menu refuses with a toast, and the Store's admins stay as seeded, Dan alone.
        assertEquals("没有操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, room.admins.size());
        RecyclerView seatList = voice.findViewById(R.id.rl_voice_room_wheat_list);
        // Seat rows start at seat 1 because seat 0 is shown as the host: row 2 is seat 3, whose
        // status 2 below marks it locked.
        row(seatList, 2).performClick();
        // For an admin, the seat menu starts with 上麦, followed by the seat controls.
        assertEquals("上麦", ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list)).getAdapter().getItem(0));
        menu("此座位封锁");
        AppTest.awaitRequests();
        assertEquals(2, seats(room).get(3).getAsJsonObject().get("status").getAsInt());

        // The owner's custom message with status 0 takes Dan's admin rights away, as r13's status
        // 1 gives them. \\\" in the Java source becomes \" in the JSON.
        play(owner, room, custom("RoomSettingAdmin", "{\\\"status\\\":0,\\\"user_id\\\":\\\"" + me.id + "\\\"}"));
        AppTest.awaitRequests();
        assertEquals(View.GONE, more.getVisibility());
        Thread.sleep(1000);
        row(seatList, 2).performClick();
        // Without admin rights, tapping the locked seat only toasts, and the seat keeps status 2.
        assertEquals("麦位已锁定，无法申请上麦", ShadowToast.getTextOfLatestToast());
        assertEquals(2, seats(room).get(3).getAsJsonObject().get("status").getAsInt());
    }

    /**
     * The blacklist screen lists Bob, and his row's button removes him on the server.
     */
    @Test
    public void r14_listAndRemoveBlacklist() throws Exception {
        Store.Account me = user("13800000140", "Dan");
        Store.Account bob = user("13800000141", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        room.blacklist.add(bob.id);
        RoomSettingActivity setting = settings("13800000140", room);
        setting.findViewById(R.id.sb_room_setting_blacklist).performClick();

        RoomBlackListActivity blacklist = next(RoomBlackListActivity.class);
        AppTest.awaitRequests();
        RecyclerView list = blacklist.findViewById(R.id.rv_room_blacklist_list);
        assertEquals("Bob", text(row(list, 0), R.id.tv_room_blacklist_name));
        row(list, 0).findViewById(R.id.tv_room_blacklist_wheat).performClick();
        AppTest.awaitRequests();
        assertFalse(room.blacklist.contains(bob.id));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The host puts the seated guest on the blacklist from the guest's user card. The server
     * records it, and the group gets RoomBlackListInform with the guest's id.
     */
    @Test
    public void r15_blacklistUserFromTheRoom() throws Exception {
        Store.Account me = user("13800000150", "Dan");
        Store.Account bob = user("13800000151", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = hostWithGuest(room, me, bob);
        cardAction("拉入黑名单");

        assertTrue(room.blacklist.contains(bob.id));
        assertTrue(log(room).contains("\"command\":\"RoomBlackListInform\",\"message\":\"" + bob.id + "\""));
    }

    /**
     * A blacklisted listener is told in a dialog, and confirming closes the room screen and leaves
     * the IM group.
     */
    @Test
    public void r15_blacklistedListenerIsToldAndLeaves() throws Exception {
        Store.Account owner = user("13800000151", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000150", "Dan");
        VoiceRoomActivity voice = open("13800000150", room, 2);
        // The Store entry is set next to the played message, as the owner's server call would set
        // it.
        room.blacklist.add(me.id);
        play(owner, room, custom("RoomBlackListInform", String.valueOf(me.id)));
        AppTest.awaitRequests();

        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals("你已被管理员踢出房间", ((TextView) told.findViewById(R.id.tv_message_message)).getText().toString());
        told.findViewById(R.id.tv_ui_confirm).performClick();
        AppTest.awaitRequests();
        assertTrue(voice.isFinishing());
        assertFalse(ImHub.members(String.valueOf(room.id)).contains(String.valueOf(me.id)));
    }

    /**
     * Kicking the guest from his card sets a kick expiry in the future and drops him from members.
     * The group is told with RoomKickOut.
     */
    @Test
    public void r16_kickUserOut() throws Exception {
        Store.Account me = user("13800000160", "Dan");
        Store.Account bob = user("13800000161", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = hostWithGuest(room, me, bob);
        cardAction("踢出房间");

        // kicked maps a user id to the time in milliseconds until which that user stays out.
        assertTrue(room.kicked.get(bob.id) > System.currentTimeMillis());
        assertFalse(room.members.contains(bob.id));
        assertTrue(log(room).contains("\"command\":\"RoomKickOut\",\"message\":\"" + bob.id + "\""));
    }

    /**
     * A kicked listener's screen closes on the RoomKickOut message. While the kick lasts, the room
     * list refuses re-entry with a toast.
     */
    @Test
    public void r16_kickedListenerLeavesAndCannotComeBack() throws Exception {
        Store.Account owner = user("13800000161", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000160", "Dan");
        HomeActivity home = roomsTab("13800000160");
        row(list(home), 0).performClick();
        AppTest.awaitRequests();
        VoiceRoomActivity voice = next(VoiceRoomActivity.class);
        AppTest.awaitRequests();
        // A kick lasting 300 000 ms, five minutes from now.
        room.kicked.put(me.id, System.currentTimeMillis() + 300_000);
        play(owner, room, custom("RoomKickOut", String.valueOf(me.id)));
        AppTest.awaitRequests();

        assertTrue(voice.isFinishing());
        assertFalse(room.members.contains(me.id));
        Thread.sleep(1000);
        row(list(home), 0).performClick();
        AppTest.awaitRequests();
        assertEquals("你已被踢出房间，请稍后再来", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
    }

    /**
     * Muting the guest from his card sets a mute expiry in the future and tells the group with
     * RoomMute.
     */
    @Test
    public void r17_muteUser() throws Exception {
        Store.Account me = user("13800000170", "Dan");
        Store.Account bob = user("13800000171", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = hostWithGuest(room, me, bob);
        cardAction("禁言");

        assertTrue(room.muted.get(bob.id) > System.currentTimeMillis());
        assertTrue(log(room).contains("\"command\":\"RoomMute\",\"message\":\"" + bob.id + "\""));
    }

    /**
     * A muted listener is told by toast, and the public chat refuses to send while the mute lasts.
     */
    @Test
    public void r17_mutedListenerIsToldAndCannotSpeak() throws Exception {
        Store.Account owner = user("13800000171", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000170", "Dan");
        VoiceRoomActivity voice = open("13800000170", room, 2);
        // 180 000 ms is three minutes, the length the toast names.
        room.muted.put(me.id, System.currentTimeMillis() + 180_000);
        play(owner, room, custom("RoomMute", String.valueOf(me.id)));
        AppTest.awaitRequests();
        assertEquals("你已被禁言三分钟", ShadowToast.getTextOfLatestToast());

        say(voice, "hello");
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        // Nothing Dan said reaches the group.
        assertFalse(log(room).contains(me.id + " hello"));
    }

    /**
     * Public chat works both ways. Dan's line goes to the group as a text message and shows on his
     * screen, and the owner's text message shows as the last line.
     */
    @Test
    public void r18_publicChat() throws Exception {
        Store.Account owner = user("13800000181", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000180", "Dan");
        VoiceRoomActivity voice = open("13800000180", room, 2);

        say(voice, "hello all");
        // Text messages appear in log as the sender id, a space and the text, so this matches
        // Dan's own line.
        assertTrue(log(room).contains(me.id + " hello all\n"));
        assertEquals("hello all", lastLine(voice));
        // A text message to the group, not a custom command, which the screen shows as a chat
        // line.
        ImHub.send(String.valueOf(owner.id), V2TIMManager.getMessageManager().createTextMessage("welcome"), null, String.valueOf(room.id));
        AppTest.awaitRequests();
        assertEquals("welcome", lastLine(voice));
    }

    /**
     * A listener takes seat 2 from its menu and later leaves it from his own card. The mic button
     * shows while he is seated and goes away after.
     */
    @Test
    public void r19_takeAndLeaveSeat() throws Exception {
        Store.Account owner = user("13800000191", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000190", "Dan");
        VoiceRoomActivity voice = open("13800000190", room, 2);
        RecyclerView seatList = voice.findViewById(R.id.rl_voice_room_wheat_list);
        // Row 1 is seat 2.
        row(seatList, 1).performClick();
        menu("上麦");
        // Runs main-looper work posted up to a second ahead before waiting for requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTest.awaitRequests();

        // The Store's seats map is keyed by seat number, and the seat list sent to the group
        // agrees with it.
        assertEquals(Integer.valueOf(me.id), room.seats.get(2));
        assertEquals(String.valueOf(me.id), seats(room).get(2).getAsJsonObject().get("userId").getAsString());
        assertEquals("Dan", text(row(seatList, 1), R.id.tv_room_wheat_name));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_voice_bottom_wheat).getVisibility());
        Thread.sleep(1000);
        row(seatList, 1).performClick();
        AppTest.awaitRequests();
        cardAction("下麦");
        // The Store's seats map ends empty; the owner's seat 0 exists only in the seat list host
        // sent to the group.
        assertTrue(room.seats.isEmpty());
        assertEquals(View.GONE, voice.findViewById(R.id.iv_voice_bottom_wheat).getVisibility());
    }

    /**
     * A listener cannot take a locked seat or one held by Bob. The locked seat only toasts, and
     * Bob's seat opens his card with no actions.
     */
    @Test
    public void r19_listenerMayNotTakeALockedOrTakenSeat() throws Exception {
        Store.Account owner = user("13800000191", "Alice");
        Store.Account bob = user("13800000192", "Bob");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000190", "Dan");
        VoiceRoomActivity voice = open("13800000190", room, 2);
        join(bob, room);
        // The owner's seat list locks seat 1 (status 2) and puts Bob on seat 2.
        play(owner, room, seatCommand(owner, room, "{\"status\":2,\"mute\":false}",
                "{\"status\":1,\"mute\":false,\"userId\":\"" + bob.id + "\"}"));
        // Mirrors Bob's seat in the Store, as the server would hold it.
        room.seats.put(2, bob.id);
        AppTest.awaitRequests();
        RecyclerView seatList = voice.findViewById(R.id.rl_voice_room_wheat_list);
        Dialog before = ShadowDialog.getLatestDialog();

        row(seatList, 0).performClick();
        assertEquals("麦位已锁定，无法申请上麦", ShadowToast.getTextOfLatestToast());
        // Still the same dialog object as before the tap, so no seat menu opened.
        assertTrue(before == ShadowDialog.getLatestDialog());
        Thread.sleep(1000);
        row(seatList, 1).performClick();
        AppTest.awaitRequests();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) card.findViewById(R.id.tv_user_info_name)).getText().toString());
        // A listener's card for another user offers no actions.
        assertEquals(0, ((RecyclerView) card.findViewById(R.id.rv_user_info_operate)).getAdapter().getItemCount());
        assertFalse(room.seats.containsValue(me.id));
        assertEquals(2, seats(room).get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(View.GONE, voice.findViewById(R.id.iv_voice_bottom_wheat).getVisibility());
    }

    /**
     * The host turns the mic on. The button becomes selected, a toast confirms, and the host's mic
     * command with mute false is the last message in the group.
     */
    @Test
    public void r20_ownMicOnAndOff() throws Exception {
        Store.Account me = user("13800000200", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = open("13800000200", room, 0);
        View mic = voice.findViewById(R.id.iv_voice_bottom_wheat);
        assertFalse(mic.isSelected());
        mic.performClick();
        AppTest.awaitRequests();

        assertTrue(mic.isSelected());
        assertEquals("您已开启麦克风", ShadowToast.getTextOfLatestToast());
        assertTrue(log(room).endsWith(me.id + " {\"cmd\":\"mic\",\"mute\":false}\n"));
    }

    /**
     * On a seat the owner has muted, the mic button only toasts and stays off, and no mic command
     * goes out.
     */
    @Test
    public void r20_micStaysOffOnAMutedSeat() throws Exception {
        Store.Account owner = user("13800000201", "Alice");
        Rooms.Room room = room(owner, "Chat hall", 1);
        host(owner, room);
        Store.Account me = user("13800000200", "Dan");
        VoiceRoomActivity voice = open("13800000200", room, 2);
        // Seat 1 holds Dan with mute true; every other seat after the owner's is empty.
        play(owner, room, seatCommand(owner, room, "{\"status\":1,\"mute\":true,\"userId\":\"" + me.id + "\"}"));
        AppTest.awaitRequests();
        voice.findViewById(R.id.iv_voice_bottom_wheat).performClick();

        assertEquals("您已被闭麦，暂时无法操作。", ShadowToast.getTextOfLatestToast());
        assertFalse(voice.findViewById(R.id.iv_voice_bottom_wheat).isSelected());
        assertFalse(log(room).contains(me.id + " {\"cmd\":\"mic\",\"mute\":false}"));
    }

    /**
     * Room sound starts on, and one tap turns it off with a toast.
     */
    @Test
    public void r21_muteRoomSound() throws Exception {
        Store.Account me = user("13800000210", "Dan");
        VoiceRoomActivity voice = open("13800000210", myRoom(me, "My hall"), 0);
        View sound = voice.findViewById(R.id.iv_voice_bottom_voice);
        assertTrue(sound.isSelected());
        sound.performClick();

        assertFalse(sound.isSelected());
        assertEquals("您已静音", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The host invites Bob onto seat 5 from its menu. Bob's accept, played with the invite's id,
     * seats him there.
     */
    @Test
    public void r22_inviteUserToSeat() throws Exception {
        Store.Account me = user("13800000220", "Dan");
        Store.Account bob = user("13800000221", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = open("13800000220", room, 0);
        join(bob, room);
        RecyclerView seatList = voice.findViewById(R.id.rl_voice_room_wheat_list);
        // Row 4 is seat 5, the content the invite carries.
        row(seatList, 4).performClick();
        menu("抱ta上麦");
        AppTest.awaitRequests();
        rowWith(ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_user_list), "Bob")
                .findViewById(R.id.tv_room_user_wheat).performClick();
        AppTest.awaitRequests();

        String log = log(room);
        // Finds the last invite line Dan sent and skips its sender id and the space. For example,
        // with id 42 the cut starts 3 characters after the line start, at the JSON.
        String invite = log.substring(log.lastIndexOf(me.id + " {\"cmd\":\"invite\"") + String.valueOf(me.id).length() + 1);
        // The JSON runs to the end of its line in log.
        JsonObject command = JsonParser.parseString(invite.substring(0, invite.indexOf('\n'))).getAsJsonObject();
        assertEquals(String.valueOf(bob.id), command.get("invitee").getAsString());
        assertEquals("5", command.get("content").getAsString());
        // Bob answers with accept and the invite's id, as his voice room would.
        play(bob, room, "{\"cmd\":\"accept\",\"id\":\"" + command.get("id").getAsString() + "\"}");
        AppTest.awaitRequests();
        assertEquals(String.valueOf(bob.id), seats(room).get(5).getAsJsonObject().get("userId").getAsString());
        assertEquals("Bob", text(row(seatList, 4), R.id.tv_room_wheat_name));
    }

    /**
     * Taking the guest off seat 3 from his card empties the seat, and its row shows the default
     * label 3号麦.
     */
    @Test
    public void r23_takeUserOffSeat() throws Exception {
        Store.Account me = user("13800000230", "Dan");
        Store.Account bob = user("13800000231", "Bob");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = hostWithGuest(room, me, bob);
        cardAction("抱Ta下麦");

        assertEquals(0, seats(room).get(3).getAsJsonObject().get("status").getAsInt());
        assertEquals("3号麦", text(row(voice.findViewById(R.id.rl_voice_room_wheat_list), 2), R.id.tv_room_wheat_name));
    }

    /**
     * The host mutes seat 2 and locks seat 3 from their menus, and the seat list sent records
     * both. The muted seat's voice icon is off, and the locked seat's menu then offers to unlock.
     */
    @Test
    public void r24_muteAndLockSeats() throws Exception {
        Store.Account me = user("13800000240", "Dan");
        Rooms.Room room = myRoom(me, "My hall");
        VoiceRoomActivity voice = open("13800000240", room, 0);
        RecyclerView seatList = voice.findViewById(R.id.rl_voice_room_wheat_list);
        row(seatList, 1).performClick();
        menu("此座位禁麦");
        AppTest.awaitRequests();
        Thread.sleep(1000);
        row(seatList, 2).performClick();
        menu("此座位封锁");
        AppTest.awaitRequests();

        // Seat 2 carries mute true in the last seat list sent.
        assertTrue(seats(room).get(2).getAsJsonObject().get("mute").getAsBoolean());
        assertEquals(2, seats(room).get(3).getAsJsonObject().get("status").getAsInt());
        assertFalse(row(seatList, 1).findViewById(R.id.iv_room_wheat_voice).isSelected());
        Thread.sleep(1000);
        row(seatList, 2).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        // The third item of a locked seat's menu becomes 此座位解锁.
        assertEquals("此座位解锁", options.getAdapter().getItem(2));
    }

    // ---------------------------------------------------------------- helpers

    /** An account with a nickname, as one that finished its profile; its IM name as the app sets it. */
    private static Store.Account user(String phone, String nickname) {
        Store.Account account = AppTest.account(phone);
        account.nickname = nickname;
        // The nickname goes last, after the fixed comma-separated fields written into the IM
        // nickname.
        ImHub.profile(String.valueOf(account.id)).setNickName("0,00,00,0,0,00," + nickname);
        return account;
    }

    /** Seeds an open room of the owner. */
    private static Rooms.Room room(Store.Account owner, String name, int type) {
        Store store = TestApp.server.getStore();
        // Room ids come from store.nextId, so they do not clash with other ids the Store hands out
        // through it.
        Rooms.Room room = new Rooms.Room(store.nextId(), owner.id);
        room.name = name;
        // An empty string, not null, for a room without a cover.
        room.image = "";
        room.typeId = type;
        // Background 1 is the first of the server's backgrounds; in r9, row 0 gives id 1.
        room.backgroundId = 1;
        room.online = true;
        // Rooms are keyed by their id in the Rooms part's map.
        store.part(Rooms.class).rooms.put(room.id, room);
        return room;
    }

    /** Seeds my own room, closed until I host it. */
    private static Rooms.Room myRoom(Store.Account me, String name) {
        Rooms.Room room = room(me, name, 1);
        // Offline, so only the host's entry opens it, as r5 checks.
        room.online = false;
        return room;
    }

    /** Another user hosts the voice room: enters its IM group and sits on seat 0 of 9 empty seats. */
    private static void host(Store.Account owner, Rooms.Room room) {
        // The owner joins the IM group directly, as the app does on entering, before the owner's
        // messages go out.
        ImHub.members(String.valueOf(room.id)).add(String.valueOf(owner.id));
        play(owner, room, "{\"cmd\":\"enter\"}");
        // With no taken seats, the list holds the owner on seat 0 and 8 empty seats.
        play(owner, room, seatCommand(owner, room));
        // Added to the Store's members; the Store's seats are left untouched.
        room.members.add(owner.id);
    }

    /** Another user comes into the room, as the app does on entering. */
    private static void join(Store.Account user, Rooms.Room room) throws InterruptedException {
        ImHub.members(String.valueOf(room.id)).add(String.valueOf(user.id));
        play(user, room, "{\"cmd\":\"enter\"}");
        room.members.add(user.id);
        // Waits so an open room screen takes in the enter message before the test goes on.
        AppTest.awaitRequests();
    }

    /** The whole seat list with the owner on seat 0 and the given seats after it (JSON), the rest empty. */
    private static String seatCommand(Store.Account owner, Rooms.Room room, String... taken) {
        // Seat 0 is always the owner with status 1. In these tests, status 0 marks an empty seat
        // and 2 a locked one.
        StringBuilder seats = new StringBuilder("{\"status\":1,\"mute\":false,\"userId\":\"" + owner.id + "\"}");
        for (int i = 1; i < 9; i++) {
            // Seats 1 to 8 take the given JSON in order for as long as it lasts. For example,
            // hostWithGuest passes three entries, so seats 1 and 2 are empty, seat 3 holds the
            // guest and seats 4 to 8 are empty.
            seats.append(',').append(i <= taken.length ? taken[i - 1] : "{\"status\":0,\"mute\":false}");
        }
        return "{\"cmd\":\"seat\",\"owner\":\"" + owner.id + "\",\"roomName\":\"" + room.name + "\",\"seats\":[" + seats + "]}";
    }

    /** A room member's command to the room's IM group, as its voice room sends it. */
    private static void play(Store.Account user, Rooms.Room room, String json) {
        // Sent as the user, to the group named by the room id; log reads the user back as the
        // message's sender.
        ImHub.send(String.valueOf(user.id), V2TIMManager.getMessageManager()
                .createCustomMessage(json.getBytes(StandardCharsets.UTF_8)), null, String.valueOf(room.id));
    }

    private static String custom(String command, String message) {
        // message goes in unescaped, so callers escape any quotes in it, as r13 does.
        return "{\"cmd\":\"custom\",\"command\":\"" + command + "\",\"message\":\"" + message + "\"}";
    }

    /** The room's IM group as "sender text" lines, oldest first. */
    private static String log(Rooms.Room room) {
        StringBuilder log = new StringBuilder();
        for (V2TIMMessage m : ImHub.groupMessages(String.valueOf(room.id))) {
            // Text messages give their text. Any other message is read as custom data, so a
            // message with neither would throw.
            log.append(m.getSender()).append(' ').append(m.getTextElem() != null ? m.getTextElem().getText()
                    : new String(m.getCustomElem().getData(), StandardCharsets.UTF_8)).append('\n');
        }
        return log.toString();
    }

    /** The room's last seat list sent over its IM group. */
    private static JsonArray seats(Rooms.Room room) {
        JsonArray seats = null;
        for (V2TIMMessage m : ImHub.groupMessages(String.valueOf(room.id))) {
            if (m.getCustomElem() != null) {
                JsonObject command = JsonParser.parseString(new String(m.getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
                // A later seat list replaces an earlier one, so the result is the last one sent,
                // or null if none was sent. Messages without a custom element are skipped.
                seats = command.has("seats") ? command.getAsJsonArray("seats") : seats;
            }
        }
        return seats;
    }

    /** Logs in and opens the Rooms tab of home. */
    private static HomeActivity roomsTab(String phone) throws InterruptedException {
        HomeActivity home = home(phone);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_room);
        // Selecting the Rooms tab loads its lists from the server, hence the wait.
        AppTest.awaitRequests();
        return home;
    }

    /** Logs in and opens the room screen as VoiceRoomActivity.start does: user type 0 owner, 2 listener. */
    private static VoiceRoomActivity open(String phone, Rooms.Room room, int userType) throws InterruptedException {
        home(phone);
        // Built directly with the two extras that VoiceRoomActivity.start would send.
        Intent intent = new Intent(TestApp.getInstance(), VoiceRoomActivity.class)
                .putExtra("RoomUserType", userType).putExtra("RoomId", room.id);
        VoiceRoomActivity voice = Robolectric.buildActivity(VoiceRoomActivity.class, intent).setup().get();
        AppTest.awaitRequests();
        return voice;
    }

    /** I host my room with the guest sitting on seat 3, and open the guest's user card from the seat. */
    private static VoiceRoomActivity hostWithGuest(Rooms.Room room, Store.Account me, Store.Account guest) throws InterruptedException {
        // Signs the host in by the account's phone number.
        VoiceRoomActivity voice = open(me.mobile, room, 0);
        join(guest, room);
        // Two empty seats before the guest's entry put the guest on seat 3.
        play(guest, room, seatCommand(me, room, "{\"status\":0,\"mute\":false}", "{\"status\":0,\"mute\":false}",
                "{\"status\":1,\"mute\":false,\"userId\":\"" + guest.id + "\"}"));
        // Mirrors the guest's seat in the Store, as the server would hold it.
        room.seats.put(3, guest.id);
        AppTest.awaitRequests();
        // Row 2 is seat 3, so the tap opens the guest's card for cardAction.
        row(voice.findViewById(R.id.rl_voice_room_wheat_list), 2).performClick();
        AppTest.awaitRequests();
        return voice;
    }

    /** Picks an action on the open user card. */
    private static void cardAction(String action) throws InterruptedException {
        Dialog card = ShadowDialog.getLatestDialog();
        // rowWith matches the action's exact text on the card.
        rowWith(card.findViewById(R.id.rv_user_info_operate), action).performClick();
        AppTest.awaitRequests();
    }

    /** Picks an item of the open menu dialog. */
    private static void menu(String item) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (item.equals(options.getAdapter().getItem(i))) {
                // Clicks the first item whose adapter item equals the text; the view is null and
                // the id is the position.
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the open menu lacks the item.
        throw new AssertionError("no menu item " + item);
    }

    /** Says a line on the public screen through the message button's input dialog. */
    private static void say(VoiceRoomActivity voice, String line) throws InterruptedException {
        voice.findViewById(R.id.iv_voice_bottom_message).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(line);
        input.findViewById(R.id.tv_input_send).performClick();
        AppTest.awaitRequests();
    }

    /** Logs in and opens my room's settings as the room menu does. */
    private static RoomSettingActivity settings(String phone, Rooms.Room room) throws InterruptedException {
        home(phone);
        RoomSettingActivity setting = Robolectric.buildActivity(RoomSettingActivity.class,
                new Intent(TestApp.getInstance(), RoomSettingActivity.class).putExtra("RoomId", room.id)).setup().get();
        AppTest.awaitRequests();
        return setting;
    }

    /** The next screen started, set up with the intent it was started with. */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent so its extras reach the screen; that queue entry is used up.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The room list of the Rooms tab's current page. */
    private static RecyclerView list(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.vp_room_list_pager);
        // The page's fragment is reached through the pager's adapter at the current item, so the
        // list follows the selected tab.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page.findViewById(R.id.rv_room_list);
    }

    /** The row that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // The first row whose view tree shows the text wins.
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // Matches only the whole text exactly; buttons and edit fields are TextViews too, so
            // their text counts.
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Searches children depth-first and stops at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content of the public screen's last line. */
    private static String lastLine(VoiceRoomActivity voice) {
        RecyclerView lines = voice.findViewById(R.id.rv_voice_room_msg_list);
        // The last item of the message list; an empty list gives position -1.
        return text(row(lines, lines.getAdapter().getItemCount() - 1), R.id.tv_room_message_content);
    }
}
