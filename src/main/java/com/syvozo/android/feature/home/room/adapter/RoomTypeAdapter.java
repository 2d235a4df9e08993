/*
 * Lists room types as selectable labels. Each row takes its selected flag and name from a
 * RoomTypeEntityItem, so the highlight moves when an item's flag changes and its row is bound
 * again.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.RoomTypeEntityItem;
import com.syvozo.base.BaseAdapter;

public final class RoomTypeAdapter extends MyAdapter<RoomTypeEntityItem> {


    public RoomTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final TextView mType=findViewById(R.id.tv_room_type);

        private ViewHolder() {
            super(R.layout.item_room_type);
        }


        @Override
        public void onBindView(int position) {

            if (mType != null) {
                // The selected state and the text colour are set together in both branches, so a
                // recycled row never keeps the previous row's highlight. Selected rows get white
                // text and the others black.
                if (getItem(position).isSelected()) {
                    mType.setSelected(true);
                    mType.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                } else {
                    mType.setSelected(false);
                    mType.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                }
                mType.setText(getItem(position).getName());
            }

        }
    }
}
