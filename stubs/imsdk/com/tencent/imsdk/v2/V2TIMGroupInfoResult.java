/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the info of one group (only logged by the app).
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {

    private final String mGroupID;
    private final int mMemberCount;

    V2TIMGroupInfoResult(String groupID, int memberCount) {
        mGroupID = groupID;
        mMemberCount = memberCount;
    }
}
