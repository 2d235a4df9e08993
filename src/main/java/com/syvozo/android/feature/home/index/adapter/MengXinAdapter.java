/*
 * Shows MengxinData users, one row each, with a round avatar, a nickname, an ID line and a cancel
 * label. Both the avatar and the nickname fall back to fixed values when the data has none, so
 * every row renders something even for sparse records.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.MengxinData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class MengXinAdapter extends MyAdapter<MengxinData> {

    public MengXinAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mAddress;
        private TextView mCancel;

        private ViewHolder() {
            super(R.layout.item_mengxin);
            mImage=(ImageView)findViewById(R.id.mx_image);
            mName=(TextView)findViewById(R.id.mx_name);
            mAddress=(TextView)findViewById(R.id.mx_address);
            mCancel=(TextView)findViewById(R.id.mx_cancel);
        }

        @Override
        public void onBindView(int position) {
            // The item is fetched once and reused for every field of the row.
            final MengxinData group = getItem(position);
            String avatar=group.getAvatar();
            // A null or empty avatar skips Glide and sets the placeholder directly. Otherwise the
            // placeholder shows only while the circle-cropped image loads.
            if (group.getAvatar() != null
                    && !TextUtils.isEmpty(group.getAvatar())) {
                Glide.with(getContext())
                        .load(avatar)
                        .circleCrop()
                        .placeholder(R.drawable.avatar_placeholder_ic).into(mImage);
            }else {
                mImage.setImageResource(R.drawable.avatar_placeholder_ic);
            }




            String nickname=group.getNickname();

            // A null or empty nickname is replaced by a fixed fallback label before it is shown.
            if (nickname==null||TextUtils.isEmpty(nickname)){
                nickname="匿名用户";
            }
            if(mName!=null){
                mName.setText(nickname);
            }
            if(mAddress!=null){
                // The id gets a text prefix, so unique id 1024 shows as "ID:1024".
                mAddress.setText("ID:"+group.getUnique_id());
            }
            if(mCancel!=null){
                // Forced visible on every bind rather than left to the layout's default
                // visibility.
                mCancel.setVisibility(View.VISIBLE);
            }

        }


    }


}
