/*
 * Binds make-friend users into compact rows of the item_make_friend_line layout: name, per-minute
 * video price, age with a gender background, an online or offline label, and a center-cropped
 * avatar. The constructor's type string is stored, but no bind step reads it. Each text view is
 * null-checked before use, while the avatar load runs unconditionally.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.MakeFriendBean;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class IndexMakeFriendLineAdapter extends MyAdapter<MakeFriendBean.DataBean> {

    private String type = "";

    public IndexMakeFriendLineAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mUserIcon = findViewById(R.id.iv_make_friend_line_avatar);
        private TextView mOnline = findViewById(R.id.tv_make_friend_online);
        private TextView mAge = findViewById(R.id.tv_make_friend_line_age_sex);
        private TextView mPrice = findViewById(R.id.tv_make_friend_line_price);
        private TextView mName = findViewById(R.id.tv_make_friend_line_name);

        private ViewHolder() {
            super(R.layout.item_make_friend_line);
        }

        @Override
        public void onBindView(int position) {

            MakeFriendBean.DataBean item = getItem(position);
            if (item==null){
                return;
            }
            if (mName!=null){
                mName.setText(item.getNickname());
            }
            if (mPrice!=null){
                // The price is concatenated with a fixed unit suffix, so a price of 30 renders as
                // 30 followed by the diamonds-per-minute text.
                mPrice.setText(item.getVideo_price()+"钻/分钟");
            }
            if (mAge!=null){
                mAge.setText(item.getAge()+"");
                // Gender 0 gets the men background; any other value gets the women background.
                if (item.getGender()==0){
                    mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
                }else {
                    mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
                }
            }
            if (mOnline!=null){
                // Only is_online == 1 gives the online label; any other value shows the offline
                // label.
                if (item.getRoom_online_status().getIs_online()==1){
                    mOnline.setText("在线");
                }else {
                    mOnline.setText("离线");
                }
            }
            // centerCrop fills the whole avatar view, cropping whichever side of the image
            // overflows it.
            Glide.with(getContext()).load(item.getAvatar()).centerCrop().into(mUserIcon);
        }
    }
}
