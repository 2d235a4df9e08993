/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: making, sending, paging, revoking and deleting messages as the logged-in user.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on ImHub's in-process store rather than a server: each call finishes before it returns,
 * posts its callback to the main thread, and fails with code 6014 when no user is logged in.
 */
public class V2TIMMessageManager {

    V2TIMMessageManager() {}

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!ImHub.sMsgListeners.contains(listener)) {
            ImHub.sMsgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        ImHub.sMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    /** duration in seconds */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    /** Sends to receiver, or to groupID when it isn't null; there is no push service, so priority, onlineUserOnly and the push info change nothing. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String user = ImHub.sLoginUser;
        ImHub.done(callback, user == null ? ImHub.ERR_NOT_LOGGED_IN : ImHub.send(user, message, receiver, groupID), message);
        return message.getMsgID();
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(ImHub.C2C + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(ImHub.GROUP + groupID, count, lastMsg, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = ImHub.sLoginUser;
        if (user == null) {
            ImHub.done(callback, ImHub.ERR_NOT_LOGGED_IN, null);
            return;
        }
        List<V2TIMMessage> stored = ImHub.store(user, conversationID);
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = stored.size() - 1; i >= 0 && page.size() < count; i--) {
            if (lastMsg == null || stored.get(i).mSeq < lastMsg.mSeq) {
                page.add(stored.get(i));
            }
        }
        ImHub.done(callback, 0, page);
    }

    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        ImHub.done(callback, user == null ? ImHub.ERR_NOT_LOGGED_IN : ImHub.revoke(user, message));
    }

    /**
     * Only clears the logged-in user's unread count. No read receipt reaches the other user, so
     * onRecvC2CReadReceipt never fires, whereas the Tencent IM SDK sends one to the sender.
     */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        if (user == null) {
            ImHub.done(callback, ImHub.ERR_NOT_LOGGED_IN);
            return;
        }
        V2TIMConversation conversation = ImHub.conversations(user).get(ImHub.C2C + userID);
        if (conversation != null && conversation.mUnreadCount > 0) {
            conversation.mUnreadCount = 0;
            ImHub.changed(user, conversation, false);
        }
        ImHub.done(callback, 0);
    }

    /** Deletes the messages from the logged-in user's side only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        if (user == null) {
            ImHub.done(callback, ImHub.ERR_NOT_LOGGED_IN);
            return;
        }
        for (V2TIMMessage message : messages) {
            ImHub.remove(user, message);
        }
        ImHub.done(callback, 0);
    }
}
