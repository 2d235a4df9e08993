/*
 * Binds system notice entries into rows: an optional title with its divider line, the content
 * text, and the creation time formatted through ConstantUtils.
 */
package com.syvozo.android.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.SystemMessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SystemNoticeAdapter extends BaseQuickAdapter<SystemMessageBean.DataBean, BaseViewHolder> {

    public SystemNoticeAdapter(int layoutResId, List<SystemMessageBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessageBean.DataBean item) {
        // A null entry returns early, leaving the recycled row exactly as it was last bound.
        if (item == null) return;
        // The title and the line view are shown or hidden together, so an entry with a null or
        // empty title shows no divider either; both branches set visibility because rows are
        // reused.
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.system_notice_title, item.getTitle());
            helper.getView(R.id.system_notice_title).setVisibility(View.VISIBLE);
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.system_notice_title).setVisibility(View.GONE);
            helper.getView(R.id.line).setVisibility(View.GONE);
        }
        helper.setText(R.id.official_notice_content, item.getContent());
        // The creation value is taken as seconds and scaled to milliseconds; the L suffix makes
        // the product long, so 1700000000 becomes 1700000000000 without int overflow.
        helper.setText(R.id.official_notice_data, ConstantUtils.getDateToTime(item.getCreatetime()*1000L));
    }
}
