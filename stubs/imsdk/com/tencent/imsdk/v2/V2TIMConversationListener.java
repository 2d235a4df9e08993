/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: changes to the logged-in user's conversations.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {

    public void onNewConversation(List<V2TIMConversation> conversationList) {}

    public void onConversationChanged(List<V2TIMConversation> conversationList) {}
}
