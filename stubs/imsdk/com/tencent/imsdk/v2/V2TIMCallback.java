/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the callback of a call that returns nothing; called on the main thread.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {

    void onSuccess();

    void onError(int code, String desc);
}
