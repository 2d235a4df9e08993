/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: offline push registration; there is no push service, so it only checks its argument.
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    V2TIMOfflinePushManager() {}

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        ImHub.done(callback, config == null ? ImHub.ERR_INVALID_PARAMETERS : 0);
    }
}
