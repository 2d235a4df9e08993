/*
 * Builds a dialog anchored to the bottom of the screen around a RoomMessageAdapter list. Callers
 * push messages one at a time through addList, and the close view dismisses the dialog.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomMesEntity;
import com.syvozo.android.feature.home.voiceroom.adapter.RoomMessageAdapter;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 房间公屏消息的全屏窗口，新消息追加在底部
 */
public class SendMsgFullDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final RecyclerView mRecyclerView;
        private final RoomMessageAdapter mAdapter;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_send_msg_full);
            setGravity(Gravity.BOTTOM);
            mRecyclerView = findViewById(R.id.rv_send_msg_full_list);
            mAdapter = new RoomMessageAdapter(context);
            mRecyclerView.setAdapter(mAdapter);
            setOnClickListener(R.id.tv_send_msg_full_close);
        }

        public void addList(VoiceRoomMesEntity entity) {
            mAdapter.addItem(entity);
            // After each append, this scrolls to getItemCount() - 1, which is the index of the
            // item just added, so the newest message stays in view.
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
