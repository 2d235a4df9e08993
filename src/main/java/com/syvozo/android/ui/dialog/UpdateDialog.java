/*
 * Shows a version name and change log with an update button and an optional close button.
 * setForceUpdate hides close and blocks cancelling, so a forced dialog cannot be closed by the
 * user. The update button hands the download address to the system through an ACTION_VIEW intent
 * and leaves the dialog open, showing a toast when no app can open it.
 */
package com.syvozo.android.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 升级对话框：版本、更新内容，更新按钮交给系统打开下载地址
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mCloseView;
        /**
         * Set through setDownloadUrl; it has to be set before the update button is tapped.
         */
        private String mDownloadUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mCloseView = findViewById(R.id.tv_update_close);
            setOnClickListener(R.id.tv_update_update, R.id.tv_update_close);
        }

        public Builder setVersionName(CharSequence name) {
            mNameView.setText(name);
            return this;
        }

        public Builder setUpdateLog(CharSequence text) {
            mContentView.setText(text);
            return this;
        }

        /**
         * A forced update has no close button and cannot be cancelled.
         */
        public Builder setForceUpdate(boolean force) {
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            // Also turns off cancelling, so the user cannot skip a forced update with the back key
            // or an outside tap.
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_update_close) {
                dismiss();
            } else if (view.getId() == R.id.tv_update_update) {
                try {
                    // The dialog is not dismissed here, so a forced update stays on screen after
                    // the intent starts.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("没有可以下载更新的应用");
                }
            }
        }
    }
}
