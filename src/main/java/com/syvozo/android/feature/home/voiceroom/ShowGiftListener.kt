/*
 * Passes GiftDialog events to the voice room activity. Confirming sends a gift through
 * getRoomGiftGive, clearing hands each item to clearBlckGlift, and recharge requests the recharge
 * list.
 */
package com.syvozo.android.feature.home.voiceroom

import android.text.TextUtils
import com.syvozo.android.dialog.GiftDialog
import com.syvozo.android.feature.home.room.entity.GiftDialogListenerEntity
import com.syvozo.android.feature.home.room.entity.RoomGiftData
import com.syvozo.base.BaseDialog

class ShowGiftListener(userId:String,nickName:String,activity: VoiceRoomActivity): GiftDialog.OnListener {
    private val userId = userId
    private val nickName = nickName
    private val activity = activity
    override fun onConfirm(dialog: BaseDialog, mGiftDialogListenerEntity: GiftDialogListenerEntity) {
        // Only a non-empty userId overrides the receiver; otherwise the entity keeps its existing
        // receive_userid.
        if (userId != ""){
            mGiftDialogListenerEntity.receive_userid = userId
        }
        if (!TextUtils.isEmpty(nickName)){
            mGiftDialogListenerEntity.allUser = nickName
        }
        activity.getRoomGiftGive(mGiftDialogListenerEntity,userId)
        activity.mGiftDialog = dialog
    }

    override fun onClearBack(dialog: BaseDialog, id: String, mData: List<RoomGiftData>) {
        var userId: String
        // An empty id falls back to the userId given to the constructor.
        userId = if (id == "") {
            this.userId
        } else {
            id
        }
        var i = 0
        for (datum in mData) {
            var isLast = false
            // isLast is true only for the final item; for three items the calls get false, false,
            // true, and then the dialog is dismissed.
            if (i == mData.size - 1) {
                isLast = true
            }
            activity.clearBlckGlift(userId, datum, isLast)
            i++
        }
        dialog.dismiss()
    }

    override fun onReCharge() {
        activity.getRechargeNumList()
    }
}
