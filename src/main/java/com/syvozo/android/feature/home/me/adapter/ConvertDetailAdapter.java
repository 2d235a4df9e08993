/*
 * Fills rows of the item_exchange_detail layout from ExchangeDiamondsData, one row per entry,
 * showing the diamonds value and the integral value followed by the 珍珠 suffix.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.ExchangeDiamondsData;
import com.syvozo.base.BaseAdapter;

public class ConvertDetailAdapter extends MyAdapter<ExchangeDiamondsData> {
  public ConvertDetailAdapter(Context context) {
    super(context);
  }

  /**
   * Each holder builds the detail layout once and caches its text views, which are then rebound
   * for each position it shows.
   */
  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private TextView mNum;
    private TextView mPrice;
    private TextView mTime;

    private ViewHolder() {
      super(R.layout.item_exchange_detail);
      mNum = findViewById(R.id.tv_exchange_detail_score);
      mPrice = findViewById(R.id.tv_exchange_diamonds_price);
      mTime = findViewById(R.id.tv_exchange_diamonds_price);
    }

    @Override
    public void onBindView(int position) {
      ExchangeDiamondsData item = getItem(position);
      if (mNum != null) mNum.setText(item.getDiamonds());
      // String concatenation turns the integral into text before the suffix is added, so an
      // integral of 100 shows as "100珍珠".
      if (mPrice != null) mPrice.setText(item.getIntegral()+"珍珠");
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
