/*
 * Binds IndexRoomItem rooms into item_index_room_list rows. Each row shows the name, type name,
 * hot value and formatted room id, plus a rounded cover image, a lock icon for password rooms, a
 * type icon used as the type label's background, and a looping hot animation. Each view holder
 * keeps the Glide target of its type icon across binds, so the previous request can be cleared
 * before a new row is bound.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.IndexRoomItem;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 *    desc   : 首页房间适配器
 */
public final class IndexRoomAdapter extends MyAdapter<IndexRoomItem> {

    public IndexRoomAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage = findViewById(R.id.iv_index_room_image);
        private ImageView mLockImage = findViewById(R.id.iv_index_room_lock);
        private ImageView mHotImage = findViewById(R.id.tv_index_room_hot_img);
        private TextView mName = findViewById(R.id.tv_index_room_name);
        private TextView mId = findViewById(R.id.tv_index_room_id);
        private TextView mType = findViewById(R.id.tv_index_room_type);
        private TextView mHot = findViewById(R.id.tv_index_room_hot);
        /**
         * Holds the last type-icon request for this holder; it is set on each bind and cleared at
         * the start of the next one.
         */
        private SimpleTarget<Drawable> mTypeTarget;

        private ViewHolder() {
            super(R.layout.item_index_room_list);
        }

        @Override
        public void onBindView(int position) {

            if (mName!=null){
                mName.setText(getItem(position).getRoom_name());
            }
            if (mType!=null){
                mType.setText(getItem(position).getRoom_type_name());
            }
            if (mHot!=null){
                mHot.setText(ConstantUtils.toNumber(getItem(position).getRoom_hot()));
            }
            if (mId!=null){
                // The room's unique id is substituted into the room_id string resource rather than
                // shown bare.
                mId.setText(getString(R.string.room_id,getItem(position).getRoom_unique_id()));
            }
            Glide.with(getContext())
                    .load(getItem(position).getRoom_image())
                    .transform(new RoundedCorners((int)
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15, getContext().getResources().getDisplayMetrics())))
                    .into(mImage);

            if (mLockImage!=null){
                // A password value of 0 hides the lock; any non-zero value shows it.
                if (getItem(position).getRoom_password()==0){
                    mLockImage.setVisibility(View.GONE);
                }else {
                    mLockImage.setVisibility(View.VISIBLE);
                }
            }

            // Clearing the previous target cancels a type-icon load still running for the row this
            // holder showed before. Without this, a late result could set the old room's icon as
            // the background of the recycled label.
            if (mTypeTarget != null) {
                Glide.with(getContext()).clear(mTypeTarget);
            }
            // The drawable is applied by hand as mType's background rather than loaded into an
            // ImageView, which is why a custom target is used instead of into(view).
            mTypeTarget = Glide.with(getContext()).load(getItem(position).getType_ico())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mType.setBackground(resource);
                        }
                    });

            // The animation resource is the same for every row; only the hot number beside it
            // changes.
            Glide.with(getContext()).load(R.mipmap.index_room_online_gif).into(mHotImage);
        }
    }
}
