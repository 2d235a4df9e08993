/*
 * Shows a list of suggested users with a one-tap greeting action. The builder fills a UserAdapter
 * through setList and registers two buttons. Both buttons dismiss the dialog; the confirm button
 * also calls onConfirm on the listener, if one was set. Each row shows the user's avatar, cropped
 * to a circle, and the nickname, drawn on the emoji item layout.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.FollowUserEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *    desc   : 推荐的用户，一键打招呼
 */
public final class FollowUserDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final UserAdapter mAdapter;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_follow_user);
            mAdapter = new UserAdapter(context);
            RecyclerView recyclerView = findViewById(R.id.rv_follow_user_list);
            recyclerView.setAdapter(mAdapter);
            setOnClickListener(R.id.tv_follow_user_confirm, R.id.tv_follow_user_close);
        }

        public Builder setList(List<FollowUserEntity> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismissal runs for either button before the listener is called, so onConfirm gets a
            // dialog that is already closing. Work started there should not rely on the dialog
            // still being shown.
            dismiss();
            // Without a listener, the confirm button acts just like close.
            if (view.getId() == R.id.tv_follow_user_confirm && mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }
    }

    private static final class UserAdapter extends MyAdapter<FollowUserEntity> {

        private UserAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mAvatar;
            private final TextView mName;

            private ViewHolder() {
                // Reuses the emoji item layout: its image view holds the avatar and its name view
                // holds the nickname.
                super(R.layout.item_emoji);
                mAvatar = findViewById(R.id.iv_emoji_img);
                mName = findViewById(R.id.tv_emoji_name);
            }

            @Override
            public void onBindView(int position) {
                FollowUserEntity item = getItem(position);
                mName.setText(item.getNickname());
                Glide.with(getContext()).load(item.getAvatar()).circleCrop().into(mAvatar);
            }
        }
    }

    public interface OnListener {

        /**
         * 点击了一键打招呼
         */
        void onConfirm(BaseDialog dialog);
    }
}
