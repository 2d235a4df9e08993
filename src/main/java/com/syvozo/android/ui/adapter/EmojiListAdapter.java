/*
 * Shows emoji entries as rows with a name and an image. The image is loaded from the item's URL
 * through ImageLoadHelper's GIF loader.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.EmojiListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EmojiListAdapter extends BaseQuickAdapter<EmojiListBean.DataBean, BaseViewHolder> {


    public EmojiListAdapter(int layoutResId, List<EmojiListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiListBean.DataBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.emoji_name, item.getName());
        ImageLoadHelper.glideShowGifNotDiskWithUrl(mContext, item.getImage(), (ImageView) helper.getView(R.id.emoji_iv));
    }
}
