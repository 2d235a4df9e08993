/*
 * Binds the post feed: each DynamicListData becomes an item_dynamic_list card. The card holds the
 * author avatar, nickname, an age badge whose background depends on gender, location and relative
 * time, text, comment and like counts, a follow button and media. Media is routed by count and
 * type: an empty list hides both media areas, a single URL ending in mp4 shows a cover in the
 * video frame, and every other case fills the SudokuImageLayout grid. Each branch sets the
 * visibility of both areas, so recycled holders do not keep a stale media layout.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.DynamicListData;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.widget.SudokuImageLayout;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class DynamicListAdapter extends MyAdapter<DynamicListData> {

    public DynamicListAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mAge;
        private TextView mAddress;
        private ImageButton mFllow;
        private TextView mContent;
        private TextView mMessage;
        private TextView mLike;
        /**
         * Frame holding the video cover; it is visible only for a single URL ending in mp4.
         */
        private RelativeLayout video_rl;
        private ImageView video_pic;
        private SudokuImageLayout mSudokuImageLayout;

        private ViewHolder() {
            super(R.layout.item_dynamic_list);
            mImage =findViewById(R.id.iv_dynamic_list_image);
            mName =findViewById(R.id.tv_dynamic_list_name);
            mAge =findViewById(R.id.tv_dynamic_list_age_sex);
            mAddress=findViewById(R.id.tv_dynamic_list_address);
            mFllow =findViewById(R.id.tv_dynamic_list_follow_btn);
            mContent=findViewById(R.id.tv_dynamic_list_content);
            mMessage=findViewById(R.id.dynamics_list_message);
            mLike=findViewById(R.id.dynamics_list_like);
            video_rl=findViewById(R.id.video_rl);
            video_pic=findViewById(R.id.video_pic);
            mSudokuImageLayout =findViewById(R.id.si_dynamic_list_image);
        }

        @Override
        public void onBindView(int position) {
            DynamicListData item;
            item = getItem(position);
            mName.setText(item.getNickname());
            // Concatenating an empty string turns the age into text, so setText receives a
            // CharSequence.
            mAge.setText(item.getAge()+"");
            if (item.getGender() == 0){
                mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
            }else{
                mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
            }
            // openswitch 1 shows the stored address; any other value puts a fixed label in its
            // place. Both forms append a bullet and the relative time from
            // ConstantUtils.getTimeStr.
            if (item.getOpenswitch() == 1){
                mAddress.setText(item.getAddress() +" • "+ ConstantUtils.getTimeStr(item.getTime_str()));
            }else {
                mAddress.setText("保密 • "+ ConstantUtils.getTimeStr(item.getTime_str()));
            }
            mContent.setText(item.getContent());
            mMessage.setText(item.getComments()+"");
            mLike.setText(item.getLikes()+"");

            Glide.with(getContext())
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(mImage);

            if (item.getImages_url().size() == 0){
                mSudokuImageLayout.setVisibility(View.GONE);
                video_rl.setVisibility(View.GONE);
            }else if (item.getImages_url().size() == 1){
                // A lone URL counts as video only if it ends in "mp4". This suffix test is
                // case-sensitive, so "clip.MP4" goes to the image grid. The URL itself is passed
                // as the cover source for video_pic.
                if(item.getImages_url().get(0).endsWith("mp4")){
                    mSudokuImageLayout.setVisibility(View.GONE);
                    video_rl.setVisibility(View.VISIBLE);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(),item.getImages_url().get(0),video_pic);
                }else{
                    mSudokuImageLayout.setVisibility(View.VISIBLE);
                    video_rl.setVisibility(View.GONE);
                    // The cast requires getImages_url to return an ArrayList. The single-image and
                    // multi-image cases share this grid path.
                    mSudokuImageLayout.setImageUrls((ArrayList<String>) item.getImages_url());
                }
            }else {
                mSudokuImageLayout.setVisibility(View.VISIBLE);
                video_rl.setVisibility(View.GONE);
                mSudokuImageLayout.setImageUrls((ArrayList<String>) item.getImages_url());
            }


            Drawable drawable;
            // is_like 0 picks dynamic_like_ic and any other value picks dynamic_unlike_ic. The
            // drawable is placed left of the like count at its intrinsic bounds.
            if (item.is_like() == 0){
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_like_ic);
            }else {
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_unlike_ic);
            }
            mLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


            // The follow background is reset on every bind, with 0 choosing the not-followed
            // image, so recycled rows match their item.
            if (item.is_follow() == 0){
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_not_ic);
            }else{
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_ic);
            }

        }
    }

}
