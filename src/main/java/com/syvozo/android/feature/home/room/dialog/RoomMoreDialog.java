/*
 * Shows a bottom-sheet menu of room settings built from VoiceRoomSettingEntity items. setList
 * replaces the rows and setListener supplies the one callback. Tapping a row closes the sheet,
 * then passes the row's position and its item to the listener. The menu assigns no meaning to any
 * entry; the listener decides what each one does.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomSettingEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 房间管理菜单（心动值、老板位、公屏、黑名单、管理员、房间锁、清空心动值）
 */
public final class RoomMoreDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final RoomMoreAdapter mAdapter;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_more);
            setAnimStyle(R.style.BottomAnimStyle);
            setGravity(android.view.Gravity.BOTTOM);
            mAdapter = new RoomMoreAdapter(context);
            // Clicks on the whole row are used, since the rows have no buttons of their own.
            mAdapter.setOnItemClickListener(this);
            RecyclerView recyclerView = findViewById(R.id.rv_room_more_list);
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setList(List<VoiceRoomSettingEntity> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 先关闭弹窗，再把点击的位置和条目交给监听
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            dismiss();
            if (mListener != null) {
                // The item is read from the adapter at the clicked position after dismissal, so
                // the listener can use either the position or the item.
                mListener.onSelected(getDialog(), position, mAdapter.getItem(position));
            }
        }
    }

    private static final class RoomMoreAdapter extends MyAdapter<VoiceRoomSettingEntity> {

        private RoomMoreAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mIcon;
            private final TextView mTitle;

            private ViewHolder() {
                super(R.layout.item_room_more);
                mIcon = findViewById(R.id.iv_room_more_icon);
                mTitle = findViewById(R.id.tv_room_more_title);
            }

            @Override
            public void onBindView(int position) {
                VoiceRoomSettingEntity item = getItem(position);
                // getIcon must return a drawable resource id, because setImageResource expects
                // one.
                mIcon.setImageResource(item.getIcon());
                mTitle.setText(item.getTitle());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择了菜单中的一项
         */
        void onSelected(BaseDialog dialog, int position, VoiceRoomSettingEntity item);
    }
}
