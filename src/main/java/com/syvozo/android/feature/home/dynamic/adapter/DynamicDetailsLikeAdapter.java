/*
 * Shows the avatars of users who liked a post: each DynamicLikesData item becomes one
 * item_dynamic_details_like cell whose only view is an ImageView. onBindView loads the item's
 * avatar through Glide with circleCrop, so every cell renders a round picture.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class DynamicDetailsLikeAdapter extends MyAdapter<DynamicLikesData> {

    public DynamicDetailsLikeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;

        private ViewHolder() {
            super(R.layout.item_dynamic_details_like);
            mImage = findViewById(R.id.iv_dynamic_details_like);
        }

        /**
         * CheckResult is suppressed because the Glide chain ends in into(), and its return value
         * is not needed.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);
        }
    }
}
