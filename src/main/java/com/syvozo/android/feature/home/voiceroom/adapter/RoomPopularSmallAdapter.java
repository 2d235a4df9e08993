/*
 * Shows each PopularListData of the list as one round avatar. Every row uses the same holder and
 * layout, and binding does nothing but load the item's avatar address into it.
 */
package com.syvozo.android.feature.home.voiceroom.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.PopularListData;
import com.syvozo.base.BaseAdapter;

/**
 * The room's top three by wealth, as small avatars in the room's header.
 */
public final class RoomPopularSmallAdapter extends MyAdapter<PopularListData> {

    public RoomPopularSmallAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Holds only the avatar view of the small row layout.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mAvatar;

        private ViewHolder() {
            super(R.layout.item_room_popular_small);
            mAvatar = findViewById(R.id.iv_room_popular_small_avatar);
        }

        @Override
        public void onBindView(int position) {
            // circleCrop crops the loaded image to a circle; a new load into the same view
            // replaces the previous one, so recycled rows show the new avatar.
            Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mAvatar);
        }
    }
}
