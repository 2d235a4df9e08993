/*
 * Shows a list of greeting strings, one per row, in a single text view. A null string leaves the
 * row as it was.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatImHelloAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChatImHelloAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.chat_im_hello_tv, item);
    }
}
