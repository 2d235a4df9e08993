/*
 * Dialog listener for a seat invitation: cancelling rejects it through the room and always toasts,
 * while confirming accepts it and toasts only on failure.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.common.MyApplication
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseDialog

/**
 * 用户接受弹窗邀请监听
 */
class InvitationDialogListener(
    private var invitationId: String,
    private var activity: VoiceRoomActivity
) :
    MessageDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        MyApplication.getTRTCVoiceRoom().rejectInvitation(invitationId) { s, s2 ->
            activity.toast("你拒绝上麦申请")
        }
    }

    override fun onConfirm(dialog: BaseDialog?) {
        MyApplication.getTRTCVoiceRoom().acceptInvitation(
            invitationId
        ) { s, s2 ->
            if (s != 0) {
                // Any nonzero code is shown; for example, code 5 shows 接受请求失败:5.
                activity.toast("接受请求失败:${s}")
            }
        }
    }


}
