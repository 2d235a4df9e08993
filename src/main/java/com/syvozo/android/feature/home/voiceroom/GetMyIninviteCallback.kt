/*
 * Opens a share dialog once the invite link arrives. It combines the server's invite_url with the
 * room's id, name, notice and image taken from VoiceRoomActivity.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.feature.home.me.entity.MyIninviteEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.ui.bean.RoomInfo
import com.syvozo.android.ui.dialog.ShareDialog
import com.hjq.http.listener.HttpCallbackProxy

class GetMyIninviteCallback(private val voiceRoomActivity:VoiceRoomActivity):HttpCallbackProxy<HttpData<MyIninviteEntity>>(
    voiceRoomActivity
){
    override fun onHttpSuccess(data: HttpData<MyIninviteEntity>) {
        // mRoomSettingInfo is read through safe calls. If it is null, the id becomes the text
        // "null" and the other three fields are passed as null.
        ShareDialog.Builder(voiceRoomActivity.context).setShareUrl(data.data.invite_url).setRoomInfo(
            RoomInfo(
                voiceRoomActivity.mRoomSettingInfo?.id.toString(),
                voiceRoomActivity.mRoomSettingInfo?.room_name,
                voiceRoomActivity.mRoomSettingInfo?.room_notice,
                voiceRoomActivity.mRoomSettingInfo?.room_image
            )
        ).show()
    }
}
