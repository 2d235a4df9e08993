/*
 * Builds a bottom gift-sending dialog with two adapters, one for recipients and one for gifts. The
 * gift adapter shows either the purchasable list or the backpack list, and mPack tells which. Item
 * clicks set check flags on the data objects. The send and clear buttons read those flags,
 * validate them and hand the result to the listener without closing the dialog. The backpack is
 * fetched again each time its tab is opened.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.GiftDialogListenerEntity;
import com.syvozo.android.feature.home.room.entity.RoomGiftData;
import com.syvozo.android.feature.home.room.entity.RoomGiftEntity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 礼物弹窗：礼物 / 背包两页，选收礼人（"全麦"选中全部）、礼物和数量后赠送；背包页可一键清空
 */
public class GiftDialog {

    public interface OnListener {

        /**
         * 点击赠送：gift_kind 为 "1" 是背包礼物，"0" 是购买的礼物；wheatType 1 为全麦
         */
        void onConfirm(BaseDialog dialog, GiftDialogListenerEntity entity);

        /**
         * 背包一键清空：送给选中的第一个收礼人（没有收礼人时为空串）
         */
        void onClearBack(BaseDialog dialog, String userId, List<RoomGiftData> list);

        /**
         * 点击充值
         */
        void onReCharge();
    }

    /**
     * Also acts as the item-click listener for both lists, which are told apart by the
     * RecyclerView that fired.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener, ToastAction {

        private final RecyclerView mUserView;
        private final TextView mGiftTab;
        private final TextView mPackTab;
        private final TextView mClearPack;
        private final EditText mNumber;
        private final UserAdapter mUserAdapter;
        private final GiftAdapter mGiftAdapter;
        private List<RoomGiftData> mGiftList = new ArrayList<>();
        private List<RoomGiftData> mPackList = new ArrayList<>();
        /** 当前是否在背包页 */
        private boolean mPack;
        /**
         * Optional: every button still runs its checks without it, and recharge still closes the
         * dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_gift);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);

            mUserView = findViewById(R.id.rv_gift_user_list);
            mGiftTab = findViewById(R.id.tv_gift_tab_gift);
            mPackTab = findViewById(R.id.tv_gift_tab_pack);
            mClearPack = findViewById(R.id.tv_gift_clear_pack);
            mNumber = findViewById(R.id.et_gift_num);
            ((TextView) findViewById(R.id.tv_gift_money)).setText(SpConfigUtils.getUserDiamond());

            mUserAdapter = new UserAdapter(context);
            mUserAdapter.setOnItemClickListener(this);
            mUserView.setAdapter(mUserAdapter);
            mGiftAdapter = new GiftAdapter(context);
            mGiftAdapter.setOnItemClickListener(this);
            ((RecyclerView) findViewById(R.id.rv_gift_list)).setAdapter(mGiftAdapter);

            setOnClickListener(R.id.tv_gift_tab_gift, R.id.tv_gift_tab_pack, R.id.tv_gift_clear_pack,
                    R.id.tv_gift_recharge, R.id.tv_gift_send);
            // Opens on the gift tab, which sets mPack to false and loads mGiftList into the gift
            // adapter.
            showTab(false);
        }

        /**
         * Always stored, but shown at once only if the gift tab is the current one.
         */
        public Builder setGiftList(List<RoomGiftData> list) {
            mGiftList = list;
            if (!mPack) {
                mGiftAdapter.setData(list);
            }
            return this;
        }

        /**
         * 没有收礼人列表时由监听方决定收礼人
         */
        public Builder setUserList(List<VoiceRoomActivity.VoiceRoomGiftUser> list) {
            // The list must not be null. When it is empty the recipient row is hidden, and the
            // send and clear checks skip the recipient test because getCheckedUsers then returns
            // nothing.
            mUserAdapter.setData(list);
            mUserView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * 守护（CP）礼物：只有礼物页，没有背包
         */
        public Builder setGiftCP() {
            // Hiding the tab removes the only way to reach the backpack, so mPack stays false.
            mPackTab.setVisibility(View.GONE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Changes only which list the gift adapter shows. Check flags stay on the items, so a gift
         * picked on one tab is still marked when the user returns to it.
         */
        private void showTab(boolean pack) {
            mPack = pack;
            mGiftTab.setTextColor(pack ? Color.GRAY : Color.WHITE);
            mPackTab.setTextColor(pack ? Color.WHITE : Color.GRAY);
            mClearPack.setVisibility(pack ? View.VISIBLE : View.GONE);
            mGiftAdapter.setData(pack ? mPackList : mGiftList);
        }

        /**
         * Fetches page 1 with up to 50 gift-type backpack items. The result is copied into a new
         * list that replaces mPackList, and it is shown only if the backpack tab is still open
         * when it arrives. On failure the error message is shown as a toast and the old list
         * stays.
         */
        private void getPackList() {
            EasyHttp.post(this)
                    .api(new MeResquest.MyPacksackApi()
                            .setListRows("50")
                            .setPage("1")
                            .setType("gift"))
                    .request(new OnHttpListener<HttpData<RoomGiftEntity>>() {
                        @Override
                        public void onHttpSuccess(HttpData<RoomGiftEntity> result) {
                            mPackList = new ArrayList<>(result.getData().getData());
                            if (mPack) {
                                mGiftAdapter.setData(mPackList);
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            toast(e.getMessage());
                        }
                    });
        }

        /**
         * 选中的收礼人，不含"全麦"那一项（id 为 "0"）
         */
        private List<VoiceRoomActivity.VoiceRoomGiftUser> getCheckedUsers() {
            // Scans every row, so for rows [0, A, B] all checked it returns [A, B].
            List<VoiceRoomActivity.VoiceRoomGiftUser> users = new ArrayList<>();
            for (int i = 0; i < mUserAdapter.getItemCount(); i++) {
                VoiceRoomActivity.VoiceRoomGiftUser user = mUserAdapter.getItem(i);
                if (user.isGiftCheck() && !user.getId().equals("0")) {
                    users.add(user);
                }
            }
            return users;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            if (recyclerView == mUserView) {
                VoiceRoomActivity.VoiceRoomGiftUser item = mUserAdapter.getItem(position);
                boolean check = !item.isGiftCheck();
                if (item.getId().equals("0")) {
                    // 全麦：全部选中或全部取消
                    for (VoiceRoomActivity.VoiceRoomGiftUser user : mUserAdapter.getData()) {
                        user.setGiftCheck(check);
                    }
                } else {
                    item.setGiftCheck(check);
                    // If the first row is the "0" row, it stays in sync: it is checked only when
                    // every other row is. With [0, A, B], checking A gives 1 of 2 and leaves it
                    // off; checking B then gives 2 of 2 and turns it on.
                    VoiceRoomActivity.VoiceRoomGiftUser first = mUserAdapter.getItem(0);
                    if (first.getId().equals("0")) {
                        first.setGiftCheck(getCheckedUsers().size() == mUserAdapter.getItemCount() - 1);
                    }
                }
                mUserAdapter.notifyDataSetChanged();
            } else {
                // Single choice: the tapped gift is checked and every other gift in the current
                // tab's list is cleared.
                for (int i = 0; i < mGiftAdapter.getItemCount(); i++) {
                    mGiftAdapter.getItem(i).setCheck(i == position);
                }
                mGiftAdapter.notifyDataSetChanged();
            }
        }

        /**
         * SingleClickAspect drops a second click on the same button within 1000 ms of the last
         * allowed one.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_gift_tab_gift) {
                showTab(false);
            } else if (id == R.id.tv_gift_tab_pack) {
                // The tab first shows the stored backpack list, and the request then refreshes it.
                showTab(true);
                getPackList();
            } else if (id == R.id.tv_gift_recharge) {
                dismiss();
                if (mListener != null) {
                    mListener.onReCharge();
                }
            } else if (id == R.id.tv_gift_clear_pack) {
                // The checks run in this order: an empty backpack first, then a missing recipient,
                // which only counts when recipient rows exist. The action covers the whole
                // backpack list, not the checked gift, and the dialog stays open for the listener
                // to close.
                List<VoiceRoomActivity.VoiceRoomGiftUser> users = getCheckedUsers();
                if (mPackList.isEmpty()) {
                    toast("背包里没有礼物");
                } else if (users.isEmpty() && mUserAdapter.getItemCount() > 0) {
                    toast("请选择收礼人");
                } else if (mListener != null) {
                    mListener.onClearBack(getDialog(), users.isEmpty() ? "" : users.get(0).getId(), mPackList);
                }
            } else if (id == R.id.tv_gift_send) {
                // Only the current tab's list is searched, so a gift checked on the other tab does
                // not count. If several were checked the last would win, but onItemClick keeps at
                // most one.
                RoomGiftData gift = null;
                for (RoomGiftData data : mGiftAdapter.getData()) {
                    if (data.isCheck()) {
                        gift = data;
                    }
                }
                String number = mNumber.getText().toString().trim();
                List<VoiceRoomActivity.VoiceRoomGiftUser> users = getCheckedUsers();
                if (gift == null) {
                    toast("请选择礼物");
                    return;
                }
                int count;
                // Text that is not a whole int, such as "abc", "2.5" or a value past the int
                // range, counts as 0 and is refused. "-3" parses but fails the count < 1 test.
                try {
                    count = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    count = 0;
                }
                if (TextUtils.isEmpty(number) || count < 1) {
                    toast("请输入赠送数量");
                    return;
                }
                if (users.isEmpty() && mUserAdapter.getItemCount() > 0) {
                    toast("请选择收礼人");
                    return;
                }
                // The three lists are filled in the same order, so entry i of ids, names and
                // wheatIndex describes the same recipient; the "0" row is never among them.
                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                List<Integer> wheatIndex = new ArrayList<>();
                for (VoiceRoomActivity.VoiceRoomGiftUser user : users) {
                    ids.add(user.getId());
                    names.add(user.getNickName());
                    wheatIndex.add(user.getIndex());
                }
                // Set only when the first row is the "0" row and it is checked, so with no
                // recipient rows the flag is 0.
                boolean allWheat = mUserAdapter.getItemCount() > 0 && mUserAdapter.getItem(0).getId().equals("0")
                        && mUserAdapter.getItem(0).isGiftCheck();
                if (mListener != null) {
                    // The trimmed text is passed, not the parsed count, so "007" goes out as
                    // "007".
                    mListener.onConfirm(getDialog(), new GiftDialogListenerEntity(String.valueOf(gift.getGift_id()),
                            number, gift.getName(), mPack ? "1" : "0", gift.getThumbimage(), gift.getImage(),
                            allWheat ? 1 : 0, wheatIndex, TextUtils.join(",", ids), TextUtils.join(",", names)));
                }
            }
        }
    }

    private static final class UserAdapter extends MyAdapter<VoiceRoomActivity.VoiceRoomGiftUser> {

        private UserAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mAvatar;
            private final TextView mName;

            private ViewHolder() {
                super(R.layout.item_gift_user);
                mAvatar = findViewById(R.id.iv_gift_user_avatar);
                mName = findViewById(R.id.tv_gift_user_name);
            }

            @Override
            public void onBindView(int position) {
                VoiceRoomActivity.VoiceRoomGiftUser item = getItem(position);
                // The background follows the check flag, so flag changes appear only after a
                // notify call.
                itemView.setBackgroundResource(item.isGiftCheck() ? R.drawable.bg_room_gift_check : R.drawable.bg_room_gift_check_no);
                // Shows getName, while onClick reports getNickName for the same user.
                mName.setText(item.getName());
                Glide.with(getContext()).load(item.getAvatar()).circleCrop().into(mAvatar);
            }
        }
    }

    private static final class GiftAdapter extends MyAdapter<RoomGiftData> {

        private GiftAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mImage;
            private final TextView mName;
            private final TextView mPrice;

            private ViewHolder() {
                super(R.layout.item_gift);
                mImage = findViewById(R.id.iv_gift_img);
                mName = findViewById(R.id.tv_gift_name);
                mPrice = findViewById(R.id.tv_gift_price);
            }

            @Override
            public void onBindView(int position) {
                RoomGiftData item = getItem(position);
                itemView.setBackgroundResource(item.isCheck() ? R.drawable.bg_room_gift_check : R.drawable.bg_room_gift_check_no);
                // The price field shows the backpack count when there is one, for example gift_num
                // 3 gives "x3". A count of 0 or less falls back to the price text.
                mName.setText(item.getName());
                // 背包礼物显示剩余数量
                mPrice.setText(item.getGift_num() > 0 ? "x" + item.getGift_num() : item.getPrice());
                Glide.with(getContext()).load(item.getThumbimage()).into(mImage);
            }
        }
    }
}
