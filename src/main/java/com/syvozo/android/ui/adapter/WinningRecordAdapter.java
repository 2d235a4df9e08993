/*
 * Binds treasure-box draw records into one row layout that holds three panels. The item's is_end
 * flag and its end time measured against nowtime decide which panel is shown. A finished draw with
 * time left shows a running countdown, and a finished draw with none left shows the result panel
 * with nickname, user code and buy count. Any other draw shows the in-progress panel with a
 * progress bar. When a countdown reaches zero it calls the refresh callback set through
 * setOnEndListener, so the owning screen can reload.
 */
package com.syvozo.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.iwgang.countdownview.CountdownView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.WinningRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WinningRecordAdapter extends BaseQuickAdapter<WinningRecordBean.DataBean, BaseViewHolder> {


    public WinningRecordAdapter(int layoutResId, List<WinningRecordBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WinningRecordBean.DataBean item) {
        if (item == null) return;
        ((CountdownView) helper.getView(R.id.time_prize_content_item)).stop();
        // Only an is_end value of 1 leads to the countdown or result panels; any other value shows
        // the in-progress panel.
        if (item.getIs_end() == 1) {
            helper.getView(R.id.jxz_layout).setVisibility(View.GONE);
            // A positive difference means time remains: end_time 1000 and nowtime 940 leave 60, so
            // the countdown starts at 60 * 1000 = 60000 ms.
            if ((item.getEnd_time() - item.getNowtime()) > 0) {
                ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), (ImageView) helper.getView(R.id.zzjx_goods_icon));
                helper.getView(R.id.zzjx_layout).setVisibility(View.VISIBLE);
                helper.getView(R.id.yjx_layout).setVisibility(View.GONE);
                helper.getView(R.id.jxz_bottom_rl).setVisibility(View.GONE);
                helper.setText(R.id.zzjx_goods_title, "宝箱[" + item.getCurrent_period() + "]\t" + item.getName())
                        .setText(R.id.zzjx_goods_go_number, item.getTotal_need_people() + "")
                        .setText(R.id.zzjx_goods_go_money, "奖品价值：" + item.getGift_price() + "贝壳");
                ((CountdownView) helper.getView(R.id.time_prize_content_item)).start((item.getEnd_time() - item.getNowtime()) * 1000L);
                ((CountdownView) helper.getView(R.id.time_prize_content_item)).setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    // The callback reads the adapter's listener field at the moment the countdown
                    // ends, so a listener set after binding still receives the call.
                    @Override
                    public void onEnd(CountdownView cv) {
                        onEndListener.refresh();
                    }
                });
            } else {
                // With no time left, the countdown panel is swapped for the result panel.
                helper.getView(R.id.zzjx_layout).setVisibility(View.GONE);
                helper.getView(R.id.yjx_layout).setVisibility(View.VISIBLE);
                // The end time is scaled by 1000 as in the countdown, so it is taken as seconds
                // before being formatted as a date.
                helper.setText(R.id.winning_record_qs, "[宝箱" + item.getCurrent_period() + "]\t" + item.getName())
                        .setText(R.id.winning_record_time, "开启时间：" + ConstantUtils.getDateToTime(item.getEnd_time() * 1000L))
                        .setText(R.id.winning_record_price, item.getGift_price() + "贝壳")
                        .setText(R.id.winning_record_name, item.getNickname())
                        .setText(R.id.winning_record_code, item.getUser_code())
                        .setText(R.id.winning_record_cs, item.getBuy_number() + "个");
                ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), (ImageView) helper.getView(R.id.winning_record_img));
            }
        } else {
            // In-progress draws hide both finished panels and show the in-progress panel with its
            // bottom bar.
            helper.getView(R.id.zzjx_layout).setVisibility(View.GONE);
            helper.getView(R.id.yjx_layout).setVisibility(View.GONE);
            helper.getView(R.id.jxz_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.jxz_bottom_rl).setVisibility(View.VISIBLE);
            // The remaining text is total minus surplus, so a total of 100 and a surplus of 30
            // show 70. The progress bar gets surplus over total, worked in double, times 100 and
            // truncated to int, so 30 of 100 gives 30.
            helper.setText(R.id.jxz_goods_title, "宝箱[" + item.getCurrent_period() + "]\t" + item.getName())
                    .setText(R.id.jxz_goods_join_number, item.getTotal_need_people() + "")
                    .setText(R.id.jxz_goods_money, item.getGift_price() + "贝壳")
                    .setText(R.id.jxz_goods_gonumber, item.getSurplus_people() + "人次")
                    .setText(R.id.jxz_goods_total, item.getTotal_need_people() + "人次")
                    .setText(R.id.jxz_goods_remain, (item.getTotal_need_people() - item.getSurplus_people()) + "人次");
            ((ProgressBar) helper.getView(R.id.jxz_goods_progress)).setProgress((int) (Double.parseDouble("" + item.getSurplus_people()) / Double.parseDouble("" + item.getTotal_need_people()) * 100));
            ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), (ImageView) helper.getView(R.id.jxz_goods_icon));
        }
        // Both click targets are registered on every row, whichever panel is visible, and taps
        // reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.winning_record_jsxq)
                .addOnClickListener(R.id.jxz_look_code_buy);

    }

    /**
     * One listener serves every row, so replacing it also affects countdowns that are already
     * running.
     */
    public void setOnEndListener(onEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    private onEndListener onEndListener;

    /**
     * Callback run whenever a countdown in any row reaches zero.
     */
    public interface onEndListener {
        void refresh();
    }
}
