/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the result of a friend or blacklist change for one user.
 */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {

    private final String mUserID;

    V2TIMFriendOperationResult(String userID) {
        mUserID = userID;
    }

    public String getUserID() {
        return mUserID;
    }
}
