/*
 * Shows the room notice in a plain dialog: setMessage writes the text into the message view, and
 * the close button, the only registered click target, dismisses it.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 房间公告
 */
public final class RoomNoticeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_notice);
            mMessageView = findViewById(R.id.tv_room_notice_message);
            setOnClickListener(R.id.tv_room_notice_close);
        }

        public Builder setMessage(String message) {
            mMessageView.setText(message);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Only close is registered, so this check always matches for clicks handled here.
            if (view.getId() == R.id.tv_room_notice_close) {
                dismiss();
            }
        }
    }
}
