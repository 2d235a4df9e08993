/*
 * Lists recommended skill providers: each UserSkillsEntity row loads the avatar and shows the
 * nickname, price, a price-unit label and age. The age label's background is chosen by gender.
 * Each text view is null-checked before use, so a layout missing an id just leaves that field out.
 */
package com.syvozo.android.feature.home.order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class SkillRecommendAdapter extends MyAdapter<UserSkillsEntity> implements ToastAction {
    public SkillRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final ImageView mAvatar = findViewById(R.id.iv_skills_details_recommend_avatar);
        private final TextView mName = findViewById(R.id.tv_skills_details_recommend_name);
        private final TextView mPrice = findViewById(R.id.tv_skills_details_recommend_price);
        private final TextView mPriceUnit = findViewById(R.id.tv_skills_details_recommend_price_unit);
        private final TextView mAge = findViewById(R.id.tv_skills_details_recommend_age);

        private ViewHolder() {
            super(R.layout.item_skills_details_recommend);
        }

        @Override
        public void onBindView(int position) {
            Glide.with(getContext()).load(getItem(position).getAvatar()).into(mAvatar);

            if (mName != null) {
                mName.setText(getItem(position).getNickname());
            }

            if (mPrice != null) {
                mPrice.setText(getItem(position).getPrice());
            }

            if (mPriceUnit != null) {
                // A fixed prefix and a slash come before price_unit, so a unit value u is shown as
                // 钻/u.
                mPriceUnit.setText("钻/" + getItem(position).getPrice_unit());
            }

            if (mAge != null) {
                // Concatenating with "" yields a String, so setText takes the text overload and
                // never the one that reads an int as a resource id.
                mAge.setText(getItem(position).getAge()+"");
                // Only gender 0 gets arrow_men_ic; every other value, including unexpected ones,
                // gets arrow_women_ic.
                if (getItem(position).getGender() == 0){
                    mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
                }else {
                    mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
                }
            }
        }
    }
}
