/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent), which the registry doesn't serve.
 * There is no QQ here: login() starts AuthActivity for result (request code 11101), which answers
 * "cancelled", and onActivityResultData() hands the answer to the listener: the JSON under
 * KEY_RESPONSE of an OK result goes to onComplete, a cancel to onCancel, anything else to onError.
 * No session is ever held, so isSessionValid() is false and there is no access token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    /** The extra of a sign-in result that holds its JSON answer. */
    public static final String KEY_RESPONSE = "key_response";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode == Activity.RESULT_OK && response != null) {
            try {
                listener.onComplete(new JSONObject(response));
                return true;
            } catch (JSONException e) {
                // not an answer: reported as an error below
            }
        }
        listener.onError(new UiError(resultCode, "no sign-in answer", response));
        return true;
    }
}
