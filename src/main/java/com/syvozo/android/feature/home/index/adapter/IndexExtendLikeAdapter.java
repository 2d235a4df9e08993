/*
 * Binds extend-like entries into item_index_extend_like rows. Each row has a circular avatar, a
 * nickname, a formatted time from createtime and an age badge whose background depends on gender.
 * One ViewHolder per row finds its views once, and onBindView reads the item once into a local and
 * fills the views from it. A SayHiListener can be stored through setSayHiListener, and it is
 * declared to receive an ExtendLikeData.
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
import com.syvozo.android.feature.home.index.entity.ExtendLikeData;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class IndexExtendLikeAdapter extends MyAdapter<ExtendLikeData> {

    /**
     * Stays null until setSayHiListener is called, and each later call replaces the earlier
     * listener.
     */
    private SayHiListener sayHiListener;

    public void setSayHiListener(SayHiListener sayHiListener) {
        this.sayHiListener = sayHiListener;
    }

    public IndexExtendLikeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView visitor_address;
        private TextView mAge;
        private ImageView mSayHi;

        private ViewHolder() {
            super(R.layout.item_index_extend_like);
            mImage = findViewById(R.id.iv_index_extend_like_avatar);
            mName = findViewById(R.id.tv_index_extend_like_name);
            visitor_address = findViewById(R.id.visitor_address);
            mAge = findViewById(R.id.tv_index_extend_like_age_sex);
            mSayHi = findViewById(R.id.hello);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            // The item is fetched once into a local here instead of calling getItem for each
            // field.
            ExtendLikeData data = getItem(position);
            Glide.with(getContext()).load(data.getAvatar()).circleCrop().into(mImage);
            if (mName != null) {
                mName.setText(data.getNickname());
            }
            if (visitor_address != null) {
                // createtime is scaled by 1000 before formatting. The 1000L literal makes the
                // product a long, so a value such as 1,700,000,000 does not overflow int even if
                // createtime is an int.
                visitor_address.setText(ConstantUtils.getDateToTime(data.getCreatetime() * 1000L));
            }
            if (mAge != null) {
                mAge.setText(data.getAge() + "");
                // Gender 0 gets the men badge, and any other value, including an unknown one, gets
                // the women badge.
                if (data.getGender() == 0) {
                    mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
                } else {
                    mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
                }
            }
        }
    }

    public interface SayHiListener {

        void sayHi(ExtendLikeData data);
    }
}
