/*
 * Shows rooms as grid cards. Each card gets one of four background colours chosen by its position,
 * a room image with rounded corners, and its type, name, unique id and heat value as text. Text
 * and card views are null-checked one by one, so a layout lacking any of them still binds the
 * others.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.IndexRoomItem;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class RoomGridAdapter extends MyAdapter<IndexRoomItem> {

    public RoomGridAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomGridAdapter.ViewHolder();
    }

    /**
     * All views are looked up once per holder. The bind works on the single item fetched for its
     * position.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private CardView iv_room_card = findViewById(R.id.iv_room_card);

        private ImageView mImage = findViewById(R.id.iv_room_bg);

        private TextView mType = findViewById(R.id.tv_room_type);

        private TextView tv_room_list_name = findViewById(R.id.tv_room_list_name);

        private TextView tv_room_list_id = findViewById(R.id.tv_room_list_id);

        private TextView tv_room_list_hot = findViewById(R.id.tv_room_list_hot);


        private ViewHolder() {
            super(R.layout.item_room_grid);
        }

        @Override
        public void onBindView(int position) {
            IndexRoomItem item = getItem(position);

            if (iv_room_card != null) {
                // The colour repeats every four positions. Position 5 gives 5 % 4 = 1, which is
                // color_f751a7, and positions 0, 4 and 8 all get color_e401ff. Position is never
                // negative here, so no default case is reached.
                switch (position % 4) {
                    case 0:
                        iv_room_card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e401ff));
                        break;
                    case 1:
                        iv_room_card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f751a7));
                        break;
                    case 2:
                        iv_room_card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_01d834));
                        break;
                    case 3:
                        iv_room_card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffd051));
                        break;

                }
            }


            // The corner radius is 15 dp converted to pixels for the current screen. At a density
            // of 2.0 this is 30 px. The image view itself is not null-checked.
            Glide.with(getContext())
                    .load(item.getRoom_image())
                    .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics())))
                    .into(mImage);

            // A null type name clears the label.
            if (mType != null)
                mType.setText(item.getRoom_type_name());
            if (tv_room_list_name != null)
                tv_room_list_name.setText(item.getRoom_name());
            // The unique id is shown after an "ID:" prefix, so 123 shows as "ID:123".
            if (tv_room_list_id != null)
                tv_room_list_id.setText("ID:" + item.getRoom_unique_id());
            // Concatenating with an empty string passes text to setText. If the heat getter
            // returns a number, it is therefore displayed rather than looked up as a resource id.
            if (tv_room_list_hot != null)
                tv_room_list_hot.setText("" + item.getRoom_hot());


        }
    }
}
