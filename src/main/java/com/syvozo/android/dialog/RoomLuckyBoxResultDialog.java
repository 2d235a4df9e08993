package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.EggEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *    desc   : 幸运宝箱 / 魔法球一轮开奖的结果：抽中的礼物（同一礼物合并计数）和总价值
 */
public class RoomLuckyBoxResultDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final ResultAdapter mAdapter;
        private final TextView mPrice;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_list);
            ((TextView) findViewById(R.id.tv_egg_list_title)).setText("恭喜获得");
            mPrice = findViewById(R.id.tv_egg_list_price);
            mPrice.setVisibility(View.VISIBLE);
            mAdapter = new ResultAdapter(context);
            ((RecyclerView) findViewById(R.id.rv_egg_list)).setAdapter(mAdapter);
            setOnClickListener(R.id.tv_egg_list_close);
        }

        public Builder setList(List<EggEntity> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setAllPrice(String price) {
            mPrice.setText("总价值：" + price);
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private static final class ResultAdapter extends MyAdapter<EggEntity> {

        private ResultAdapter(Context context) {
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
                mPrice.setText(String.valueOf(item.getPrice()));
                mNumber.setText("x" + item.getNumber());
                Glide.with(getContext()).load(item.getThumbimage()).into(mImg);
            }
        }
    }
}
