/*
 * Fills ranked rows from PopularListData: a displayed number, nickname, formatted total, round
 * avatar, age with a gender-dependent background, and a level badge. The type string given at
 * construction decides, for every row, whether the badge comes from the wealth image or the charm
 * image.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.PopularListData;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class ListItemAdapter extends MyAdapter<PopularListData> {

   /**
    * Set once in the constructor and compared with "wealth" on every bind. Any other value selects
    * the charm image.
    */
   private String type;

   public ListItemAdapter(Context context, String type) {
      super(context);
      this.type = type;
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder();
   }


   private final class ViewHolder extends BaseAdapter.ViewHolder {

      private TextView mNumber;
      private ImageView mAvatar;
      private TextView mName;
      private TextView mGrade;
      private TextView mAge;
      private ImageView mVip;
      private ImageView mLevel;

      private ViewHolder() {
         super(R.layout.item_list_item);

         mNumber = (TextView) findViewById(R.id.tv_list_item_number);
         mAvatar = (ImageView) findViewById(R.id.iv_list_item_avatar);
         mName = (TextView) findViewById(R.id.tv_list_item_name);
         mGrade = (TextView) findViewById(R.id.tv_list_item_grade);
         mAge = (TextView) findViewById(R.id.tv_list_item_age);
         mVip = (ImageView) findViewById(R.id.iv_list_item_vip);
         mLevel = (ImageView) findViewById(R.id.iv_list_item_level);


      }

      @Override
      public void onBindView(int position) {
         if (mNumber != null) {
            // The number shown is the position plus four, so the first item shows 4 and the tenth
            // shows 13.
            mNumber.setText(position + 4 + "");
         }
         if (mName != null) {
            mName.setText(getItem(position).getNickname());
         }
         if (mGrade != null) {
            // Keeps only the text before the first dot before parsing it as an int, so "2380.75"
            // becomes 2380 and "512" is parsed whole. That text must be digits, or parseInt
            // throws.
            String total = getItem(position).getTotal();
            int dot = total.indexOf(".");
            mGrade.setText(ConstantUtils.toW(Integer.parseInt(dot < 0 ? total : total.substring(0, dot))));
         }
         // The avatar is cropped to a circle, and the error image takes its place when the load
         // fails.
         Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().error(R.mipmap.error).into(mAvatar);

         if (mAge != null) {
            mAge.setText(getItem(position).getAge() + "");
            // Gender 0 gets the arrow_men_ic background; every other value, not only 1, gets
            // arrow_women_ic.
            if (getItem(position).getGender() == 0) {
               mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
            } else {
               mAge.setBackgroundResource(R.mipmap.arrow_women_ic);


            }


         }

         // The same type applies to all rows, so one adapter never mixes wealth and charm badges.
         if (type.equals("wealth")) {
            ImageLoadHelper.glideShowImageWithUrl(getContext(), getItem(position).getWealthImage(), mLevel);
         } else {
            ImageLoadHelper.glideShowImageWithUrl(getContext(), getItem(position).getCharmImage(), mLevel);

         }
      }

   }
}
