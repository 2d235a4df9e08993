/*
 * List adapter for the "about me" notices, each a like or a comment on the user's post. One view
 * holder per row finds its views once and binds the name, a relative time string, an avatar and
 * the action text. It shows the post thumbnail only for comments that have an image URL.
 */
package com.syvozo.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.AboutMeBean;
import com.syvozo.base.BaseAdapter;

/**
 *    desc   : 关于我的
 */
public class AboutMeAdapter extends MyAdapter<AboutMeBean.DataBean> {

    public AboutMeAdapter(Context context) {
        super(context);
    }

    @Override
    public AboutMeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AboutMeAdapter.ViewHolder();
    }

    /**
     * Holds view references looked up once from item_about_me, so each bind does no repeated
     * lookups.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final TextView mContent;
        private final TextView mName;
        private final TextView mTime;
        private final ImageView mAvatar;
        private final ImageView mImage;

        private ViewHolder() {
            super(R.layout.item_about_me);
            mContent = findViewById(R.id.about_me_user_reply);
            mName = findViewById(R.id.about_me_user_name);
            mTime = findViewById(R.id.about_me_time);
            mAvatar = findViewById(R.id.about_me_user_icon);
            mImage = findViewById(R.id.about_me_dynamic);
        }

        @Override
        public void onBindView(int position) {
            // A null item leaves the row's views as they are, so a recycled row can keep showing
            // the previous item's data.
            AboutMeBean.DataBean item = getItem(position);
            if(item == null){
                return;
            }
            if (mName != null) {
                mName.setText(item.getNickname());
            }
            if (mTime != null) {
                mTime.setText(ConstantUtils.getTimeStr(item.getTime_str()));
            }
            if (mContent != null ) {
                // Type 1 is treated as a like, and the comment content is not shown for it; any
                // other type is shown as a comment followed by its content.
                if( item.getType() == 1 ){
                    mContent.setText("点赞了你的动态");
                }else{
                    mContent.setText("评论了你:"+ item.getContent());
                }
            }
            ImageLoadHelper.glideShowCornerImageWithUrl(getContext(),item.getAvatar(),mAvatar);

            if(mImage != null ){
                // The thumbnail needs a non-empty URL and a type other than 1. Otherwise it is set
                // to GONE, which hides an image left over when the row is recycled.
                if(item.getImage_one() != null && !TextUtils.isEmpty(item.getImage_one()) && item.getType() != 1 ){
                    mImage.setVisibility(View.VISIBLE);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(),item.getImage_one(),mImage);
                }else{
                    mImage.setVisibility(View.GONE);
                }
            }
        }

    }
}
