/*
 * Renders a post's comments from DynamicCommentsData items in the item_dynamic_details_comments
 * layout. Each row shows the commenter's nickname, a yyyy-MM-dd date, the comment text and a
 * circle-cropped avatar. When getComments returns one, the row also shows a line with the nested
 * comment's content. Each text view is null-checked before use, so a layout lacking one of them
 * still binds the rest.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.DynamicCommentsData;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

public final class DynamicCommentsAdapter extends MyAdapter<DynamicCommentsData> {

    public DynamicCommentsAdapter(Context context) {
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
        private TextView mChildContent;

        private ViewHolder() {
            super(R.layout.item_dynamic_details_comments);
            mImage =findViewById(R.id.iv_dynamic_comments_image);
            mName =findViewById(R.id.tv_dynamic_comments_name);
            mAddress =findViewById(R.id.tv_dynamic_comments_address);
            mContent =findViewById(R.id.tv_dynamic_comments_content);
            mChildContent =findViewById(R.id.tv_dynamic_comments_child_content);
        }

        @Override
        public void onBindView(int position) {
            // Each text view is guarded on its own, so a missing view skips only its own field.
            if (mName != null){
                mName.setText(getItem(position).getNickname());
            }

            if (mAddress != null) {
                // Seconds times 1000L gives milliseconds, and the first ten characters of the
                // default utilcode format are the date part.
                mAddress.setText(TimeUtils.millis2String(getItem(position).getCreatetime() * 1000L).substring(0,10));
            }

            if (mContent != null) {
                mContent.setText(getItem(position).getContent());
            }

            // A null nested comment hides the child line with GONE, which also frees its space.
            // Otherwise the line is made VISIBLE again, which matters because holders are recycled
            // and may still carry GONE from an earlier row.
            if (getItem(position).getComments() == null){
                if (mChildContent != null){
                    mChildContent.setVisibility(View.GONE);
                }
            }else {
                if (mChildContent != null) {
                    mChildContent.setVisibility(View.VISIBLE);
                    mChildContent.setText(getItem(position).getComments().getContent());
                }
            }

            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);

        }
    }
}
