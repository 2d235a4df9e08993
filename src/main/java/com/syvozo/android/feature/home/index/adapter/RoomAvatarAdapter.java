/*
 * Shows a sequence of room avatars given as plain image-source strings, which Glide loads and
 * crops into circles. Binding position 0 clears its container's margins through setMargins; no
 * other position changes margins.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class RoomAvatarAdapter extends MyAdapter<String> {


   public RoomAvatarAdapter(Context context) {
      super(context);
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder();
   }

   private final class ViewHolder extends BaseAdapter.ViewHolder {


      private final RelativeLayout mRl;
      private final AppCompatImageView mAvatar;

      private ViewHolder() {
         super(R.layout.item_index_room_avatar);
         mRl = (RelativeLayout) findViewById(R.id.rl_room_one);
         mAvatar = (AppCompatImageView) findViewById(R.id.iv_room_avatar);
      }

      @Override
      public void onBindView(int position) {
         // Only the first item clears its container's margins; other positions leave the margins
         // as they are.
         if (position == 0) {
            setMargins(mRl, 0, 0, 0, 0);
         }
         Glide.with(getContext()).load(getItem(position)).circleCrop().into(mAvatar);
      }


      public void setMargins (View v, int l, int t, int r, int b) {
         // Does nothing when the view or its layout params are missing, or when the params have no
         // margins. requestLayout makes the new margins take effect in the next layout pass.
         if (v != null && v.getLayoutParams() != null) {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
               ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
               p.setMargins(l, t, r, b);
               v.requestLayout();
            }
         }
      }
   }
}
