/*
 * Shows one row per gift-giving record. The adapter only creates holders. Each holder looks up its
 * row views once and, on bind, copies the record at that position into them, formatting the count,
 * price and time on the way. Any view the layout does not contain is skipped on its own, and the
 * rest of the row still binds.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.GiftGiveRecordData;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

public class GiftGiveRecordAdapter extends MyAdapter<GiftGiveRecordData> {

    public GiftGiveRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public GiftGiveRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftGiveRecordAdapter.ViewHolder();
    }

    /**
     * Java runs these field initializers after super(...) returns, so each view is looked up once
     * per holder, after the row layout id has been passed to the base holder. The bind then reuses
     * these references.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private TextView mGiveUserId = findViewById(R.id.tv_gift_give_user_id);
        private TextView mReceiveUserId = findViewById(R.id.tv_gift_receive_user_id);
        private ImageView mGiftImage = findViewById(R.id.iv_gift_give_img);
        private TextView mGiftName = findViewById(R.id.tv_gift_give_name);
        private TextView mGiftNum = findViewById(R.id.tv_gift_give_num);
        private TextView mGiftprice = findViewById(R.id.tv_gift_give_price);
        private TextView mGiftTime = findViewById(R.id.tv_gift_give_time);

        private ViewHolder() {
            super(R.layout.item_gift_give_record);
        }

        @Override
        public void onBindView(int position) {

            // The record is fetched once and reused for every view below, instead of calling
            // getItem for each field.
            GiftGiveRecordData itemData = getItem(position);
            if (mGiveUserId != null)
                mGiveUserId.setText(itemData.getUgu_nickname());
            if (mReceiveUserId != null)
                mReceiveUserId.setText(itemData.getUru_nickname());
            if (mGiftName != null)
                mGiftName.setText(itemData.getGiftname());
            if (mGiftNum != null)
                mGiftNum.setText("X" + itemData.getGift_num());
            if (mGiftprice != null)
                mGiftprice.setText(itemData.getGift_price().replace(".00", ""));
            if (mGiftTime != null)
                mGiftTime.setText(TimeUtils.millis2String(itemData.getCreatetime() * 1000L));
            if (mGiftImage != null)
                Glide.with(getContext()).load(itemData.getThumbimage()).into(mGiftImage);
        }
    }
}
