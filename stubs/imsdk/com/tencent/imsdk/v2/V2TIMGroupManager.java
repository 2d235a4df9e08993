/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: group info.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {

    V2TIMGroupManager() {}

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String groupID : groupIDList) {
            results.add(new V2TIMGroupInfoResult(groupID, ImHub.members(groupID).size()));
        }
        ImHub.done(callback, 0, results);
    }
}
