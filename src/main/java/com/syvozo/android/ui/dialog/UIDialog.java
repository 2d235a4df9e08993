/*
 * Provides the shared dialog shell that other builders extend: a title, a container for a custom
 * view, and cancel and confirm buttons. The constructor registers both buttons with BaseDialog's
 * click handling. A subclass overrides onClick to handle them and calls autoDismiss to close the
 * dialog when the flag allows. The self-typed parameter B lets each setter return the subclass
 * builder, so calls chain.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 项目通用 Dialog 布局封装：标题、自定义内容、取消和确定按钮
 */
public final class UIDialog {

    /**
     * The unchecked cast (B) this works because each subclass passes itself as B, as
     * MessageDialog.Builder does.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        /** 点击按钮后是否自动关闭 */
        private boolean mAutoDismiss = true;

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(R.id.tv_ui_cancel, R.id.tv_ui_confirm);
        }

        public B setCustomView(int id) {
            // Inserted at index 1, so the view lands right after the container's first child; the
            // layout therefore needs at least one child already in place.
            mContainerLayout.addView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false), 1);
            return (B) this;
        }

        /**
         * An empty title hides the title line.
         */
        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        /**
         * An empty text (null too) hides the cancel button, leaving confirm alone.
         */
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        /**
         * Unlike the title and cancel setters, an empty confirm text keeps the button visible.
         */
        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            // Read only by autoDismiss; turning it off leaves closing to the subclass or its
            // listener.
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /**
         * Closes the dialog unless setAutoDismiss(false) was called.
         */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
