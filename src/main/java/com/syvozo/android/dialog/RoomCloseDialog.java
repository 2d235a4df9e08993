/*
 * Builds a menu that slides in from the bottom; MenuAdapter draws each ShareEntity as an icon and
 * a name. The Builder is the adapter's item click listener. A row tap dismisses the menu and
 * passes the row position to OnListener. The cancel view only dismisses. The rows come only from
 * setListData, so the caller owns the list that positions refer to.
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
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.ShareEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 房间右上角菜单（退出、最小化、设置、特效开关、举报...），点中一项后关闭并回调它的位置
 */
public class RoomCloseDialog {

    public interface OnListener {

        /**
         * 点击了列表中第 position 项
         */
        void onSelected(int position);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final MenuAdapter mAdapter;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_close);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            mAdapter = new MenuAdapter(context);
            mAdapter.setOnItemClickListener(this);
            ((RecyclerView) findViewById(R.id.rv_room_close_list)).setAdapter(mAdapter);
            setOnClickListener(R.id.tv_room_close_cancel);
        }

        /**
         * Hands the list to the adapter. The positions later passed to onSelected index this list,
         * so the caller maps them back to items with the same list.
         */
        public Builder setListData(List<ShareEntity> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Closes before reporting the tap. Only the position is sent, so the listener needs
            // its own copy of the list to know which item was chosen.
            dismiss();
            if (mListener != null) {
                mListener.onSelected(position);
            }
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private static final class MenuAdapter extends MyAdapter<ShareEntity> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Inflates item_room_close in its constructor. onBindView reads the row's ShareEntity
         * through getItem and shows its icon and name.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mIcon;
            private final TextView mName;

            private ViewHolder() {
                super(R.layout.item_room_close);
                mIcon = findViewById(R.id.iv_room_close_icon);
                mName = findViewById(R.id.tv_room_close_name);
            }

            @Override
            public void onBindView(int position) {
                ShareEntity item = getItem(position);
                mIcon.setImageDrawable(item.getMShareIcon());
                mName.setText(item.getMShareName());
            }
        }
    }
}
