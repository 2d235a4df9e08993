/*
 * Builds a dialog, shown with the bottom animation style, that lists voice-room users, each row
 * with avatar, name, badges and an invite button. The caller fills it through setList with the
 * users, the ids already on seats and one more id. setList either shows the empty hint or fills
 * the adapter. A tap on a row's invite button reaches onChildClick, which closes the dialog and
 * hands the row's position and user to OnListener. After the list's first layout change, the
 * Builder posts itself to cap the list height at three quarters of the screen.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.dialog.MenuDialog;
import com.syvozo.android.widget.HintLayout;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class VoiceRoomUserListDialog {

    public static final class Builder
            extends BaseDialog.Builder<MenuDialog.Builder>
            implements BaseAdapter.OnChildClickListener,
                    View.OnLayoutChangeListener, Runnable, StatusAction {
        /**
         * Never changed in the shown code, so every invite tap closes the dialog before the
         * listener runs.
         */
        private boolean mAutoDismiss = true;
        private final TitleBar mTitle;
        private final ImageButton mBack;
        private final RecyclerView mRecyclerView;
        /**
         * Holds the rows and the seat id list that decides which invite buttons are hidden.
         */
        private final RoomUserListAdapter mRoomUserListAdapter;
        /**
         * Target of the empty state that setList shows when it gets no users.
         */
        private final HintLayout mHint;
        // 选择监听
        private OnListener mListener;

        /**
         * Inflates the layout, wires the back button and routes invite-button taps to this
         * Builder.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_user_list);
            setAnimStyle(R.style.BottomAnimStyle);
            // 初始化控件
            mTitle = findViewById(R.id.tl_room_user_title);
            mBack = findViewById(R.id.iv_room_user_back);
            mHint = findViewById(R.id.hl_room_user_list_hint);

            setOnClickListener(R.id.iv_room_user_back);

            mRecyclerView = findViewById(R.id.rv_room_user_list);
            mRoomUserListAdapter = new RoomUserListAdapter(getContext());
            // Only taps on the invite button reach onChildClick; taps elsewhere in a row are not
            // handled here.
            mRoomUserListAdapter.setOnChildClickListener(R.id.tv_room_user_wheat, this);
            mRecyclerView.setAdapter(mRoomUserListAdapter);

            mTitle.setTitle("邀他上麦");
        }

        /**
         * With an empty list only the empty state is shown: the adapter gets no data and the
         * height cap is never applied. Otherwise userId is appended to a copy of userList, so that
         * user's invite button is hidden as well while the caller's seat list keeps its length.
         */
        public Builder setList(List list, List<String> userList, String userId) {
            if (list.size() == 0) {
                showEmpty();
            } else {
                userList = new ArrayList<>(userList);
                userList.add(userId);
                mRoomUserListAdapter.setmRoomSeatUserIdList(userList);
                mRoomUserListAdapter.setData(list);
                // 设置限制宽高
                mRecyclerView.addOnLayoutChangeListener(this);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_room_user_back) {
                dismiss();
            }
        }

        @Override
        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
            // The dialog is dismissed first, so the listener runs after the dialog has begun
            // closing.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                // The position comes from the adapter, so getItem returns the UserInfo shown in
                // that row.
                mListener.onChildSelected(position, mRoomUserListAdapter.getItem(position));
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first makes the height check run once, after the first layout
            // change.
            mRecyclerView.removeOnLayoutChangeListener(this);
            // Posting defers run until this layout pass finishes, so getHeight reflects the new
            // size.
            post(this);
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();

            // Division happens before multiplication, so the result is truncated; a height of 2402
            // gives 600 * 3 = 1800.
            int maxHeight = ScreenUtils.getScreenHeight() / 4 * 3;
            // A list exactly at the cap stays wrap_content; only a taller one is fixed to
            // maxHeight.
            if (mRecyclerView.getHeight() > maxHeight) {
                // Comparing before setting avoids calling setLayoutParams when nothing changes,
                // since that call asks for another layout.
                if (layoutParams.height != maxHeight) {
                    // 最大只能是屏幕的3/4
                    layoutParams.height = maxHeight;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        public HintLayout getHintLayout() {
            // Supplies the HintLayout that StatusAction calls, such as showEmpty in setList, act
            // on.
            return mHint;
        }
    }

    /**
     *  适配器
     */
    public static final class RoomUserListAdapter extends MyAdapter<TRTCVoiceRoomDef.UserInfo> {
        /**
         * Starts empty so binding works before setList is called; contains() on it decides invite
         * visibility.
         */
        private List<String> mRoomSeatUserIdList = new ArrayList<>();

        /**
         * This keeps the given list itself, not a copy. Later changes to it show up on the next
         * bind.
         */
        public void setmRoomSeatUserIdList(List<String> mRoomSeatUserIdList) {
            this.mRoomSeatUserIdList = mRoomSeatUserIdList;
        }

        public RoomUserListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Each holder inflates one row and looks up its views once; binding then only updates
         * them.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final ImageView mImg;
            private final TextView mName;
            private ImageView mRoomMsgSex;
            private ImageView mRoomMsgVip;
            private ImageView mRoomMsgWealth;
            private ImageView mRoomMsgCharm;
            private final TextView mWheat;

            ViewHolder() {
                super(R.layout.item_room_user_list);
                mImg = findViewById(R.id.iv_room_user_image);
                mName = findViewById(R.id.tv_room_user_name);
                mRoomMsgSex = findViewById(R.id.iv_room_user_sex);
                mRoomMsgVip = findViewById(R.id.iv_room_user_vip);
                mRoomMsgWealth = findViewById(R.id.iv_room_user_wealth);
                mRoomMsgCharm = findViewById(R.id.iv_room_user_charm);
                mWheat = findViewById(R.id.tv_room_user_wheat);
            }
            @Override
            public void onBindView(int position) {
                TRTCVoiceRoomDef.UserInfo item = getItem(position);
                if (mName != null) {
                    // The display name is passed through ConstantUtils.getNickName rather than
                    // shown raw.
                    mName.setText(ConstantUtils.getNickName(item.userName));
                }
                // The avatar field may hold several comma-separated entries; only the first one is
                // loaded.
                if(item.userAvatar.contains(",")){
                    String[] strings = item.userAvatar.split(",");
                    Glide.with(getContext())
                            .load(strings[0])
                            .circleCrop()
                            .into(mImg);
                }else {
                    Glide.with(getContext())
                            .load(item.userAvatar)
                            .circleCrop()
                            .into(mImg);
                }
                // 设置用户信息
                if (item.userName.length() > 15) {
                    String userInfo[] = ConstantUtils.getUserInfo(item.userName);
                    setUserInfo(userInfo[0], userInfo[4], userInfo[1], userInfo[2], userInfo[5]);
                } else {
                    // Shorter names carry no badge data, so each badge is cleared or hidden.
                    // Otherwise a recycled row would keep the previous user's icons.
                    if (mRoomMsgSex != null) {
                        Glide.with(getContext()).clear(mRoomMsgSex);
                    }
                    if (mRoomMsgVip != null) {
                        mRoomMsgVip.setVisibility(View.GONE);
                    }
                    if (mRoomMsgWealth != null) {
                        Glide.with(getContext()).clear(mRoomMsgWealth);
                    }
                    if (mRoomMsgCharm != null) {
                        Glide.with(getContext()).clear(mRoomMsgCharm);
                    }
                }
                // 是否显示邀请上麦
                if (mWheat != null) {
                    // Hidden for ids in the seat list, which setList extends with its extra id,
                    // and for the id stored in SpConfigUtils.
                    if (mRoomSeatUserIdList.contains(item.userId) || item.userId.equals(SpConfigUtils.getUserId())) {
                        mWheat.setVisibility(View.GONE);
                    } else {
                        // Setting VISIBLE explicitly is needed because a recycled row may still
                        // have the button hidden.
                        mWheat.setVisibility(View.VISIBLE);
                    }
                }
            }
            private void setUserInfo(String sex, String vip, String wealth, String charm, String headWear) {
                // Only "0" picks the man icon; any other value, including an unexpected one, shows
                // the woman icon.
                if (sex.equals("0")) {
                    Glide.with(getContext())
                            .load(R.mipmap.ic_man_big)
                            .circleCrop()
                            .into(mRoomMsgSex);
                } else {
                    Glide.with(getContext())
                            .load(R.mipmap.ic_woman_big)
                            .circleCrop()
                            .into(mRoomMsgSex);
                }
                if (mRoomMsgVip != null) {
                    // Any value other than "0" shows the VIP icon that ConstantUtils.getVip maps
                    // it to.
                    if (!vip.equals("0")) {
                        mRoomMsgVip.setVisibility(View.VISIBLE);
                        mRoomMsgVip.setImageResource(ConstantUtils.getVip(vip));
                    } else {
                        mRoomMsgVip.setVisibility(View.GONE);
                    }
                }
                if (mRoomMsgWealth != null) {
                    // The wealth and charm level strings are turned into icons by ConstantUtils
                    // and loaded without cropping.
                    Glide.with(getContext())
                            .load(ConstantUtils.getWealthIcon(wealth))
                            .into(mRoomMsgWealth);
                }
                if (mRoomMsgCharm != null) {
                    Glide.with(getContext())
                            .load(ConstantUtils.getCharmIcon(charm))
                            .into(mRoomMsgCharm);
                }

            }
        }
    }

    /**
     * 选择监听器
     */
    public interface OnListener<T> {
        /**
         * 当前选择了列表中条目:包含当前position和条目值
         */
        void onChildSelected(int position, T data);
    }

}
