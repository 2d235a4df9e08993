/*
 * Shows dice rule entries as rows of key and description, and puts a tab character in front of
 * each text so it starts indented.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.ui.bean.DiceRuleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DiceRuleAdapter extends BaseQuickAdapter<DiceRuleBean, BaseViewHolder> {

    public DiceRuleAdapter(int layoutResId, List<DiceRuleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiceRuleBean item) {
        if (item == null) {
            return;
        }
        // getDesciption is called under its own spelling. With key "6" the first view reads a tab
        // followed by "6".
        helper.setText(R.id.dice_rule_point, "\t" + item.getKey()).setText(R.id.dice_rule_info, "\t" + item.getDesciption());
    }
}
