/*
 * Binds order entries to rows, showing creation time, order number, skill, nickname, quantity with
 * unit, service mode and a circular avatar. It then picks a status label, a tip text and a label
 * colour from the order's status code. Statuses outside 1 to 7 change neither label nor tip.
 */
package com.syvozo.android.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.RecevingOrdersBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlaceOrderAdapter extends BaseQuickAdapter<RecevingOrdersBean.DataBean, BaseViewHolder> {

    public PlaceOrderAdapter(int layoutResId, List<RecevingOrdersBean.DataBean> data) {
        super(layoutResId, data);
    }

    /*
     * 1-待付款 2-待接单 3-已取消 4-已完成 5-申请退款中
     * 6-已接单 7-拒绝退款
     * */
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, RecevingOrdersBean.DataBean item) {
        if (item == null) return;

        // The time is createtime times 1000 in long arithmetic before it is formatted. The
        // quantity text joins num and price_unit with "*", so num 2 and unit "hour" show "2*hour".
        helper.setText(R.id.receiving_order_time, ConstantUtils.getDateToString(item.getCreatetime() * 1000L))
                .setText(R.id.receiving_order_No, item.getOrder_num())
                .setText(R.id.receiving_order_skill_name, item.getSkill_name())
                .setText(R.id.receiving_order_nickname, item.getNickname())
                .setText(R.id.receiving_order_skill_time, item.getNum() + "*" + item.getPrice_unit())
                .setText(R.id.receiving_order_skill_type, item.getService_mode());

        // The tip view is set INVISIBLE on every bind, before the switch. It keeps its layout
        // space, and the switch below changes only its text, not its visibility.
        helper.getView(R.id.receiving_order_tips).setVisibility(View.INVISIBLE);
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.receiving_order_user_icon));


        // Label colours follow the status: #EF2C4C for 1, 2 and 6, #333333 for 3 and 5, #04B715
        // for 4, and #999999 for 7.
        switch (item.getStatus()) {
            case 1:
                /* 待付款 */
                helper.setText(R.id.receiving_order_type, "订单待付款");
                helper.setText(R.id.receiving_order_tips, "主动联系Ta，交流是美好陪伴的开始哦~");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#EF2C4C"));
                break;
            case 2:
                /* 待接单 */
                helper.setText(R.id.receiving_order_type, "订单待接单");
                helper.setText(R.id.receiving_order_tips, "沟通陪伴要求，点击接单，开始陪伴之旅吧~");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#EF2C4C"));
                break;
            case 3:
                /* 订单已取消 */
                helper.setText(R.id.receiving_order_type, "订单已取消");
                helper.setText(R.id.receiving_order_tips, "该订单已取消");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#333333"));
                break;
            case 4:
                /* 订单已完成 */
                helper.setText(R.id.receiving_order_type, "订单已完成");
                helper.setText(R.id.receiving_order_tips, "恭喜完成订单，别忘了让Ta给个五星好评哦！");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#04B715"));
                break;
            case 5:
                /* 订单申请退款中 */
                helper.setText(R.id.receiving_order_type, "订单申请退款中");
                helper.setText(R.id.receiving_order_tips, "你可以根据实际情况同意或拒绝退款");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#333333"));
                break;
            case 6:
                /* 订单已接单 */
                helper.setText(R.id.receiving_order_type, "订单已接单");
                helper.setText(R.id.receiving_order_tips, "陪伴完成，不要忘记提醒Ta确定订单订单");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#EF2C4C"));
                break;
            case 7:
                /* 拒绝退款 */
                helper.setText(R.id.receiving_order_type, "拒绝退款");
                helper.setText(R.id.receiving_order_tips, "你可以保留证据等待官方客服处理");
                helper.setTextColor(R.id.receiving_order_type, Color.parseColor("#999999"));
                break;
            // Any other status sets no label, tip or colour, so a reused holder keeps those from
            // the order it showed last.
            default:
                break;
        }
    }
}
