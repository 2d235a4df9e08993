/*
 * Shows rooms in a recycler list built on MyAdapter: onCreateViewHolder returns a holder that
 * inflates item_room_list and looks up its child views once, and onBindView fills them from the
 * IndexRoomItem at the bound position. Each row gets one of four rotating backgrounds, the room
 * name, the type name, a formatted popularity value, a round room image and a lock icon for
 * password rooms. It also gets a nested avatar list fed by the item's user list.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.adapter.RoomAvatarAdapter;
import com.syvozo.android.feature.home.index.entity.IndexRoomItem;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class RoomListAdapter extends MyAdapter<IndexRoomItem> {


    public RoomListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    /**
     * Field initializers run after the super constructor has received the layout, so each view
     * lookup happens once per holder rather than on every bind. A lookup that finds nothing leaves
     * its field null, which the null checks in onBindView allow for.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final LinearLayout mBg =findViewById(R.id.ll_room_list_bg);
        private final ImageView mRoomImage=findViewById(R.id.iv_room_list_image);
        private final ImageView mLockImage=findViewById(R.id.iv_room_list_lock);
        private final TextView mName=findViewById(R.id.tv_room_list_name);
        private final TextView mType=findViewById(R.id.tv_room_list_type);
        private final TextView mHot=findViewById(R.id.tv_room_list_hot);
        private final RecyclerView mAvarars=findViewById(R.id.rv_room_list_user);

        private ViewHolder() {
            super(R.layout.item_room_list);
        }


        @Override
        public void onBindView(int position) {

            // Backgrounds cycle through four images
            if (mBg != null) {
                // The position modulo 4 picks the image, so rows 0, 4 and 8 share the first
                // background and row 6 gets the third; the default branch is never reached for
                // non-negative positions.
                switch (position % 4) {
                    case 0:
                        mBg.setBackgroundResource(R.mipmap.room_list_bg1);
                        break;
                    case 1:
                        mBg.setBackgroundResource(R.mipmap.room_list_bg2);
                        break;
                    case 2:
                        mBg.setBackgroundResource(R.mipmap.room_list_bg3);
                        break;
                    case 3:
                        mBg.setBackgroundResource(R.mipmap.room_list_bg4);
                        break;
                    default:
                        break;
                }
            }


            if (mName != null) {
                mName.setText(getItem(position).getRoom_name());
            }

            if (mType != null) {
                mType.setText(getItem(position).getRoom_type_name());
            }

            if (mHot != null) {
                // The raw popularity value is passed through ConstantUtils.toNumber before display
                // rather than shown as is.
                mHot.setText(ConstantUtils.toNumber(getItem(position).getRoom_hot()));
            }

            if (mLockImage != null) {
                Glide.with(getContext())
                        .load(getItem(position).getRoom_image())
                        .circleCrop()
                        .into(mRoomImage);
                // Any non-zero password value shows the lock, and zero hides it with GONE so it
                // takes no layout space in recycled rows.
                if (getItem(position).getRoom_password() != 0) {
                    mLockImage.setVisibility(View.VISIBLE);
                } else {
                    mLockImage.setVisibility(View.GONE);
                }
            }

            // A fresh avatar adapter is built on every bind, so a recycled row never keeps the
            // previous room's users.
            RoomAvatarAdapter roomAvatarAdapter=new RoomAvatarAdapter(getContext());
            roomAvatarAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

                }
            });

            if (mAvarars != null) {
                mAvarars.setAdapter(roomAvatarAdapter);
            }

            // The data is set after the adapter is attached, so the nested list fills from the
            // current item's user list.
            roomAvatarAdapter.setData(getItem(position).getUserlist());



        }
    }
}
