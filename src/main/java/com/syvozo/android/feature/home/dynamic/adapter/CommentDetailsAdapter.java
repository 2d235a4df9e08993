/*
 * Binds CommentsChildData items to rows of the item_comments_details layout, one reply per row.
 * onCreateViewHolder builds a fresh ViewHolder, which looks up its four views once in its
 * constructor. onBindView then fills them from the item at the given position: the nickname, a
 * date-only timestamp, the text, and a circle-cropped avatar loaded with Glide.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.CommentsChildData;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

public class CommentDetailsAdapter extends MyAdapter<CommentsChildData> {

    public CommentDetailsAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mAddress;
        private TextView mContent;

        private ViewHolder() {
            super(R.layout.item_comments_details);
            mImage =findViewById(R.id.iv_comments_details_child_avatar);
            mName =findViewById(R.id.tv_comments_details_child_name);
            mAddress =findViewById(R.id.tv_comments_details_child_address);
            mContent =findViewById(R.id.tv_comments_details_child_content);

        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // createtime is in seconds, so it is multiplied by 1000L into milliseconds using long
            // arithmetic. millis2String formats with the utilcode default yyyy-MM-dd HH:mm:ss
            // pattern, and substring(0,10) keeps only the yyyy-MM-dd part.
            mAddress.setText(TimeUtils.millis2String(getItem(position).getCreatetime() * 1000L).substring(0,10));
            mContent.setText(getItem(position).getContent());
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);
        }
    }
}
