/*
 * Renders skill comments in a MyAdapter list: each SkillCommentData row fills the reviewer's
 * nickname, formatted time, comment text, star rating and round avatar. Every view is
 * null-checked, so a layout without one of these ids simply skips that field.
 */
package com.syvozo.android.feature.home.order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.order.entity.SkillCommentData;
import com.syvozo.android.widget.RatingBarView;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

public class SkillCommentsAdapter extends MyAdapter<SkillCommentData> implements ToastAction {

    public SkillCommentsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final ImageView mAvatar = findViewById(R.id.iv_skills_comments_avstar);
        private final TextView mName = findViewById(R.id.tv_skills_comments_name);
        private final TextView mTime = findViewById(R.id.tv_skills_comments_time);
        private final TextView mContent = findViewById(R.id.tv_skills_comments_content);
        private final RatingBarView mRatingBar = findViewById(R.id.rb_skills_comments_num);
        private ViewHolder() {
            super(R.layout.item_skills_details_comments);
        }

        @Override
        public void onBindView(int position) {
            if (mName != null) {
                mName.setText(getItem(position).getNickname());
            }
            if (mTime != null) {
                // createtime is in seconds, so it is multiplied by 1000L to get milliseconds; for
                // example, 1,700 s becomes 1,700,000 ms, and the long literal keeps the product in
                // long. TimeUtils formats with its default yyyy-MM-dd HH:mm:ss pattern, and
                // substring(0, 16) keeps yyyy-MM-dd HH:mm, dropping the seconds.
                mTime.setText(TimeUtils.millis2String(getItem(position).getCreatetime() * 1000L).substring(0, 16));
            }
            if (mContent != null) {
                mContent.setText(getItem(position).getContent());
            }
            if (mRatingBar != null) {
                // The level value goes straight to the rating bar as its star count.
                mRatingBar.setStar(getItem(position).getLevel());
            }
            if (mAvatar != null) {
                // circleCrop rounds the avatar before it is placed into the image view.
                Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mAvatar);
            }
        }
    }
}
