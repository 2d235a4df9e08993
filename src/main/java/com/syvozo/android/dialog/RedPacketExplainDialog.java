/*
 * Builds an explanation dialog whose only wired view is the close view. onClick dismisses on any
 * registered click, so it needs no id check.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 红包说明
 */
public class RedPacketExplainDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_red_packet_explain);
            setOnClickListener(R.id.tv_red_packet_explain_close);
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
