/*
 * Shows skill categories as rows, each holding a nested list of its skills. The outer ViewHolder
 * binds a SysSkillsEntity's name, builds a fresh ApplyForSkillsTitleAdapter for that row's
 * RecyclerView and feeds it the entity's list. The inner adapter renders each SkillsItem's round
 * icon and name. mType, fixed at construction, decides what a tap on an inner item does: open the
 * item screen, or open the info screen and close the current activity.
 */
package com.syvozo.android.feature.home.order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.order.ApplyForSkillsActivity;
import com.syvozo.android.feature.home.order.ApplyForSkillsInfoActivity;
import com.syvozo.android.feature.home.order.ApplyForSkillsItemActivity;
import com.syvozo.android.feature.home.order.entity.SkillsItem;
import com.syvozo.android.feature.home.order.entity.SysSkillsEntity;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class ApplyForSkillsAdapter extends MyAdapter<SysSkillsEntity> implements ToastAction {
    /**
     * Compared with "look" on every click; null or any other value takes the apply path.
     */
    private String mType;

    public ApplyForSkillsAdapter(Context context, String type) {
        super(context);
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public static class ApplyForSkillsTitleAdapter extends MyAdapter<SkillsItem> {


        private ApplyForSkillsTitleAdapter(Context context) {
            super(context);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final ImageView mImg = findViewById(R.id.iv_apply_for_skills_title_img);
            private final TextView mName = findViewById(R.id.tv_apply_for_skills_title_name);

            private ViewHolder() {
                super(R.layout.item_apply_for_skills_title_data);
            }

            @Override
            public void onBindView(int position) {
                Glide.with(getContext()).load(getItem(position).getSkill_ico()).circleCrop().into(mImg);
                if (mName != null) {
                    mName.setText(getItem(position).getSkill_name());
                }
            }
        }


    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final TextView mTitle = findViewById(R.id.tv_apply_for_skills_title);
        private final RecyclerView mData = findViewById(R.id.rl_apply_for_skills_title);

        private ViewHolder() {
            super(R.layout.item_apply_for_skills_title);
        }

        @Override
        public void onBindView(int position) {
            if (mTitle != null) {
                mTitle.setText(getItem(position).getName());
            }
            // A new inner adapter is built on each bind, so a recycled row never keeps the
            // previous category's data or click handler.
            ApplyForSkillsTitleAdapter mTitleDataAdapter = new ApplyForSkillsTitleAdapter(getContext());
            // position is the outer category row and position1 the tapped skill inside it. Both
            // are resolved through getItem when the click happens, so they index whatever data the
            // adapters hold at that moment.
            mTitleDataAdapter.setOnItemClickListener((recyclerView, itemView, position1) -> {
                if (mType != null && mType.equals("look")) {
                    // The "look" path passes both the skill's id and its name, and leaves the
                    // current screen open.
                    ApplyForSkillsItemActivity.Companion.start(getItem(position).getList().get(position1).getId(), getItem(position).getList().get(position1).getSkill_name());
                } else {
                    // The cast requires this adapter's context to be an ApplyForSkillsActivity.
                    // That activity is finished after the info screen starts, so it drops off the
                    // back stack.
                    ApplyForSkillsInfoActivity.Companion.start(getItem(position).getList().get(position1).getId());
                    ((ApplyForSkillsActivity) getContext()).finish();
                }

            });

            if (mData != null) {
                mData.setAdapter(mTitleDataAdapter);
            }
            // The list is handed over last, after the click listener and the RecyclerView
            // attachment are already in place.
            mTitleDataAdapter.setData(getItem(position).getList());
        }
    }
}
