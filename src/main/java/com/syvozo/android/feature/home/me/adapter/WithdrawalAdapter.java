/*
 * Shows the withdrawal amounts as selectable tiles. Each row shows the item's score, a fixed hint
 * label, and a background that depends on whether the item is selected, so selection appears as a
 * change of background.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.WithdrawalData;
import com.syvozo.base.BaseAdapter;

/*
    提现金额适配器
 */
public class WithdrawalAdapter extends MyAdapter<WithdrawalData> {

    public WithdrawalAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        /**
         * Field initializers run after the super constructor has inflated item_withdrawal, so
         * these lookups find views in that layout. Any view that is missing stays null, and the
         * null checks in onBindView skip it.
         */
        private LinearLayout mWithdrawalBg = (LinearLayout) findViewById(R.id.ll_withdrawal_bg);
        private TextView mDiamonds = (TextView)findViewById(R.id.tv_withdrawal_score);
        private TextView mHint = (TextView)findViewById(R.id.tv_withdrawal_hint);

        private ViewHolder() {
            super(R.layout.item_withdrawal);
        }

        @Override
        public void onBindView(int position) {
            WithdrawalData item = getItem(position);
            if(mDiamonds != null){
                mDiamonds.setText(item.getScore());
            }
            if(mHint != null){
                mHint.setText("\u73cd\u73e0");
            }

            if(mWithdrawalBg != null){
                // The selected tile gets its own background, and every other tile gets the shared
                // item background. The else branch resets holders that were reused.
                if(item.isSelect()){
                    mWithdrawalBg.setBackgroundResource(R.drawable.bg_withdrawal_select);
                }else{
                    mWithdrawalBg.setBackgroundResource(R.drawable.recharge_item_bg);
                }
            }
        }
    }
}
