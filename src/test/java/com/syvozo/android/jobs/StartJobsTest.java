/*
 * Runs the start, log-in, registration, profile, home and shared-dialog screens under Robolectric
 * against the test server held in TestApp.server, and checks what each user action leaves in the
 * server's Store, in SpConfigUtils and in the queue of started activities and dialogs. Most tests
 * build a screen, act on its views with setText and performClick, and call AppTest.awaitRequests
 * before reading any result that depends on a server reply. The next screen is taken from the
 * intent that shadowOf(...).getNextStartedActivity pops, and is then built with
 * Robolectric.buildActivity. The private helpers at the end open the password log-in screen, log a
 * user into the home screen, pick a birthday, open the browser and find the youth-mode prompt.
 * forgetLastClick must run before some repeated clicks on one view, and the @After method clears
 * static room flags in AppConfig between tests.
 */
package com.syvozo.android.jobs;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hjq.http.EasyConfig;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyApplication;
import com.syvozo.android.dialog.ConfirmPayDialog;
import com.syvozo.android.dialog.JoinGroupDialog;
import com.syvozo.android.dialog.LookEvaluateDialog;
import com.syvozo.android.dialog.WelcomeDialog;
import com.syvozo.android.event.LiveEventUtils;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.feature.home.me.SettingActivity;
import com.syvozo.android.feature.login.ForgetPwdActivity;
import com.syvozo.android.feature.login.LoginActivity;
import com.syvozo.android.feature.login.LoginCodeActivity;
import com.syvozo.android.feature.login.PerfectInformationActivity;
import com.syvozo.android.feature.login.PhoneResetActivity;
import com.syvozo.android.feature.login.RegisterActivity;
import com.syvozo.android.helper.SqlLiteHelperManager;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.permission.PermissionManager;
import com.syvozo.android.service.VoiceCallService;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.android.ui.activity.ImageSelectActivity;
import com.syvozo.android.ui.activity.YouthModelActivity;
import com.syvozo.android.ui.dialog.YouthModelDialog;
import com.syvozo.android.wxapi.WXEntryActivity;
import com.syvozo.base.BaseDialog;
import com.syvozo.server.Store;
import com.syvozo.server.UserRoutes;
import com.tencent.imsdk.v2.ImHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.AuthActivity;
import com.tencent.tauth.Tencent;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/** Jobs S: start, log-in, home shell, shared dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** The @SingleClick guard drops a second click on a view within a second (of real time): a user is slower. */
    private static void forgetLastClick() {
        // Hands the aspect View.NO_ID and 0 as the click it remembers, so a performClick on a view
        // that was clicked a moment earlier is not dropped as a double click. Tests call this
        // before repeating a click on the same button.
        SingleClickAspect.aspectOf().pass(View.NO_ID, 0);
    }

    /**
     * Runs after every test. The fields are static on AppConfig and so outlive a test; resetting
     * them stops a room shown in its mini window by one test from changing what back presses or
     * banners do in the next.
     */
    @After
    public void leaveRoom() {
        AppConfig.xToast = false;
        AppConfig.xToastRoomID = "";
    }

    @Test
    public void s1_logInWithPhoneAndSmsCode() throws Exception {
        // The phone number has no account yet, so this log-in also creates the account on the
        // server.
        Activity login = AppTest.logIn("13800000001");

        // The server's record is the reference: the token it issued must be the one saved on the
        // device, and the saved user id is the account's numeric id written as a string.
        Store.Account account = TestApp.server.getStore().byMobile("13800000001");
        assertNotNull(account.token);
        assertEquals(account.token, SpConfigUtils.getToken());
        assertEquals(String.valueOf(account.id), SpConfigUtils.getUserId());
        // The phone field is hidden once the code has been accepted, which shows that the screen
        // left its phone-entry step.
        assertEquals(View.GONE, login.findViewById(R.id.et_login_code_phone).getVisibility());
        // a new account has no nickname yet, so the profile form comes next
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        // getNextStartedActivity pops from the application's queue of started activities, so this
        // reads the first screen started after the log-in.
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void s2_logInWithPhoneAndPassword() throws Exception {
        // The account gets a password and a nickname before the screen opens. The nickname is what
        // sends a successful log-in to HomeActivity instead of the profile form seen in s1.
        Store.Account account = AppTest.account("13800000002");
        account.password = "pass1234";
        account.nickname = "Amy";
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        // The first attempt uses a wrong password; the refusal toast below must come from the
        // server's reply, so the requests are awaited first.
        login.findViewById(R.id.btn_login_commit).performClick();
        AppTest.awaitRequests();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A null here means no activity was started at all, because each call pops one intent from
        // the queue and returns null when the queue is empty.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("pass1234");
        // The same commit button is clicked again right away, which the single-click guard would
        // otherwise drop.
        forgetLastClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        AppTest.awaitRequests();

        // With the right password and an existing nickname, log-in goes straight to HomeActivity
        // and stores the token and nickname from the server.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(account.token, SpConfigUtils.getToken());
        assertEquals("Amy", SpConfigUtils.getNickName());
    }

    @Test
    public void s3_logInWithWeChat() throws Exception {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        // The Robolectric device has no WeChat app, so the click ends in the not-installed toast
        // and starts nothing.
        login.findViewById(R.id.ll_login_wechat).performClick();
        // no WeChat on this device: the screen says so
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat answers the sign-in through the app's wxapi entry, as it does after the user agrees
        SendAuth.Resp resp = new SendAuth.Resp();
        // Asks the test server's routes for a code bound to the wechat platform and this open id,
        // the value the WeChat app would put in its sign-in response.
        resp.code = UserRoutes.platformCode(TestApp.server.getStore(), "wechat", "wx-openid-3");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.content = "weixin://oauth";
        args.bundle = bundle;
        MMessageActV2.send(login, args);
        // The started intent gets the token extra that the WeChat SDK checks when an entry
        // activity handles an incoming intent, as the WeChat app itself adds it.
        Intent answer = shadowOf(TestApp.getInstance()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity runs its creation, which reads the response from the intent and
        // starts the log-in request with the code.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        AppTest.awaitRequests();

        // The account is found by the token now saved on the device; a platform account has an
        // empty mobile because no phone was given.
        Store.Account account = TestApp.server.getStore().byToken(SpConfigUtils.getToken());
        assertEquals("", account.mobile);
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
        // the profile form of a WeChat account starts from the WeChat nickname and avatar
        Activity form = Robolectric.buildActivity(PerfectInformationActivity.class, next).setup().get();
        AppTest.awaitRequests();
        assertFalse(((EditText) form.findViewById(R.id.et_perfect_info_nickname)).getText().toString().isEmpty());
    }

    @Test
    public void s4_logInWithQq() throws Exception {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        // The QQ button starts the Tencent AuthActivity for a result, and the log-in continues
        // only when that result comes back.
        login.findViewById(R.id.ll_login_qq).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        // QQ hands back its access token
        String token = UserRoutes.platformCode(TestApp.server.getStore(), "qq", "qq-openid-4");
        // The result carries the JSON response under Tencent.KEY_RESPONSE with the access token
        // minted by the test server for this QQ open id.
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"access_token\":\"" + token + "\"}"));
        AppTest.awaitRequests();

        // Any account found by the saved token shows the log-in succeeded; a new QQ account has no
        // nickname, so the profile form follows.
        assertNotNull(TestApp.server.getStore().byToken(SpConfigUtils.getToken()));
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
        // the same QQ user logs in to the same account again
        String userId = SpConfigUtils.getUserId();
        forgetLastClick();
        login.findViewById(R.id.ll_login_qq).performClick();
        auth = shadowOf(login).getNextStartedActivityForResult();
        // A fresh token for the same open id is requested; if the server mapped it to a new
        // account the saved user id would differ from the first log-in.
        token = UserRoutes.platformCode(TestApp.server.getStore(), "qq", "qq-openid-4");
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"access_token\":\"" + token + "\"}"));
        AppTest.awaitRequests();
        assertEquals(userId, SpConfigUtils.getUserId());
    }

    @Test
    public void s5_register() throws Exception {
        // This number is made to already have an account, so asking for a registration code for it
        // must be refused.
        AppTest.account("13800000015");
        Activity login = loginScreen();
        login.findViewById(R.id.tv_login_register).performClick();
        // The register link on the log-in screen starts RegisterActivity; the screen is built from
        // that intent so it sees what the link put in it.
        Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppTest.awaitRequests();
        // a phone that has an account gets no code
        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13800000015");
        register.findViewById(R.id.cv_register_countdown).performClick();
        AppTest.awaitRequests();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13800000005");
        // Moves the main looper clock 61 seconds forward, past the one-minute countdown that the
        // code button can run, so the button answers a press again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        forgetLastClick();
        register.findViewById(R.id.cv_register_countdown).performClick();
        AppTest.awaitRequests();
        ((EditText) register.findViewById(R.id.et_register_code)).setText(TestApp.server.getStore().lastCode("13800000005"));
        ((EditText) register.findViewById(R.id.et_register_password)).setText("abc12345");
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        register.findViewById(R.id.btn_register_commit).performClick();
        AppTest.awaitRequests();

        Store.Account account = TestApp.server.getStore().byMobile("13800000005");
        // The server stores the password as typed, and the token it issues on registering is saved
        // as the device's token.
        assertEquals("abc12345", account.password);
        assertEquals(account.token, SpConfigUtils.getToken());
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        // A new account has no nickname, so registering leads to the profile form as in s1.
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void s6_resetForgottenPassword() throws Exception {
        // The old password is set so the test can later tell whether the reset changed it.
        AppTest.account("13800000006").password = "old12345";
        Activity login = loginScreen();
        login.findViewById(R.id.tv_login_forget).performClick();
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.et_forget_pwd_phone)).setText("13800000006");
        forget.findViewById(R.id.cv_forget_pwd_countdown).performClick();
        AppTest.awaitRequests();
        // The code sent to the phone is read back from the store for the two attempts below.
        String code = TestApp.server.getStore().lastCode("13800000006");
        ((EditText) forget.findViewById(R.id.et_forget_pwd_password)).setText("new12345");
        // a wrong code changes nothing
        ((EditText) forget.findViewById(R.id.et_forget_pwd_code)).setText(code.equals("0000") ? "1111" : "0000");
        forget.findViewById(R.id.btn_forget_pwd_commit).performClick();
        AppTest.awaitRequests();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The refused attempt must leave the stored password at its old value.
        assertEquals("old12345", AppTest.account("13800000006").password);

        ((EditText) forget.findViewById(R.id.et_forget_pwd_code)).setText(code);
        // No forgetLastClick is needed before this second click; the click passes and the reset
        // succeeds.
        forget.findViewById(R.id.btn_forget_pwd_commit).performClick();
        AppTest.awaitRequests();

        assertEquals("new12345", AppTest.account("13800000006").password);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After a reset the app returns to the code log-in screen, clears the saved token and
        // finishes the reset screen, so the user logs in again with the new password.
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(LoginCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SpConfigUtils.getToken());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void s7_completeProfile() throws Exception {
        // A new account's log-in starts the profile form, whose intent is popped and built on the
        // next line.
        AppTest.logIn("13800000007");
        Activity form = Robolectric.buildActivity(PerfectInformationActivity.class,
                shadowOf(TestApp.getInstance()).getNextStartedActivity()).setup().get();
        // the avatar: a picture from the gallery, cropped
        form.findViewById(R.id.iv_perfect_info_face).performClick();
        // Tapping the avatar starts the image picker for a result.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // A small file is written into the form's cache folder and its path returned in the paths
        // list extra, the shape of result the form reads from the picker.
        File picture = new File(form.getCacheDir(), "face.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Accepting a picture makes the form start the crop screen; the test builds UCropActivity
        // from that intent and passes its result code and intent back to the form.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // a birthday under 18 years ago is refused
        pickBirthday(form, LocalDate.now().getYear() - 10, 0, 1);
        form.findViewById(R.id.rf_perfect_info_woman).performClick();
        ((EditText) form.findViewById(R.id.et_perfect_info_nickname)).setText("小雪");
        // All other fields are filled first, so the refusal can only come from the age check.
        form.findViewById(R.id.btn_perfect_info_commit).performClick();
        AppTest.awaitRequests();
        assertEquals("未成年用户不能使用", ShadowToast.getTextOfLatestToast());

        // Month index 4 is May, so this picks 20 May 1995, stored below as 1995-5-20.
        pickBirthday(form, 1995, 4, 20);
        form.findViewById(R.id.btn_perfect_info_commit).performClick();
        AppTest.awaitRequests();

        // The age check is a whole-years Period from the birthday to today, matched against the
        // server's value.
        Store.Account account = AppTest.account("13800000007");
        assertEquals("小雪", account.nickname);
        // The woman option was chosen, and the server stores it as gender 1.
        assertEquals(1, account.gender);
        assertEquals("1995-5-20", account.birthday);
        assertEquals(Period.between(LocalDate.of(1995, 5, 20), LocalDate.now()).getYears(), account.age);
        assertEquals("金牛座", account.constellation);
        assertEquals("全国", account.city);
        // The avatar URL points under the server's upload path, which shows the cropped picture
        // was uploaded and not only kept on the device.
        assertTrue(account.avatar.startsWith(TestApp.server.getUrl() + "upload/"));
        assertEquals("小雪", SpConfigUtils.getNickName());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A completed profile goes to HomeActivity and finishes the form so back does not return
        // to it.
        assertTrue(form.isFinishing());
    }

    @Test
    public void s8_changePhoneNumber() throws Exception {
        // Two accounts: the one that changes its number and one that already holds the number
        // tried first.
        AppTest.account("13800000008").nickname = "Bob";
        AppTest.account("13800000018");
        AppTest.logIn("13800000008");
        // SettingActivity is built without an intent; its requests are awaited before its items
        // are used.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTest.awaitRequests();
        settings.findViewById(R.id.sb_setting_account).performClick();
        Activity reset = Robolectric.buildActivity(PhoneResetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The reset screen shows the current number of the logged-in account in its old-phone
        // field.
        assertEquals("13800000008", ((TextView) reset.findViewById(R.id.et_phone_reset_phone_old)).getText().toString());
        // A code is first sent to the old phone and typed in, so the old phone is proven before a
        // new one is bound.
        reset.findViewById(R.id.cv_phone_reset_countdown_old).performClick();
        AppTest.awaitRequests();
        ((EditText) reset.findViewById(R.id.et_phone_reset_code_old)).setText(TestApp.server.getStore().lastCode("13800000008"));
        // a number that another account has can't be bound
        ((EditText) reset.findViewById(R.id.et_phone_reset_phone)).setText("13800000018");
        // Asking a code for a number another account holds is refused by the server with the
        // already-bound toast.
        reset.findViewById(R.id.cv_phone_reset_countdown).performClick();
        AppTest.awaitRequests();
        assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.et_phone_reset_phone)).setText("13800000088");
        // Moves past the one-minute countdown so the new-number code button can be pressed again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        reset.findViewById(R.id.cv_phone_reset_countdown).performClick();
        AppTest.awaitRequests();
        ((EditText) reset.findViewById(R.id.et_phone_reset_code)).setText(TestApp.server.getStore().lastCode("13800000088"));
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        AppTest.awaitRequests();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000088", SpConfigUtils.getMobile());
        // The old number no longer finds an account, and the new number finds the account with
        // nickname Bob, so the same account was moved, not copied.
        assertNull(TestApp.server.getStore().byMobile("13800000008"));
        assertEquals("Bob", TestApp.server.getStore().byMobile("13800000088").nickname);
        // A successful change finishes the reset screen.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void s9_readAgreementsAndNorms() throws Exception {
        Activity login = loginScreen();
        TextView agreement = login.findViewById(R.id.tv_login_agreement);
        // The agreement text on the log-in screen holds clickable spans; the first opens the user
        // agreement page and the second the article numbered 2.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        // browse builds the browser from the started intent and returns the URL its WebView
        // loaded.
        assertEquals(TestApp.server.getUrl() + "article/agreement", browse(shadowOf(login).getNextStartedActivity()));
        links[1].onClick(agreement);
        assertEquals(TestApp.server.getUrl() + "article/2", browse(shadowOf(login).getNextStartedActivity()));

        AppTest.account("13800000009").nickname = "Cat";
        AppTest.logIn("13800000009");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTest.awaitRequests();
        // The community norms item makes a request before starting the browser, so the requests
        // are awaited before the intent is read.
        settings.findViewById(R.id.sb_setting_community_norms).performClick();
        AppTest.awaitRequests();
        String url = browse(shadowOf(settings).getNextStartedActivity());
        assertEquals(TestApp.server.getUrl() + "article/18", url);
        // The page is fetched straight from the test server with OkHttp, checking that the URL
        // opened really serves the norms article.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("社区规范"));
        }
    }

    @Test
    public void s10_homeShell() throws Exception {
        HomeActivity home = home("13800000010");
        String me = SpConfigUtils.getUserId();

        // After the home screen opens, the IM SDK, the voice room and the voice call service are
        // all tied to the logged-in user.
        assertEquals(me, V2TIMManager.getInstance().getLoginUser());
        assertEquals(me, MyApplication.getTRTCVoiceRoom().getUserId());
        assertEquals(VoiceCallService.class.getName(), shadowOf(TestApp.getInstance()).getNextStartedService().getComponent().getClassName());
        com.google.android.material.bottomnavigation.BottomNavigationView tabs = home.findViewById(R.id.bv_home_navigation);
        // The bottom bar has five tabs; choosing home_me moves the pager to index 4, the last of
        // the five pages.
        assertEquals(5, tabs.getMenu().size());
        tabs.setSelectedItemId(R.id.home_me);
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());

        // two messages from another user: the message tab shows 2 unread
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        // ImHub.send delivers a text message from user 20010 to the logged-in user, as if another
        // user sent it; each send is awaited before the next.
        ImHub.send("20010", messages.createTextMessage("在吗"), me, null);
        AppTest.awaitRequests();
        ImHub.send("20010", messages.createTextMessage("一起玩"), me, null);
        AppTest.awaitRequests();
        // The badge view is kept in HomeActivity's private field qb, so it is read by reflection
        // after setAccessible.
        java.lang.reflect.Field badge = HomeActivity.class.getDeclaredField("qb");
        badge.setAccessible(true);
        QBadgeView unread = (QBadgeView) badge.get(home);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Two messages from the same user show as 2 on the badge.
        assertEquals("2", unread.getText().toString());
    }

    @Test
    public void s11_dailyYouthModePrompt() throws Exception {
        HomeActivity home = home("13800000011");
        // The home screen shows the youth-mode prompt on opening when none was shown today.
        YouthModelDialog prompt = youthPrompt();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.youth_dialog_enter).performClick();

        assertFalse(prompt.isShowing());
        assertEquals(YouthModelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Entering youth mode records today's date, as ConstantUtils.getDataForDay gives it, as
        // the day the prompt was last shown.
        assertEquals(ConstantUtils.getDataForDay(), SpConfigUtils.getYouthTime());
        // the same day, the home screen doesn't ask again
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(prompt, youthPrompt());
    }

    @Test
    public void s12_forcedAppUpdate() throws Exception {
        HomeActivity home = home("13800000012");
        // the server has no newer version than the app: no update offered
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_update_content) != null));

        String apk = TestApp.server.getUrl() + "app-2.apk";
        // IndexRoutes is package-private; its test-only setter is public
        java.lang.reflect.Method setAppVersion = Class.forName("com.syvozo.server.IndexRoutes")
                .getMethod("setAppVersion", Store.class, int.class, String.class, String.class);
        // The declaring class is package-private, so reflection from this package needs
        // setAccessible before invoke will call it.
        setAppVersion.setAccessible(true);
        // A null receiver suits a static method; version 2 is newer than the app, so the next
        // check offers an update.
        setAppVersion.invoke(null, TestApp.server.getStore(), 2, "新的房间玩法", apk);
        // Calling onResume again makes the home screen check the version once more, which shows
        // the update dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppTest.awaitRequests();

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("新的房间玩法", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        // forced: no close button, back doesn't dismiss it
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_close).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_update_update).performClick();
        // The update button opens the APK URL with ACTION_VIEW, handing the download to another
        // app.
        Intent download = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }

    @Test
    public void s13_promptToEnableNotifications() throws Exception {
        // Notifications are turned off before the home screen is built, so its check on opening
        // finds them off and shows the prompt.
        shadowOf(TestApp.getInstance().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        HomeActivity home = home("13800000013");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts its work to the main looper; idling runs it, which closes the prompt and
        // starts the settings screen.
        shadowOf(getMainLooper()).idle();

        assertFalse(prompt.isShowing());
        Intent settings = shadowOf(home).getNextStartedActivity();
        // The settings intent opens this app's notification settings, named by the package extra.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void s14_exitByDoubleBack() throws Exception {
        HomeActivity home = home("13800000014");
        // while a room floats in its mini window, the app doesn't exit
        LiveEventBus.get("index_show_toast").post(new LiveEventUtils.RoomToastEntity(14, "1014", "夜聊", "", "exit"));
        // LiveEventBus delivers on the main thread, so the looper is idled before the back
        // presses.
        shadowOf(getMainLooper()).idle();
        home.onBackPressed();
        // The first back press only shows the exit hint.
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        // The second press, while a room is open, shows the still-in-room toast and leaves the
        // screen open.
        assertEquals("您还在房间中，请先退出房间再退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Closing the mini window leaves the room, a request that is awaited.
        home.xToast.findViewById(R.id.iv_toast_room_close).performClick();
        AppTest.awaitRequests();

        // Two seconds pass, so the next back press counts as a first press again, not as the
        // second of a pair.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Exit does not finish the screen at once; 300 ms of looper time lets the delayed finish
        // run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(home.isFinishing());
    }

    @Test
    public void s15_diceAndVoiceFromPeer() throws Exception {
        home("13800000015");
        String me = SpConfigUtils.getUserId();
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        // a dice invitation is recorded
        V2TIMMessage invite = messages.createCustomMessage("{\"msgType\":6}".getBytes(UTF_8));
        ImHub.send("20015", invite, me, null);
        // the peer's first roll: the app rolls and answers with the sum
        ImHub.send("20015", messages.createCustomMessage(("{\"msgType\":5,\"point\":3,\"pointResult\":3,\"lastPoint\":1,"
                + "\"mList\":[{\"key\":\"7,11\",\"desciption\":\"喝一杯\"}]}").getBytes(UTF_8)), me, null);
        // the peer's answer to our roll: the app tells the rule of the sum after 2 s
        ImHub.send("20015", messages.createCustomMessage(("{\"msgType\":5,\"point\":4,\"pointResult\":7,\"lastPoint\":2,"
                + "\"mList\":[{\"key\":\"7,11\",\"desciption\":\"喝一杯\"},{\"key\":\"2\",\"desciption\":\"唱首歌\"}]}").getBytes(UTF_8)), me, null);
        // a voice message is kept on the device
        File voice = new File(TestApp.getInstance().getCacheDir(), "peer.m4a");
        Files.write(voice.toPath(), new byte[]{4, 5, 6});
        V2TIMMessage sound = messages.createSoundMessage(voice.getPath(), 3);
        ImHub.send("20015", sound, me, null);
        // Three seconds of looper time cover the 2 s delay of the rule message.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The recorded invitation is looked up by its message id and must name the peer as its
        // sender.
        assertEquals("20015", SqlLiteHelperManager.getInstance().selectSifterForMsgId(invite.getMsgID()).getSender());
        List<V2TIMMessage> chat = ImHub.messages("20015", me);
        // The last two messages of the conversation are expected to be the app's roll, sent by the
        // logged-in user, and then the rule text.
        com.syvozo.android.ui.bean.CustomMsgBean roll = new com.google.gson.Gson().fromJson(
                new String(chat.get(chat.size() - 2).getCustomElem().getData(), UTF_8), com.syvozo.android.ui.bean.CustomMsgBean.class);
        assertEquals(me, chat.get(chat.size() - 2).getSender());
        assertEquals(2, roll.getLastPoint());
        assertEquals(3 + roll.getPoint(), roll.getPointResult());
        // The app's own roll is a die value from 1 to 6.
        assertTrue(roll.getPoint() >= 1 && roll.getPoint() <= 6);
        assertEquals("点数之和是7哦，喝一杯", chat.get(chat.size() - 1).getTextElem().getText());
        // The sound file is copied into the pipisound folder of the cache under its UUID, with the
        // same bytes as the peer's file.
        File kept = new File(TestApp.getInstance().getCacheDir(), "pipisound/" + sound.getSoundElem().getUUID());
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(kept.toPath()));
        // A row in the sound table, keyed by UUID, holds the kept file's path and the duration 3.
        try (android.database.Cursor row = SqlLiteHelperManager.getInstance().getReadableDatabase().query("sound",
                new String[]{"path", "duration"}, "uuid = ?", new String[]{sound.getSoundElem().getUUID()}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(kept.getPath(), row.getString(0));
            assertEquals(3, row.getInt(1));
        }
    }

    @Test
    public void s16_globalGiftBroadcast() {
        // the screens that earlier tests opened stay open and listening; a broadcast goes to the first one
        // of the top screen's class, so this test uses a screen that no other test opens
        Activity screen = Robolectric.buildActivity(YouthModelActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The decor view's child count is kept so the banner's removal can be checked.
        int views = decor.getChildCount();
        // idling plays an animation through at once, so the banners that come in are noted
        List<String> banners = new ArrayList<>();
        // The listener notes the text of each view added to the decor, since the banner animation
        // finishes within a single idle.
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                banners.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        LiveEventBus.get("app_broadcast").post(new LiveEventUtils.AppBroadcastNoticEntity("s16-1", "小明送出了火箭"));
        // half a second later the banner comes in, crosses the screen and goes
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(banners.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("小明送出了火箭"), banners);
        // By then the banner has crossed and been removed, leaving the decor with its first child
        // count.
        assertEquals(views, decor.getChildCount());
        // the same broadcast again brings no banner
        LiveEventBus.get("app_broadcast").post(new LiveEventUtils.AppBroadcastNoticEntity("s16-1", "小明送出了火箭"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, banners.size());
    }

    @Test
    public void s17_roomUserEnterBanner() {
        // Any MyActivity can show the room-enter banner; LoginCodeActivity is used as a plain host
        // screen.
        MyActivity room = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        room.showRoomeUserXToast("05", "", new SpannableStringBuilder("小明来了"));
        View banner = room.xRoomeUser.findViewById(R.id.ll_room_user_enter);
        assertNotNull(banner.getParent());
        assertEquals("小明来了", ((TextView) room.xRoomeUser.findViewById(R.id.tv_room_user_enter)).getText().toString());
        // For these arguments the banner background is the voice_room_enter_qi image.
        assertEquals(R.mipmap.voice_room_enter_qi, shadowOf(banner.getBackground()).getCreatedFromResId());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the banner has been removed from its parent.
        assertNull(banner.getParent());
    }

    @Test
    public void s18_permissionRequestWithTip() {
        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        // A one-slot array lets the callback store a result; null means the callback has not run.
        Boolean[] granted = new Boolean[1];
        PermissionManager.requestLocationPermission(new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted(boolean grantResult) {
                granted[0] = grantResult;
            }
        });
        // Idling shows the tip dialog and sends the permission request to the screen.
        shadowOf(getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertFalse(((TextView) tip.findViewById(R.id.ptip_content)).getText().toString().isEmpty());
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(location, ask.requestedPermissions);
        // The permissions are granted in the shadow application before the result is delivered, so
        // a later check also finds them granted.
        shadowOf(TestApp.getInstance()).grantPermissions(location);
        screen.onRequestPermissionsResult(ask.requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Granting both runs the callback with true and closes the tip.
        assertEquals(Boolean.TRUE, granted[0]);
        assertFalse(tip.isShowing());
        // The manager keeps a record of the answer under the LocationPermission key.
        assertEquals("location_1", PermissionManager.getPermission("LocationPermission"));
    }

    @Test
    public void s18_deniedPermissionIsNotAskedAgain() {
        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        Boolean[] granted = new Boolean[1];
        PermissionManager.PermissionListener listener = new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted(boolean grantResult) {
                granted[0] = grantResult;
            }
        };
        PermissionManager.requestLocationPermission(listener);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        // Both permissions are denied, so the callback gets false.
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, granted[0]);

        // The slot is cleared so the test can tell whether the second request calls back at all.
        granted[0] = null;
        PermissionManager.requestLocationPermission(listener);
        shadowOf(getMainLooper()).idle();
        assertEquals(Boolean.FALSE, granted[0]);
        // The callback gets false again, yet the last request is the same object, so no new system
        // request was made; the earlier denial answers it.
        assertSame(ask, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void s19_acceptPrivacyTerms() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        boolean[] agreed = new boolean[1];
        // The listener runs only when the user agrees.
        BaseDialog dialog = new WelcomeDialog.Builder(screen).setListener(() -> agreed[0] = true).show();
        TextView terms = dialog.findViewById(R.id.tv_welcome_content);
        Spanned text = (Spanned) terms.getText();
        // Every link in the terms text is clicked; each starts the browser with a url extra.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(terms);
        }
        AppTest.awaitRequests();
        List<String> pages = new ArrayList<>();
        // The two pages are read in whichever order they were started, and both the agreement page
        // and article 2 must be there.
        pages.add(shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        pages.add(shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        assertTrue(pages.contains(TestApp.server.getUrl() + "article/agreement"));
        assertTrue(pages.contains(TestApp.server.getUrl() + "article/2"));
        dialog.findViewById(R.id.btn_welcome_agree).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
        // declining closes the app
        BaseDialog again = new WelcomeDialog.Builder(screen).setListener(() -> agreed[0] = false).show();
        again.findViewById(R.id.tv_welcome_disagree).performClick();
        assertTrue(agreed[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void s20_joinOfficialGroup() {
        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        BaseDialog dialog = new JoinGroupDialog.Builder(screen).show();
        // Tapping the group image closes the dialog and opens the browser on the page whose URL
        // ends with article?id=16.
        dialog.findViewById(R.id.iv_join_group).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("article?id=16"));
        // The close button closes a second dialog without starting any screen.
        BaseDialog closed = new JoinGroupDialog.Builder(screen).show();
        closed.findViewById(R.id.iv_join_group_close).performClick();
        assertFalse(closed.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void s21_viewOneEvaluation() {
        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        // The constructor takes the screen, the style, the user name, an empty string, the skill,
        // the text and the rating as a string.
        LookEvaluateDialog dialog = new LookEvaluateDialog(screen, R.style.home_vip_dialog, "小红", "", "王者荣耀", "技术很好", "4.5");
        dialog.show();
        assertEquals("小红", ((TextView) dialog.findViewById(R.id.evaluate_dialog_user_name)).getText().toString());
        assertEquals("王者荣耀", ((TextView) dialog.findViewById(R.id.evaluate_dialog_user_skill)).getText().toString());
        assertEquals("技术很好", ((TextView) dialog.findViewById(R.id.evaluate_dialog_content)).getText().toString());
        // The rating string 4.5 becomes the RatingBar value 4.5, compared with no tolerance.
        assertEquals(4.5f, ((RatingBar) dialog.findViewById(R.id.evaluate_ratingbar)).getRating(), 0f);
        dialog.findViewById(R.id.evaluate_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void s22_confirmPayDialog() {
        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        // The dialog is only checked to show its pay button and total price.
        BaseDialog dialog = new ConfirmPayDialog.Builder(screen).show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.order_pay));
        assertNotNull(dialog.findViewById(R.id.pay_total_price));
    }

    @Test
    public void s1_codeLogInRefusesAndCountsDown() throws Exception {
        Activity login = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        TextView commit = login.findViewById(R.id.btn_login_code_commit);
        EditText phone = login.findViewById(R.id.et_login_code_phone);
        // no code is sent before the agreement is ticked, nor to a phone that isn't 11 digits
        phone.setText("13800000021");
        // The agreement is not ticked yet, so the first press is refused before any request.
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals("请先阅读并勾选相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_login_code_agreement)).setChecked(true);
        // Ten digits is one short of a phone number, so the format check refuses it.
        phone.setText("1380000002");
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        // Neither refused press made the server send a code, to the short number or the full one.
        assertNull(TestApp.server.getStore().lastCode("1380000002"));
        assertNull(TestApp.server.getStore().lastCode("13800000021"));

        phone.setText("13800000021");
        commit.performClick();
        AppTest.awaitRequests();
        String code = TestApp.server.getStore().lastCode("13800000021");
        assertNotNull(code);
        // The hint shows the number with its middle four digits masked: 13800000021 becomes 138
        // **** 0021.
        assertEquals("验证码已发送至 138 **** 0021", ((TextView) login.findViewById(R.id.tv_login_code_hint)).getText().toString());
        // The code button stays disabled while its one-minute countdown runs.
        assertFalse(commit.isEnabled());
        // a wrong code logs nobody in; the code sent stays good
        ((EditText) login.findViewById(R.id.vciv_login_input_code)).setText(code.equals("0000") ? "1111" : "0000");
        AppTest.awaitRequests();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpConfigUtils.getToken());
        assertNull(TestApp.server.getStore().byMobile("13800000021"));
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
        // The refused code neither logs anyone in nor makes a new code; the one sent stays the
        // last code for the phone.
        assertEquals(code, TestApp.server.getStore().lastCode("13800000021"));
        // after the minute the phone can be entered and a code asked for again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(commit.isEnabled());
        assertEquals(login.getString(R.string.login_code_get), commit.getText().toString());
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.vciv_login_input_code).getVisibility());
    }

    @Test
    public void s1_failedCodeRequestKeepsThePhoneEntry() throws Exception {
        Activity login = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_login_code_agreement)).setChecked(true);
        EditText phone = login.findViewById(R.id.et_login_code_phone);
        phone.setText("13800000023");
        // no server can be reached
        EasyConfig.getInstance().setServer("http://127.0.0.1:1/");
        login.findViewById(R.id.btn_login_code_commit).performClick();
        AppTest.awaitRequests();

        // Any toast text is accepted; the point is that the screen stays at phone entry with its
        // first hint.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.vciv_login_input_code).getVisibility());
        assertEquals(login.getString(R.string.login_code_hint1), ((TextView) login.findViewById(R.id.tv_login_code_hint)).getText().toString());
    }

    @Test
    public void s2_logInScreenRefusals() throws Exception {
        AppTest.account("13800000022").password = "pass1234";
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000022");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("pass1234");
        // without the agreement ticked no way of logging in starts
        for (int id : new int[]{R.id.btn_login_commit, R.id.ll_login_wechat, R.id.ll_login_qq}) {
            forgetLastClick();
            login.findViewById(id).performClick();
            AppTest.awaitRequests();
            assertEquals("请先阅读并勾选相关协议", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // No refusal sent a request, so the account still has no token.
        assertNull(AppTest.account("13800000022").token);
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("1380000002");
        forgetLastClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        AppTest.awaitRequests();
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(AppTest.account("13800000022").token);

        // QQ: the user cancels; then QQ hands back a token that the platform never issued
        forgetLastClick();
        login.findViewById(R.id.ll_login_qq).performClick();
        // A cancelled result with no data makes the screen show the cancelled toast.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        forgetLastClick();
        login.findViewById(R.id.ll_login_qq).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"access_token\":\"forged\"}"));
        AppTest.awaitRequests();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpConfigUtils.getToken());
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void s5_registerRefusals() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppTest.awaitRequests();
        EditText phone = register.findViewById(R.id.et_register_phone);
        phone.setText("1380000002");
        // A ten-digit phone gets the format toast and no code.
        register.findViewById(R.id.cv_register_countdown).performClick();
        AppTest.awaitRequests();
        assertEquals(register.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server.getStore().lastCode("1380000002"));
        phone.setText("13800000025");
        forgetLastClick();
        register.findViewById(R.id.cv_register_countdown).performClick();
        AppTest.awaitRequests();
        String code = TestApp.server.getStore().lastCode("13800000025");
        // the agreement, the code and the password are each needed before anything is sent
        View commit = register.findViewById(R.id.btn_register_commit);
        // The commit checks run in order: agreement, then code, then password, each refused on the
        // screen without a request.
        commit.performClick();
        assertEquals("请先阅读并勾选相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        forgetLastClick();
        commit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_register_code)).setText(code.equals("0000") ? "1111" : "0000");
        forgetLastClick();
        commit.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_register_password)).setText("abc12345");
        forgetLastClick();
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // a wrong code makes no account
        assertNull(TestApp.server.getStore().byMobile("13800000025"));
        assertEquals("", SpConfigUtils.getToken());
        assertNull(shadowOf(TestApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void s7_profileNeedsNicknameBirthdayAndGender() throws Exception {
        AppTest.logIn("13800000027");
        Activity form = Robolectric.buildActivity(PerfectInformationActivity.class,
                shadowOf(TestApp.getInstance()).getNextStartedActivity()).setup().get();
        View commit = form.findViewById(R.id.btn_perfect_info_commit);
        // An empty form is refused for the nickname first, then the birthday, then the gender, as
        // each is filled in turn.
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_perfect_info_nickname)).setText("小雪");
        forgetLastClick();
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        pickBirthday(form, 1995, 4, 20);
        forgetLastClick();
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        Store.Account account = AppTest.account("13800000027");
        // None of the refusals reached the server: the account and the device still have no
        // nickname, and the form stays open.
        assertEquals("", account.nickname);
        assertEquals("", SpConfigUtils.getNickName());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    @Test
    public void s8_changePhoneRefusals() throws Exception {
        AppTest.account("13800000028").nickname = "Bob";
        AppTest.logIn("13800000028");
        // PhoneResetActivity is built without an intent, for an account that has a phone.
        Activity reset = Robolectric.buildActivity(PhoneResetActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.et_phone_reset_phone)).setText("13800000082");
        reset.findViewById(R.id.cv_phone_reset_countdown).performClick();
        AppTest.awaitRequests();
        String code = TestApp.server.getStore().lastCode("13800000082");
        EditText newCode = reset.findViewById(R.id.et_phone_reset_code);
        View commit = reset.findViewById(R.id.btn_phone_reset_commit);
        // a code of the wrong length, and no code from the old phone, are refused on the screen
        newCode.setText(code.substring(1));
        commit.performClick();
        assertEquals(reset.getString(R.string.common_code_error_hint), ShadowToast.getTextOfLatestToast());
        // The full new code passes, but the old-phone code is still empty, which the screen
        // refuses next.
        newCode.setText(code);
        commit.performClick();
        assertEquals("请输入原手机号的验证码", ShadowToast.getTextOfLatestToast());
        // a code that the old phone never got is refused by the server
        ((EditText) reset.findViewById(R.id.et_phone_reset_code_old)).setText("1234");
        commit.performClick();
        AppTest.awaitRequests();
        assertEquals("原手机号验证码错误", ShadowToast.getTextOfLatestToast());

        // All refusals leave the account under its old number and the new number unbound.
        assertEquals("Bob", TestApp.server.getStore().byMobile("13800000028").nickname);
        assertNull(TestApp.server.getStore().byMobile("13800000082"));
        assertEquals("13800000028", SpConfigUtils.getMobile());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void s8_bindPhoneToQqAccount() throws Exception {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        login.findViewById(R.id.ll_login_qq).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        // A QQ log-in with a fresh open id makes an account with no phone.
        String token = UserRoutes.platformCode(TestApp.server.getStore(), "qq", "qq-openid-38");
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"access_token\":\"" + token + "\"}"));
        AppTest.awaitRequests();
        // The account object is kept to check later that binding changed this same object in the
        // store.
        Store.Account account = TestApp.server.getStore().byToken(SpConfigUtils.getToken());
        // an account without a phone is asked to bind one before it can change its password
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTest.awaitRequests();
        // Changing the password needs a phone, so the item shows a message dialog first;
        // confirming it opens the reset screen.
        settings.findViewById(R.id.sb_setting_password).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请先绑定手机号码", ((TextView) prompt.findViewById(R.id.tv_message_message)).getText().toString());
        prompt.findViewById(R.id.tv_ui_confirm).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PhoneResetActivity.class.getName(), next.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(PhoneResetActivity.class, next).setup().get();
        // binding asks no code of an old phone
        assertEquals(View.GONE, reset.findViewById(R.id.cv_phone_reset_old_ll).getVisibility());
        ((EditText) reset.findViewById(R.id.et_phone_reset_phone)).setText("13800000038");
        reset.findViewById(R.id.cv_phone_reset_countdown).performClick();
        AppTest.awaitRequests();
        ((EditText) reset.findViewById(R.id.et_phone_reset_code)).setText(TestApp.server.getStore().lastCode("13800000038"));
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        AppTest.awaitRequests();

        // Binding shows its own toast and sets the phone on the same account, which the store then
        // finds by that number.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000038", account.mobile);
        assertSame(account, TestApp.server.getStore().byMobile("13800000038"));
        assertEquals("13800000038", SpConfigUtils.getMobile());
        assertTrue(reset.isFinishing());
    }

    /** The password log-in screen, opened from the launcher as a user does; its agreement links are loaded. */
    private static Activity loginScreen() throws InterruptedException {
        // The code log-in screen is the launcher; its user link starts the password log-in screen,
        // which is built from that intent.
        Activity launcher = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        launcher.findViewById(R.id.ll_login_user).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The agreement links on the password screen need a request, so it is awaited before the
        // screen is returned.
        AppTest.awaitRequests();
        return login;
    }

    /** Logs in a user that has a nickname and opens the home screen that the log-in starts. */
    private static HomeActivity home(String phone) throws InterruptedException {
        // The nickname makes log-in start HomeActivity instead of the profile form.
        AppTest.account(phone).nickname = "Amy";
        AppTest.logIn(phone);
        // The log-in's started screen is taken from the application's queue and built, and its
        // opening requests are awaited.
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        AppTest.awaitRequests();
        return home;
    }

    /**
     * Opens the birthday picker, sets the date and confirms; month counts from 0 as in DatePicker,
     * so 4 means May.
     */
    private static void pickBirthday(Activity form, int year, int month, int day) {
        form.findViewById(R.id.et_perfect_info_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_date_picker)).updateDate(year, month, day);
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
    }

    /** Opens the browser screen of the intent; returns the page that it loads. */
    private static String browse(Intent intent) {
        // The WebView's last loaded URL is the page the browser opened from the intent.
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        return shadowOf((WebView) browser.findViewById(R.id.wv_browser_view)).getLastLoadedUrl();
    }

    /**
     * Returns the last shown YouthModelDialog, or null if none was shown.
     */
    private static YouthModelDialog youthPrompt() {
        YouthModelDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof YouthModelDialog) {
                last = (YouthModelDialog) dialog;
            }
        }
        return last;
    }
}
