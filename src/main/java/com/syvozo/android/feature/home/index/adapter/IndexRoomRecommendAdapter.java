/*
 * Binds IndexRoomItem rooms into item_index_room_recommend cards: a rounded cover image, a lock
 * icon for password rooms, the type name, room name and hot value, and a nested RecyclerView
 * listing the room's users. Each bind builds a fresh RoomAvatarAdapter for the nested list, so no
 * adapter state is shared between rows or carried across recycling.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.IndexRoomItem;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class IndexRoomRecommendAdapter extends MyAdapter<IndexRoomItem> {

    public IndexRoomRecommendAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mImage = findViewById(R.id.iv_index_room_image);
        private ImageView mLockImage = findViewById(R.id.iv_index_room_lock);
        private TextView mType = findViewById(R.id.tv_index_room_type);
        private TextView mName = findViewById(R.id.tv_index_room_name);
        private TextView mHot = findViewById(R.id.tv_index_room_hot);
        private RecyclerView mAvarars = findViewById(R.id.rv_index_room_user);

        private ViewHolder() {
            super(R.layout.item_index_room_recommend);
        }

        @Override
        public void onBindView(int position) {
            // Uses the same rounded-cover pattern as IndexRoomAdapter, but with a 10dp radius
            // converted to pixels.
            Glide.with(getContext())
                    .load(getItem(position).getRoom_image())
                    .transform(new RoundedCorners((int)
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getContext().getResources().getDisplayMetrics())))
                    .into(mImage);

            if (mLockImage!=null){
                // A password value of 0 hides the lock; any non-zero value shows it.
                if (getItem(position).getRoom_password()==0){
                    mLockImage.setVisibility(View.GONE);
                }else {
                    mLockImage.setVisibility(View.VISIBLE);
                }
            }

            if (mType!=null){
                mType.setText(getItem(position).getRoom_type_name());
            }

            if (mName!=null){
                mName.setText(getItem(position).getRoom_name());
            }
            if (mHot!=null){
                // The hot value goes through ConstantUtils.toNumber before display, the same as in
                // IndexRoomAdapter.
                mHot.setText(ConstantUtils.toNumber(getItem(position).getRoom_hot()));
            }

            if (mAvarars!=null){
                // The adapter is attached before setData, so the nested list is already bound to
                // it when the data arrives. Because a new adapter is created on every bind, the
                // previous row's user list is never reused.
                RoomAvatarAdapter adapter=new RoomAvatarAdapter(getContext());
                mAvarars.setAdapter(adapter);
                adapter.setData(getItem(position).getUserlist());
            }
        }
    }
}
