/*
 * Shows rooms in a list through the project's MyAdapter base. Each row is a private holder that
 * inflates the room item layout, looks up its views once and fills them on each bind from the item
 * at that position. A row shows a round room image, the name, a labelled room ID, the total flow
 * formatted by ConstantUtils.toW, and a display number taken from the position.
 */
package com.syvozo.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.RoomItemData;
import com.syvozo.base.BaseAdapter;

public class RoomListAdapter extends MyAdapter<RoomItemData> {
    public RoomListAdapter(Context context) {
        super(context);
    }

    /**
     * Returns a new holder each time and ignores viewType, so every row uses the same layout.
     */
    @Override
    public RoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * The view references are cached in fields when the holder is built, so binding does no
     * lookups.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mIcon;
        private TextView mName;
        private TextView mId;
        private TextView mTotal;
        private TextView mNum;

        private ViewHolder() {
            super(R.layout.item_room_list_layout);
            mIcon = findViewById(R.id.item_room_icon);
            mName = findViewById(R.id.item_room_name);
            mId = findViewById(R.id.item_room_id);
            mTotal = findViewById(R.id.item_room_total);
            mNum = findViewById(R.id.item_room_no);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindView(int position) {
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), getItem(position).getRoomImage(), mIcon);

            // Each text view is null-checked, so a layout without one of these ids just skips that
            // field.
            if (mName != null) {
                mName.setText(getItem(position).getRoomName());
            }

            if (mId != null) {
                mId.setText("房间ID:" + getItem(position).getRoomUniqueId());
            }

            if (mTotal != null) {
                // totalflow arrives as a string. It is parsed as a number and its fraction dropped,
                // e.g. "12000.00" becomes 12000. Non-numeric text is shown as it arrives.
                String totalflow = getItem(position).getTotalflow();
                if (totalflow == null) {
                    mTotal.setText("");
                } else {
                    try {
                        // The cast to int truncates toward zero, e.g. "-3.7" gives -3. A value
                        // beyond the int range becomes Integer.MAX_VALUE or MIN_VALUE under Java's
                        // double-to-int narrowing.
                        mTotal.setText(ConstantUtils.toW((int) Double.parseDouble(totalflow)));
                    } catch (NumberFormatException e) {
                        mTotal.setText(totalflow);
                    }
                }
            }

            if (mNum != null) {
                // position + 4 is added as ints before the string is joined, so position 0 shows
                // "4" and position 5 shows "9".
                mNum.setText(position + 4 + "");
            }
        }
    }
}
