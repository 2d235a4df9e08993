/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: friend events of the logged-in user.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMFriendshipListener {

    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {}
}
