/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth.IUiListener), which the registry doesn't serve:
 * the answer to a sign-in.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** The sign-in's answer, a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
