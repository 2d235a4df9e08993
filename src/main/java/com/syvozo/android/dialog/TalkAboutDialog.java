/*
 * Builds a dialog showing one recommended user's nickname and round-cropped avatar, with a close
 * view and a confirm view. Both dismiss the dialog, and only confirm then calls the listener.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.index.entity.RecommendUserEntity;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

/**
 *    desc   : 推荐一位正在房间里的主播，确定后由监听方进房间找 TA
 */
public class TalkAboutDialog {

    public interface OnListener {

        /**
         * 点击了去找 TA
         */
        void onConfirm(BaseDialog dialog);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_talk_about);
            setOnClickListener(R.id.tv_talk_about_close, R.id.tv_talk_about_confirm);
        }

        /**
         * Sets the nickname and starts a Glide load of the avatar, cropped to a circle, into the
         * image view. data is dereferenced at once, so it must not be null.
         */
        public Builder setData(RecommendUserEntity data) {
            ((TextView) findViewById(R.id.tv_talk_about_name)).setText(data.getNickname());
            Glide.with(getContext()).load(data.getAvatar()).circleCrop()
                    .into((ImageView) findViewById(R.id.iv_talk_about_avatar));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            // Dismiss runs first for either view. With no listener set, confirm only closes the
            // dialog.
            if (view.getId() == R.id.tv_talk_about_confirm && mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }
    }
}
