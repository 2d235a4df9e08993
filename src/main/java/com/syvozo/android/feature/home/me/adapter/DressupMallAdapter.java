/*
 * Binds DressupMallData items into item_dress_up_mall rows showing a name, a price label, a
 * thumbnail, and VIP and activity badges. The price label and the activity badge both depend on
 * how the item is obtained. The thumbnail style depends on the type string stored through setType.
 * setType must be called before any row binds, because onBindView calls equals on that string.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.DressupMallData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class DressupMallAdapter extends MyAdapter<DressupMallData> {
  /**
   * Selects the thumbnail style. Only the exact value "bubble" gets the uncropped image, and every
   * other value gets a circle crop.
   */
  private String mType;
  public DressupMallAdapter(Context context) {
    super(context);
  }
  public void setType(String type){
    mType = type;
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private ImageView mImage;
    private TextView mName;
    private TextView mPrice;
    private TextView mVip;
    private TextView mHd;

    private ViewHolder() {
      super(R.layout.item_dress_up_mall);
      mImage = findViewById(R.id.iv_dress_up_img);
      mName = findViewById(R.id.tv_dress_up_name);
      mPrice = findViewById(R.id.tv_dress_up_price);
      mVip = findViewById(R.id.tv_dress_up_vip);
      mHd = findViewById(R.id.tv_dress_up_hd);
    }

    @Override
    public void onBindView(int position) {
      DressupMallData item = getItem(position);
      if (mName != null) mName.setText(item.getProp_name());
      if (mPrice != null){
        // A get_method of 0 shows a computed price, and any other value shows the fixed 活动获得 text
        // instead.
        if (item.getGet_method() == 0){
          // The multiply applies before the cast, so a price of "12.5" shows "125/10天". The
          // price must parse as a number here or parseDouble throws.
          int price = (int) (Double.parseDouble(item.getProp_price())*10);
          mPrice.setText(price+"/10天");
        }else {
          mPrice.setText("活动获得");
        }
      }
      // For bubble items, dontTransform clears the centerCrop set just before it, so the thumbnail
      // loads with no crop transformation.
      if (mType.equals("bubble")){
        Glide.with(getContext()).load(item.getProp_thumbimage())
                .centerCrop()
                .dontTransform()
                .into(mImage);
      }else {
        Glide.with(getContext())
                .load(item.getProp_thumbimage())
                .circleCrop()
                .into(mImage);
      }
      if (mVip != null) {
        // A vip_only of 0 hides the VIP badge, and any non-zero value shows it. Both states are
        // set explicitly so a recycled row cannot keep a stale badge.
        if (item.getVip_only() == 0) {
          mVip.setVisibility(View.GONE);
        }else {
          mVip.setVisibility(View.VISIBLE);
        }
      }
      if (mHd != null){
        // The activity badge uses the same get_method test as the price, so it appears exactly on
        // rows whose price reads 活动获得.
        if (item.getGet_method() == 0){
          mHd.setVisibility(View.GONE);
        }else {
          mHd.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
