/*
 * Hands the fetched emoji list to the chat dialog. chatImDialog must already exist, because the
 * non-null assertion throws when it is null.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.http.model.HttpData
import com.syvozo.android.ui.bean.EmojiListBean
import com.hjq.http.listener.HttpCallbackProxy

class GetImEmojiCallback(val voiceRoomActivity: VoiceRoomActivity):HttpCallbackProxy<HttpData<EmojiListBean>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(data: HttpData<EmojiListBean>) {

        voiceRoomActivity.chatImDialog!!.setEmojiList(data.data)
    }
}
