/*
 * Binds skill entries into rows built on MyAdapter. Each row inflates one layout, shows the
 * skill's name, and fills the icon either from a bundled image or by having Glide load the skill's
 * icon value as the image source.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.order.entity.SkillsItem;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class IndexSkillTabAdapter extends MyAdapter<SkillsItem> {

   public IndexSkillTabAdapter(Context context) {
      super(context);
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder();
   }

   private final class ViewHolder extends BaseAdapter.ViewHolder {

      private final ImageView mImg;
      private final TextView mName;

      private ViewHolder() {
         super(R.layout.item_index_skills_tab);
         mImg = (ImageView) findViewById(R.id.iv_index_skills_tab_img);
         mName = (TextView) findViewById(R.id.tv_index_skills_tab_name);
      }

      @Override
      public void onBindView(int position) {
         // The name view is null-checked because findViewById can return null when the layout
         // lacks that id.
         if (mName != null) {
            mName.setText(getItem(position).getSkill_name());
         }
         // An icon value of exactly "all" selects the bundled image. Any other value is passed to
         // Glide and centred inside the view without cropping.
         if (getItem(position).getSkill_ico().equals("all")) {
            mImg.setImageResource(R.mipmap.index_skill_tab_all_ic);
         } else {
            Glide.with(getContext()).load(getItem(position).getSkill_ico()).centerInside().into(mImg);
         }
      }
   }

}
