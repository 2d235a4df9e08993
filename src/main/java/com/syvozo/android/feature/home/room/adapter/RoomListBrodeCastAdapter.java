/*
 * Feeds a looping banner of gift broadcasts. getItemCount reports Integer.MAX_VALUE, and each
 * holder maps its position back into the real data by taking it modulo the data size. It then
 * shows the sender's nickname, the room name, a gift line and a round avatar.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.ui.bean.AllBrodeCastBean;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class RoomListBrodeCastAdapter extends MyAdapter<AllBrodeCastBean.DataBean> {


    public RoomListBrodeCastAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    // Endless list; items repeat by position modulo the data size
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final ImageView mIcon = findViewById(R.id.iv_room_top_notice_ic);
        private final TextView mName = findViewById(R.id.tv_room_top_notice_name);
        private final TextView mRoomName = findViewById(R.id.tv_room_top_notice_room_name);
        private final TextView mGift = findViewById(R.id.tv_room_top_notice_gift);


        private ViewHolder() {
            super(R.layout.item_room_top_notice);
        }

        @Override
        public void onBindView(int position) {
            // With no data the modulo below would divide by zero, so binding stops early and the
            // row keeps whatever it showed before.
            if (getData() == null || getData().isEmpty()) {
                return;
            }
            // With three broadcasts, position 7 gives 7 % 3 = 1, which is the second item, so the
            // list repeats every three rows.
            AllBrodeCastBean.DataBean item = getItem(position % getData().size());
            if (mName != null) {
                mName.setText(item.getNickname());
            }
            if (mRoomName != null) {
                mRoomName.setText(item.getRoom_name());
            }
            if (mGift != null) {
                // The gift line joins a fixed prefix, the gift name, an "x" and the count; name
                // "Rose" with count 5 gives the prefix followed by "Rosex5".
                mGift.setText("中送出" + item.getGift_name() + "x" + item.getGift_num());
            }
            if (mIcon != null) {
                Glide.with(getContext())
                        .load(item.getAvatar())
                        .circleCrop()
                        .into(mIcon);
            }
        }
    }


}
