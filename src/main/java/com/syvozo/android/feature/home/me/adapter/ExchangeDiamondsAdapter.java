/*
 * Fills item_exchange rows from ExchangeDiamondsData, showing a diamonds count and an integral
 * value for each entry. The entry's boolean type decides whether the integral is shown bare or
 * with the 珍珠 suffix.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.ExchangeDiamondsData;
import com.syvozo.base.BaseAdapter;

public class ExchangeDiamondsAdapter extends MyAdapter<ExchangeDiamondsData> {
  public ExchangeDiamondsAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private TextView mNum;
    private TextView mPrice;

    private ViewHolder() {
      super(R.layout.item_exchange);
      mNum = findViewById(R.id.tv_exchange_diamonds_num);
      mPrice = findViewById(R.id.tv_exchange_diamonds_price);
    }

    @Override
    public void onBindView(int position) {
      ExchangeDiamondsData item = getItem(position);
      // When getType is true, the integral is set as returned. When it is false, the same value
      // gets 珍珠 appended, so 50 becomes "50珍珠". The diamonds text is identical in both branches.
      if (item.getType()){
        if (mNum != null) mNum.setText(item.getDiamonds());
        if (mPrice != null) mPrice.setText(item.getIntegral());
      }else {
        if (mNum != null) mNum.setText(item.getDiamonds());
        if (mPrice != null) mPrice.setText(item.getIntegral()+"珍珠");
      }

    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
