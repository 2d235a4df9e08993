/*
 * Lists room background images. Each row loads its image and shows a selection mark only for the
 * entry whose select flag is set. The adapter creates holders, and each holder binds the item at
 * its position.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.RoomBackgroundData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class RoomBackgroundAdapter extends MyAdapter<RoomBackgroundData> {


    public RoomBackgroundAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomBackgroundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomBackgroundAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImg = findViewById(R.id.iv_room_background);

        /**
         * This is the check-mark overlay. It is null-checked before use because the layout may
         * lack it.
         */
        private ImageView mStuta = findViewById(R.id.iv_room_background_select);

        private ViewHolder() {
            super(R.layout.item_room_background);
        }

        @Override
        public void onBindView(int position) {

            // The background image is loaded without a null check on the view, unlike the
            // selection mark below.
            Glide.with(getContext())
                    .load(getItem(position).getBackground_image())
                    .into(mImg);
            if (mStuta != null) {
                // The flag is applied on every bind, including when it is false, so a reused
                // holder drops a mark left from an earlier item.
                if (getItem(position).getSelect()) mStuta.setVisibility(View.VISIBLE);
                else mStuta.setVisibility(View.GONE);

            }
        }
    }
}
