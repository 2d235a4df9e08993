/*
 * Puts each skill's name into the row's single text view, skipping null items.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SkillNameAdapter extends BaseQuickAdapter<UserSkillsEntity, BaseViewHolder> {

    public SkillNameAdapter(int layoutResId, List<UserSkillsEntity> data) {
        super(layoutResId, data);
    }

    /**
     * BaseQuickAdapter calls this for each row it binds, and only the skill name is set.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserSkillsEntity item) {
        if (item == null) {
            return;
        }

        helper.setText(R.id.skill_name_tv, item.getSkill_name());
    }

}
