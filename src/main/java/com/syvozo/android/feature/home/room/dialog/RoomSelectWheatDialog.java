/*
 * Lets the user pick a seat to bring another user onto the mic. setName builds the title, and
 * setList adds one row per seat. Tapping a row dismisses the dialog and passes that row's index to
 * the listener. Seats are labelled with their index plus one, and occupied seats are drawn in the
 * selected state. Any seat can be picked, occupied or not; the listener gets the index either way.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomSeatEntity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 抱 Ta 上麦：选择一个麦位
 */
public final class RoomSelectWheatDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final TextView mTitleView;
        private final SeatAdapter mAdapter;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_select_wheat);
            mTitleView = findViewById(R.id.tv_select_wheat_title);
            mAdapter = new SeatAdapter(context);
            mAdapter.setOnItemClickListener(this);
            RecyclerView recyclerView = findViewById(R.id.rv_select_wheat_list);
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setName(String name) {
            // The title puts the name between the fixed parts, so name A1 shows as 抱 A1 上麦.
            mTitleView.setText("抱 " + name + " 上麦");
            return this;
        }

        public Builder setList(List<VoiceRoomSeatEntity> list) {
            mAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * position 是麦位列表中的下标
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            dismiss();
            if (mListener != null) {
                // The index is zero-based while the label is one-based: tapping the seat labelled
                // 3号麦 passes 2.
                mListener.onSelected(getDialog(), position);
            }
        }
    }

    private static final class SeatAdapter extends MyAdapter<VoiceRoomSeatEntity> {

        private SeatAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final TextView mSeat;

            private ViewHolder() {
                // Reuses the room-type item layout, whose selected state serves as the occupied
                // look.
                super(R.layout.item_room_type);
                mSeat = findViewById(R.id.tv_room_type);
            }

            @Override
            public void onBindView(int position) {
                // 有人的麦位显示为选中色
                mSeat.setSelected(getItem(position).isUsed());
                // Adds one to the position, so position 0 is labelled 1号麦.
                mSeat.setText((position + 1) + "号麦");
            }
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, int position);
    }
}
