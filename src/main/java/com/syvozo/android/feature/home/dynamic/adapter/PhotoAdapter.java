/*
 * Binds PhotoData items to item_photo_image cells, one photo each. Every cell has an overlay
 * background and a lock icon whose visibility follows the adapter-wide isLook flag, which is set
 * through setType. Items whose file path is "image_add" render the add-photo icon and never show
 * the overlay.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.PhotoData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class PhotoAdapter extends MyAdapter<PhotoData> {

    /**
     * This flag is shared by all rows. Its int default is 0, which shows the overlay and lock on
     * every real photo; any other value hides them. Because onBindView reads it, a change affects
     * only rows bound afterwards.
     */
    private int isLook;

    public PhotoAdapter(Context context) {
        super(context);
    }

    public void setType(int type){
        this.isLook = type;
    }

    public int getType(){
        return this.isLook;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mPhoto;
        private ImageView mBg;
        private ImageView mLock;

        private ViewHolder() {
            super(R.layout.item_photo_image);
            mPhoto = findViewById(R.id.iv_image_photo);
            mBg = findViewById(R.id.iv_image_photo_bg);
            mLock = findViewById(R.id.iv_image_lock);

        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {

            if (isLook == 0) {
                mBg.setVisibility(View.VISIBLE);
                mLock.setVisibility(View.VISIBLE);
            } else {
                mBg.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            }

            // "image_add" marks the placeholder slot for adding a new photo
            if (getItem(position).getFile_path_image().equals("image_add")) {
                Glide.with(getContext())
                        .load(R.mipmap.dynamic_add_photo_ic)
                        .into(mPhoto);

                // These GONE calls run after the isLook branch above, so they override it for the
                // add slot.
                mBg.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            } else {
                // Real photos are centre-cropped to fill the cell, while the add icon is loaded
                // without a crop.
                Glide.with(getContext())
                        .load(getItem(position).getFile_path_image())
                        .centerCrop()
                        .into(mPhoto);
            }
        }
    }

}
