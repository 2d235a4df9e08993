/*
 * Binds treasure-box draw rows in one of three layouts, chosen per item. An item that is not ended
 * shows the in-progress layout with participant counts and a progress bar. An ended item whose end
 * time is still after the server's now shows a live countdown. Any other ended item shows the
 * revealed result with the winner and codes. When a countdown finishes, the adapter calls the
 * refresh listener the screen set, so it can reload the data. Every row registers the same set of
 * child-click ids, whichever layout is visible.
 */
package com.syvozo.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.iwgang.countdownview.CountdownView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.AllWinningBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AllWinningAdapter extends BaseQuickAdapter<AllWinningBean.DataBean, BaseViewHolder> {

    /**
     * Must be set before any countdown can finish, because onEnd calls it without a null check.
     */
    private onEndListener onEndListener;

    public void setOnEndListener(AllWinningAdapter.onEndListener listener) {
        onEndListener = listener;
    }

    public AllWinningAdapter(int layoutResId, List<AllWinningBean.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * The row's countdown is stopped before anything else, so a recycled row does not keep
     * counting down for its old item.
     */
    @Override
    protected void convert(BaseViewHolder helper, AllWinningBean.DataBean item) {
        if (item == null) {
            return;
        }
        ((CountdownView) helper.getView(R.id.time_prize_content_item)).stop();
        //是否开奖    1 开奖  0 未开奖
        if (item.getIs_end() == 1) {    //已经开奖了
            helper.getView(R.id.jxz_layout).setVisibility(View.GONE);
            // The remaining seconds come from the server's end and now times, so the device clock
            // plays no part. For example, end 1000 and now 940 leave 60 s, and the countdown
            // starts at 60000 ms.
            if (item.getEnd_time() - item.getNowtime() > 0 ) {     //未揭晓中
                ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), (ImageView)helper.getView(R.id.zzjx_goods_icon));
                helper.getView(R.id.zzjx_layout).setVisibility(View.VISIBLE);
                helper.getView(R.id.yjx_layout).setVisibility(View.GONE);
                helper.setText(R.id.zzjx_goods_title, "宝箱[" + item.getCurrent_period() +"]\t"+item.getName())
                        .setText(R.id.zzjx_goods_go_number, "" + item.getTotal_need_people())
                        .setText(R.id.zzjx_goods_go_money, "奖品价值：" + item.getPrice() + "贝壳");
                ((CountdownView) helper.getView(R.id.time_prize_content_item)).start((item.getEnd_time() - item.getNowtime()) * 1000);
                ((CountdownView) helper.getView(R.id.time_prize_content_item)).setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // Only the screen decides how to reload; the adapter itself does not
                        // change the item when time runs out.
                        onEndListener.refresh();//将数据更新一下
                    }
                });

            } else {        //已揭晓
                // The end time is in seconds and is multiplied by 1000 as a long before
                // formatting, so large values do not overflow int.
                helper.getView(R.id.zzjx_layout).setVisibility(View.GONE);
                helper.getView(R.id.yjx_layout).setVisibility(View.VISIBLE);
                ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), (ImageView)helper.getView(R.id.yjx_goods_icon));
                helper.setText(R.id.yjx_goods_title, "宝箱[" + item.getCurrent_period() +"]\t"+item.getName())
                        .setText(R.id.yjx_goods_username, item.getNickname())
                        .setText(R.id.yjx_goods_money, item.getBuy_number() + "个")
                        .setText(R.id.winning_record_time, "开启时间：" + ConstantUtils.getDateToTime(((long)item.getEnd_time())*1000) )
                        .setText(R.id.yjx_goods_go_number, "" + item.getTotal_need_people())
                        .setText(R.id.yjx_goods_user_code, item.getUser_code())
                        .setText(R.id.winning_record_code,item.getUser_code());
            }
        } else {    //进行中
            // Both ended layouts are hidden explicitly, since a recycled row may have shown either
            // one.
            helper.getView(R.id.jxz_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.zzjx_layout).setVisibility(View.GONE);
            helper.getView(R.id.yjx_layout).setVisibility(View.GONE);
            helper.setText(R.id.jxz_goods_title, "宝箱[" + item.getCurrent_period() +"]\t"+item.getName())
                    .setText(R.id.jxz_goods_join_number, "" + item.getTotal_need_people())
                    .setText(R.id.jxz_goods_money, item.getPrice() + "贝壳")
                    .setText(R.id.jxz_goods_gonumber, item.getSurplus_people() + "人次")
                    .setText(R.id.jxz_goods_total, item.getTotal_need_people() + "人次")
                    .setText(R.id.jxz_goods_remain, (item.getTotal_need_people() - item.getSurplus_people()) + "人次");
            // The progress is surplus over total times 100, worked in double and truncated. For
            // example, 30 of 120 gives 25. A total of 0 gives NaN or infinity before the cast.
            ProgressBar progressBar = helper.getView(R.id.jxz_goods_progress);
            progressBar.setProgress((int) (Double.parseDouble(item.getSurplus_people() + "") / Double.parseDouble(item.getTotal_need_people() + "") * 100));
            ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), (ImageView)helper.getView(R.id.jxz_goods_icon));
        }

        // The ids are registered on every row; clicks only arrive from the buttons in the layout
        // that is currently visible.
        helper.addOnClickListener(R.id.follow_buy) //追着购买
                .addOnClickListener(R.id.look_code_buy) //查看码单
                .addOnClickListener(R.id.jxz_look_code_buy) //查看码单
                .addOnClickListener(R.id.winning_record_jsxq) // 揭晓详情
                .addOnClickListener(R.id.yjx_look_code_buy); //  已揭晓查看码单
    }


    /**
     * Callback used by the countdown end handler to ask the owning screen to refresh.
     */
    public interface onEndListener {
        void refresh();
    }
}
