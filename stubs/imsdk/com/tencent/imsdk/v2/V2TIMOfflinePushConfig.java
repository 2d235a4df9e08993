/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the device's offline push registration (no push service here).
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {

    private final long mBusinessID;
    private final String mToken;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        mBusinessID = businessID;
        mToken = token;
    }
}
