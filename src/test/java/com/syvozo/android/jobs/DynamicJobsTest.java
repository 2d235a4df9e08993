/*
 * Robolectric tests drive the app's post feed, post composer, post and comment screens, report
 * form and user profile against the in-process TestApp.server, whose Store each test seeds
 * directly and then inspects. A test seeds accounts, posts and comments with the helpers at the
 * bottom, then signs in or opens the home screen and clicks real views. It calls
 * AppTest.awaitRequests so server calls and the UI updates they cause finish before any assertion.
 * A click only records the screen it starts, so next() takes that recorded intent and builds the
 * activity from it. Assertions read the latest toast and dialog from Robolectric's shadows and the
 * Store's lists and maps.
 */
package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.syvozo.android.AppTest.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.dynamic.DynamicAddActivity;
import com.syvozo.android.feature.home.dynamic.DynamicCommentDetailsActivity;
import com.syvozo.android.feature.home.dynamic.DynamicDetailsActivity;
import com.syvozo.android.feature.home.dynamic.DynamicLikesActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.feature.home.dynamic.PersonalDynamicActivity;
import com.syvozo.android.feature.home.index.RecordingVoiceActivity;
import com.syvozo.android.feature.home.order.SkillsDetailsActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.CpInfoActivity;
import com.syvozo.android.ui.activity.ImageSelectActivity;
import com.syvozo.server.MeState;
import com.syvozo.server.Orders;
import com.syvozo.android.feature.home.dynamic.ReportActivity;
import com.syvozo.server.Posts;
import com.syvozo.server.Reports;
import com.syvozo.server.RoomRoutes;
import com.syvozo.server.Store;
import com.syvozo.server.Voices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Jobs D: posts (dynamic) and the personal center. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    @Test
    public void d1_browsePostFeed() throws Exception {
        // Bob gets the ten even-numbered posts (2 to 20) and Carol the eleven odd ones plus "liked
        // most", 22 posts in all.
        Store.Account bob = user("13800000102", "Bob");
        Store.Account carol = user("13800000103", "Carol");
        // Seeded first, so it is the oldest post. Its single like, from Bob, is what sets it apart
        // on the recommend tab.
        post(carol, "liked most").likes.put(bob.id, 1L);
        // Each post() call takes a larger id and so a later time, so "post 21" ends up the newest
        // of the 22.
        for (int i = 1; i <= 21; i++) {
            post(i % 2 == 0 ? bob : carol, "post " + i);
        }
        Store.Account me = user("13800000101", "Amy");
        // The follow is written straight into the store rather than clicked, so the follow tab has
        // Bob's ten posts to list.
        TestApp.server.getStore().of(TestApp.server.getStore().follows, me.id).add(bob.id);
        // home() opens on another tab, so the navigation item is switched to the posts page before
        // anything is read.
        HomeActivity home = home("13800000101");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();

        // the feed opens on "new": newest first, 20 a page; load-more brings the rest
        RecyclerView feed = feed(home);
        // With 22 posts and 20 to a page, only the first page is loaded. Row 0 is the newest post,
        // "post 21", which Carol wrote because 21 is odd.
        assertEquals(20, feed.getAdapter().getItemCount());
        assertEquals("post 21", text(row(feed, 0), R.id.tv_dynamic_list_content));
        assertEquals("Carol", text(row(feed, 0), R.id.tv_dynamic_list_name));
        ((SmartRefreshLayout) page(home).findViewById(R.id.rl_dynamic_list_refresh)).autoLoadMore();
        AppTest.awaitRequests();
        assertEquals(22, feed.getAdapter().getItemCount());
        ((SmartRefreshLayout) page(home).findViewById(R.id.rl_dynamic_list_refresh)).autoRefresh();
        AppTest.awaitRequests();
        assertEquals(20, feed.getAdapter().getItemCount());
        // "follow" lists Bob's posts only; "recommend" puts the liked post first
        TabLayout tabs = home.findViewById(R.id.tl_dynamic_tab);
        // Tab index 2 is "follow". feed(home) is looked up again after each switch because every
        // tab has its own page and list. The earlier `feed` still points at the "new" page.
        tabs.getTabAt(2).select();
        AppTest.awaitRequests();
        // Bob's 10 posts fit in one page of 20.
        assertEquals(10, feed(home).getAdapter().getItemCount());
        assertEquals("Bob", text(row(feed(home), 0), R.id.tv_dynamic_list_name));
        // Tab index 0 is "recommend".
        tabs.getTabAt(0).select();
        AppTest.awaitRequests();
        assertEquals("liked most", text(row(feed(home), 0), R.id.tv_dynamic_list_content));
        // The like-count label shows the one like seeded above.
        assertEquals("1", text(row(feed(home), 0), R.id.dynamics_list_like));
    }

    @Test
    public void d2_likeAndUnlikePost() throws Exception {
        // Bob's post is the only one, so it is row 0 of the feed.
        Posts.Post post = post(user("13800000112", "Bob"), "hello");
        Store.Account me = user("13800000111", "Amy");
        HomeActivity home = home("13800000111");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();

        // The like button in the feed row sends the like; awaitRequests lets the server store it
        // and the row redraw.
        row(feed(home), 0).findViewById(R.id.tv_dynamic_list_like_btn).performClick();
        AppTest.awaitRequests();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The server keys the post's likes map by the liker's account id.
        assertTrue(post.likes.containsKey(me.id));
        assertEquals("1", text(row(feed(home), 0), R.id.dynamics_list_like));
        // the details screen takes the like back
        DynamicDetailsActivity details = details(post.id);
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.tv_dynamic_details_like));
        // The same like view on the details screen toggles the like off. The map empties and the
        // label drops back to "0".
        details.findViewById(R.id.tv_dynamic_details_like).performClick();
        AppTest.awaitRequests();
        assertTrue(post.likes.isEmpty());
        assertEquals("0", text(details.getWindow().getDecorView(), R.id.tv_dynamic_details_like));
    }

    @Test
    public void d3_followAndUnfollowAuthor() throws Exception {
        Store.Account bob = user("13800000122", "Bob");
        post(bob, "hello");
        Store.Account me = user("13800000121", "Amy");
        HomeActivity home = home("13800000121");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();
        // A reference to the follow set is kept. The later checks depend on `of` returning the
        // same set the server changes.
        Set<Integer> follows = TestApp.server.getStore().of(TestApp.server.getStore().follows, me.id);

        // The follow button in Bob's feed row follows the post's author.
        row(feed(home), 0).findViewById(R.id.tv_dynamic_list_follow_btn).performClick();
        AppTest.awaitRequests();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows.contains(bob.id));
        // the follow tab now lists Bob's post; its details screen unfollows
        ((TabLayout) home.findViewById(R.id.tl_dynamic_tab)).getTabAt(2).select();
        AppTest.awaitRequests();
        // After the follow, the follow tab lists Bob's single post.
        assertEquals(1, feed(home).getAdapter().getItemCount());
        // Bob's post is the only one seeded, so posts.get(0) is its id.
        DynamicDetailsActivity details = details(TestApp.server.getStore().part(Posts.class).posts.get(0).id);
        // The follow view on the details screen acts as a toggle: Amy already follows Bob, so it
        // unfollows.
        details.findViewById(R.id.tv_dynamic_details_follow).performClick();
        AppTest.awaitRequests();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(follows.contains(bob.id));
    }

    @Test
    public void d4_publishPost() throws Exception {
        Store.Account me = user("13800000141", "Amy");
        HomeActivity home = home("13800000141");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();
        // The release button starts the composer; next() builds it from the recorded intent.
        home.findViewById(R.id.iv_dynamic_release).performClick();
        DynamicAddActivity add = next(DynamicAddActivity.class);
        // nothing picked: nothing is sent
        add.getTitleBar().getRightView().performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_dynamic_add_conent)).setText("  sunny day  ");
        // The counter counts the raw text: "sunny day" is 9 characters plus 4 spaces, so 13. The
        // spaces are trimmed only when the post is sent.
        assertEquals("13/200", text(add.getWindow().getDecorView(), R.id.tv_dynamic_add_num));
        RecyclerView grid = add.findViewById(R.id.rl_dynamic_details_add_list);
        // The first grid tile is the add tile, and it opens a menu. The picture entry sits at
        // position 1.
        row(grid, 0).performClick();
        menu("图片", 1);
        // The picker is recorded, not shown. Its result is handed back with receiveResult under
        // the "paths" extra, as the picker would return it.
        Intent pick = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        // Two real temp files with three bytes each, so the upload has files to read.
        for (int i = 0; i < 2; i++) {
            File image = File.createTempFile("post", ".png");
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            paths.add(image.getPath());
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // two pictures and the add tile
        assertEquals(3, grid.getAdapter().getItemCount());
        // Location permissions are granted before the public option is chosen. The privacy test
        // below grants none.
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        add.findViewById(R.id.rb_dynamic_add_open).performClick();
        assertTrue(((RadioButton) add.findViewById(R.id.rb_dynamic_add_open)).isChecked());
        // Sending uploads the pictures and creates the post; awaitRequests waits for both.
        add.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();

        // This test seeds no post, so the first stored post is the one just published.
        Posts.Post post = TestApp.server.getStore().part(Posts.class).posts.get(0);
        assertEquals(me.id, post.userId);
        assertEquals("sunny day", post.content);
        assertEquals(2, post.images.size());
        // openswitch 1 records the public choice. The privacy test below expects 0.
        assertEquals(1, post.openswitch);
        // The composer closes itself once the publish succeeds.
        assertTrue(add.isFinishing());
    }

    @Test
    public void d4_publishVideo() throws Exception {
        user("13800000144", "Amy");
        HomeActivity home = home("13800000144");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();
        home.findViewById(R.id.iv_dynamic_release).performClick();
        DynamicAddActivity add = next(DynamicAddActivity.class);
        // The add tile again opens the menu, this time to choose a video.
        row(add.findViewById(R.id.rl_dynamic_details_add_list), 0).performClick();
        // The video entry is at position 0 of the same menu.
        menu("视频", 0);
        File video = File.createTempFile("post", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(shadowOf(TestApp.getInstance()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(List.of(video.getPath()))));
        // The picked video is uploaded as soon as it comes back, before send. getMVideoData then
        // holds the uploaded address, which ends in the file's ".mp4".
        AppTest.awaitRequests();
        String uploaded = add.getMVideoData();
        assertTrue(uploaded.endsWith(".mp4"));

        add.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();

        // A video post stores the uploaded video address as its one and only entry in the images
        // list.
        assertEquals(List.of(uploaded), TestApp.server.getStore().part(Posts.class).posts.get(0).images);
    }

    @Test
    public void d4_publishRulesWordLimitImageRemovalPrivacy() throws Exception {
        Store.Account me = user("13800000261", "Amy");
        // The composer is built directly after signIn, without going through the home screen.
        signIn(me);
        DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        // past 200 characters the text is cut, with a word
        EditText content = add.findViewById(R.id.et_dynamic_add_conent);
        // new char[205] is all '\0' characters, and replace turns them into 205 'a's, five past
        // the limit.
        content.setText(new String(new char[205]).replace('\0', 'a'));
        // The toast is compared with the string resource, not a literal. The text is then cut to
        // exactly 200 characters and the counter reads "200/200".
        assertEquals(add.getString(R.string.common_word_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(200, content.getText().length());
        assertEquals("200/200", text(add.getWindow().getDecorView(), R.id.tv_dynamic_add_num));
        // two pictures picked, one taken out again by a long press
        RecyclerView grid = add.findViewById(R.id.rl_dynamic_details_add_list);
        row(grid, 0).performClick();
        menu("图片", 1);
        Intent pick = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File image = File.createTempFile("post", ".png");
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            paths.add(image.getPath());
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // A long press on the first picture asks for confirmation. Confirming removes it, so 2
        // pictures plus the add tile (3 rows) become 1 picture plus the tile (2 rows).
        row(grid, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        // a private post keeps its place secret
        add.findViewById(R.id.rb_dynamic_add_privacy).performClick();
        add.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();

        // The stored post keeps the 200-character cut text, the one remaining image and openswitch
        // 0.
        Posts.Post post = TestApp.server.getStore().part(Posts.class).posts.get(0);
        assertEquals(200, post.content.length());
        assertEquals(1, post.images.size());
        assertEquals(0, post.openswitch);
        // A private post is stored with that word as its address, and the details screen shows it
        // followed by " • ".
        assertEquals("保密", post.address);
        assertTrue(text(details(post.id).getWindow().getDecorView(), R.id.tv_dynamic_details_address).startsWith("保密 • "));
    }

    @Test
    public void d4_publishNineImages() throws Exception {
        Store.Account me = user("13800000263", "Amy");
        signIn(me);
        DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dynamic_add_conent)).setText("nine");
        RecyclerView grid = add.findViewById(R.id.rl_dynamic_details_add_list);
        row(grid, 0).performClick();
        menu("图片", 1);
        shadowOf(add).receiveResult(shadowOf(TestApp.getInstance()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", images(8)));
        // eight pictures and the add tile: the tile still takes a ninth
        assertEquals(9, grid.getAdapter().getItemCount());
        // With pictures already picked, tapping the tile goes straight to the image picker. No
        // menu dialog opens, so menu() is not called.
        row(grid, 8).performClick();
        Intent pick = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", images(1)));
        add.getTitleBar().getRightView().performClick();
        AppTest.awaitRequests();

        // The ninth picture joins the other eight, and all 9 reach the stored post.
        assertEquals(9, TestApp.server.getStore().part(Posts.class).posts.get(0).images.size());
    }

    @Test
    public void d5_viewPostDetails() throws Exception {
        Store.Account bob = user("13800000132", "Bob");
        Store.Account carol = user("13800000133", "Carol");
        // Two image addresses are passed so the post has pictures and the details screen shows its
        // image view.
        Posts.Post post = post(bob, "sunny day", "http://localhost/a.png", "http://localhost/b.png");
        // Carol's like and comment feed the like list, the message count and the comment header
        // checked below.
        post.likes.put(carol.id, 1L);
        comment(post, carol, "nice");
        HomeActivity home = home(user("13800000131", "Amy").mobile);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();

        // Tapping the row itself, not one of its buttons, starts the details screen.
        row(feed(home), 0).performClick();
        View details = next(DynamicDetailsActivity.class).getWindow().getDecorView();
        assertEquals("Bob", text(details, R.id.tv_dynamic_details_name));
        assertEquals("sunny day", text(details, R.id.tv_dynamic_details_content));
        // "Paris" comes from the post() helper. Only the text before and including " • " is
        // checked.
        assertTrue(text(details, R.id.tv_dynamic_details_address).startsWith("Paris • "));
        assertEquals(View.VISIBLE, details.findViewById(R.id.si_dynamic_details_image).getVisibility());
        // The message counter counts the single comment.
        assertEquals("1", text(details, R.id.tv_dynamic_details_message));
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.rl_dynamic_details_like_list)).getAdapter().getItemCount());
        // The header carries the comment count in its brackets.
        assertEquals("最新评论（1）", text(details, R.id.tv_dynamic_details_comments));
        RecyclerView comments = details.findViewById(R.id.rl_dynamic_details_comments_list);
        assertEquals("nice", text(row(comments, 0), R.id.tv_dynamic_comments_content));
        assertEquals("Carol", text(row(comments, 0), R.id.tv_dynamic_comments_name));
    }

    @Test
    public void d6_commentOnPost() throws Exception {
        Posts.Post post = post(user("13800000142", "Bob"), "sunny day");
        Store.Account me = user("13800000141", "Amy");
        signIn(me);
        // The details screen is opened directly, since this test needs no feed.
        DynamicDetailsActivity details = details(post.id);

        // The send area opens an input dialog; ShadowDialog.getLatestDialog returns it.
        details.findViewById(R.id.ll_dynamic_details_send).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("  lovely  ");
        input.findViewById(R.id.tv_input_send).performClick();
        AppTest.awaitRequests();

        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // No comment was seeded, so index 0 is the new one.
        Posts.Comment comment = TestApp.server.getStore().part(Posts.class).comments.get(0);
        assertEquals("lovely", comment.content);
        assertEquals(me.id, comment.userId);
        // The header and the list both update in place, without reopening the screen.
        assertEquals("最新评论（1）", text(details.getWindow().getDecorView(), R.id.tv_dynamic_details_comments));
        RecyclerView comments = details.findViewById(R.id.rl_dynamic_details_comments_list);
        assertEquals("lovely", text(row(comments, 0), R.id.tv_dynamic_comments_content));
    }

    @Test
    public void d7_deleteCommentThenOwnPost() throws Exception {
        Store.Account me = user("13800000151", "Amy");
        // Amy is the post's author, which is why both the comment and the title-bar menu offer
        // deletion.
        Posts.Post post = post(me, "mine");
        comment(post, user("13800000152", "Bob"), "rude");
        signIn(me);
        DynamicDetailsActivity details = details(post.id);
        Posts posts = TestApp.server.getStore().part(Posts.class);

        // When the author taps a comment, a menu opens with delete at position 0. menu() waits for
        // the delete request.
        row(details.findViewById(R.id.rl_dynamic_details_comments_list), 0).performClick();
        menu("删除评论", 0);
        assertTrue(posts.comments.isEmpty());
        // The header count drops to 0 on the open screen.
        assertEquals("最新评论（0）", text(details.getWindow().getDecorView(), R.id.tv_dynamic_details_comments));
        // The title-bar menu deletes the whole post, and the screen then finishes.
        details.getTitleBar().getRightView().performClick();
        menu("删除动态", 0);
        assertTrue(posts.posts.isEmpty());
        assertTrue(details.isFinishing());
    }

    @Test
    public void d8_seeWhoLikedPost() throws Exception {
        Store.Account bob = user("13800000162", "Bob");
        Store.Account carol = user("13800000163", "Carol");
        Posts.Post post = post(user("13800000161", "Amy"), "mine");
        // Bob's like is stored with value 1 and Carol's with value 2.
        post.likes.put(bob.id, 1L);
        post.likes.put(carol.id, 2L);
        // AppTest.account with the same phone returns Amy's account, so the author is signed in.
        signIn(AppTest.account("13800000161"));

        // The like area on the details screen opens the list of likers.
        details(post.id).findViewById(R.id.ll_dynamic_details_like).performClick();
        DynamicLikesActivity likes = next(DynamicLikesActivity.class);
        RecyclerView list = likes.findViewById(R.id.rv_dynamic_likes_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Carol, whose like has the larger value, is listed first, and Bob second.
        assertEquals("Carol", text(row(list, 0), R.id.tv_dynamic_likes_name));
        // Tapping Bob's row opens his profile. The id travels as a String under "user_id", as
        // profile() also sends it.
        row(list, 1).performClick();
        Intent profile = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(bob.id), profile.getStringExtra("user_id"));
    }

    @Test
    public void d9_commentThreadReplyAndLike() throws Exception {
        Store.Account bob = user("13800000172", "Bob");
        Posts.Post post = post(bob, "sunny day");
        // A top-level comment by Bob. The reply below attaches to it.
        Posts.Comment floor = comment(post, bob, "first!");
        Store.Account me = user("13800000171", "Amy");
        signIn(me);

        // Amy did not write the post, so tapping the comment opens its thread instead of the
        // author's delete menu seen in the deletion test.
        row(details(post.id).findViewById(R.id.rl_dynamic_details_comments_list), 0).performClick();
        DynamicCommentDetailsActivity thread = next(DynamicCommentDetailsActivity.class);
        assertEquals("first!", text(thread.getWindow().getDecorView(), R.id.tv_comment_details_content));
        thread.findViewById(R.id.ll_comment_details_send).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("agreed");
        input.findViewById(R.id.tv_input_send).performClick();
        AppTest.awaitRequests();
        // The like on the thread screen likes the top-level comment, not the post.
        thread.findViewById(R.id.tv_comment_details_like).performClick();
        AppTest.awaitRequests();

        // The top-level comment is at index 0, so the reply is at index 1.
        Posts.Comment reply = TestApp.server.getStore().part(Posts.class).comments.get(1);
        // floorId ties the reply to the comment it answers.
        assertEquals(floor.id, reply.floorId);
        assertEquals("agreed", reply.content);
        assertTrue(floor.likes.containsKey(me.id));
        View screen = thread.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.tv_comment_details_message));
        assertEquals("1", text(screen, R.id.tv_comment_details_like));
        // The reply appears as the first child row on the thread screen.
        assertEquals("agreed", text(row(thread.findViewById(R.id.rl_dynamic_details_comments_list), 0), R.id.tv_comments_details_child_content));
    }

    @Test
    public void d10_reportPost() throws Exception {
        Posts.Post post = post(user("13800000182", "Bob"), "spam");
        Store.Account me = user("13800000181", "Amy");
        signIn(me);

        // On someone else's post, the title-bar menu offers the report entry at position 0.
        details(post.id).getTitleBar().getRightView().performClick();
        menu("举报", 0);
        ReportActivity report = next(ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.rv_report_list);
        // Six reasons are listed; row 1 is the one whose text is checked against "reason" below.
        assertEquals(6, reasons.getAdapter().getItemCount());
        row(reasons, 1).performClick();
        ((EditText) report.findViewById(R.id.et_report_conent)).setText("ads everywhere");
        report.findViewById(R.id.btn_report_commit).performClick();
        AppTest.awaitRequests();

        // The report is stored as the raw map of submitted fields.
        Map<String, Object> sent = TestApp.server.getStore().part(Reports.class).reports.get(0);
        assertEquals("bbs", sent.get("type"));
        // relation_id must be stored as a String. user_id is compared with a boxed Integer from
        // me.id, so it must be stored as an Integer.
        assertEquals(String.valueOf(post.id), sent.get("relation_id"));
        assertEquals("广告骚扰", sent.get("reason"));
        assertEquals("ads everywhere", sent.get("describe"));
        assertEquals(me.id, sent.get("user_id"));
        // The report screen closes after a successful submit.
        assertTrue(report.isFinishing());
    }

    @Test
    public void d11_viewUserProfile() throws Exception {
        Store.Account bob = user("13800000192", "Bob");
        // City and bio are set on the account before anything loads the profile, so the server
        // returns them.
        bob.city = "Lyon";
        bob.bio = "hi there";
        post(bob, "latest news");
        Store.Account me = user("13800000191", "Amy");
        HomeActivity home = home(me.mobile);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();

        // The avatar in a feed row opens the author's profile.
        row(feed(home), 0).findViewById(R.id.iv_dynamic_list_image).performClick();
        PersonalCenterActivity profile = next(PersonalCenterActivity.class);
        View screen = profile.getWindow().getDecorView();
        assertEquals("Bob", text(screen, R.id.tv_personal_center_name));
        // The value 30 is the age set by user(); this label shows only "30" here.
        assertEquals("30", text(screen, R.id.tv_personal_center_age_sex));
        assertEquals("关于TA", ((TabLayout) profile.findViewById(R.id.tl_personal_center_tab)).getTabAt(0).getText().toString());
        // tab() reads the "about" fragment's view from the pager.
        View about = tab(profile, 0);
        assertEquals(String.valueOf(bob.id), text(about, R.id.tv_personal_center_id));
        assertEquals("Lyon", text(about, R.id.tv_personal_center_city));
        assertEquals("hi there", text(about, R.id.tv_personal_center_signature));
        assertEquals("latest news", text(about, R.id.tv_personal_center_dynamic_content));
        // The edit button is hidden when the profile is someone else's.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_personal_center_bottom_edit).getVisibility());
        // the visit is recorded as Bob's visitor
        assertTrue(TestApp.server.getStore().part(MeState.class).visits.get(bob.id).containsKey(me.id));
    }

    @Test
    public void d11_profileYouthModeBarsChatAndBlacklistHidesPosts() throws Exception {
        Store.Account bob = user("13800000272", "Bob");
        post(bob, "from Bob");
        post(user("13800000273", "Carol"), "from Carol");
        Store.Account me = user("13800000271", "Amy");
        // home() signs Amy in. The home screen is kept so its feed can be checked after the
        // blacklisting.
        HomeActivity home = home(me.mobile);
        PersonalCenterActivity profile = profile(bob);
        // youth mode keeps private chat closed
        SpConfigUtils.setYouthModel(true);
        profile.findViewById(R.id.tv_personal_center_bottom_chat).performClick();
        assertEquals("青少年模式下无法私聊", ShadowToast.getTextOfLatestToast());
        // The chat tap starts no screen, so no intent is recorded.
        assertEquals(null, shadowOf(TestApp.getInstance()).getNextStartedActivity());
        // blacklisting from the menu: the feed leaves Bob's posts out
        profile.findViewById(R.id.iv_personal_center_more).performClick();
        menu("拉黑", 2);
        assertTrue(TestApp.server.getStore().of(TestApp.server.getStore().blacklist, me.id).contains(bob.id));
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_dynamic);
        AppTest.awaitRequests();
        // Only Carol's post is left once Bob is blacklisted.
        assertEquals(1, feed(home).getAdapter().getItemCount());
        assertEquals("Carol", text(row(feed(home), 0), R.id.tv_dynamic_list_name));
    }

    @Test
    public void d12_followFromProfile() throws Exception {
        Store.Account bob = user("13800000202", "Bob");
        Store.Account me = user("13800000201", "Amy");
        signIn(me);
        PersonalCenterActivity profile = profile(bob);
        // The follow button is shown only while the owner is not followed.
        View follow = profile.findViewById(R.id.ib_personal_center_bottom_atteatation);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        AppTest.awaitRequests();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.server.getStore().of(TestApp.server.getStore().follows, me.id).contains(bob.id));
        // After a successful follow, the button hides on the same screen.
        assertEquals(View.GONE, follow.getVisibility());
        // Bob's fan count shows it when the profile opens again
        assertEquals("1", text(profile(bob).getWindow().getDecorView(), R.id.tv_personal_center_fans));
    }

    @Test
    public void d13_playVoiceIntro() throws Exception {
        Store.Account bob = user("13800000212", "Bob");
        Voices.Voice voice = new Voices.Voice();
        // The voice lives under the test server's upload path and is 7 seconds long.
        voice.url = TestApp.server.getUrl() + "upload/bob.m4a";
        voice.second = 7;
        TestApp.server.getStore().part(Voices.class).voices.put(bob.id, voice);
        List<DataSource> played = new ArrayList<>();
        // The provider runs for each source a MediaPlayer prepares. It records the source and
        // reports 7000 ms of audio with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(7000, 0);
        });
        signIn(user("13800000211", "Amy"));
        PersonalCenterActivity profile = profile(bob);
        // The length label shows voice.second, 7.
        assertEquals("7", text(profile.getWindow().getDecorView(), R.id.tv_personal_center_voice_time));

        profile.findViewById(R.id.ll_personal_center_voice).performClick();
        // The first source played must be exactly the stored voice address.
        assertEquals(DataSource.toDataSource(profile, Uri.parse(voice.url)), played.get(0));
        ImageView button = profile.findViewById(R.id.iv_personal_center_voice_content);
        // While playing, the button shows the pause icon; getCreatedFromResId tells which drawable
        // resource it came from.
        assertEquals(R.drawable.video_play_pause_ic, shadowOf(button.getDrawable()).getCreatedFromResId());
        // a tap on the button stops it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
        assertEquals(R.drawable.video_play_start_ic, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void d14_recordVoiceIntro() throws Exception {
        Store.Account me = user("13800000221", "Amy");
        // RECORD_AUDIO is granted so recording can start without a permission prompt.
        shadowOf(TestApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every source reports 5000 ms, which matches the 5-second hold below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        signIn(me);
        PersonalCenterActivity profile = profile(me);
        // With no voice stored for Amy, her own profile shows the prompt to record one.
        assertEquals("录一段话", text(profile.getWindow().getDecorView(), R.id.tv_personal_center_voice_content));

        profile.findViewById(R.id.tv_personal_center_voice_content).performClick();
        RecordingVoiceActivity recording = next(RecordingVoiceActivity.class);
        // The recording screen has three tabs.
        assertEquals(3, ((TabLayout) recording.findViewById(R.id.tb_recording_voice)).getTabCount());
        View start = recording.findViewById(R.id.iv_recording_voice_start);
        // A press (ACTION_DOWN) starts recording, 5 seconds pass on the main looper, and a release
        // (ACTION_UP) stops it. MotionEvent.obtain takes down time, event time, action, x, y and
        // meta state, all 0 except the action.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing shows the end panel with the send option.
        assertEquals(View.VISIBLE, recording.findViewById(R.id.fl_record_end).getVisibility());
        // the recorder stand-in writes no sound: the file gets some bytes, as a device's would
        Field path = RecordingVoiceActivity.class.getDeclaredField("voicePath");
        path.setAccessible(true);
        Files.write(new File((String) path.get(recording)).toPath(), new byte[]{1, 2, 3});
        // Send uploads the file and stores the voice; awaitRequests waits for both.
        recording.findViewById(R.id.tv_record_send).performClick();
        AppTest.awaitRequests();

        assertEquals("录制成功", ShadowToast.getTextOfLatestToast());
        Voices.Voice voice = TestApp.server.getStore().part(Voices.class).voices.get(me.id);
        // The stored length is 5 seconds, and the address points at the server's upload folder.
        assertEquals(5, voice.second);
        assertTrue(voice.url.startsWith(TestApp.server.getUrl() + "upload/"));
        assertTrue(recording.isFinishing());
    }

    @Test
    public void d15_guardUserWithCpGift() throws Exception {
        Store.Account bob = user("13800000232", "Bob");
        Store.Account me = user("13800000231", "Amy");
        // 2000 covers the guard gift, which costs 1314.
        me.money = 2000;
        signIn(me);
        PersonalCenterActivity profile = profile(bob);
        // A user without a guard shows the guard prompt on the profile.
        assertEquals("守护TA", text(profile.getWindow().getDecorView(), R.id.tv_personal_center_cp_name));

        // The tap fetches the gift list from the server before the dialog is shown.
        profile.findViewById(R.id.ll_personal_center_cp).performClick();
        AppTest.awaitRequests();
        Dialog gifts = ShadowDialog.getLatestDialog();
        // The dialog lists one gift.
        assertEquals(1, ((RecyclerView) gifts.findViewById(R.id.rv_gift_list)).getAdapter().getItemCount());
        gifts.findViewById(R.id.tv_gift_send).performClick();
        AppTest.awaitRequests();

        // The gift's price is taken from the sender's balance: 2000 - 1314 = 686.
        assertEquals(2000 - 1314, me.money);
        // couples maps the guarded user to an array whose first entry is the partner's id.
        assertEquals(me.id, TestApp.server.getStore().part(MeState.class).couples.get(bob.id)[0]);
        // The label switches to the new partner's nickname.
        assertEquals("Amy", text(profile.getWindow().getDecorView(), R.id.tv_personal_center_cp_name));
    }

    @Test
    public void d15_guardNeedsBalanceAndCoupledUserOpensCpDetails() throws Exception {
        Store.Account bob = user("13800000282", "Bob");
        Store.Account carol = user("13800000283", "Carol");
        Store.Account me = user("13800000281", "Amy");
        // 1000 is less than the 1314 the gift costs.
        me.money = 1000;
        signIn(me);
        Map<Integer, long[]> couples = TestApp.server.getStore().part(MeState.class).couples;
        // too little for the guard gift: refused, nothing taken, no couple
        PersonalCenterActivity profile = profile(bob);
        profile.findViewById(R.id.ll_personal_center_cp).performClick();
        AppTest.awaitRequests();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_send).performClick();
        AppTest.awaitRequests();
        // The refusal uses the server's LOW_BALANCE text. The balance stays unchanged and no
        // couple is stored.
        assertEquals(RoomRoutes.LOW_BALANCE, ShadowToast.getTextOfLatestToast());
        assertEquals(1000, me.money);
        assertTrue(couples.isEmpty());
        assertEquals("守护TA", text(profile.getWindow().getDecorView(), R.id.tv_personal_center_cp_name));
        // one who has a CP shows the partner, and the tap opens the CP details, not the gifts
        long since = System.currentTimeMillis() / 1000;
        // The couple is stored in both directions, each entry holding {partner id, since}.
        couples.put(bob.id, new long[]{carol.id, since});
        couples.put(carol.id, new long[]{bob.id, since});
        PersonalCenterActivity coupled = profile(bob);
        assertEquals("Carol", text(coupled.getWindow().getDecorView(), R.id.tv_personal_center_cp_name));
        // With a partner, the tap starts the CP details screen instead of opening the gift dialog.
        coupled.findViewById(R.id.ll_personal_center_cp).performClick();
        Intent details = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(CpInfoActivity.class.getName(), details.getComponent().getClassName());
        // The profile owner's id travels as a String under "chat_user_id".
        assertEquals(String.valueOf(bob.id), details.getStringExtra("chat_user_id"));
    }

    @Test
    public void d16_seeUserPosts() throws Exception {
        Store.Account bob = user("13800000242", "Bob");
        post(bob, "older");
        // Seeded after "older", so it has a larger id and a later time.
        Posts.Post newest = post(bob, "newest");
        post(user("13800000243", "Carol"), "not Bob's");
        signIn(user("13800000241", "Amy"));

        // The posts entry on the "about" tab opens the user's own post list.
        tab(profile(bob), 0).findViewById(R.id.ll_personal_center_dynamic).performClick();
        PersonalDynamicActivity posts = next(PersonalDynamicActivity.class);
        RecyclerView list = posts.findViewById(R.id.rv_personal_dynamic_list);
        // Only Bob's two posts are listed, newest first; Carol's is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newest", text(row(list, 0), R.id.tv_dynamic_list_content));
        // Tapping a row opens that post's details.
        row(list, 0).performClick();
        assertEquals("newest", text(next(DynamicDetailsActivity.class).getWindow().getDecorView(), R.id.tv_dynamic_details_content));
        assertEquals(2, TestApp.server.getStore().part(Posts.class).posts.stream().filter(p -> p.userId == bob.id).count());
        assertEquals(bob.id, newest.userId);
    }

    @Test
    public void d16_postsOfALaterRefreshHideTheEmptyHint() throws Exception {
        Store.Account bob = user("13800000245", "Bob");
        Posts.Post only = post(bob, "only");
        signIn(user("13800000244", "Amy"));
        tab(profile(bob), 0).findViewById(R.id.ll_personal_center_dynamic).performClick();
        PersonalDynamicActivity posts = next(PersonalDynamicActivity.class);
        // The post is removed after the list has loaded, so the next refresh finds nothing.
        TestApp.server.getStore().part(Posts.class).posts.remove(only);
        // An empty result shows the empty hint.
        AppTest.refresh(posts.getWindow().getDecorView(), R.id.rl_personal_dynamic_refresh);
        assertTrue(AppTest.hintShown(posts));

        post(bob, "again");
        // The second refresh finds the new post; the list shows it and the hint hides again.
        AppTest.refresh(posts.getWindow().getDecorView(), R.id.rl_personal_dynamic_refresh);

        assertEquals("again", text(row(posts.findViewById(R.id.rv_personal_dynamic_list), 0), R.id.tv_dynamic_list_content));
        assertFalse(AppTest.hintShown(posts));
    }

    @Test
    public void d17_seeSkillsAndManageOwn() throws Exception {
        Store.Account bob = user("13800000252", "Bob");
        Orders orders = TestApp.server.getStore().part(Orders.class);
        // UserSkill takes an id, the owner's account id and a skill entry. skill(11) supplies the
        // name checked below.
        Orders.UserSkill skill = new Orders.UserSkill(TestApp.server.getStore().nextId(), bob.id, orders.skill(11));
        // Status 2 and price 20 are set before the skill is added to the store.
        skill.status = 2;
        skill.price = 20;
        orders.userSkills.add(skill);
        Store.Account me = user("13800000251", "Amy");
        signIn(me);
        // nothing in the app ends the app-store review mode, which hides skills
        SpConfigUtils.setReview(false);

        PersonalCenterActivity profile = profile(bob);
        TabLayout tabs = profile.findViewById(R.id.tl_personal_center_tab);
        // The second profile tab is the skills tab.
        assertEquals("技能", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        AppTest.awaitRequests();
        // The skills list is on tab 1's page and loads after the tab is selected.
        RecyclerView skills = tab(profile, 1).findViewById(R.id.rv_personal_skill_list);
        assertEquals(1, skills.getAdapter().getItemCount());
        assertEquals("王者荣耀", text(row(skills, 0), R.id.tv_user_skill_name));
        row(skills, 0).performClick();
        Intent details = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(SkillsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The skill id travels as an int extra under "id".
        assertEquals(skill.id, details.getIntExtra("id", 0));
        // my own skills tab offers to apply; one who isn't an anchor is told so
        PersonalCenterActivity mine = profile(me);
        ((TabLayout) mine.findViewById(R.id.tl_personal_center_tab)).getTabAt(1).select();
        AppTest.awaitRequests();
        // On Amy's own profile the skills tab shows an apply button instead of someone else's
        // skills.
        TextView apply = tab(mine, 1).findViewById(R.id.btn_personal_skill_apply);
        assertEquals("申请成为技能大神", apply.getText().toString());
        apply.performClick();
        // Amy is not an anchor, so the apply tap is refused with a toast.
        assertEquals("你还不是主播，暂不能申请", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** An account with a finished profile. */
    private static Store.Account user(String phone, String nickname) {
        // AppTest.account supplies the account for the phone. The nickname, birthday and age are
        // set on it, and the profile tests read back the age of 30.
        Store.Account account = AppTest.account(phone);
        account.nickname = nickname;
        account.birthday = "1990-01-01";
        account.age = 30;
        return account;
    }

    /** Seeds a post of the author (newer than the ones before). */
    private static Posts.Post post(Store.Account author, String content, String... images) {
        Store store = TestApp.server.getStore();
        Posts.Post post = new Posts.Post();
        // Ids come from the store's shared counter, so every seeded post and comment gets a larger
        // id than the one before.
        post.id = store.nextId();
        post.userId = author.id;
        post.content = content;
        // No image arguments leave the list empty.
        post.images.addAll(Arrays.asList(images));
        // Every seeded post is public and located in "Paris", which the details tests expect.
        post.address = "Paris";
        post.openswitch = 1;
        // A post is about two hours old, shifted by its id's last three digits. For example, id
        // 1005 is timed at now - 7200 + 5 seconds and id 1006 one second later, so posts seeded
        // later in a test come out newer.
        post.time = System.currentTimeMillis() / 1000 - 7200 + post.id % 1000;
        store.part(Posts.class).posts.add(post);
        return post;
    }

    /** Seeds a comment on a post. */
    private static Posts.Comment comment(Posts.Post post, Store.Account author, String content) {
        Store store = TestApp.server.getStore();
        Posts.Comment comment = new Posts.Comment();
        // Drawn from the same counter as the posts. No floorId is set, and the tests treat such a
        // comment as top-level.
        comment.id = store.nextId();
        comment.postId = post.id;
        comment.userId = author.id;
        comment.content = content;
        // Timed at the current second.
        comment.time = System.currentTimeMillis() / 1000;
        store.part(Posts.class).comments.add(comment);
        return comment;
    }

    /** A post's details screen, as DynamicDetailsActivity.start opens it. */
    private static DynamicDetailsActivity details(int postId) throws InterruptedException {
        // The post id is sent as an int extra under "id".
        Intent intent = new Intent(TestApp.getInstance(), DynamicDetailsActivity.class).putExtra("id", postId);
        // setup() takes the activity through create, start and resume. awaitRequests then lets its
        // server load finish before the screen is returned.
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
        AppTest.awaitRequests();
        return details;
    }

    /** A user's profile, as PersonalCenterActivity.start opens it. */
    private static PersonalCenterActivity profile(Store.Account user) throws InterruptedException {
        // The profile expects the user id as a String under "user_id".
        Intent intent = new Intent(TestApp.getInstance(), PersonalCenterActivity.class).putExtra("user_id", String.valueOf(user.id));
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        AppTest.awaitRequests();
        return profile;
    }

    /** The view of a profile's tab page. */
    private static View tab(PersonalCenterActivity profile, int position) {
        ViewPager pager = profile.findViewById(R.id.vp_personal_center_pager);
        // getItem must return the fragment already attached to the pager. A newly made fragment
        // has no view, and getView would return null.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Picks the item of the menu dialog shown, which must hold the text there. */
    private static void menu(String item, int position) throws InterruptedException {
        // The menu is read from the latest dialog shown, so the tap that opened it must come just
        // before.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        // The text at the position is checked first, so a reordered menu fails here instead of
        // tapping the wrong entry.
        assertEquals(item, list.getAdapter().getItem(position));
        // performItemClick is given no view and id 0; the position alone picks the entry.
        // awaitRequests then waits for any request the entry sends.
        list.performItemClick(null, position, 0);
        AppTest.awaitRequests();
    }

    /** Picture files on the device, as the picker returns their paths. */
    private static ArrayList<String> images(int count) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each file is a temp file with three bytes of content, so an upload has something to
            // read.
            File image = File.createTempFile("post", ".png");
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            paths.add(image.getPath());
        }
        return paths;
    }

    /** The next screen started, set up with the intent it was started with. */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // getNextStartedActivity takes the oldest recorded intent off the queue. The same start
        // cannot be read twice, and none started means a null intent.
        Intent intent = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from that intent, so its extras reach it as the app sent them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTest.awaitRequests();
        return activity;
    }

    /** The Posts tab's current page. */
    private static View page(HomeActivity home) {
        // The page shown depends on the pager's current item, so it follows tab switches.
        ViewPager pager = home.findViewById(R.id.vp_dynamic_pager);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static RecyclerView feed(HomeActivity home) {
        // The list is looked up inside the current page, so callers call this again after each tab
        // switch.
        return page(home).findViewById(R.id.rv_dynamic_list_list);
    }
}
