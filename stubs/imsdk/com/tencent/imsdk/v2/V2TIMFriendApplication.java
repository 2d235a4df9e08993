/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: a friend application.
 */
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {

    String mUserID;

    public String getUserID() {
        return mUserID;
    }
}
