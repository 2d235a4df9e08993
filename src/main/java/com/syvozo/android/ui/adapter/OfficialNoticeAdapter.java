/*
 * Binds official notices to rows with a formatted creation time, a title and the content. An image
 * and a "look" area appear unless the notice's type is 1.
 */
package com.syvozo.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.OfficialNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OfficialNoticeAdapter extends BaseQuickAdapter<OfficialNoticeBean.DataBean, BaseViewHolder> {

    public OfficialNoticeAdapter(int layoutResId, List<OfficialNoticeBean.DataBean> data) {
        super(layoutResId, data);
    }


    /*
     * 1：显示文字
     * */
    @Override
    protected void convert(BaseViewHolder helper, OfficialNoticeBean.DataBean item) {
        if (item == null) return;

        // createtime is multiplied by 1000L, so the product is computed in long. A value of
        // 2,000,000,000 becomes 2,000,000,000,000, which would overflow int.
        helper.setText(R.id.official_notice_data, ConstantUtils.getDateToString(item.getCreatetime() * 1000L))
                .setText(R.id.official_notice_title, item.getTitle())
                .setText(R.id.official_notice_content, item.getContent());

        // Both branches set visibility because holders are reused. A type-1 row bound to a holder
        // that showed an image hides it again; other types show it and load item.getImage().
        if (item.getType() == 1) {
            helper.getView(R.id.official_notice_look_rl).setVisibility(View.GONE);
            helper.getView(R.id.official_notice_iv).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.official_notice_look_rl).setVisibility(View.VISIBLE);
            helper.getView(R.id.official_notice_iv).setVisibility(View.VISIBLE);
            ImageLoadHelper.glideShowImageWithUrl(mContext, item.getImage(), (ImageView) helper.getView(R.id.official_notice_iv));
        }
        // Added for every type, but with type 1 the area is GONE, so clicks come only from notices
        // that show it.
        helper.addOnClickListener(R.id.official_notice_look_rl);


    }

}
