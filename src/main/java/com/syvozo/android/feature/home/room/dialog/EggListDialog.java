/*
 * Shows the prize pool of the egg draw on the dialog_egg_list layout. The builder attaches a
 * PoolAdapter and registers only the close button, whose click dismisses the dialog. setList
 * replaces the rows, and each row shows a pool gift's image, name and price. Unlike EggGiftDialog
 * on the same layout, it has no listener, no total line and no count.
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
import com.syvozo.android.feature.home.room.entity.EggTotalEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *    desc   : 奖池：可以抽到的礼物及价格
 */
public final class EggListDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final PoolAdapter mAdapter;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_list);
            mAdapter = new PoolAdapter(context);
            RecyclerView recyclerView = findViewById(R.id.rv_egg_list);
            recyclerView.setAdapter(mAdapter);
            // Close is the only view given to the click handler, so onClick never sees another id
            // from this builder.
            setOnClickListener(R.id.tv_egg_list_close);
        }

        public Builder setList(List<EggTotalEntity.DataBean> list) {
            mAdapter.setData(list);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_egg_list_close) {
                dismiss();
            }
        }
    }

    private static final class PoolAdapter extends MyAdapter<EggTotalEntity.DataBean> {

        private PoolAdapter(Context context) {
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

            private ViewHolder() {
                // Uses the same row layout as the draw result, but the count view is never bound
                // here, so it shows whatever the layout itself holds.
                super(R.layout.item_egg_win_list);
                mImg = findViewById(R.id.iv_egg_win_img);
                mName = findViewById(R.id.tv_egg_win_name);
                mPrice = findViewById(R.id.tv_egg_win_price);
            }

            @Override
            public void onBindView(int position) {
                EggTotalEntity.DataBean item = getItem(position);
                mName.setText(item.getName());
                mPrice.setText(item.getGift_price());
                Glide.with(getContext()).load(item.getThumbimage()).into(mImg);
            }
        }
    }
}
