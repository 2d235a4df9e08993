/*
 * Lists the users on a room's blacklist, one row each, showing the nickname, a second text field
 * and a circle-cropped avatar. Each view is filled only if the row layout contains it.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.RoomBlackData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class RoomBlackListAdapter extends MyAdapter<RoomBlackData> {


    public RoomBlackListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomBlackListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomBlackListAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mImg = findViewById(R.id.iv_room_blacklist_image);
        private final TextView mName = findViewById(R.id.tv_room_blacklist_name);
        /**
         * The view named as an id field is filled from the entry's city value, not from an id.
         */
        private final TextView mId = findViewById(R.id.tv_room_blacklist_id);

        ViewHolder() {
            super(R.layout.item_room_blacklist_list);
        }

        @Override
        public void onBindView(int position) {

            if (mName != null)
                mName.setText(getItem(position).getNickname());
            if (mId != null)
                mId.setText("" + getItem(position).getCity());
            if (mImg != null) {
                // The avatar is circle-cropped while it loads.
                Glide.with(getContext())
                        .load(getItem(position).getAvatar())
                        .circleCrop()
                        .into(mImg);

            }


        }
    }
}
