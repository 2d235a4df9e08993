/*
 * Lists the users who liked a post, binding each DynamicLikesData to an item_dynamic_likes row.
 * The holder caches the avatar, gender icon, nickname and ID views. onBindView fills the text,
 * loads the avatar with Glide and picks one of two bundled gender icons.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class DynamicLikesAdapter extends MyAdapter<DynamicLikesData> {

    public DynamicLikesAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;
        private ImageView mGender;
        private TextView mName;
        private TextView mId;

        private ViewHolder() {
            super(R.layout.item_dynamic_likes);
            mImage =findViewById(R.id.iv_dynamic_likes_image);
            mGender =findViewById(R.id.iv_dynamic_likes_gender);
            mName =findViewById(R.id.tv_dynamic_likes_name);
            mId =findViewById(R.id.tv_dynamic_likes_id);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // The unique ID is concatenated after "ID ", so a value such as 1024 shows as "ID
            // 1024".
            mId.setText("ID " + getItem(position).getUnique_id());
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);

            // Gender 0 selects the man icon; every other value, not only 1, falls to the woman
            // icon. Both branches set the icon on each bind, which keeps a recycled row from
            // showing a previous user's icon.
            if (getItem(position).getGender() == 0){
                Glide.with(getContext())
                        .load(R.mipmap.ic_man_big)
                        .circleCrop()
                        .into(mGender);
            }else{
                Glide.with(getContext())
                        .load(R.mipmap.ic_woman_big)
                        .circleCrop()
                        .into(mGender);
            }
        }
    }
}
