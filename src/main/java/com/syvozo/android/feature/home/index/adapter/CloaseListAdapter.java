/*
 * Binds intimacy-ranking entries, which reuse the CPListData shape, into item_close_list rows.
 * Each row shows a rank, both users' nicknames, an intimacy value, a relation label beside each
 * user and two circular avatars. One ViewHolder per row finds its views once. onBindView fills
 * each view that is present from the item at the position, and loads the avatars through Glide's
 * circleCrop.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.CPListData;
import com.syvozo.android.other.ConstantUtils;
import com.bumptech.glide.Glide;

/**
 * 首页的亲密榜adapter
 */
public class CloaseListAdapter extends MyAdapter<CPListData> {

    public CloaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public @NonNull
    CloaseListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CloaseListAdapter.ViewHolder();
    }

    private final class ViewHolder extends com.syvozo.base.BaseAdapter<?>.ViewHolder {
        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;
        private ImageView mRuAvatar;
        private TextView mRuName;
        private TextView mValue;
        private TextView mType1, mType2;

        private ViewHolder() {
            super(R.layout.item_close_list);
            mNumber = findViewById(R.id.tv_close_item_user_number);
            mAvatar = findViewById(R.id.iv_close_item_user_avatar);
            mName = findViewById(R.id.tv_close_item_user_name);
            mRuAvatar = findViewById(R.id.iv_close_item_ru_user_avatar);
            mRuName = findViewById(R.id.tv_close_item_ru_user_name);
            mValue = findViewById(R.id.tv_close_item_company_value);
            mType1 = findViewById(R.id.tv_close_item_user_type);
            mType2 = findViewById(R.id.tv_close_item_ru_user_type);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            if (mNumber != null) {
                // Rank is position + 2, e.g. position 0 displays 2 and position 3 displays 5.
                mNumber.setText(position + 2 + "");
            }
            if (mName != null) {
                mName.setText(ConstantUtils.getContent(getItem(position).getNickname()));
            }
            if (mRuName != null) {
                mRuName.setText(ConstantUtils.getContent(getItem(position).getRu_nickname()));
            }


            if (mValue != null) {
                // Only the literal ".00" is removed, so "1314.00" shows as 1314 while "1314.50"
                // stays as it is. A null company value throws a NullPointerException here, because
                // the guard only checks the view.
                mValue.setText("亲密值 " + getItem(position).getCompany_value().replace(".00", ""));

            }
            // Both type labels read the same relation_name, so the two sides of a row always show
            // matching labels.
            if (mType1 != null) {
                mType1.setText(getItem(position).getRelation_name());
            }
            if (mType2 != null) {
                mType2.setText(getItem(position).getRelation_name());
            }
            // The avatars bind without null checks, so this step relies on the layout having both
            // avatar ids.
            Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop()
                    .into(mAvatar);
            Glide.with(getContext()).load(getItem(position).getRu_avatar()).circleCrop()
                    .into(mRuAvatar);

        }

    }
}
