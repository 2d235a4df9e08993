/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth.AuthActivity), which the registry doesn't
 * serve: the sign-in screen. Without QQ there is nothing to sign in with, so it answers "cancelled".
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
