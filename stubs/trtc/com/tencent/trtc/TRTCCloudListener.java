/*
 * Stand-in for the TRTC SDK (com.tencent.trtc), whose engine is native: the engine's reports, called
 * on the main thread.
 */
package com.tencent.trtc;

import java.util.ArrayList;

public abstract class TRTCCloudListener {

    /** result > 0: entered, after that many ms; < 0: an error code. */
    public void onEnterRoom(long result) {}

    /** reason 0: exitRoom was called. */
    public void onExitRoom(int reason) {}

    public void onSwitchRole(int errCode, String errMsg) {}

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {}
}
