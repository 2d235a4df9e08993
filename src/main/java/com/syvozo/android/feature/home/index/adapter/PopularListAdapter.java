/*
 * Renders a popularity ranking from PopularListData, one row per entry, with a rank number,
 * nickname, formatted total and circular avatar. The rank is derived from the row position and the
 * total from the item's total string, both at bind time.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.PopularListData;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class PopularListAdapter extends MyAdapter<PopularListData> {


   public PopularListAdapter(Context context) {
      super(context);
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

      /**
       * The views are looked up once when the holder is built and reused on every bind.
       */
      private ViewHolder() {
         super(R.layout.item_popular_list);

         mNumber = (TextView) findViewById(R.id.tv_popular_item_user_number);
         mAvatar = (ImageView) findViewById(R.id.iv_popular_item_user_avatar);
         mName = (TextView) findViewById(R.id.tv_popular_item_user_name);
         mGrade = (TextView) findViewById(R.id.tv_popular_item_user_grade);


      }

      @Override
      public void onBindView(int position) {
         if (mNumber != null) {
            // Shows the position plus four, so position 0 shows 4 and position 6 shows 10.
            mNumber.setText(position + 4 + "");
         }
         if (mName != null) {
            mName.setText(getItem(position).getNickname());
         }
         if (mGrade != null) {
            // Parses the total as a decimal and drops the fraction, so "1500.00" becomes 1500.
            mGrade.setText(ConstantUtils.toW((int) Double.parseDouble(getItem(position).getTotal())));
         }
         // Unlike the other ranking adapter, this one sets no error image on the avatar load.
         Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mAvatar);


      }


   }
}
