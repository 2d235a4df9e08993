/*
 * Binds MypacksackData into item_me_packsack rows in one of two modes, fixed at construction by
 * the type string. In gift mode a row shows a quantity and the gift thumbnail. In any other mode
 * it shows a card background and status icon chosen from the item's status, an expiry date, and
 * the prop thumbnail. Both modes share one layout, and each mode makes visible only the text view
 * it fills.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.MypacksackData;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

public class MypacksackAdapter extends MyAdapter<MypacksackData> {
  /**
   * Fixed for the adapter's lifetime. Only the exact value "gift" selects gift mode, and a null
   * type would fail at the first bind because equals is called on it.
   */
  private String TYPE;

  public MypacksackAdapter(Context context , String type) {
    super(context);
    TYPE = type;
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private ImageView mImage;
    private TextView mNum;
    private TextView mTime;
    private RelativeLayout mCard;
    private ImageView mStatus;

    private ViewHolder() {
      super(R.layout.item_me_packsack);
      mImage = findViewById(R.id.iv_me_packsack_img);
      mNum = findViewById(R.id.tv_me_packsack_num);
      mTime = findViewById(R.id.tv_me_packsack_time);
      mCard = findViewById(R.id.rl_me_packsack);
      mStatus = findViewById(R.id.iv_me_packsack_status);
    }

    @Override
    public void onBindView(int position) {
      MypacksackData item = getItem(position);
      if (TYPE.equals("gift")){
        if (mNum != null) {
          mNum.setVisibility(View.VISIBLE);
          mNum.setText("x"+item.getGift_num());
        }
        Glide.with(getContext()).load(item.getThumbimage()).into(mImage);
      }else {
        // mCard and mStatus are used without null checks, so the layout must contain both. A
        // status outside 0 to 2 matches no case and leaves the background and icon as the layout
        // or an earlier bind left them.
        switch (item.getStatus()){
          // 0未过期1使用中2已过期
          case 0:
            mCard.setBackgroundResource(R.drawable.bg_me_packsack_select_no);
            // INVISIBLE rather than GONE keeps the icon's space, so the card keeps the same
            // arrangement across statuses.
            mStatus.setVisibility(View.INVISIBLE);
            break;
          case 1:
            mCard.setBackgroundResource(R.drawable.bg_me_packsack_select);
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setImageResource(R.mipmap.me_packsack_use_ic);
            break;
          case 2:
            mCard.setBackgroundResource(R.drawable.bg_me_packsack_select_no);
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setImageResource(R.mipmap.me_packsack_past_due_ic);
            break;
        }
        if (mTime != null) {
          mTime.setVisibility(View.VISIBLE);
          // endtime is scaled from seconds to milliseconds. substring(0,10) then keeps the first
          // ten characters, which is the yyyy-MM-dd part of TimeUtils' default yyyy-MM-dd HH:mm:ss
          // pattern.
          mTime.setText("到期时间:"+TimeUtils.millis2String(item.getEndtime()*1000L).substring(0,10));
        }
        Glide.with(getContext()).load(item.getProp_thumbimage()).into(mImage);
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
