/*
 * Turns balance records into detail rows. Each row shows a label chosen by record_type, a signed
 * amount built from record_mode and record_price, and a formatted time from createtime. Type 10 is
 * labelled 聊天收益 here, unlike ConsumptionInfoAdapter, which otherwise uses the same mapping.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.DiamondsInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DiamondsInfoAdapter extends BaseQuickAdapter<DiamondsInfoBean.DataBean, BaseViewHolder> {

    public DiamondsInfoAdapter(int layoutResId, List<DiamondsInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondsInfoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Types without a case, such as 9 or 16, fall to the default and get an empty label. The
        // empty label also clears any text left from a reused row. Types 14 and 15 share one
        // label.
        switch (item.getRecord_type()) {
            case 1:
                helper.setText(R.id.tv_convert_detail_score, "充值贝壳");
                break;
            case 2:
                helper.setText(R.id.tv_convert_detail_score, "珍珠兑换贝壳");
                break;
            case 3:
                helper.setText(R.id.tv_convert_detail_score, "赠送礼物");
                break;
            case 4:
                helper.setText(R.id.tv_convert_detail_score, "魔法球");
                break;
            case 5:
                helper.setText(R.id.tv_convert_detail_score, "购买道具");
                break;
            case 6:
                helper.setText(R.id.tv_convert_detail_score, "礼物收入");
                break;
            case 7:
                helper.setText(R.id.tv_convert_detail_score, "珍珠提现");
                break;
            case 8:
                helper.setText(R.id.tv_convert_detail_score, "手动充值");
                break;
            case 10:
                helper.setText(R.id.tv_convert_detail_score, "聊天收益");
                break;
            case 11:
                helper.setText(R.id.tv_convert_detail_score, "邀请收益");
                break;
            case 12:
                helper.setText(R.id.tv_convert_detail_score, "贝壳许愿");
                break;
            case 13:
                helper.setText(R.id.tv_convert_detail_score, "陪玩订单");
                break;
            case 14:
            case 15:
                helper.setText(R.id.tv_convert_detail_score, "贝壳红包");
                break;
            case 17:
                helper.setText(R.id.tv_convert_detail_score, "公会收入");
                break;
            default:
                helper.setText(R.id.tv_convert_detail_score, "");
                break;
        }

        // Only mode 1 shows a plus sign. Any other mode, 0 included, shows a minus, so mode 0 with
        // price 20 reads "-20".
        if (item.getRecord_mode() == 1) {
            helper.setText(R.id.tv_convert_detail_diamonds, "+" + item.getRecord_price());
        } else {
            helper.setText(R.id.tv_convert_detail_diamonds, "-" + item.getRecord_price());
        }
        // Multiplying by 1000L treats createtime as seconds and makes the millisecond value a
        // long. For example, 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        helper.setText(R.id.tv_convert_detail_time, ConstantUtils.getDateToTime(item.getCreatetime() * 1000L));
    }
}
