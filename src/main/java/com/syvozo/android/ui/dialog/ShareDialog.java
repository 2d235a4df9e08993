/*
 * Builds a bottom share sheet on BaseDialog.Builder, with a copy button for the invite link, a
 * cancel button and a list of friends to send the room to. The constructor starts loading up to 50
 * friends right away, and the reply fills the shared list through the adapter. Tapping a friend
 * sends an IM custom message of type 7 that carries the room id plus offline push text. On success
 * that friend is marked as shared, so a second tap sends nothing. setShareUrl and setRoomInfo must
 * be called before copy or a friend is tapped.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.OtherUtil;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil;
import com.syvozo.android.ui.adapter.ShareRoomAdapter;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.syvozo.android.ui.bean.FriendUserListBean;
import com.syvozo.android.ui.bean.RoomInfo;
import com.syvozo.base.BaseDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 分享房间：复制邀请链接，或给好友发送房间卡片（自定义消息 7）
 */
public final class ShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Backs the adapter; a tapped friend is read from here by position.
         */
        private final List<FriendUserListBean.DataBean> mList = new ArrayList<>();
        private final ShareRoomAdapter mAdapter;
        private String mShareUrl;
        private RoomInfo mRoomInfo;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.share_dialog);
            setGravity(android.view.Gravity.BOTTOM);
            setAnimStyle(R.style.DialogAnimations);
            RecyclerView recyclerView = findViewById(R.id.share_dialog_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new ShareRoomAdapter(R.layout.item_share_room, mList);
            // Reacts to clicks on a row's child views, not to the row as a whole.
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> invite(mList.get(position)));
            recyclerView.setAdapter(mAdapter);
            // Copy and cancel both go to onClick below.
            setOnClickListener(R.id.share_dialog_copy, R.id.share_dialog_cancel);
            // Runs inside the constructor, so the request is sent while the builder is still being
            // configured.
            loadFriends();
        }

        public Builder setShareUrl(String url) {
            mShareUrl = url;
            return this;
        }

        public Builder setRoomInfo(RoomInfo roomInfo) {
            mRoomInfo = roomInfo;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Copying leaves the sheet open; the only other registered view, cancel, closes it.
            if (view.getId() == R.id.share_dialog_copy) {
                OtherUtil.copy(getContext(), mShareUrl);
                ToastUtils.show("邀请链接已复制");
            } else {
                dismiss();
            }
        }

        private void loadFriends() {
            // Requests page 1 of the "friend" list with 50 rows; no further pages are requested.
            EasyHttp.post(this)
                    .api(new MeResquest.FriendUserListApi().setListRows("50").setPage("1").setEvent("friend"))
                    .request(new OnHttpListener<HttpData<FriendUserListBean>>() {
                        @Override
                        public void onHttpSuccess(HttpData<FriendUserListBean> result) {
                            // A reply with no data, or with a null list, leaves the list as it
                            // was.
                            if (result.getData() != null && result.getData().getData() != null) {
                                mAdapter.replaceData(result.getData().getData());
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            // A failure only shows the error text; the list stays as it was.
                            ToastUtils.show(e.getMessage());
                        }
                    });
        }

        /**
         * Sends the room card to a friend; a friend already invited is not sent it again.
         */
        private void invite(FriendUserListBean.DataBean friend) {
            if (friend.isShare()) {
                return;
            }
            CustomMsgBean customMsgBean = new CustomMsgBean();
            // This bean, serialized with Gson, becomes the custom message body.
            customMsgBean.setMsgType(7);
            customMsgBean.setRoomId(mRoomInfo.getId());
            V2TIMMessage message = MessageInfoUtil.buildCustomMessage(new Gson().toJson(customMsgBean)).getTimMessage();
            V2TIMOfflinePushInfo pushInfo = new V2TIMOfflinePushInfo();
            // The sender's stored nickname is the title of the offline push.
            pushInfo.setTitle(SpConfigUtils.getNickName());
            pushInfo.setDesc("快来和我一起去这个房间玩啊");
            pushInfo.setAndroidOPPOChannelID("pipi");
            // The numeric friend id is turned into the receiver's user id string; the group id is
            // null, so this is a one-to-one message.
            V2TIMManager.getMessageManager().sendMessage(message, "" + friend.getFriend_id(), null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            // The flag is set only after a successful send, so after a failed send
                            // another tap tries again.
                            friend.setShare(true);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // Code 20007 shows the blocked-user toast; any other error shows the
                            // SDK's description.
                            ToastUtils.show(code == 20007 ? "已拉黑，不能发送消息" : desc);
                        }
                    });
        }
    }
}
