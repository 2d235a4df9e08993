package com.syvozo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvozo.android.feature.login.LoginCodeActivity;
import com.syvozo.android.sp.SpConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric. The server stand-in runs on a free loopback
 * port (TestApp), the launcher starts as Android starts it, the screen goes to
 * target/screens/start.png, and a code is asked for a phone so that a user can log in with it.
 * Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginCodeActivity.class,
                android.content.Intent.makeMainActivity(new android.content.ComponentName(
                        "com.syvozo.android", LoginCodeActivity.class.getName()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("server: " + SpConfigUtils.getIP());
        System.out.println("screen: " + png.getAbsolutePath());

        String phone = "13800000000";
        ((CheckBox) activity.findViewById(R.id.cb_login_code_agreement)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_login_code_phone)).setText(phone);
        activity.findViewById(R.id.btn_login_code_commit).performClick();
        AppTest.awaitRequests();
        System.out.println("SMS code for " + phone + ": " + TestApp.server.getStore().lastCode(phone));
    }
}
