/*
 * Builds a picker that slides in from the bottom over skills shown with SkillNameAdapter. Tapping
 * a row dismisses the picker and reports the row's position. The cancel view just dismisses.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.syvozo.android.ui.adapter.SkillNameAdapter;
import com.syvozo.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 选择 TA 的一项技能，回调所选的位置
 */
public class SkillsDialog {

    public interface OnListener {

        /**
         * 选中了列表中第 position 项
         */
        void onSelected(int position);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final RecyclerView mRecyclerView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_skills);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            mRecyclerView = findViewById(R.id.rv_skills_list);
            setOnClickListener(R.id.tv_skills_cancel);
        }

        /**
         * Creates a new adapter on each call, so calling it again replaces both the rows and the
         * click handling. Until it is called the RecyclerView has no adapter and shows nothing.
         */
        public Builder setList(List<UserSkillsEntity> list) {
            SkillNameAdapter adapter = new SkillNameAdapter(R.layout.item_skill_name, list);
            // mListener is read when a row is tapped, not when the adapter is made, so setListener
            // may be called before or after setList.
            adapter.setOnItemClickListener((a, view, position) -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(position);
                }
            });
            mRecyclerView.setAdapter(adapter);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
