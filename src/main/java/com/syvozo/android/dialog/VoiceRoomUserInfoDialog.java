/*
 * Builds a profile card for a room user that slides in from the bottom. setUserInfoEntity fills
 * the name, ID, follow label and avatar, and hides the action row on the current user's own card.
 * setList fills the operation list drawn by OperateAdapter. Every click on a registered view or
 * list row first dismisses the card and then goes to the single OnListener. A row reports its
 * position and its SeatOperate; the avatar, follow, @, chat and gift views each call their own
 * method.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *    desc   : 房间里的用户资料卡：头像（进主页）、关注、@TA、私聊、送礼，以及房主/管理员对 TA 的操作列表
 */
public class VoiceRoomUserInfoDialog {

    public interface OnListener<T> {

        /**
         * 点击了操作列表中第 position 项
         */
        void onSelected(int position, T data);

        void onAddTa();

        void onAttentionFriend();

        void onSend();

        void onGift();

        void onUserInfo();
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final OperateAdapter mAdapter;
        /**
         * Typed to SeatOperate, the same item type the adapter holds, so onSelected receives the
         * tapped row's item.
         */
        private OnListener<VoiceRoomActivity.SeatOperate> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_voice_room_user_info);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            mAdapter = new OperateAdapter(context);
            mAdapter.setOnItemClickListener(this);
            ((RecyclerView) findViewById(R.id.rv_user_info_operate)).setAdapter(mAdapter);
            setOnClickListener(R.id.iv_user_info_avatar, R.id.tv_user_info_follow, R.id.tv_user_info_at,
                    R.id.tv_user_info_chat, R.id.tv_user_info_gift);
        }

        public Builder setUserInfoEntity(UserInfoEntity entity) {
            ((TextView) findViewById(R.id.tv_user_info_name)).setText(entity.getNickname());
            ((TextView) findViewById(R.id.tv_user_info_id)).setText("ID：" + entity.getId());
            ((TextView) findViewById(R.id.tv_user_info_follow)).setText(entity.is_follow() == 1 ? "已关注" : "关注");
            Glide.with(getContext()).load(entity.getAvatar()).circleCrop()
                    .into((ImageView) findViewById(R.id.iv_user_info_avatar));
            // 自己的资料卡不显示关注、@、私聊、送礼
            findViewById(R.id.ll_user_info_action).setVisibility(
                    String.valueOf(entity.getId()).equals(SpConfigUtils.getUserId()) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setList(List<VoiceRoomActivity.SeatOperate> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener<VoiceRoomActivity.SeatOperate> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Passes both the position and the adapter's item at that position, so the listener
            // does not need its own copy of the list.
            dismiss();
            if (mListener != null) {
                mListener.onSelected(position, mAdapter.getItem(position));
            }
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Every registered view dismisses the card, even when no listener is set. The id chain
            // then routes the click to one callback, and any other id does nothing.
            dismiss();
            if (mListener == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.iv_user_info_avatar) {
                mListener.onUserInfo();
            } else if (id == R.id.tv_user_info_follow) {
                mListener.onAttentionFriend();
            } else if (id == R.id.tv_user_info_at) {
                mListener.onAddTa();
            } else if (id == R.id.tv_user_info_chat) {
                mListener.onSend();
            } else if (id == R.id.tv_user_info_gift) {
                mListener.onGift();
            }
        }
    }

    private static final class OperateAdapter extends MyAdapter<VoiceRoomActivity.SeatOperate> {

        private OperateAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Inflates item_user_info_operate and shows only each SeatOperate's title.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final TextView mTitle;

            private ViewHolder() {
                super(R.layout.item_user_info_operate);
                mTitle = findViewById(R.id.tv_user_info_operate);
            }

            @Override
            public void onBindView(int position) {
                mTitle.setText(getItem(position).getTitle());
            }
        }
    }
}
