/*
 * Renders RechargeNumEntity options as item_recharge rows showing a 贝壳 amount and a 元 price, with
 * the selected entry drawn in a highlight style. Selection comes only from each entity's isSelect
 * flag, read in onBindView. A row's look therefore changes only when that row is bound again after
 * the flag changes.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.RechargeNumEntity;
import com.syvozo.base.BaseAdapter;

public class RechargeNumListAdapter extends MyAdapter<RechargeNumEntity> {
  public RechargeNumListAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private LinearLayout mRechargeBg;
    private TextView mDiamonds;
    private TextView mMoney;

    private ViewHolder() {
      super(R.layout.item_recharge);
      mRechargeBg = findViewById(R.id.ll_recharge_bg);
      mDiamonds = findViewById(R.id.tv_recharge_diamonds);
      mMoney = findViewById(R.id.tv_recharge_money);

    }

    @Override
    public void onBindView(int position) {
      RechargeNumEntity item = getItem(position);
      // The views are not null-checked, so the layout must contain all three ids. Concatenation
      // makes both values text, so 60 diamonds shows "60贝壳".
      mDiamonds.setText(item.getDiamonds()+"贝壳");
      mMoney.setText(item.getMoney()+"元");
      // Both branches set the background and both text colors, so a recycled row never keeps the
      // previous entry's highlight or plain style.
      if (item.isSelect()){
        mRechargeBg.setBackgroundResource(R.mipmap.recharge_item_select_bg);
        // Colors are parsed from #AARRGGBB strings on every bind, and all four used here have a
        // fully opaque alpha of FF.
        mDiamonds.setTextColor(Color.parseColor("#FFF9DDDD"));
        mMoney.setTextColor(Color.parseColor("#FFFFFFFF"));
      }else {
        mRechargeBg.setBackgroundResource(R.drawable.recharge_item_bg);
        mDiamonds.setTextColor(Color.parseColor("#FF000000"));
        mMoney.setTextColor(Color.parseColor("#FFD20EEF"));
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
