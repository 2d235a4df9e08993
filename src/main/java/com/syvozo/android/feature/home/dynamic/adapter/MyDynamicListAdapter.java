/*
 * Binds DynamicListData items to the same item_dynamic_list card layout that DynamicListAdapter
 * uses, with different rules. The address is always shown. Any non-empty image list goes to the
 * SudokuImageLayout grid, with no separate video path. The follow button is hidden when the post's
 * user_id matches the stored user ID from SpConfigUtils.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.DynamicListData;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.widget.SudokuImageLayout;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyDynamicListAdapter extends MyAdapter<DynamicListData> {

    public MyDynamicListAdapter(Context context) {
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
        private ImageButton mFllow;
        private TextView mContent;
        private TextView mMessage;
        private TextView mLike;
        private TextView tv_dynamic_list_age_sex;
        private SudokuImageLayout mSudokuImageLayout;

        private ViewHolder() {
            super(R.layout.item_dynamic_list);
            mImage =findViewById(R.id.iv_dynamic_list_image);
            mName =findViewById(R.id.tv_dynamic_list_name);
            mAddress=findViewById(R.id.tv_dynamic_list_address);
            mFllow =findViewById(R.id.tv_dynamic_list_follow_btn);
            mContent=findViewById(R.id.tv_dynamic_list_content);
            mMessage=findViewById(R.id.dynamics_list_message);
            mLike=findViewById(R.id.dynamics_list_like);
            tv_dynamic_list_age_sex=findViewById(R.id.tv_dynamic_list_age_sex);
            mSudokuImageLayout =findViewById(R.id.si_dynamic_list_image);
        }

        @Override
        public void onBindView(int position) {
            DynamicListData item;
            item = getItem(position);
            mName.setText(item.getNickname());
            // The address is shown unconditionally, followed by a bullet and the relative time
            // from ConstantUtils.getTimeStr.
            mAddress.setText(item.getAddress() +" • "+ ConstantUtils.getTimeStr(item.getTime_str()));
            mContent.setText(item.getContent());
            mMessage.setText(item.getComments()+"");
            mLike.setText(item.getLikes()+"");

            Glide.with(getContext())
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(mImage);

            // There are only two cases. An empty list hides the grid. One or more URLs, including
            // a single mp4 URL, are handed to the grid through an ArrayList cast.
            if (item.getImages_url().size() == 0){
                mSudokuImageLayout.setVisibility(View.GONE);
            }else {
                mSudokuImageLayout.setVisibility(View.VISIBLE);
                mSudokuImageLayout.setImageUrls((ArrayList<String>) item.getImages_url());
            }


            Drawable drawable;
            // is_like 0 selects dynamic_like_ic and any other value selects dynamic_unlike_ic,
            // drawn left of the count.
            if (item.is_like() == 0){
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_like_ic);
            }else {
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_unlike_ic);
            }
            mLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


            if (item.is_follow() == 0){
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_not_ic);
            }else{
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_ic);
            }

            // user_id is turned into a string so it can be compared by equals with the value from
            // SpConfigUtils.getUserId. A match hides the follow button; otherwise the button is
            // shown again, which resets recycled rows. This check runs after the background is
            // chosen, so the right icon is already set whenever the button becomes visible.
            if (SpConfigUtils.getUserId().equals(item.getUser_id() + "")){
                mFllow.setVisibility(View.GONE);
            }else {
                mFllow.setVisibility(View.VISIBLE);
            }
        }
    }

}
