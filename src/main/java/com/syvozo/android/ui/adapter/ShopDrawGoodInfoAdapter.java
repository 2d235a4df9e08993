/*
 * Lists draw periods. A row whose end_time is after nowtime shows the prize image, a title with
 * the period number and a running countdown. Other rows hide that area and show the result
 * instead: the period, the opening time, the winner's name, code, avatar and buy count. When a
 * countdown reaches zero it calls the listener given to setOnTimerEndListener.
 */
package com.syvozo.android.ui.adapter;

import android.view.View;

import cn.iwgang.countdownview.CountdownView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.GoodsHistoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopDrawGoodInfoAdapter extends BaseQuickAdapter<GoodsHistoryBean.DataBean, BaseViewHolder> {

    public ShopDrawGoodInfoAdapter(int layoutResId, List<GoodsHistoryBean.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * A single listener shared by every row's countdown.
     */
    private onTimerEndListener onTimerEndListener;

    public void setOnTimerEndListener(ShopDrawGoodInfoAdapter.onTimerEndListener end) {
        onTimerEndListener = end;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsHistoryBean.DataBean item) {


        if (item == null) {
            return;
        }


        // Both times are in seconds. End 1000 and now 940 leave 60, which starts a countdown of
        // 60000 ms. Zero or less goes to the finished branch.
        if ((item.getEnd_time() - item.getNowtime()) > 0) {
            helper.getView(R.id.yjx_ll).setVisibility(View.GONE);
            helper.getView(R.id.zzjx_ll).setVisibility(View.VISIBLE);
            ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(),
                    helper.getView(R.id.zzjx_goods_icon));
            helper.setText(R.id.zzjx_goods_title, "宝箱[" + item.getCurrent_period() + "]" + "\t" + item.getName());
            ((CountdownView) helper.getView(R.id.time_prize_content_item)).start((item.getEnd_time() - item.getNowtime()) * 1000L);
            ((CountdownView) helper.getView(R.id.time_prize_content_item)).setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                // Forwards the end of any row's countdown to the screen through the shared
                // listener.
                @Override
                public void onEnd(CountdownView cv) {
                    onTimerEndListener.end();
                }
            });

        } else {

            // The finished branch stops the countdown, so a recycled view that showed a running
            // period stops ticking.
            helper.getView(R.id.yjx_ll).setVisibility(View.VISIBLE);
            helper.getView(R.id.zzjx_ll).setVisibility(View.GONE);
            ((CountdownView) helper.getView(R.id.time_prize_content_item)).stop();
            // end_time is in seconds and is multiplied by 1000L before formatting. The buy count
            // gets a counting suffix, so 3 shows "3个".
            helper.setText(R.id.user_join_qs, "[宝箱" + item.getCurrent_period() + "]")
                    .setText(R.id.user_join_time, "开启时间：" + ConstantUtils.getDateToTime(item.getEnd_time() * 1000L))
                    .setText(R.id.winning_history_user_name, item.getNickname())
                    .setText(R.id.winning_history_user_code, item.getUser_code())
                    .setText(R.id.winning_history_user_cs, item.getBuy_number() + "个");


            ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getAvatar(),
                    helper.getView(R.id.winning_history_user_icon));
        }


        // Registered in both states, so the look-other-number view reaches the child-click
        // listener whichever area is shown.
        helper.addOnClickListener(R.id.look_other_number);

    }

    /**
     * Callback with no arguments, run when any row's countdown ends.
     */
    public interface onTimerEndListener {
        void end();

    }
}
