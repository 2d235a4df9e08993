/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the callback of a sound download.
 */
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {

    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
