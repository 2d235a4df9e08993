/*
 * Runs a chat screen for one fixed IM group, whose ID is hard-coded in every SDK call. On start it
 * logs the group info, loads the newest 20 messages and registers a listener that appends new
 * messages for that group. Pull-to-refresh loads 20 more messages anchored on the last list entry.
 * The send key posts text of at most ten trimmed characters. mList is the shared message list used
 * by the adapter and every callback. The layout is reversed, so position 0 is drawn at the bottom.
 * isBottom and unReadMsg track whether the user is viewing position 0 and how many messages
 * arrived while they were not. Back and the title's left button both quit the group and then close
 * the screen.
 */
package com.syvozo.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.ui.activity.chatim.MessageInfo;
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil;
import com.syvozo.android.ui.activity.chatim.TimeComparetor;
import com.syvozo.android.ui.adapter.GroupMsgAdapter;
import com.syvozo.android.ui.dialog.TipsContentDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MakeFriendActivity extends MyActivity {
    private RecyclerView recyclerView;
    private GroupMsgAdapter groupMsgAdapter;
    /**
     * Message list given to the adapter; receive, send, history and paging callbacks all add to
     * it.
     */
    private List<V2TIMMessage> mList;
    private EditText make_friend_bottom_et;
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView make_tops_iv;
    /**
     * Counts group messages received while the user was scrolled away from position 0; reset when
     * they scroll back.
     */
    private int unReadMsg = 0;
    /**
     * True when position 0 was fully visible at the last idle scroll; it starts true, so messages
     * that arrive first are not counted as unread.
     */
    private boolean isBottom = true;
    private TextView make_friend_new_msg;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added at the end of initView so it stops touching this screen's
        // views after destruction.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        super.onDestroy();
    }


    /**
     * 监听收到的消息
     */
    private void recvMsg() {
        // Only builds the listener; initView registers it right after this method returns, so the
        // call order there matters.
        v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                Log.e("Im:收到新消息：", new Gson().toJson(v2TIMMessage));
                Log.e("群号-", v2TIMMessage.getGroupID() + isBottom);
                // Messages from any other group or from one-to-one chats are ignored.
                if (v2TIMMessage.getGroupID() != null && v2TIMMessage.getGroupID().equals("@TGS#37X4DZEIP")) {
                    mList.add(v2TIMMessage);
                    // Re-sorts with TimeComparetor so a live message takes its time-ordered place
                    // among the loaded history before the adapter gets the whole list.
                    Collections.sort(mList, new TimeComparetor());
                    groupMsgAdapter.replaceData(mList);
                    if (!isBottom) {
                        // Example: three messages arriving while scrolled up make unReadMsg 3, and
                        // the banner reads "您有3条新消息".
                        unReadMsg++;
                    }
                    Log.e("消息=-===", unReadMsg + "====" + isBottom);
                    //提示有多少条消息
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (unReadMsg > 0 && !isBottom) {
                                make_friend_new_msg.setText("您有" + unReadMsg + "条新消息");
                                make_friend_new_msg.setVisibility(View.VISIBLE);
                            } else {
                                make_friend_new_msg.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                Log.e("撤回消息===", msgID);
                super.onRecvMessageRevoked(msgID);
            }
        };

    }

    @Override
    public void onLeftClick(View v) {
        // The title's back button leaves the group in the same way as the hardware back key.
        quitGroup();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only from quitGroup's callback.
        quitGroup();
    }

    /**
     * 刷新
     */
    private void loadMoreMsg(V2TIMMessage msg) {
        // Requests 20 messages anchored on msg; both callbacks stop the refresh spinner.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("@TGS#37X4DZEIP", 20, msg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The page is appended only if it holds at least one message not already in mList;
                // an empty page counts as contained, so nothing is added.
                if (!mList.containsAll(v2TIMMessages)) {
                    groupMsgAdapter.addData(v2TIMMessages);
                }
            }
        });
    }

    /**
     * 退出群聊
     */
    private void quitGroup() {
        V2TIMManager.getInstance().quitGroup("@TGS#37X4DZEIP", new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // The screen closes whether or not the quit succeeds, so a failed quit never traps
                // the user here.
                finish();
            }

            @Override
            public void onSuccess() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        make_friend_bottom_et = findViewById(R.id.make_friend_bottom_et);
        recyclerView = findViewById(R.id.make_friend_rv);
        swipeRefreshLayout = findViewById(R.id.make_friend_refresh);
        make_friend_new_msg = findViewById(R.id.make_friend_new_msg);
        make_tops_iv = findViewById(R.id.make_tops_iv);
        make_tops_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tips icon only opens a dialog using the home_vip_dialog style.
                new TipsContentDialog(MakeFriendActivity.this, R.style.home_vip_dialog).show();
            }
        });
        make_friend_new_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the reversed layout, position 0 is the bottom item, so tapping the banner
                // scrolls down to it.
                recyclerView.smoothScrollToPosition(0);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end draws position 0 at the bottom and keeps items
        // anchored to the bottom edge.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        mList = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);
        MessageInfoUtil.buildTextMessage("你好");
        groupMsgAdapter = new GroupMsgAdapter(R.layout.item_group_msg, mList);
        groupMsgAdapter.openLoadAnimation();
        recyclerView.setAdapter(groupMsgAdapter);

        groupMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the other user's avatar reacts; it opens that sender's personal center.
                V2TIMMessage v2TIMMessage = (V2TIMMessage) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.chat_im_other_user_icon:
                        PersonalCenterActivity.Companion.start(v2TIMMessage.getSender());
                        break;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("gundong==", dy + "");
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The position is checked only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int item = layoutManager.findFirstCompletelyVisibleItemPosition();
                    Log.e("item-==", item + "===" + layoutManager.getItemCount());
                    // Item 0 fully visible means the user is at the bottom, so the unread count
                    // and banner are cleared; any other position marks them as away.
                    if (item == 0) {
                        Log.e("滚动到最后一个", "" + item);
                        isBottom = true;
                        unReadMsg = 0;
                        make_friend_new_msg.setVisibility(View.GONE);
                    } else {
                        isBottom = false;
                    }
                }
            }
        });
        make_friend_bottom_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action is handled, and returning true consumes every editor
                // action.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(make_friend_bottom_et.getText().toString().trim())) {
                        ToastUtils.show("不能发送空白消息");
                    } else {
                        // The limit applies to the trimmed text: "  hello world  " trims to 11
                        // characters and is rejected, and the input is kept for editing.
                        if (make_friend_bottom_et.getText().toString().trim().length() > 10) {
                            ToastUtils.show("最多只能发送十个字");
                            return true;
                        }
                        // The untrimmed text is sent, so surrounding spaces are preserved in the
                        // message.
                        sendGroupIm(make_friend_bottom_et.getText().toString());
                    }
                }
                return true;
            }
        });
        recvMsg();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    @Override
    protected void initData() {
        // Group info is fetched only for logging; the history load fills the list.
        getGroupInfo();
        getHistoryMsg();
        //滑动刷新
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // With an empty list the newest messages are requested again.
            if (mList.size() != 0) {
                // The last element of mList is the anchor for the next page.
                loadMoreMsg(mList.get(mList.size() - 1));
            } else {
                getHistoryMsg();
            }
        });
    }


    /**
     * 发送IM信息
     */
    private void sendGroupIm(String msg) {
        // Empty text is refused here as well as in the editor listener.
        if (TextUtils.isEmpty(msg)) {
            toast("不能发送空消息");
            return;
        }

        //构建文本消息
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(msg);
        Log.e("IM发送：", new Gson().toJson(messageInfo));
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // The offline push extension carries the message text as JSON bytes; the OPPO channel ID
        // is the fixed value "tuikit".
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(msg).getBytes());
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
        // Sent to the group with a null receiver, priority 0 and online-only set to false, so the
        // message is also stored for offline members.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, "@TGS#37X4DZEIP", 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：", progress + "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("IM发送：", "失败：" + code + "--" + desc);

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only after a successful send; on failure the text stays
                // in the field.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The sent message is added locally, not through the receive listener, then sorted
                // like received messages and shown at position 0.
                mList.add(v2TIMMessage);
                make_friend_bottom_et.setText("");
                Collections.sort(mList, new TimeComparetor());
                groupMsgAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * 获取历史群消息
     */
    private void getHistoryMsg() {
        // A null anchor asks for the newest 20 messages; the refresh listener also uses this when
        // the list is empty.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("@TGS#37X4DZEIP", 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                for (int i = 0; i < v2TIMMessages.size(); i++) {
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The page is added to mList and the adapter is reset to that list, then scrolled
                // to the bottom item.
                mList.addAll(v2TIMMessages);
                groupMsgAdapter.setNewData(mList);
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onError(int i, String s) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // On failure the SDK's description is shown as a toast after the spinner stops.
                ToastUtils.show(s);
            }
        });
    }

    /**
     * 获取群个数等信息
     */
    private void getGroupInfo() {
        // The group info API takes a list, so the single group ID is wrapped in one.
        List<String> list = new ArrayList<>();
        list.add("@TGS#37X4DZEIP");
        V2TIMManager.getGroupManager().getGroupsInfo(list, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("群组消息==", code + desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Log.e("群组info=", new Gson().toJson(v2TIMGroupInfoResults));
            }
        });
    }
}
