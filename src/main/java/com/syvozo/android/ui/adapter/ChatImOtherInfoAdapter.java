/*
 * Shows a list of image URL strings, loading each into one image view through ImageLoadHelper's
 * corner-image loader. A null URL returns early and leaves that view unchanged.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatImOtherInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChatImOtherInfoAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (item == null) {
            return;
        }
        ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item, (ImageView) helper.getView(R.id.other_info_iv));
    }
}
