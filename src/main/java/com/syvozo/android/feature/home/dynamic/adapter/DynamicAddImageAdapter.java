/*
 * Shows the image cells used while composing a post. Each item is a String that is either a
 * picture source for Glide or the sentinel "image_add". Every ViewHolder binds one
 * item_dynamic_add_image cell; the sentinel cell shows the bundled add-photo icon instead of
 * loading the string.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class DynamicAddImageAdapter extends MyAdapter<String> {

    public DynamicAddImageAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;

        private ViewHolder() {
            super(R.layout.item_dynamic_add_image);
            mImage = findViewById(R.id.iv_dynamic_add_image);

        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {

            // "image_add" marks the placeholder slot for adding a new image
            if (getItem(position).equals("image_add")) {
                Glide.with(getContext())
                        .load(R.mipmap.dynamic_add_photo_ic)
                        .into(mImage);
            } else {

                // Any other string goes straight to Glide, so it must be something Glide can load,
                // such as a URL or file path. The equals check above needs a non-null item.
                Glide.with(getContext())
                        .load(getItem(position))
                        .into(mImage);
            }
        }
    }
}
