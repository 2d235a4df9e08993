/*
 * Binds each user-skill entry into one row of item_personal_center_skill. The adapter creates a
 * ViewHolder per row, the holder finds its views once in its constructor, and onBindView fills
 * them from the item at the given position. Glide loads the skill icon, and text views show the
 * name, the price with its unit, the description and the order stats. The last label is chosen
 * from the review status and from whether the skill belongs to the stored user.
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
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class SkillsAdapter extends MyAdapter<UserSkillsEntity> {

    public SkillsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mIcon;
        private TextView mName;
        private TextView mPrice;

        private TextView mPriceUnit;
        private TextView mWord;
        private TextView mNum;
        private TextView mOrder;

        /**
         * View lookups run once per holder, so each later bind only sets content on views it
         * already has.
         */
        private ViewHolder() {
            super(R.layout.item_personal_center_skill);
            mIcon = (ImageView) findViewById(R.id.iv_user_skill_ic);
            mName = (TextView) findViewById(R.id.tv_user_skill_name);
            mPrice = (TextView) findViewById(R.id.tv_user_skill_price);
            mPriceUnit = (TextView) findViewById(R.id.tv_user_skill_price_unit);
            mWord = (TextView) findViewById(R.id.tv_user_skill_word);
            mNum = (TextView) findViewById(R.id.tv_user_skill_number);
            mOrder = (TextView) findViewById(R.id.tv_user_skill_order);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            Glide.with(getContext()).load(getItem(position).getSkill_ico()).centerCrop()
                    .into(mIcon);
            mName.setText(getItem(position).getSkill_name());
            mPrice.setText(getItem(position).getPrice());
            mPriceUnit.setText("贝壳/" + getItem(position).getPrice_unit());
            mWord.setText(getItem(position).getWord());
            // Count and rate are joined as given, with three spaces between the parts; e.g.
            // receive_number 12 and praise_rate 98 show as 接单12次   好评率98.
            mNum.setText("接单" + getItem(position).getReceive_number() + "次   好评率" + getItem(position).getPraise_rate());
            // 1: pending review, 2: approved, 3: rejected
            switch (getItem(position).getStatus()) {
                // There is no default branch, so any status other than 1, 2 or 3 sets no label and
                // the view keeps whatever text it already had from an earlier bind.
                case 3:
                    mOrder.setText("被驳回");
                    break;
                case 1:
                    mOrder.setText("待审核");
                    break;
                case 2:
                    // The stored user id is a string, so the item's user_id is turned into text
                    // with + "" before comparing; e.g. 42 becomes "42". A match shows the edit
                    // label, and any other owner gets the order-now label.
                    if (SpConfigUtils.getUserId().equals(getItem(position).getUser_id() + "")) {
                        mOrder.setText("编辑");
                    } else {
                        mOrder.setText("立即下单");
                    }
                    break;
            }
        }
    }
}
