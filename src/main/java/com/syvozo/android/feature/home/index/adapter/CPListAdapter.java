/*
 * Binds ranking entries, each pairing a user with a second "ru" user, into item_cp_list rows. Each
 * row shows a rank number, both nicknames, both circular avatars and a formatted company value.
 * The adapter builds one ViewHolder per row, the holder finds its views once, and onBindView reads
 * the item at the position for each field.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.CPListData;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;

/**
 * 首页的排行榜adapter
 */
public class CPListAdapter extends MyAdapter<CPListData> {

    public CPListAdapter(Context context) {
        super(context);
    }

    @Override
    public @NonNull
    com.syvozo.android.feature.home.index.adapter.CPListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CPListAdapter.ViewHolder();
    }

    private final class ViewHolder extends com.syvozo.base.BaseAdapter<?>.ViewHolder {
        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;
        private ImageView mRuAvatar;
        private TextView mRuName;
        private TextView mValue;

        private ViewHolder() {
            super(R.layout.item_cp_list);
            mNumber = findViewById(R.id.tv_cp_item_user_number);
            mAvatar = findViewById(R.id.iv_cp_item_user_avatar);
            mName = findViewById(R.id.tv_cp_item_user_name);
            mRuAvatar = findViewById(R.id.iv_cp_item_ru_user_avatar);
            mRuName = findViewById(R.id.tv_cp_item_ru_user_name);
            mValue = findViewById(R.id.tv_cp_item_company_value);
        }

        @Override
        public void onBindView(int position) {
            if (mNumber != null) {
                // The shown rank is position + 2, so position 0 shows 2 and position 4 shows 6.
                // The numbers are added before the string join because + runs left to right.
                mNumber.setText(position + 2 + "");
            }
            if (mName != null) {
                mName.setText(getItem(position).getNickname());
            }
            if (mRuName != null) {
                mRuName.setText(getItem(position).getRu_nickname());
            }
            if (mValue != null) {
                // The company value is cut with ConstantUtils.subStringIndex, parsed with
                // Integer.parseInt and then passed to ConstantUtils.toW. parseInt throws
                // NumberFormatException if the cut text is not a plain integer within int range.
                mValue.setText(ConstantUtils.toW(Integer.parseInt(ConstantUtils.subStringIndex(getItem(position).getCompany_value(), 0, 0, "."))));
            }
            // Both avatars go through ImageLoadHelper's circle helper without null checks, unlike
            // the guarded text fields.
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), getItem(position).getAvatar(), mAvatar);
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), getItem(position).getRu_avatar(), mRuAvatar);
        }

    }
}
