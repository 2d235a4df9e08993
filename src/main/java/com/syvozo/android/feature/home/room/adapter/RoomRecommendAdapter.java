/*
 * Shows recommended rooms as tiles built on MyAdapter; each holder inflates
 * item_room_list_recommend and binds one IndexRoomItem. The room image loads with corners rounded
 * by 15dp, a lock icon appears when the room has a non-zero password, and the tile is labelled
 * with the room type name.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.IndexRoomItem;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class RoomRecommendAdapter extends MyAdapter<IndexRoomItem> {


    public RoomRecommendAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mImage=findViewById(R.id.iv_room_bg);
        private final ImageView mLockImage=findViewById(R.id.iv_room_lock);
        private final TextView mType=findViewById(R.id.tv_room_type);

        private ViewHolder() {
            super(R.layout.item_room_list_recommend);
        }


        @Override
        public void onBindView(int position) {

            // TypedValue.applyDimension turns 15dp into pixels for the current screen, for example
            // 45 px at density 3.0, and the int cast drops any fraction.
            Glide.with(getContext())
                    .load(getItem(position).getRoom_image())
                    .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics())))
                    .into(mImage);

            if (mLockImage != null) {

                // Any non-zero password shows the lock, and zero hides it with GONE so recycled
                // tiles lose a lock from an earlier room.
                if (getItem(position).getRoom_password() != 0) {
                    mLockImage.setVisibility(View.VISIBLE);
                } else {
                    mLockImage.setVisibility(View.GONE);
                }
            }



            // A null type name clears the label text.
            if (mType != null) {
                mType.setText(getItem(position).getRoom_type_name());
            }

        }
    }
}
