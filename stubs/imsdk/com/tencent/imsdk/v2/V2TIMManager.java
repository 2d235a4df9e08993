/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the entry point (login, profiles, groups) and its managers, all over ImHub.
 */
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager sFriendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();

    private V2TIMManager() {}

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return sFriendshipManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    /** The service is in-process, so there is nothing to set up. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return true;
    }

    /**
     * userSig is ignored and any non-empty ID logs in, unlike the SDK, whose server checks the
     * signature before login succeeds.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            ImHub.done(callback, ImHub.ERR_INVALID_PARAMETERS);
            return;
        }
        ImHub.sLoginUser = userID;
        ImHub.done(callback, 0);
    }

    public void logout(V2TIMCallback callback) {
        ImHub.sLoginUser = null;
        ImHub.done(callback, 0);
    }

    public String getLoginUser() {
        return ImHub.sLoginUser;
    }

    /**
     * The request message is ignored and the user joins at once, with no approval step that a
     * group may require in the SDK.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        ImHub.done(callback, user == null ? ImHub.ERR_NOT_LOGGED_IN
                : ImHub.members(groupID).add(user) ? 0 : ImHub.ERR_ALREADY_GROUP_MEMBER);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        ImHub.done(callback, user == null ? ImHub.ERR_NOT_LOGGED_IN
                : ImHub.members(groupID).remove(user) ? 0 : ImHub.ERR_NOT_GROUP_MEMBER);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> profiles = new ArrayList<>();
        for (String userID : userIDList) {
            profiles.add(ImHub.profile(userID));
        }
        ImHub.done(callback, 0, profiles);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        if (user == null) {
            ImHub.done(callback, ImHub.ERR_NOT_LOGGED_IN);
            return;
        }
        V2TIMUserFullInfo profile = ImHub.profile(user);
        if (info.getNickName() != null) {
            profile.setNickName(info.getNickName());
        }
        if (info.getFaceUrl() != null) {
            profile.setFaceUrl(info.getFaceUrl());
        }
        if (info.getSelfSignature() != null) {
            profile.setSelfSignature(info.getSelfSignature());
        }
        profile.setAllowType(info.getAllowType());
        ImHub.done(callback, 0);
    }
}
