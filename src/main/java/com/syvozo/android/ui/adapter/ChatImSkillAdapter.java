/*
 * Binds a user's skill entries into rows. Each row has the skill name, price, a price-unit label
 * and a corner icon, and its pay button is registered for child clicks.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.syvozo.android.helper.ImageLoadHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatImSkillAdapter extends BaseQuickAdapter<UserSkillsEntity, BaseViewHolder> {

    public ChatImSkillAdapter(int layoutResId, List<UserSkillsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSkillsEntity item) {
        if (item == null) {
            return;
        }
        // The unit label joins a fixed prefix with the unit, so a unit "X" reads "贝壳/X".
        helper.setText(R.id.skill_name, item.getSkill_name())
                .setText(R.id.skill_price, item.getPrice())
                .setText(R.id.skill_price_unit, "贝壳/" + item.getPrice_unit());
        ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getSkill_ico(), (ImageView) helper.getView(R.id.skill_icon));

        // Taps on the pay button go to the adapter's item-child click listener, with the row
        // position, not to the item click listener.
        helper.addOnClickListener(R.id.skill_go_pay);
    }
}
