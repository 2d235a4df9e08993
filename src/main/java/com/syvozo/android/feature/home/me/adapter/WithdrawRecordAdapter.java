/*
 * Shows a list of withdrawal records. The adapter's single holder inflates one row layout and
 * looks up its five text views once. Binding then fills those views from the item at the given
 * position: a channel title picked by out type, the amount, a formatted time taken from a seconds
 * timestamp, and a status label. A reason line appears only for one status.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.WithdrawRecordItem;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;

/**
 * 提现记录适配器
 */
public class WithdrawRecordAdapter extends MyAdapter<WithdrawRecordItem> {

    public WithdrawRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Row holder; it keeps its view references in fields so that each bind only sets text and
     * visibility.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private AppCompatTextView mTvWithdrawRecordTitle;
        private AppCompatTextView mTvWithdrawRecordPrice;
        private AppCompatTextView mTvWithdrawRecordTime;
        private AppCompatTextView mTvWithdrawRecordStatus;
        private AppCompatTextView mTvWithdrawRecordReason;

        private ViewHolder() {
            // The row layout must be inflated here before initView runs, because initView looks up
            // views inside that layout.
            super(R.layout.item_withdraw_record);
            initView();
        }

        @Override
        public void onBindView(int position) {
            WithdrawRecordItem item = getItem(position);
            // Two out-type strings are checked by exact match. Any other value, including an
            // unrecognized one, gets the third title.
            if(item.getOutType().equals("alipay")){
                mTvWithdrawRecordTitle.setText("\u652f\u4ed8\u5b9d");
            }else if(item.getOutType().equals("wechat")){
                mTvWithdrawRecordTitle.setText("\u5fae\u4fe1");
            }else {
                mTvWithdrawRecordTitle.setText("\u94f6\u884c\u5361");
            }
            mTvWithdrawRecordPrice.setText(item.getOutScore());
            // The item stores seconds, but the formatter takes milliseconds. The cast to long
            // comes before the multiply so the product cannot overflow int, for example
            // 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
            mTvWithdrawRecordTime.setText(ConstantUtils.getDateToTime(((long) item.getCreatetime())*1000));
            // Statuses 1 and 2 hide the reason view and status 3 shows it. Each case sets
            // visibility explicitly because a holder that is reused still carries whatever state
            // it was last bound with.
            switch (item.getStatus()) {
                case 1:
                    mTvWithdrawRecordStatus.setText("\u5f85\u5904\u7406");
                    mTvWithdrawRecordReason.setVisibility(View.GONE);
                    break;
                case 2:
                    mTvWithdrawRecordStatus.setText("\u5df2\u63d0\u73b0");
                    mTvWithdrawRecordReason.setVisibility(View.GONE);
                    break;
                case 3:
                    mTvWithdrawRecordStatus.setText("\u5df2\u9a73\u56de");
                    mTvWithdrawRecordReason.setVisibility(View.VISIBLE);
                    mTvWithdrawRecordReason.setText(item.getRefuseReason());
                    break;
                default:
                    break;
            }
        }

        /**
         * Called once from the constructor, after the layout is inflated. Every later bind reuses
         * these references.
         */
        private void initView() {
            mTvWithdrawRecordTitle = findViewById(R.id.tv_withdraw_record_title);
            mTvWithdrawRecordPrice = findViewById(R.id.tv_withdraw_record_price);
            mTvWithdrawRecordTime = findViewById(R.id.tv_withdraw_record_time);
            mTvWithdrawRecordStatus = findViewById(R.id.tv_withdraw_record_status);
            mTvWithdrawRecordReason = findViewById(R.id.tv_withdraw_record_reason);
        }
    }
}
