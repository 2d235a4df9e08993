package com.syvozo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvozo.android.AppTest;
import com.syvozo.android.R;
import com.syvozo.android.TestApp;
import com.syvozo.android.feature.login.PerfectInformationActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs S: start, log-in, home shell, shared dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void s1_logInWithPhoneAndSmsCode() throws Exception {
        Activity login = AppTest.logIn("13800000001");

        Store.Account account = TestApp.server.getStore().byMobile("13800000001");
        assertNotNull(account.token);
        assertEquals(account.token, SpConfigUtils.getToken());
        assertEquals(String.valueOf(account.id), SpConfigUtils.getUserId());
        assertEquals(View.GONE, login.findViewById(R.id.et_login_code_phone).getVisibility());
        // a new account has no nickname yet, so the profile form comes next
        Intent next = shadowOf(TestApp.getInstance()).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
    }
}
