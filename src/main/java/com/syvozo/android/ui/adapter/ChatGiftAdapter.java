/*
 * Binds gift entries into a gift grid. Each entry gets a thumbnail, price and name, a checked or
 * unchecked background, three tag labels and an optional count label. Each tag label shows only
 * when its switch value is non-zero. The type field decides whether the count appears. setType has
 * to run before rows are bound or refreshed to take effect.
 */
package com.syvozo.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.ChatGiftListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatGiftAdapter extends BaseQuickAdapter<ChatGiftListBean.DataBean, BaseViewHolder> {

    /**
     * Only 2 shows the count label. The default 1, and any other value, hides it.
     */
    private int type = 1;

    public ChatGiftAdapter(int layoutResId, List<ChatGiftListBean.DataBean> data) {
        super(layoutResId, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatGiftListBean.DataBean item) {
        if (item == null) {
            return;
        }
        ImageLoadHelper.glideShowImageWithUrl(mContext, item.getThumbimage(), (ImageView) helper.getView(R.id.iv_room_gift_img));
        helper.setText(R.id.tv_room_gift_price, item.getPrice())
                .setText(R.id.tv_room_gift_name, item.getName());
        // Only select 1 gets the checked background. 0 or any other value gets the unchecked one.
        if (item.getSelect() == 1) {
            helper.setBackgroundRes(R.id.ll_room_gift, R.drawable.bg_room_gift_check);
        } else {
            helper.setBackgroundRes(R.id.ll_room_gift, R.drawable.bg_room_gift_check_no);
        }
        if (item.getSpecialswitch() == 0) {//CP标签关闭
            helper.getView(R.id.tv_room_gift_cp).setVisibility(View.GONE);
        } else {//CP标签打开
            helper.getView(R.id.tv_room_gift_cp).setVisibility(View.VISIBLE);
        }
        if (item.getHotswitch() == 0) {//热销标签关闭
            helper.getView(R.id.tv_room_gift_hot).setVisibility(View.GONE);
        } else {//热销标签打开
            helper.getView(R.id.tv_room_gift_hot).setVisibility(View.VISIBLE);
        }
        if (item.getVip_only() == 0) {//专属标签关闭
            helper.getView(R.id.tv_room_gift_vip).setVisibility(View.GONE);
        } else {//专属标签打开
            helper.getView(R.id.tv_room_gift_vip).setVisibility(View.VISIBLE);
        }
        // With type 2 and a gift_num of 3, the label reads "x3". In every other case it is hidden,
        // so a reused row does not keep an old count.
        if (type == 2) {
            helper.getView(R.id.tv_room_gift_num).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_room_gift_num, "x" + item.getGift_num());
        } else {
            helper.getView(R.id.tv_room_gift_num).setVisibility(View.GONE);
        }
    }
}
