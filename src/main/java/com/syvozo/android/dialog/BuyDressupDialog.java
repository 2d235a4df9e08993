/*
 * Builds a centered purchase dialog for a dress-up item. Callers chain setters to show an avatar
 * with an SVGA head frame, a car or bubble image, the item name and a price mode, and the user
 * then picks a day count and buys or gives. The Builder owns the day-count list fed to
 * DayNumAdapter and tracks the checked row in Index. It recomputes the shown price from Price and
 * that row's day count. The buy and give buttons dismiss the dialog, then pass the chosen day
 * count as a string to OnListener.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BuyDressupDialog {

    /**
     * One selectable day-count option. isCheck marks the row drawn as selected, and the Builder
     * keeps one row checked by unchecking the old row whenever a new one is picked.
     */
    private static class DayNumEntity {
        private int num;
        private Boolean isCheck;

        public DayNumEntity(int num, Boolean isCheck) {
            this.num = num;
            this.isCheck = isCheck;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public Boolean getCheck() {
            return isCheck;
        }

        public void setCheck(Boolean check) {
            isCheck = check;
        }
    }

    /**
     * Each callback receives the checked row's day count as a decimal string, e.g. "10", together
     * with the dialog that has just been dismissed.
     */
    public interface OnListener {
        /**
         * 点击确定按钮时回调
         */
        void onBuyConfirm(BaseDialog dialog, String num);
        /**
         * Called from the give button, which setGiftPrice hides for event-only items.
         */
        void onGiveConfirm(BaseDialog dialog, String num);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private OnListener mListener;
        private final RecyclerView recyclerView;
        //头像
        private final RelativeLayout mAvatarLayout;
        private final ImageView mAvatar;
        private final ImageView mCar;
        private final LinearLayout mCarLayout;
        private final ImageView mBubble;
        private final TextView mGiftName;
        private final TextView mGiftPrice;
        private final SVGAImageView svgaImageView;
        private final DayNumAdapter mDayNumAdapter;
        //0 可购买，其他为活动专属
        private int method = 0;

        private List<DayNumEntity> mData = new ArrayList<DayNumEntity>();
        /**
         * Adapter position of the checked day row. onItemClick reads it to uncheck the old row,
         * and the buy and give buttons read it for the day count, so it must stay a valid position
         * in mData.
         */
        private int Index = 0;
        /**
         * Per-day unit price, stored by setGiftPrice only when method is 0; onItemClick multiplies
         * it by the picked row's day count.
         */
        private double Price = 0;
        /**
         * SVGA address handed to GiftPreviewDialog when the car row is tapped; setCarUrl fills it.
         */
        private String mGiftSvgaUrl = "";

        private TextView tv_dress_up_buy,tv_dress_up_buy_give;

        public Builder(Context context) {
            super(context);

            // The layout must be set before the findViewById calls below, because the views are
            // looked up in it.
            setContentView(R.layout.dialog_buy_dress_up);
            setGravity(Gravity.CENTER);

            mAvatarLayout = findViewById(R.id.rl_buy_dress_up_avatar);
            mAvatar = findViewById(R.id.iv_buy_dress_up_avatar);
            svgaImageView = findViewById(R.id.iv_buy_dress_up_svga_head);
            mCarLayout = findViewById(R.id.ll_buy_dress_up_car);
            mCar = findViewById(R.id.iv_buy_dress_up_car);
            tv_dress_up_buy_give = findViewById(R.id.tv_dress_up_buy_give);
            mBubble = findViewById(R.id.iv_buy_dress_up_bubble);
            tv_dress_up_buy = findViewById(R.id.tv_dress_up_buy);

            mGiftName = findViewById(R.id.tv_buy_dress_up_gift_name);
            mGiftPrice = findViewById(R.id.tv_buy_dress_up_gift_price);
            // Registers these four ids with the base builder so their taps reach onClick below.
            setOnClickListener(R.id.iv_dress_up_buy_close,
                    R.id.ll_buy_dress_up_car,
                    R.id.tv_dress_up_buy_give,
                    R.id.tv_dress_up_buy);

            //初始化天数列表
            mDayNumAdapter = new DayNumAdapter(context);
            // 设置点击事件
            mDayNumAdapter.setOnItemClickListener(this);

            //设置列表
            recyclerView = (RecyclerView) findViewById(R.id.rv_dress_up_buy_list);
            recyclerView.setAdapter(mDayNumAdapter);
            // Seeds a single 10-day option, pre-checked to match Index 0, so the buy and give
            // buttons always have a row to read.
            mData.add(new DayNumEntity(10, true));
            mDayNumAdapter.setData(mData);
        }

        public BuyDressupDialog.Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Shows the avatar layout and loads the current user's avatar from SpConfigUtils, not from
         * headUrl; headUrl is used only for the SVGA frame. If new URL throws
         * MalformedURLException, the layout is already visible and the avatar load has already
         * started.
         */
        public Builder setHeadUrl(String headUrl) throws MalformedURLException {
            //头像
            mAvatarLayout.setVisibility(View.VISIBLE);

            Glide.with(getContext())
                    .load(SpConfigUtils.getAvatar())
                    .circleCrop()
                    .into(mAvatar);

            //Svga
            SVGAParser parser = new SVGAParser(getContext());
            parser.init(getContext());
            parser.setFrameSize(105, 105);
            // The completion callback sets the decoded video on the SVGA view and steps to frame 0
            // with the play flag set; a failed decode leaves the view unchanged.
            parser.decodeFromURL(new URL(headUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    svgaImageView.setVideoItem(videoItem);
                    svgaImageView.stepToFrame(0, true);
                }

                @Override
                public void onError() {

                }
            }, null);
            return this;
        }

        /**
         * Shows the car row with a circle-cropped image from carUrl, and keeps giftSvgaUrl for the
         * preview opened when that row is tapped.
         */
        public Builder setCarUrl(String carUrl, String giftSvgaUrl) {
            mCarLayout.setVisibility(View.VISIBLE);

            Glide.with(getContext())
                    .load(carUrl)
                    .circleCrop()
                    .into(mCar);
            mGiftSvgaUrl = giftSvgaUrl;
            return this;
        }

        /**
         * The bubble image is loaded without the circle crop used for the avatar and the car.
         */
        public BuyDressupDialog.Builder setBubbleUrl(String bubbleUrl) {
            mBubble.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(bubbleUrl)
                    .into(mBubble);
            return this;
        }

        public BuyDressupDialog.Builder setGiftName(String giftName) {
            mGiftName.setText(giftName);
            return this;
        }

        /**
         * Only method 0 stores Price, shows a number and enables both buttons. Any other method
         * shows the event-only label, renames the buy button and hides give.
         */
        public BuyDressupDialog.Builder setGiftPrice(int method, double giftPrice) {
            this.method = method;
            if (method == 0) {
                // Uses the same Price * days formula as onItemClick, for the pre-checked 10-day
                // row; the cast truncates, e.g. 2.57 * 10 = 25.7 shows as 25.
                mGiftPrice.setText((int) (giftPrice * 10) + "");
                Price = giftPrice;
                tv_dress_up_buy.setText("购买");
                tv_dress_up_buy_give.setVisibility(View.VISIBLE);
            } else {
                mGiftPrice.setText("活动专属");
                tv_dress_up_buy.setText("活动获得");
                tv_dress_up_buy_give.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * RecyclerView 条目单击监听
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Tapping the row that is already checked changes nothing.
            if (position == Index) {
                return;
            }
            // Checks the tapped row and shows Price times its days, truncated; e.g. Price 2.5 on a
            // 10-day row shows 25.
            DayNumEntity dayNumEntity = mDayNumAdapter.getItem(position);
            dayNumEntity.setCheck(true);
            mGiftPrice.setText((int) (Price * dayNumEntity.getNum()) + "");
            mDayNumAdapter.setItem(position, dayNumEntity);

            // The old row is unchecked only after the new one is checked, and then Index moves, so
            // buy and give read the new row's days.
            DayNumEntity dayNumEntity2 = mDayNumAdapter.getItem(Index);
            dayNumEntity2.setCheck(false);
            mDayNumAdapter.setItem(Index, dayNumEntity2);

            Index = position;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_dress_up_buy_close) {
                dismiss();
            } else if (viewId == R.id.ll_buy_dress_up_car) {
                // An invalid SVGA address makes the preview builder throw, and the tap then does
                // nothing.
                try {
                    new GiftPreviewDialog.Builder(getActivity())
                            .setGiftUrl(mGiftSvgaUrl).show();
                } catch (MalformedURLException e) {
                    // 地址无效时不展示预览
                }
            } else if (viewId == R.id.tv_dress_up_buy) {
                // In event-only mode the buy button is inert: the dialog is not dismissed and no
                // callback runs.
                if (method != 0) {
                    return;
                }
                // The dialog is dismissed before the listener runs. The listener still receives
                // the dialog and the checked row's days, e.g. "10".
                dismiss();
                if (mListener != null) {
                    mListener.onBuyConfirm(getDialog(), mDayNumAdapter.getItem(Index).getNum() + "");
                }
            }else if (viewId == R.id.tv_dress_up_buy_give) {
                // Give does not check method; setGiftPrice hides this button outside purchasable
                // mode.
                dismiss();
                if (mListener != null) {
                    mListener.onGiveConfirm(getDialog(), mDayNumAdapter.getItem(Index).getNum() + "");
                }
            }
        }
    }


    /**
     * Renders each DayNumEntity as a day-count label whose colours show whether it is checked.
     */
    private static class DayNumAdapter extends MyAdapter<DayNumEntity> {

        private DayNumAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final TextView mName;

            private ViewHolder() {
                super(R.layout.item_dress_up_buy);
                mName = findViewById(R.id.tv_dress_up_buy_num);
            }

            @Override
            public void onBindView(int position) {
                DayNumEntity item = getItem(position);
                if (mName != null) {
                    // Checked rows get the yellow background with black text, and the others get
                    // gray with gray text.
                    if (item.isCheck) {
                        mName.setBackgroundResource(R.drawable.dress_up_buy_yellow);
                        mName.setTextColor(Color.BLACK);
                    } else {
                        mName.setBackgroundResource(R.drawable.dress_up_buy_gray);
                        mName.setTextColor(Color.GRAY);
                    }
                    // Appends the day suffix to the count, so 10 becomes "10天".
                    mName.setText(item.getNum() + "天");
                }
            }
        }
    }
}
