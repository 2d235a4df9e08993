/*
 * Robolectric tests for the home index screens: recommendations, newcomers, the matching planet,
 * random matching, voice cards, likes, ranking boards, couples, intimacy, room contribution,
 * make-friends lists and skill companions. Each test first seeds the test server's Store through
 * small helpers, then builds or follows activities and calls AppTest.awaitRequests so their
 * requests are answered, then checks views, toasts, dialogs, started intents and Store contents.
 * Seeding must come before a screen is set up, because screens load their data on setup. started()
 * pops the application's queue of started intents, so its calls must follow the order in which
 * screens were opened.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.feature.home.index.CPListActivity;
import com.syvozo.android.feature.home.index.CloseListActivity;
import com.syvozo.android.feature.home.index.ExtendActivity;
import com.syvozo.android.feature.home.index.IndexAccompanyFragment;
import com.syvozo.android.feature.home.index.IndexExtendLikeActivity;
import com.syvozo.android.feature.home.index.ListActivity;
import com.syvozo.android.feature.home.index.MakefriendFragment;
import com.syvozo.android.feature.home.index.MatchingActivity;
import com.syvozo.android.feature.home.index.MengxinActivity;
import com.syvozo.android.feature.home.index.PlanetActivity;
import com.syvozo.android.feature.home.index.PopularListActivity;
import com.syvozo.android.feature.home.order.ApplyForSkillsActivity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.ChatVoiceActivity;
import com.syvozo.android.ui.activity.CpInfoActivity;
import com.syvozo.server.Gifts;
import com.syvozo.server.MeRoutes;
import com.syvozo.server.MeState;
import com.syvozo.server.Orders;
import com.syvozo.server.Posts;
import com.syvozo.server.Rooms;
import com.syvozo.server.Store;
import com.syvozo.server.Voices;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.imsdk.v2.V2TIMMessage;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs I: the home index: recommend, make friends, matching, rankings. */
@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest {

    /**
     * The test server's Store, reached through TestApp. Tests write seed data into its parts
     * directly and read them back to check what the app's requests changed.
     */
    private final Store store = TestApp.server.getStore();

    @Test
    public void i1_homeRecommendPage() throws Exception {
        // Each test uses its own phone numbers. Companions and rooms are seeded before home()
        // builds the screen, because the index page loads them when it is set up.
        Store.Account bob = user("13800000302", "Bob", 0);
        room(bob, "Bob's hall");
        skill(bob);
        // nothing in the app ends the app-store review mode, which hides companions and skills
        SpConfigUtils.setReview(false);
        HomeActivity home = home(user("13800000301", "Amy", 1));

        // The index pager's first page holds the recommend view. Rooms, companions and skill tabs
        // are all read from it.
        View page = page(home.findViewById(R.id.vp_index_pager), 0);
        RecyclerView rooms = page.findViewById(R.id.rv_index_room_recommend);
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals("Bob's hall", text(row(rooms, 0), R.id.tv_index_room_name));
        RecyclerView companions = page.findViewById(R.id.rl_index_recommend);
        assertEquals("Bob", text(row(companions, 0), R.id.tv_index_recommend_name));
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.rl_index_skill_tab)).getAdapter().getItemCount());
        // the second banner (anchor recruiting) is for anchors only
        ((BGABanner) page.findViewById(R.id.home_index_banner)).getItemView(1).performClick();
        assertEquals("你还不是主播，暂不能申请", ShadowToast.getTextOfLatestToast());
        // Opening a room sends a request first, so awaitRequests must run before the started
        // intent can be checked.
        row(rooms, 0).performClick();
        AppTest.awaitRequests();
        Intent room = started(VoiceRoomActivity.class);
        // Only one room is seeded here, so the first key of the rooms map is that room's id. It
        // must arrive as the int extra RoomId.
        assertEquals(store.part(Rooms.class).rooms.keySet().iterator().next().intValue(), room.getIntExtra("RoomId", 0));
    }

    @Test
    public void i1_companionsSignedInShowOnline() throws Exception {
        Store.Account bob = user("13800000303", "Bob", 0);
        skill(bob);
        // Only Bob is signed in on the server. Carol never signs in, which gives one online and
        // one offline companion.
        store.signIn(bob);
        skill(user("13800000304", "Carol", 0));
        SpConfigUtils.setReview(false);
        HomeActivity home = home(user("13800000305", "Amy", 1));

        RecyclerView companions = page(home.findViewById(R.id.vp_index_pager), 0).findViewById(R.id.rl_index_recommend);
        // The rows are collected into a map of name to status, so the check holds whatever order
        // the adapter lists the companions in.
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < companions.getAdapter().getItemCount(); i++) {
            shown.put(text(row(companions, i), R.id.tv_index_recommend_name), text(row(companions, i), R.id.tv_index_recommend_statue));
        }
        // The status text is compared in full, including its leading space and bullet.
        assertEquals(Map.of("Bob", " • 在线", "Carol", " • 离线"), shown);
    }

    @Test
    public void i2_browseNewcomers() throws Exception {
        // Bob is created before Carol. The list is still expected to show Carol in row 0, and Amy,
        // the signed-in viewer, is not among the two rows.
        user("13800000312", "Bob", 0);
        Store.Account carol = user("13800000313", "Carol", 1);
        HomeActivity home = home(user("13800000311", "Amy", 1));

        page(home.findViewById(R.id.vp_index_pager), 0).findViewById(R.id.iv_index_tribe_friend).performClick();
        MengxinActivity newcomers = next(MengxinActivity.class);
        RecyclerView list = newcomers.findViewById(R.id.rv_mx_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Carol", text(row(list, 0), R.id.mx_name));
        row(list, 0).performClick();
        // Tapping a row opens the profile screen, with the user id passed as a string extra.
        assertEquals(String.valueOf(carol.id), started(PersonalCenterActivity.class).getStringExtra("user_id"));
        // The mx_cancel button on Bob's row opens a private chat instead of the profile. The chat
        // is identified here by the chat_user_name extra.
        row(list, 1).findViewById(R.id.mx_cancel).performClick();
        assertEquals("Bob", started(ChatImActivity.class).getStringExtra("chat_user_name"));
    }

    @Test
    public void i2_newcomersOfALaterRefreshHideTheEmptyHint() throws Exception {
        // No other account exists yet, so the newcomer list opens empty and shows its hint.
        HomeActivity home = home(user("13800000314", "Amy", 1));
        page(home.findViewById(R.id.vp_index_pager), 0).findViewById(R.id.iv_index_tribe_friend).performClick();
        MengxinActivity newcomers = next(MengxinActivity.class);
        assertTrue(hintShown(newcomers));

        user("13800000315", "Bob", 0);
        // Bob is added only after the screen has loaded. This refresh must fetch him and hide the
        // empty hint.
        refresh(newcomers.getWindow().getDecorView(), R.id.rl_mx_refresh);

        assertEquals("Bob", text(row(newcomers.findViewById(R.id.rv_mx_list), 0), R.id.mx_name));
        assertFalse(hintShown(newcomers));
    }

    @Test
    public void i3_planet() throws Exception {
        Store.Account bob = user("13800000322", "Bob", 0);
        user("13800000323", "Carol", 1);
        // AppTest.account is called with the phone that user() passes on the next line, so the
        // three used tries are keyed to the id Amy's account will have.
        store.part(Voices.class).matches.put(AppTest.account("13800000321").id, 3);
        HomeActivity home = home(user("13800000321", "Amy", 1));

        page(home.findViewById(R.id.vp_index_pager), 0).findViewById(R.id.iv_index_tribe_star).performClick();
        PlanetActivity planet = next(PlanetActivity.class);
        // With three tries seeded as used, the counter must read seven left.
        assertEquals("剩余7次", text(planet.getWindow().getDecorView(), R.id.matching_num));
        ViewGroup cloud = planet.findViewById(R.id.mTagCloudView);
        // The cloud holds one tag per other user: Bob and Carol. Amy, the viewer, gets none. Child
        // 1 is expected to be Bob.
        assertEquals(2, cloud.getChildCount());
        cloud.getChildAt(1).performClick();
        assertEquals(String.valueOf(bob.id), started(PersonalCenterActivity.class).getStringExtra("user_id"));
        // music off, then a match with women only
        planet.findViewById(R.id.open_play).performClick();
        assertEquals(false, SpConfigUtils.getPlaneSound());
        planet.findViewById(R.id.screen_image).performClick();
        // The filter opened by screen_image is not part of the activity's view tree. It is taken
        // as the last view added to the window manager, since it was the latest window opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(planet.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.chat_im_go_sex_woman).performClick();
        // The gender chosen in the popup is passed to MatchingActivity as the gender extra, next
        // to the type extra voice.
        planet.findViewById(R.id.star_voice_ll).performClick();
        Intent match = started(MatchingActivity.class);
        assertEquals("voice", match.getStringExtra("type"));
        assertEquals("woman", match.getStringExtra("gender"));
    }

    @Test
    public void i4_randomMatchToTextChat() throws Exception {
        // Bob is the only other account, so he is the only possible match for Amy.
        Store.Account bob = user("13800000332", "Bob", 0);
        Store.Account me = user("13800000331", "Amy", 1);
        HomeActivity home = home(me);
        page(home.findViewById(R.id.vp_index_pager), 0).findViewById(R.id.iv_index_tribe_star).performClick();
        next(PlanetActivity.class).findViewById(R.id.star_text_ll).performClick();
        MatchingActivity matching = next(MatchingActivity.class);

        // Idling five seconds of main-looper time lets the matching screen's delayed search run.
        // awaitRequests then lets the match request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        assertEquals("匹配成功", matching.getTitleBar().getTitleView().getText().toString());
        // A successful match uses one try. Amy had no entry before, so her count goes to 1.
        assertEquals(1, (int) store.part(Voices.class).matches.get(me.id));
        List<V2TIMMessage> sent = ImHub.messages(String.valueOf(bob.id), String.valueOf(me.id));
        assertEquals(1, sent.size());
        // Either wording of the greeting is accepted. Only its presence in the first message
        // matters.
        assertTrue(sent.get(0).getTextElem().getText().contains("速配星球") || sent.get(0).getTextElem().getText().contains("匹配"));
        // A second five-second idle lets the screen move on from its success state to the chat. It
        // then finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(String.valueOf(bob.id), started(ChatImActivity.class).getStringExtra("chat_user_id"));
        assertTrue(matching.isFinishing());
    }

    @Test
    public void i4_noMatchOffersNextOrLeave() throws Exception {
        Store.Account me = user("13800000341", "Amy", 1);
        // Ten used tries are seeded. No other account exists, so the search finds no one.
        store.part(Voices.class).matches.put(me.id, 10);
        // signIn alone is enough here, since the matching screen is built directly with its own
        // intent and not reached through home.
        signIn(me);
        Intent intent = new Intent(TestApp.getInstance(), MatchingActivity.class).putExtra("type", "word").putExtra("gender", "");
        MatchingActivity matching = Robolectric.buildActivity(MatchingActivity.class, intent).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        assertEquals("匹配失败", ShadowToast.getTextOfLatestToast());
        // The no-match dialog's cancel button leaves the matching screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_order_tips_cancel).performClick();
        assertTrue(matching.isFinishing());
        // The count stays at 10: a search that finds no one does not use a try.
        assertEquals(10, (int) store.part(Voices.class).matches.get(me.id));
    }

    @Test
    public void i4_matchRetriesWhenNoOneFitsAndYouthModeKeepsChatClosed() throws Exception {
        user("13800000443", "Carol", 1);
        Store.Account me = user("13800000441", "Amy", 1);
        // home logs in to IM too, which the greeting to the match needs
        home(me);
        // Youth mode is switched on only after home(), so it affects the matching screen and the
        // chat it would open.
        SpConfigUtils.setYouthModel(true);
        // Carol is the only other account and has gender 1. Asking for man therefore finds no one
        // on the first search.
        Intent intent = new Intent(TestApp.getInstance(), MatchingActivity.class).putExtra("type", "word").putExtra("gender", "man");
        MatchingActivity matching = Robolectric.buildActivity(MatchingActivity.class, intent).setup().get();
        // no man to match: nothing is used of the day's tries
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        assertEquals("匹配失败", ShadowToast.getTextOfLatestToast());
        // No entry exists at all, not even zero. A failed search leaves the tries map untouched.
        assertEquals(null, store.part(Voices.class).matches.get(me.id));
        // a man comes; "next" searches again and finds him
        Store.Account bob = user("13800000442", "Bob", 0);
        // The dialog's confirm button starts a new search. Bob was added just before it, so this
        // search finds him.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_order_tips_true).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        assertEquals("匹配成功", matching.getTitleBar().getTitleView().getText().toString());
        assertEquals(1, (int) store.part(Voices.class).matches.get(me.id));
        assertEquals(1, ImHub.messages(String.valueOf(bob.id), String.valueOf(me.id)).size());
        // in youth mode the private chat stays closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("青少年模式下无法私聊", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the queue of started intents is empty.
        assertEquals(null, shadowOf(TestApp.getInstance()).getNextStartedActivity());
        assertFalse(matching.isFinishing());
    }

    @Test
    public void i4_voiceMatchCallNeedsBalance() throws Exception {
        Store.Account bob = user("13800000452", "Bob", 0);
        Store.Account me = user("13800000451", "Amy", 1);
        // Set on the account before signIn, so the signed-in session sees it.
        me.verifyStatus = "1";
        signIn(me);
        Intent intent = new Intent(TestApp.getInstance(), MatchingActivity.class).putExtra("type", "voice").putExtra("gender", "");
        // no balance for a minute of the call: told to recharge, no call starts
        MatchingActivity broke = Robolectric.buildActivity(MatchingActivity.class, intent).setup().get();
        // Two rounds of idle and awaitRequests are needed: the first finds the match, and the
        // second lets the balance check that follows it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(TestApp.getInstance()).getNextStartedActivity());
        assertFalse(broke.isFinishing());
        // The balance stays 0: a rejected call charges nothing.
        assertEquals(0, me.money);
        // with a minute's price the voice call to the match opens
        me.money = MeRoutes.VOICE_PRICE;
        // A fresh matching screen is built with the same intent. The broke screen was left open
        // and unfinished.
        MatchingActivity paid = Robolectric.buildActivity(MatchingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTest.awaitRequests();
        Intent call = started(ChatVoiceActivity.class);
        assertEquals(String.valueOf(bob.id), ((ChatVoiceActivity.UserInfo) call.getSerializableExtra("other")).userId);
        assertTrue(paid.isFinishing());
        // Two tries were used: the broke attempt had already matched Bob before its balance check
        // failed, and the paid attempt adds one more.
        assertEquals(2, (int) store.part(Voices.class).matches.get(me.id));
    }

    @Test
    public void i5_voiceCardsLikePassGreet() throws Exception {
        Store.Account bob = user("13800000352", "Bob", 0);
        Store.Account carol = user("13800000353", "Carol", 1);
        // Voice intros are seeded for Bob (type 1), Carol (type 0) and Dan (type 2) before the
        // extend screen loads them.
        voice(bob, 1);
        voice(carol, 0);
        voice(user("13800000354", "Dan", 0), 2);
        Store.Account me = user("13800000351", "Amy", 1);
        HomeActivity home = home(me);

        page(home.findViewById(R.id.vp_index_pager), 0).findViewById(R.id.iv_index_tribe_music).performClick();
        ExtendActivity extend = next(ExtendActivity.class);
        View cards = page(extend.findViewById(R.id.vp_extend_voice), 0);
        ViewGroup stack = cards.findViewById(R.id.tc_index_cardview);
        // The stack holds two cards, and child 1 is Bob's card on top. The second card is passed
        // after the like, and the store later shows it is Carol's.
        assertEquals(2, stack.getChildCount());
        assertEquals("Bob", text(stack.getChildAt(1), R.id.tv_tinder_card_nickname));
        // A like on the top card sends a request and then opens the greeting dialog, hence
        // awaitRequests before reading the latest dialog.
        cards.findViewById(R.id.iv_index_cardview_like).performClick();
        AppTest.awaitRequests();
        Dialog greet = ShadowDialog.getLatestDialog();
        ((EditText) greet.findViewById(R.id.card_dialog_et)).setText("nice voice");
        greet.findViewById(R.id.card_dialog_send).performClick();
        // One second of idle lets the greeting dialog close and the next card come to the top
        // before the pass button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cards.findViewById(R.id.iv_index_cardview_nolike).performClick();
        AppTest.awaitRequests();

        Voices voices = store.part(Voices.class);
        // The slides map is keyed by liker and then by card owner. A like is stored as 1 and a
        // pass as 2, which is why Carol's entry holds 2.
        assertEquals(1, voices.slides.get(me.id).get(bob.id).like);
        assertEquals(2, voices.slides.get(me.id).get(carol.id).like);
        List<V2TIMMessage> toBob = ImHub.messages(String.valueOf(bob.id), String.valueOf(me.id));
        // The like itself reaches Bob first as a custom message whose JSON carries msgType 9. The
        // typed greeting follows it as a text message.
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, toBob.get(0).getElemType());
        assertTrue(new String(toBob.get(0).getCustomElem().getData()).contains("\"msgType\":9"));
        assertEquals("nice voice", toBob.get(1).getTextElem().getText());
    }

    @Test
    public void i6_whoLikedMyVoice() throws Exception {
        Store.Account bob = user("13800000362", "Bob", 0);
        Store.Account carol = user("13800000363", "Carol", 1);
        Store.Account me = user("13800000361", "Amy", 1);
        // slide(from, card): Carol has liked Amy's voice, and Amy has liked Bob's. These feed the
        // two tabs of the likes screen.
        slide(carol, me);
        slide(me, bob);
        signIn(me);
        // The extend screen is built directly, without a home screen.
        ExtendActivity extend = Robolectric.buildActivity(ExtendActivity.class).setup().get();
        AppTest.awaitRequests();

        extend.findViewById(R.id.ib_extend_like).performClick();
        IndexExtendLikeActivity likes = next(IndexExtendLikeActivity.class);
        ViewPager pager = likes.findViewById(R.id.vp_index_extend_like_pager);
        RecyclerView likedMe = page(pager, 0).findViewById(R.id.rv_index_extend_like_list);
        assertEquals(1, likedMe.getAdapter().getItemCount());
        assertEquals("Carol", text(row(likedMe, 0), R.id.tv_index_extend_like_name));
        // The hello button on a row opens a chat with that user, not the profile.
        row(likedMe, 0).findViewById(R.id.hello).performClick();
        assertEquals(String.valueOf(carol.id), started(ChatImActivity.class).getStringExtra("chat_user_id"));
        ((TabLayout) likes.findViewById(R.id.tl_index_extend_like_tab)).getTabAt(1).select();
        AppTest.awaitRequests();
        RecyclerView iLiked = page(pager, 1).findViewById(R.id.rv_index_extend_like_list);
        assertEquals("Bob", text(row(iLiked, 0), R.id.tv_index_extend_like_name));
        row(iLiked, 0).performClick();
        assertEquals(String.valueOf(bob.id), started(PersonalCenterActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void i7_rankingBoards() throws Exception {
        Store.Account bob = user("13800000372", "Bob", 0);
        Store.Account me = user("13800000371", "Amy", 1);
        Rooms.Room hall = room(bob, "Bob's hall");
        // Gift 6 is given inside Bob's hall. This one gift puts Amy on the givers board, Bob on
        // the receivers board and the hall on the room board.
        give(me, bob, 6, hall.id);
        couple(me, bob, 99);
        HomeActivity home = home(me);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_room);
        AppTest.awaitRequests();

        home.findViewById(R.id.iv_room_popular_list).performClick();
        ListActivity list = next(ListActivity.class);
        ViewPager boards = list.findViewById(R.id.vp_list_pager);
        // board() reads the week page of each ranking tab. 520 is the value the server reports for
        // the one gift seeded above.
        assertEquals("Amy", text(board(boards, 0), R.id.tv_list_item_one_name));
        assertEquals("520", text(board(boards, 0), R.id.tv_list_item_one_number));
        ((TabLayout) list.findViewById(R.id.tl_list_tab)).getTabAt(1).select();
        AppTest.awaitRequests();
        assertEquals("Bob", text(board(boards, 1), R.id.tv_list_item_one_name));
        ((TabLayout) list.findViewById(R.id.tl_list_tab)).getTabAt(2).select();
        AppTest.awaitRequests();
        assertEquals("Bob's hall", text(board(boards, 2), R.id.tv_list_item_one_name));
        ((TabLayout) list.findViewById(R.id.tl_list_tab)).getTabAt(3).select();
        AppTest.awaitRequests();
        // The fourth tab is the CP board, which has no inner time pager, so it is read with page()
        // and not board().
        assertEquals("Amy", text(page(boards, 3), R.id.tv_cp_list_user_name));
        assertEquals("Bob", text(page(boards, 3), R.id.tv_cp_list_ru_user_name));
    }

    @Test
    public void i8_cpCouplesList() throws Exception {
        Store.Account bob = user("13800000382", "Bob", 0);
        Store.Account me = user("13800000381", "Amy", 1);
        Store.Account carol = user("13800000383", "Carol", 1);
        Store.Account dan = user("13800000384", "Dan", 0);
        // Two couples are seeded. Amy's couple with Bob is the one opened below.
        couple(me, bob, 1314);
        couple(carol, dan, 52);
        signIn(me);
        Intent intent = new Intent(TestApp.getInstance(), CpInfoActivity.class).putExtra("chat_user_id", String.valueOf(me.id));
        CpInfoActivity info = Robolectric.buildActivity(CpInfoActivity.class, intent).setup().get();
        AppTest.awaitRequests();

        info.findViewById(R.id.cp_info_list).performClick();
        CPListActivity couples = next(CPListActivity.class);
        View screen = couples.getWindow().getDecorView();
        // The header shows the top couple, Amy with Bob. The list below it holds the remaining
        // couple, once, even though couple() registers each partner.
        assertEquals("Amy", text(screen, R.id.tv_cp_list_user_name));
        assertEquals("Bob", text(screen, R.id.tv_cp_list_ru_user_name));
        RecyclerView rest = couples.findViewById(R.id.rv_cp_list);
        assertEquals(1, rest.getAdapter().getItemCount());
        assertEquals("Carol", text(row(rest, 0), R.id.tv_cp_item_user_name));
        // Tapping the header's partner opens Bob's profile.
        couples.findViewById(R.id.ll_cp_list_ru_user).performClick();
        assertEquals(String.valueOf(bob.id), started(PersonalCenterActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void i9_intimacyRanking() throws Exception {
        Store.Account bob = user("13800000392", "Bob", 0);
        Store.Account me = user("13800000391", "Amy", 1);
        Store.Account carol = user("13800000393", "Carol", 1);
        MeState state = store.part(MeState.class);
        // Intimacy is keyed by pairKey of the two ids. Bob's 520 is higher than Carol's 30, so Bob
        // takes the header and Carol is the single list row.
        state.intimacy.put(MeState.pairKey(me.id, carol.id), 30L);
        state.intimacy.put(MeState.pairKey(me.id, bob.id), 520L);
        signIn(me);

        // The close list is built directly for the signed-in user. It needs no intent extras.
        CloseListActivity close = Robolectric.buildActivity(CloseListActivity.class).setup().get();
        AppTest.awaitRequests();
        View screen = close.getWindow().getDecorView();
        assertEquals("亲密值 520", text(screen, R.id.tv_close_list_company_value));
        assertEquals("Bob", text(screen, R.id.tv_close_list_ru_user_name));
        RecyclerView rest = close.findViewById(R.id.rv_close_list);
        assertEquals(1, rest.getAdapter().getItemCount());
        // the list shows three letters of a longer name
        assertEquals("Car...", text(row(rest, 0), R.id.tv_close_item_ru_user_name));
    }

    @Test
    public void i10_roomContributionList() throws Exception {
        Store.Account bob = user("13800000402", "Bob", 0);
        Store.Account carol = user("13800000403", "Carol", 1);
        Store.Account me = user("13800000401", "Amy", 1);
        Rooms.Room hall = room(bob, "Bob's hall");
        // Amy's gift is given inside the hall. Carol's gift has room id 0, so it stays outside
        // every room and is left out of the hall's list.
        give(me, bob, 5, hall.id);
        give(carol, bob, 6, 0);
        signIn(me);

        // The room id is passed as a string extra here, while the voice room screen receives it as
        // an int.
        Intent intent = new Intent(TestApp.getInstance(), PopularListActivity.class).putExtra("RoomId", String.valueOf(hall.id));
        PopularListActivity popular = Robolectric.buildActivity(PopularListActivity.class, intent).setup().get();
        AppTest.awaitRequests();
        // The outer pager's first page holds an inner time pager, whose first page is the wealth
        // board read here.
        View wealth = page(page(popular.findViewById(R.id.vp_popular_list_pager), 0).findViewById(R.id.vp_popular_list_time_pager), 0);
        assertEquals("Amy", text(wealth, R.id.tv_popular_list_one_name));
        assertEquals("188", text(wealth, R.id.tv_popular_list_one_num));
        // Only Amy ranks, so the second place stays invisible.
        assertEquals(View.INVISIBLE, wealth.findViewById(R.id.rl_popular_list_two).getVisibility());
        wealth.findViewById(R.id.iv_popular_list_one_avatar).performClick();
        assertEquals(String.valueOf(me.id), started(PersonalCenterActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void i11_makeFriendListsFilterSayHi() throws Exception {
        Store.Account bob = user("13800000412", "Bob", 0);
        Store.Account carol = user("13800000413", "Carol", 1);
        // One image is seeded on Carol's photo wall. Bob gets none.
        Posts.Photo photo = new Posts.Photo();
        photo.userId = carol.id;
        photo.path = TestApp.server.getUrl() + "upload/carol.png";
        photo.type = "image";
        store.part(Posts.class).photos.add(photo);
        HomeActivity home = home(user("13800000411", "Amy", 1));
        MakefriendFragment friends = new MakefriendFragment();
        // The fragment is attached straight to the home activity's content view. commitNow creates
        // its view before it is read.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
        AppTest.awaitRequests();

        RecyclerView list = page(friends.requireView().findViewById(R.id.vp_make_friend_pager), 0).findViewById(R.id.rv_make_friend_list);
        // Before any filter, Bob and Carol are both listed.
        assertEquals(2, list.getAdapter().getItemCount());
        friends.requireView().findViewById(R.id.tv_make_friend_screen).performClick();
        Dialog screen = ShadowDialog.getLatestDialog();
        // Row 1 of the sex filter, once confirmed, leaves only Carol.
        row(screen.findViewById(R.id.screen_sex_rv), 1).performClick();
        screen.findViewById(R.id.screen_confirm).performClick();
        AppTest.awaitRequests();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Carol", text(row(list, 0), R.id.make_friend_user_name));
        // Carol's photo wall: one photo
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.make_friend_user_p1).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.make_friend_user_p2).getVisibility());
        row(list, 0).findViewById(R.id.make_friend_say_hi).performClick();
        assertEquals(String.valueOf(carol.id), started(ChatImActivity.class).getStringExtra("chat_user_id"));
        assertEquals(0, bob.gender);
    }

    @Test
    public void i12_skillCompanionsByCategory() throws Exception {
        skill(user("13800000422", "Bob", 0));
        HomeActivity home = home(user("13800000421", "Amy", 1));
        // The accompany fragment is attached to the home activity the same way as the make-friends
        // fragment above.
        IndexAccompanyFragment accompany = new IndexAccompanyFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, accompany).commitNow();
        AppTest.awaitRequests();

        TabLayout tabs = accompany.requireView().findViewById(R.id.tl_index_accompany_tab);
        // One tab for all companions, plus one per skill in the Orders catalogue.
        assertEquals(1 + store.part(Orders.class).skills.size(), tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("王者荣耀", tabs.getTabAt(1).getText().toString());
        // Bob offers 王者荣耀: a row of all companions and of that category
        ViewPager pages = accompany.requireView().findViewById(R.id.vp_index_accompany_pager);
        // Tabs 0 and 1 each load their page on selection. Bob is the only companion, so each list
        // holds just his row.
        for (int tab = 0; tab < 2; tab++) {
            tabs.getTabAt(tab).select();
            AppTest.awaitRequests();
            RecyclerView list = page(pages, tab).findViewById(R.id.rv_accompany_data_list);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Bob", text(row(list, 0), R.id.tv_accompany_data_name));
        }
        accompany.requireView().findViewById(R.id.ib_index_accompany_more).performClick();
        // The more button opens the skill application screen in look mode.
        assertEquals("look", started(ApplyForSkillsActivity.class).getStringExtra("type"));
    }

    @Test
    public void i13_recommendedAnchorPromptToRoom() throws Exception {
        Store.Account bob = user("13800000432", "Bob", 0);
        Rooms.Room hall = room(bob, "Bob's hall");
        // Twenty posts by Bob are seeded with fresh ids and an empty address, before home() loads
        // the feed.
        for (int i = 0; i < 20; i++) {
            Posts.Post post = new Posts.Post();
            post.id = store.nextId();
            post.userId = bob.id;
            post.content = "post " + i;
            post.address = "";
            store.part(Posts.class).posts.add(post);
        }
        HomeActivity home = home(user("13800000431", "Amy", 1));
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();

        View feed = page(home.findViewById(R.id.vp_dynamic_pager), 1);
        ((SmartRefreshLayout) feed.findViewById(R.id.rl_dynamic_list_refresh)).autoLoadMore();
        AppTest.awaitRequests();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) prompt.findViewById(R.id.tv_talk_about_name)).getText().toString());
        prompt.findViewById(R.id.tv_talk_about_confirm).performClick();
        AppTest.awaitRequests();
        // Confirming the dialog opens Bob's room, which is checked by its id as an int extra.
        assertEquals(hall.id, started(VoiceRoomActivity.class).getIntExtra("RoomId", 0));
    }

    // ---------------------------------------------------------------- helpers

    /** An account with a finished profile. */
    private static Store.Account user(String phone, String nickname, int gender) {
        // AppTest.account gives the account of this phone. The fields below fill in its profile,
        // and the account is returned for tests to change further.
        Store.Account account = AppTest.account(phone);
        account.nickname = nickname;
        account.birthday = "1990-01-01";
        account.age = 30;
        account.gender = gender;
        return account;
    }

    /** Seeds an open room of the owner. */
    private Rooms.Room room(Store.Account owner, String name) {
        // The room takes a fresh id from the store and is owned by the given account. It is kept
        // in the rooms map under that id.
        Rooms.Room room = new Rooms.Room(store.nextId(), owner.id);
        room.name = name;
        room.image = "";
        room.typeId = 1;
        room.backgroundId = 1;
        // Marked online; the recommend and ranking tests rely on this flag.
        room.online = true;
        store.part(Rooms.class).rooms.put(room.id, room);
        return room;
    }

    /** Seeds an approved skill of the user. */
    private void skill(Store.Account user) {
        Orders orders = store.part(Orders.class);
        // Every seeded skill uses catalogue entry 11 of Orders, so all seeded companions share one
        // category.
        Orders.UserSkill skill = new Orders.UserSkill(store.nextId(), user.id, orders.skill(11));
        skill.status = 2;
        skill.price = 20;
        orders.userSkills.add(skill);
    }

    /** Seeds a recorded voice intro of a voice type (0: any). */
    private void voice(Store.Account user, int type) {
        Voices.Voice voice = new Voices.Voice();
        // The voice file URL points under the test server's upload path, named after the user's
        // id.
        voice.url = TestApp.server.getUrl() + "upload/" + user.id + ".m4a";
        voice.second = 6;
        voice.type = type;
        store.part(Voices.class).voices.put(user.id, voice);
    }

    /** Seeds a like of one user's voice card by another. */
    private void slide(Store.Account from, Store.Account card) {
        Voices.Slide slide = new Voices.Slide();
        slide.like = 1;
        // Slide times are stored in seconds, not milliseconds.
        slide.time = System.currentTimeMillis() / 1000;
        // The outer key is the liker and the inner key the card owner. A LinkedHashMap keeps one
        // liker's slides in the order they were added.
        store.part(Voices.class).slides.computeIfAbsent(from.id, k -> new java.util.LinkedHashMap<>()).put(card.id, slide);
    }

    /** Seeds a gift given now (roomId 0: outside rooms). */
    private void give(Store.Account giver, Store.Account receiver, int giftId, int roomId) {
        // One gift of the given id, stamped with the current time in seconds. Room id 0 places it
        // outside rooms.
        store.part(Gifts.class).given.add(new Gifts.Given(giver.id, receiver.id, giftId, 1, roomId, System.currentTimeMillis() / 1000));
    }

    /** Seeds a CP couple with their intimacy. */
    private void couple(Store.Account a, Store.Account b, long intimacy) {
        MeState state = store.part(MeState.class);
        long since = System.currentTimeMillis() / 1000;
        // Both partners get an entry of partner id and start time in seconds, so the couple can be
        // found from either side.
        state.couples.put(a.id, new long[]{b.id, since});
        state.couples.put(b.id, new long[]{a.id, since});
        // The intimacy is stored once, under the pair key of the two ids.
        state.intimacy.put(MeState.pairKey(a.id, b.id), intimacy);
    }

    /** The intent of the next screen started, which must be of the type. */
    private static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity pops the oldest started intent. If nothing was started it returns
        // null, and the next line then throws.
        Intent intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen started, set up with the intent it was started with. */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // The screen is built with the intent that started it, so it sees the same extras.
        // awaitRequests lets its first load finish.
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        AppTest.awaitRequests();
        return activity;
    }

    /** The view of a pager's page. */
    private static View page(ViewPager pager, int position) {
        // getView is non-null only if getItem returns the fragment instance already attached to
        // the pager.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }

    /** A ranking board's week page. */
    private static View board(ViewPager boards, int position) {
        // Inside a board page, page 1 of its time pager is the week view.
        return page(page(boards, position).findViewById(R.id.vp_list_time_pager), 1);
    }
}
