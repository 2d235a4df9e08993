/*
 * Lists gift records: each GiftGiveRecordData becomes an item_personal_center_gift row showing the
 * gift name, a count and the gift thumbnail. The holder looks up its three views once, and
 * onBindView fills them for the item at the position.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class PersonalCenterGiftAdapter extends MyAdapter<GiftGiveRecordData> {

    public PersonalCenterGiftAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mNum;

        private ViewHolder() {
            super(R.layout.item_personal_center_gift);
            mImage =findViewById(R.id.iv_personal_center_gift_img);
            mName =findViewById(R.id.tv_personal_center_gift_name);
            mNum =findViewById(R.id.tv_personal_center_gift_num);
        }
        @Override
        public void onBindView(int position) {

            mName.setText(getItem(position).getGiftname());
            // The count is prefixed with "x", so a gift_num of 3 reads "x3".
            mNum.setText("x" + getItem(position).getGift_num());
            // The thumbnail is loaded with Glide and circle-cropped, matching the avatars in the
            // other list binders.
            Glide.with(getContext())
                    .load(getItem(position).getThumbimage())
                    .circleCrop()
                    .into(mImage);

        }

    }

}
