/*
 * Lets the room owner grant or remove admin rights in a bottom sheet. The builder and its
 * AdminAdapter share one set of admin ids. setList seeds that set and adds a row for each user in
 * the room except the current user. setAdminList then appends admins who have no row yet. A click
 * on a row's button posts the manager event for that user. On success it flips the user's
 * membership in the set and redraws the row, so the button label follows. Call setList before
 * setAdminList, because setAdminList skips only ids that are already in the adapter.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.RoomBlackData;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.RoomRequest;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *    desc   : 房主设置、取消管理员：列出房间里的用户和已有的管理员
 */
public final class RoomAdminDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnChildClickListener, ToastAction {

        private final AdminAdapter mAdapter;
        /**
         * The adapter holds this same set instance, so any change made here shows up at the row's
         * next bind without copying.
         */
        private final Set<String> mAdminIds = new HashSet<>();
        /**
         * Set by setRoomID; read only when a row button is clicked.
         */
        private String mRoomId = "";
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_admin);
            setAnimStyle(R.style.BottomAnimStyle);
            setGravity(android.view.Gravity.BOTTOM);
            mAdapter = new AdminAdapter(context, mAdminIds);
            // Only the button inside each row starts the toggle; taps elsewhere on the row do
            // nothing.
            mAdapter.setOnChildClickListener(R.id.tv_room_blacklist_wheat, this);
            RecyclerView recyclerView = findViewById(R.id.rv_room_admin_list);
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setRoomID(String roomId) {
            mRoomId = roomId;
            return this;
        }

        /**
         * adminIds：已是管理员的用户 id；users：房间里的用户（不含自己）
         */
        public Builder setList(List<String> adminIds, List<TRTCVoiceRoomDef.UserInfo> users) {
            // Adds to the shared set rather than replacing it, so calling setList twice merges the
            // two id lists.
            mAdminIds.addAll(adminIds);
            List<String[]> rows = new ArrayList<>();
            for (TRTCVoiceRoomDef.UserInfo user : users) {
                // The current user is left out, so users cannot change their own admin status
                // here.
                if (!user.userId.equals(SpConfigUtils.getUserId())) {
                    // Each row is stored as id, nickname and avatar. Only the first
                    // comma-separated part of the avatar is kept, so "a.png,b.png" loads "a.png".
                    rows.add(new String[]{user.userId, ConstantUtils.getNickName(user.userName), user.userAvatar.split(",")[0]});
                }
            }
            mAdapter.addData(rows);
            return this;
        }

        /**
         * 不在房间里的管理员也列出来，以便取消
         */
        public Builder setAdminList(List<RoomBlackData> admins) {
            List<String> shown = new ArrayList<>();
            // The ids already shown are read from the adapter. If this ran before setList, admins
            // who are in the room would get a second row.
            for (String[] row : mAdapter.getData()) {
                shown.add(row[0]);
            }
            List<String[]> rows = new ArrayList<>();
            for (RoomBlackData admin : admins) {
                // The numeric user_id is converted to a string to match the string ids in the
                // rows, so 1024 matches "1024".
                if (!shown.contains(String.valueOf(admin.getUser_id()))) {
                    rows.add(new String[]{String.valueOf(admin.getUser_id()), admin.getNickname(), admin.getAvatar()});
                }
            }
            mAdapter.addData(rows);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 同一接口在设置与取消之间切换；成功后把 {status, user_id} 交给监听（status 1 设为管理员，0 取消）
         */
        @Override
        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
            // The row's first element is its user id, which is sent as the member of the manager
            // event.
            String userId = mAdapter.getItem(position)[0];
            EasyHttp.post(this)
                    .api(new RoomRequest.RoomMemberRoomApi()
                            .setRoomId(mRoomId)
                            .setEvent("manager")
                            .setMemberId(userId))
                    .request(new OnHttpListener<HttpData<Object>>() {

                        @Override
                        public void onHttpSuccess(HttpData<Object> result) {
                            // The toggle is decided from local state. If remove returns true, the
                            // user was an admin and status becomes 0. Otherwise status becomes 1
                            // and the id is added. The server is not asked which way the change
                            // went.
                            int status = mAdminIds.remove(userId) ? 0 : 1;
                            if (status == 1) {
                                mAdminIds.add(userId);
                            }
                            // The redraw reads the shared set, so the button switches between its
                            // set and cancel labels.
                            mAdapter.notifyItemChanged(position);
                            toast(status == 1 ? "已设为管理员" : "已取消管理员");
                            if (mListener != null) {
                                JsonObject msg = new JsonObject();
                                msg.addProperty("status", status);
                                msg.addProperty("user_id", userId);
                                // The listener receives JSON text such as
                                // {"status":1,"user_id":"1024"}. user_id is a string because the
                                // rows store ids as strings.
                                mListener.onSelected(getDialog(), msg.toString());
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            // On failure the set and the row stay unchanged, so the button keeps
                            // its old label.
                            toast(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * 每行是 {用户 id, 昵称, 头像}
     */
    private static final class AdminAdapter extends MyAdapter<String[]> {

        /**
         * The same set instance the builder changes; it is never copied.
         */
        private final Set<String> mAdminIds;

        private AdminAdapter(Context context, Set<String> adminIds) {
            super(context);
            mAdminIds = adminIds;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mAvatar;
            private final TextView mName;
            private final TextView mSet;

            private ViewHolder() {
                super(R.layout.item_room_blacklist_list);
                mAvatar = findViewById(R.id.iv_room_blacklist_image);
                mName = findViewById(R.id.tv_room_blacklist_name);
                mSet = findViewById(R.id.tv_room_blacklist_wheat);
            }

            @Override
            public void onBindView(int position) {
                String[] row = getItem(position);
                mName.setText(row[1]);
                Glide.with(getContext()).load(row[2]).circleCrop().into(mAvatar);
                // The label depends on whether the row's id is in the shared set at bind time.
                mSet.setText(mAdminIds.contains(row[0]) ? "取消管理" : "设为管理");
            }
        }
    }

    public interface OnListener {

        /**
         * msg：广播给房间的 RoomSettingAdmin 内容
         */
        void onSelected(BaseDialog dialog, String msg);
    }
}
