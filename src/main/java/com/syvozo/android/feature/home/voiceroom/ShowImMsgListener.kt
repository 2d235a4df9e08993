/*
 * Forwards chat dialog clicks to the voice room; only the emoji action calls the activity.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.ui.dialog.ChatImDialog

class ShowImMsgListener(val activity: VoiceRoomActivity) : ChatImDialog.onChatImClickListener {
    override fun call(chatImId: String) {
    }

    override fun openEmoji() {
        activity.getImEmoji()
    }

    override fun openGift() {

    }
}
