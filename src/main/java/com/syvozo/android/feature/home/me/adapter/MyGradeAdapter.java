/*
 * Shows Levelinfo entries as item_my_grade rows, each with the minimum experience needed for the
 * level and the level icon loaded by Glide.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.Levelinfo;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class MyGradeAdapter extends MyAdapter<Levelinfo> {
  private String mType;
  public MyGradeAdapter(Context context) {
    super(context);
  }
  public void setType(String type){
    mType = type;
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private TextView mNum;
    private ImageView mImage;

    private ViewHolder() {
      super(R.layout.item_my_grade);
      mNum = findViewById(R.id.tv_my_grade_num);
      mImage = findViewById(R.id.iv_my_grade_img);
    }

    @Override
    public void onBindView(int position) {
      Levelinfo item = getItem(position);
      // Concatenating with an empty string makes the argument a String, so setText shows the
      // number itself. For example, a threshold of 500 shows "500".
      if (mNum != null) mNum.setText(item.getMin_needexp()+"");
      // The icon is loaded with no crop or other transformation, so it keeps its own shape.
      Glide.with(getContext()).load(item.getLevel_icon()).into(mImage);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
