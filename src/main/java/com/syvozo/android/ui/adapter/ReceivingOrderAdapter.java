/*
 * Fills one list row from an order record: the time, order number, skill, nickname, quantity with
 * its unit and the service mode, plus a round avatar. It then uses the numeric status to choose
 * the status label, the hint text, the label color and which action area to show. Each bind first
 * hides all six action areas and the hint, so a recycled row never keeps the buttons of the order
 * it showed before. Taps on the action views go to the screen's child-click listener through
 * BaseQuickAdapter.
 */
package com.syvozo.android.ui.adapter;

import android.graphics.Color;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.RecevingOrdersBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReceivingOrderAdapter extends BaseQuickAdapter<RecevingOrdersBean.DataBean, BaseViewHolder> {

    public ReceivingOrderAdapter(int layoutResId, List<RecevingOrdersBean.DataBean> data) {
        super(layoutResId, data);
    }


    /**
     * Called by BaseQuickAdapter for each row it binds. It writes the common fields first, then
     * resets the row, then applies the status.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecevingOrdersBean.DataBean item) {

        if (item == null) {
            return;
        }

        // createtime is in seconds, so it is multiplied by 1000L to give milliseconds as a long,
        // e.g. 1700000000 becomes 1700000000000. The quantity text joins num and the unit with
        // "*", so num 2 with unit "h" shows "2*h".
        helper.setText(R.id.receiving_order_time, ConstantUtils.getDateToString(item.getCreatetime() * 1000L))
                .setText(R.id.receiving_order_No, item.getOrder_num())
                .setText(R.id.receiving_order_skill_name, item.getSkill_name())
                .setText(R.id.receiving_order_nickname, item.getNickname())
                .setText(R.id.receiving_order_skill_time, item.getNum() + "*" + item.getPrice_unit())
                .setText(R.id.receiving_order_skill_type, item.getService_mode());


        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), helper.getView(R.id.receiving_order_user_icon));
        // Every action area is hidden here before the switch, so each case only has to make its
        // own area visible.
        helper.getView(R.id.receiving_order_go_pay_ll).setVisibility(View.GONE);
        helper.getView(R.id.receiving_order_cancel_refund_ll).setVisibility(View.GONE);
        helper.getView(R.id.receiving_order_cancel_order_ll).setVisibility(View.GONE);
        helper.getView(R.id.receiving_order_go_evaluate_ll).setVisibility(View.GONE);
        helper.getView(R.id.receiving_order_look_evaluate_ll).setVisibility(View.GONE);
        helper.getView(R.id.receiving_order_qx_order_ll).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the hint's layout space, so row height does not change
        // with status.
        helper.getView(R.id.receiving_order_tips).setVisibility(View.INVISIBLE);

        // Statuses 1 to 7 each set the label, hint and color. Any other value changes neither
        // label nor hint, and all action areas stay hidden.
        switch (item.getStatus()) {
            case 1://待付款

                helper.setText(R.id.receiving_order_type, "订单待付款");
                helper.setText(R.id.receiving_order_tips, "请在十分钟内付款，避免Ta被别人下单");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#EF2C4C"));
                helper.getView(R.id.receiving_order_go_pay_ll).setVisibility(View.VISIBLE);

                break;

            // Waiting to be accepted: only the qx_order area is shown.
            case 2:

                helper.setText(R.id.receiving_order_type, "订单待接单");
                helper.setText(R.id.receiving_order_tips, "Ta在可接单状态，超过十分钟未接单，订单自动取消");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#EF2C4C"));
                helper.getView(R.id.receiving_order_qx_order_ll).setVisibility(View.VISIBLE);

                break;

            // Cancelled: no action area is shown.
            case 3:

                helper.setText(R.id.receiving_order_type, "订单已取消");
                helper.setText(R.id.receiving_order_tips, "该订单已取消");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#333333"));

                break;

            case 4:

                helper.setText(R.id.receiving_order_type, "订单已完成");
                helper.setText(R.id.receiving_order_tips, "恭喜完成订单，别忘了去给Ta一个好评哦！");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#04B715"));
                // Only an is_comment value of exactly 1 counts as already reviewed and shows the
                // view-review area. Any other value, such as 0 or 2, shows the write-review area.
                if (item.getIs_comment() != 1) {
                    //去评价
                    helper.getView(R.id.receiving_order_go_evaluate_ll).setVisibility(View.VISIBLE);
                } else {
                    //查看评价
                    helper.getView(R.id.receiving_order_look_evaluate_ll).setVisibility(View.VISIBLE);

                }


                break;

            // A refund has been requested: the cancel-refund area is shown.
            case 5:

                helper.setText(R.id.receiving_order_type, "订单申请退款中");
                helper.setText(R.id.receiving_order_tips, "对方12小时内超时未处理，自动退款到贝壳账户");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#333333"));
                helper.getView(R.id.receiving_order_cancel_refund_ll).setVisibility(View.VISIBLE);

                break;

            // Accepted: the cancel-order area is shown.
            case 6:

                helper.setText(R.id.receiving_order_type, "订单已接单");
                helper.setText(R.id.receiving_order_tips, "约定一下时间吧，祝你玩得开心");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#EF2C4C"));
                helper.getView(R.id.receiving_order_cancel_order_ll).setVisibility(View.VISIBLE);

                break;

            // Refund refused: this reuses the cancel-refund area, so statuses 5 and 7 offer the
            // same action.
            case 7:

                helper.setText(R.id.receiving_order_type, "拒绝退款");
                helper.setText(R.id.receiving_order_tips, "对方拒绝退款，您可以联系官方客服处理");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#999999"));
                helper.getView(R.id.receiving_order_cancel_refund_ll).setVisibility(View.VISIBLE);

                break;
        }

        // Listeners are added on every bind whatever the status. A GONE area cannot be tapped, so
        // only the visible action can reach the screen's child-click callback.
        helper.addOnClickListener(R.id.receiving_order_confirm_order)
                .addOnClickListener(R.id.receiving_order_cancel_order)
                .addOnClickListener(R.id.receiving_order_cancel_refund_ll)
                .addOnClickListener(R.id.receiving_order_go_pay)
                .addOnClickListener(R.id.receiving_order_go_cancel)
                .addOnClickListener(R.id.receiving_order_qx_order_ll)
                .addOnClickListener(R.id.receiving_order_look_evaluate_ll)
                .addOnClickListener(R.id.receiving_order_go_evaluate_ll);
    }

}
