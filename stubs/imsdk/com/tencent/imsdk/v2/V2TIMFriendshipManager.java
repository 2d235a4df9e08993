/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the logged-in user's friends and blacklist. Friend applications go through the app's server, so none arrive here.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class V2TIMFriendshipManager {

    /** deleteFromFriendList type: remove the friendship on both sides. */
    private static final int DELETE_BOTH = 2;

    V2TIMFriendshipManager() {}

    /**
     * This stub drops the listener, so it is never called; the SDK keeps it and calls it on friend
     * events.
     */
    public void setFriendListener(V2TIMFriendshipListener listener) {
    }

    public void refuseFriendApplication(V2TIMFriendApplication application,
            V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        // Refusing here only reports success; the SDK sends the refusal to its server.
        ImHub.done(callback, ImHub.sLoginUser == null ? ImHub.ERR_NOT_LOGGED_IN : 0,
                new V2TIMFriendOperationResult(application.getUserID()));
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, callback, true);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, callback, false);
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType,
            V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String user = ImHub.sLoginUser;
        if (user != null) {
            ImHub.friends(user).removeAll(userIDList);
            if (deleteType == DELETE_BOTH) {
                for (String userID : userIDList) {
                    ImHub.friends(userID).remove(user);
                }
            }
        }
        ImHub.done(callback, user == null ? ImHub.ERR_NOT_LOGGED_IN : 0, results(userIDList));
    }

    private void change(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback, boolean add) {
        String user = ImHub.sLoginUser;
        if (user != null) {
            Set<String> blacklist = ImHub.blacklist(user);
            if (add) {
                blacklist.addAll(userIDList);
            } else {
                blacklist.removeAll(userIDList);
            }
        }
        ImHub.done(callback, user == null ? ImHub.ERR_NOT_LOGGED_IN : 0, results(userIDList));
    }

    private static List<V2TIMFriendOperationResult> results(List<String> userIDList) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            results.add(new V2TIMFriendOperationResult(userID));
        }
        return results;
    }
}
