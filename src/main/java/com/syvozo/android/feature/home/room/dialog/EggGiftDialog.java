/*
 * Builds the result dialog for one egg draw on the shared dialog_egg_list layout. The constructor
 * sets the title, shows the total-price line and the again button, and attaches a GiftAdapter to
 * the list. Callers then fill the rows with setList and the total with setAllPrice. Both buttons
 * close the dialog. Only the again button reaches the listener, through onConfirm, and only if a
 * listener was set. Each row shows a gift's image, name, price and how many times it was drawn.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.EggEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *    desc   : 砸蛋结果：本轮抽中的礼物、总价值，可以再来一轮
 */
public final class EggGiftDialog {

    public static class Builder
            extends BaseDialog.Builder<Builder> {

        private final GiftAdapter mAdapter;
        private final TextView mPriceView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_list);
            ((TextView) findViewById(R.id.tv_egg_list_title)).setText("恭喜获得");
            // EggListDialog uses the same layout but never touches these views, so they are made
            // visible explicitly here.
            mPriceView = findViewById(R.id.tv_egg_list_price);
            mPriceView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_egg_list_again).setVisibility(View.VISIBLE);
            mAdapter = new GiftAdapter(context);
            RecyclerView recyclerView = findViewById(R.id.rv_egg_list);
            recyclerView.setAdapter(mAdapter);
            setOnClickListener(R.id.tv_egg_list_close, R.id.tv_egg_list_again);
        }

        public Builder setList(List<EggEntity> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setAllPrice(String price) {
            // Only the amount should be passed in: the label is added here, so "520" is shown
            // after the total-value label.
            mPriceView.setText("总价值：" + price);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Both buttons dismiss first, so onConfirm receives a dialog that is already closing;
            // the close button needs nothing more.
            dismiss();
            if (view.getId() == R.id.tv_egg_list_again && mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }
    }

    private static final class GiftAdapter extends MyAdapter<EggEntity> {

        private GiftAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mImg;
            private final TextView mName;
            private final TextView mPrice;
            private final TextView mNumber;

            private ViewHolder() {
                super(R.layout.item_egg_win_list);
                mImg = findViewById(R.id.iv_egg_win_img);
                mName = findViewById(R.id.tv_egg_win_name);
                mPrice = findViewById(R.id.tv_egg_win_price);
                mNumber = findViewById(R.id.tv_egg_win_time);
            }

            @Override
            public void onBindView(int position) {
                EggEntity item = getItem(position);
                mName.setText(item.getName());
                // The price is an int, so it is turned into text first. Passing the int straight
                // to setText would make Android read it as a string resource id.
                mPrice.setText(String.valueOf(item.getPrice()));
                // The count is shown as x followed by the number; a gift drawn three times shows
                // x3.
                mNumber.setText("x" + item.getNumber());
                Glide.with(getContext()).load(item.getThumbimage()).into(mImg);
            }
        }
    }

    public interface OnListener {

        /**
         * 点击了再来一次
         */
        void onConfirm(BaseDialog dialog);
    }
}
