/*
 * Lists a room's online users with MyAdapter. Each row shows the user's round avatar, nickname and
 * age, and the age label's background is chosen by gender.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.RoomOnlineUser;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class RoomUserAdapter extends MyAdapter<RoomOnlineUser> {


    public RoomUserAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mImg = findViewById(R.id.iv_room_user_info_image);
        private final TextView mName =findViewById(R.id.tv_room_userr_info_name);
        private final TextView mAge =findViewById(R.id.tv_room_user_info_age_sex);


        ViewHolder() {
            super(R.layout.item_room_user_info_list);
        }


        @Override
        public void onBindView(int position) {

            if (mName != null) {
                mName.setText(getItem(position).getNickname());
            }

            // The avatar loads with circleCrop, so each image is cut to a circle whatever its
            // source shape.
            Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mImg);

            if (mAge != null) {
                // Appending an empty string turns the age into a text value, so setText shows the
                // number instead of treating it as a string resource ID.
                mAge.setText(getItem(position).getAge() + "");
                // Gender 0 gets the men background, and any other value gets the women background.
                if (getItem(position).getGender() == 0) {
                    mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
                } else {
                    mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
                }
            }

        }
    }
}
