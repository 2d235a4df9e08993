/*
 * Shows report types as a list of ReportTypeEntity items, reusing the item_room_type layout and
 * its single text view. Each row shows the entity's name. The view's selected state mirrors
 * isSelected, so any selector styling on that view marks the chosen type.
 */
package com.syvozo.android.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.dynamic.entity.ReportTypeEntity;
import com.syvozo.base.BaseAdapter;

public class ReportTypeAdapter extends MyAdapter<ReportTypeEntity> {

    public ReportTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private TextView mType;

        private ViewHolder() {
            super(R.layout.item_room_type);
            mType = findViewById(R.id.tv_room_type);
        }

        @Override
        public void onBindView(int position) {

            // Selection is written on every bind, true or false, so a recycled row never keeps a
            // previous item's highlight. A null text view skips the whole bind.
            if (mType != null) {
                if (getItem(position).isSelected()) {
                    mType.setSelected(true);
                } else {
                    mType.setSelected(false);
                }
                mType.setText(getItem(position).getName());
            }


        }
    }
}
