/*
 * Binds VisitorData entries into item_visitor rows with the nickname, a formatted visit time, a
 * circle-cropped avatar, and a gender icon. Both images go through Glide; the gender icon is a
 * bundled mipmap chosen from the entry's gender value.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.VisitorData;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

public final class VisitorAdapter extends MyAdapter<VisitorData> {
  public VisitorAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private ImageView mImage;
    private ImageView mGender;
    private TextView mName;
    private TextView mAddress;
    private TextView mTime;

    private ViewHolder() {
      super(R.layout.item_visitor);
      mImage = findViewById(R.id.visitor_image);
      mGender = findViewById(R.id.visitor_gender);
      mName = findViewById(R.id.visitor_name);
      mAddress = findViewById(R.id.visitor_address);
      mTime = findViewById(R.id.visitor_time);
    }

    @Override
    public void onBindView(int position) {
      VisitorData item = getItem(position);
      if (mName != null) mName.setText(item.getNickname());
      // createtime is treated as seconds. The long multiply turns it into milliseconds before
      // TimeUtils formats it as date-and-time text.
      if (mTime != null) mTime.setText(TimeUtils.millis2String(item.getCreatetime()*1000L));
      Glide.with(getContext())
              .load(item.getAvatar())
              .circleCrop()
              .into(mImage);
      if (mGender != null){
        // A gender of 0 selects the man icon, and any other value, not only 1, selects the woman
        // icon. Loading the resource through Glide also cancels any earlier request on the
        // recycled icon view.
        if (item.getGender() == 0){
          Glide.with(getContext())
                  .load(R.mipmap.ic_man_big)
                  .circleCrop()
                  .into(mGender);
        }else {
          Glide.with(getContext())
                  .load(R.mipmap.ic_woman_big)
                  .circleCrop()
                  .into(mGender);
        }
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
