/*
 * Adds the fetched emojis to VoiceRoomActivity's list and only then opens the emoji dialog, so the
 * dialog opens with data already loaded.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.http.model.HttpData
import com.syvozo.android.ui.bean.EmojiListBean
import com.hjq.http.listener.HttpCallbackProxy

class GetEmojiCallback(val voiceRoomActivity: VoiceRoomActivity):HttpCallbackProxy<HttpData<EmojiListBean>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(result: HttpData<EmojiListBean>?) {
        // A null result skips both steps and the dialog stays closed.
        if (result != null) {
            voiceRoomActivity.mEmojiData.addAll(result.data.data)
            voiceRoomActivity.showEmojiDialog()
        }
    }
}
