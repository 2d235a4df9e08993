/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the one in-process
 * IM service behind every manager. It keeps the users' profiles, friends and blacklists, the groups
 * with their members, every message (one object shared by both sides of a chat) and each user's
 * conversations with their unread counts. The app is the logged-in user: it gets the messages sent
 * to it or to its groups, and the changes to its conversations, through its listeners, and every
 * callback, on the main thread. A test plays the other users through the public static methods.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImHub {

    static final String C2C = "c2c_";
    static final String GROUP = "group_";

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IO = 6022;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    static final int ERR_IN_BLACKLIST = 20007;

    static final List<V2TIMAdvancedMsgListener> sMsgListeners = new CopyOnWriteArrayList<>();
    static V2TIMConversationListener sConversationListener;
    static String sLoginUser;

    private static long sSeq;
    private static final Map<String, V2TIMUserFullInfo> sProfiles = new HashMap<>();
    private static final Map<String, Set<String>> sFriends = new HashMap<>();
    private static final Map<String, Set<String>> sBlacklists = new HashMap<>();
    private static final Map<String, Set<String>> sMembers = new HashMap<>();
    /** user -> conversation ID -> that user's conversation */
    private static final Map<String, Map<String, V2TIMConversation>> sConversations = new HashMap<>();
    /** user + one-to-one conversation ID, or group conversation ID -> messages, oldest first */
    private static final Map<String, List<V2TIMMessage>> sMessages = new HashMap<>();

    private ImHub() {}

    /** Forgets every user, message, group and listener, and logs out. */
    public static void reset() {
        sMsgListeners.clear();
        sConversationListener = null;
        sLoginUser = null;
        sProfiles.clear();
        sFriends.clear();
        sBlacklists.clear();
        sMembers.clear();
        sConversations.clear();
        sMessages.clear();
    }

    /**
     * Sends a message (made with V2TIMMessageManager's create*Message) as senderID to a user, or to a
     * group when groupID isn't null. Returns 0, or 20007 when the receiver has blacklisted the sender.
     */
    public static int send(String senderID, V2TIMMessage message, String userID, String groupID) {
        if (groupID == null && userID == null) {
            return ERR_INVALID_PARAMETERS;
        }
        if (groupID == null && blacklist(userID).contains(senderID)) {
            return ERR_IN_BLACKLIST;
        }
        message.mSeq = ++sSeq;
        message.mMsgID = "msg-" + message.mSeq;
        message.mTimestamp = System.currentTimeMillis() / 1000;
        message.mSender = senderID;
        V2TIMUserFullInfo sender = profile(senderID);
        message.mNickName = sender.getNickName() == null ? "" : sender.getNickName();
        message.mFaceUrl = sender.getFaceUrl();
        Set<String> owners = new LinkedHashSet<>();
        owners.add(senderID);
        if (groupID != null) {
            message.mGroupID = groupID;
            owners.addAll(members(groupID));
            store(senderID, GROUP + groupID).add(message);
            for (String owner : owners) {
                touch(owner, GROUP + groupID, null, message);
            }
        } else {
            message.mReceiver = userID;
            owners.add(userID);
            for (String owner : owners) {
                String other = owner.equals(senderID) ? userID : senderID;
                store(owner, C2C + other).add(message);
                touch(owner, C2C + other, other, message);
            }
        }
        if (sLoginUser != null && !sLoginUser.equals(senderID) && owners.contains(sLoginUser)) {
            post(() -> {
                for (V2TIMAdvancedMsgListener listener : sMsgListeners) {
                    listener.onRecvNewMessage(message);
                }
            });
        }
        return 0;
    }

    /** Revokes userID's own message for every side. Returns 0, or an error code for another's message. */
    public static int revoke(String userID, V2TIMMessage message) {
        if (!userID.equals(message.mSender)) {
            return ERR_INVALID_PARAMETERS;
        }
        List<String> owners = message.mGroupID != null ? new ArrayList<>(members(message.mGroupID))
                : Arrays.asList(message.mSender, message.mReceiver);
        for (String owner : owners) {
            remove(owner, message);
        }
        if (sLoginUser != null && !sLoginUser.equals(userID) && owners.contains(sLoginUser)) {
            post(() -> {
                for (V2TIMAdvancedMsgListener listener : sMsgListeners) {
                    listener.onRecvMessageRevoked(message.mMsgID);
                }
            });
        }
        return 0;
    }

    /** The one-to-one messages between two users as ownerID keeps them, oldest first. */
    public static List<V2TIMMessage> messages(String ownerID, String otherID) {
        return new ArrayList<>(store(ownerID, C2C + otherID));
    }

    /** A group's messages, oldest first. */
    public static List<V2TIMMessage> groupMessages(String groupID) {
        return new ArrayList<>(store(null, GROUP + groupID));
    }

    /** ownerID's one-to-one conversation with otherID, or null. */
    public static V2TIMConversation conversation(String ownerID, String otherID) {
        return conversations(ownerID).get(C2C + otherID);
    }

    /** A user's profile (live: a test may set a nickname or face URL). */
    public static V2TIMUserFullInfo profile(String userID) {
        return sProfiles.computeIfAbsent(userID, id -> {
            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
            info.mUserID = id;
            return info;
        });
    }

    /** A user's friends (live). */
    public static Set<String> friends(String userID) {
        return sFriends.computeIfAbsent(userID, id -> new LinkedHashSet<>());
    }

    /** The users whom userID has blacklisted (live). */
    public static Set<String> blacklist(String userID) {
        return sBlacklists.computeIfAbsent(userID, id -> new LinkedHashSet<>());
    }

    /** A group's members (live). */
    public static Set<String> members(String groupID) {
        return sMembers.computeIfAbsent(groupID, id -> new LinkedHashSet<>());
    }

    static String loginUser() {
        return sLoginUser;
    }

    static Map<String, V2TIMConversation> conversations(String owner) {
        return sConversations.computeIfAbsent(owner, id -> new LinkedHashMap<>());
    }

    static List<V2TIMMessage> store(String owner, String conversationID) {
        String key = conversationID.startsWith(GROUP) ? conversationID : owner + "/" + conversationID;
        return sMessages.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Deletes a message from owner's side. */
    static void remove(String owner, V2TIMMessage message) {
        String conversationID = message.mGroupID != null ? GROUP + message.mGroupID
                : C2C + (owner.equals(message.mSender) ? message.mReceiver : message.mSender);
        List<V2TIMMessage> stored = store(owner, conversationID);
        stored.remove(message);
        V2TIMConversation conversation = conversations(owner).get(conversationID);
        if (conversation != null && conversation.mLastMessage == message) {
            conversation.mLastMessage = stored.isEmpty() ? null : stored.get(stored.size() - 1);
            changed(owner, conversation, false);
        }
    }

    private static void touch(String owner, String conversationID, String userID, V2TIMMessage message) {
        Map<String, V2TIMConversation> conversations = conversations(owner);
        V2TIMConversation conversation = conversations.get(conversationID);
        boolean created = conversation == null;
        if (created) {
            conversation = new V2TIMConversation(conversationID,
                    userID == null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, userID);
            conversations.put(conversationID, conversation);
        }
        conversation.mLastMessage = message;
        if (!owner.equals(message.mSender)) {
            conversation.mUnreadCount++;
        }
        changed(owner, conversation, created);
    }

    /** Tells the logged-in user's conversation listener about a new or changed conversation. */
    static void changed(String owner, V2TIMConversation conversation, boolean created) {
        if (!owner.equals(sLoginUser)) {
            return;
        }
        post(() -> {
            V2TIMConversationListener listener = sConversationListener;
            if (listener != null) {
                List<V2TIMConversation> list = new ArrayList<>();
                list.add(conversation);
                if (created) {
                    listener.onNewConversation(list);
                } else {
                    listener.onConversationChanged(list);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void done(V2TIMCallback callback, int code) {
        if (callback != null) {
            post(() -> {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, describe(code));
                }
            });
        }
    }

    static <T> void done(V2TIMValueCallback<T> callback, int code, T value) {
        if (callback != null) {
            post(() -> {
                if (code == 0) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(code, describe(code));
                }
            });
        }
    }

    private static String describe(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_NOT_GROUP_MEMBER:
                return "not a group member";
            case ERR_ALREADY_GROUP_MEMBER:
                return "already a group member";
            case ERR_IN_BLACKLIST:
                return "the receiver has blacklisted the sender";
            default:
                return "invalid parameters";
        }
    }
}
