/*
 * Drives the message tab, which has three parts: a horizontal strip of recommended live rooms
 * fetched over HTTP, four fixed entry rows that each have an unread dot, and a vertical list of
 * type 1 IM conversations. mList is the shared backing list for that vertical list. onResume
 * replaces it and reloads every conversation from the IM SDK, 50 per page. The conversation
 * listener registered in initView merges new and changed conversations into it, and successful
 * deletes remove entries from it. The load and listener paths sort it by unread count, highest
 * first, before handing it to messageListAdapter. LiveEventBus "clear" and "read" events delete
 * every listed conversation or mark every one read, and onDestroy unregisters the listener and
 * releases the static instance.
 */
package com.syvozo.android.feature.home.message;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.feature.home.message.adapter.MessageListAdapter;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.GiftRequest;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.AboutMeActivity;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.ChatImMineOrderActivity;
import com.syvozo.android.ui.activity.OfficialNoticeActivity;
import com.syvozo.android.ui.activity.SystemNoticeActivity;
import com.syvozo.android.ui.adapter.MsgLiveAdapter;
import com.syvozo.android.ui.bean.ChatGiftListBean;
import com.syvozo.android.ui.bean.EmojiListBean;
import com.syvozo.android.ui.bean.MsgLiveBean;
import com.syvozo.android.ui.bean.UnReadBean;
import com.syvozo.android.ui.dialog.ChatImDialog;
import com.syvozo.android.ui.dialog.DeleteDialog;
import com.syvozo.android.ui.dialog.MessageDialog;
import com.syvozo.android.ui.dialog.MessageListDialog;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 消息fragment
 */
public class MessageListFragment extends MyFragment<MyActivity> {

    /**
     * Created lazily by getInstance. onDestroy clears it only when the destroyed fragment is this
     * same object, so a newer instance that replaced it is kept.
     */
    private static MessageListFragment instance;
    private RecyclerView              msg_list_rv;
    private RecyclerView              msg_live_list_rv;
    private MsgLiveAdapter            msgLiveAdapter;
    /**
     * onResume swaps in a fresh list, so the callbacks read this field each time instead of
     * holding an old reference. setNewData and replaceData point the adapter at whichever list is
     * current.
     */
    private List<V2TIMConversation>   mList;
    private MessageListAdapter        messageListAdapter;
    private ChatImDialog              chatImDialog;
    /**
     * Paging cursor for getConversationList. A value of 0 starts from the first conversation, each
     * successful page stores getNextSeq here, and onResume resets it to 0.
     */
    private long                      nextQ               = 0;
    private EmojiListBean             emojiListBean;
    private int                       unRead              = 0;
    /**
     * Page number sent with both the emoji request and the gift request.
     */
    private int                       page                = 1;
    private LinearLayout              message_list_notice;
    private LinearLayout              message_list_system;
    private LinearLayout              message_list_about_me;
    private LinearLayout              message_list_visitor;
    private TextView                  system_notice_unRead;
    private TextView                  about_me_unRead;
    private TextView                  visitor_me_unRead;
    private TextView                  wow_notice_unRead;
    /**
     * Backing list for msgLiveAdapter. getLiveList appends rooms to it, and the live item click
     * handler reads room IDs from it by position.
     */
    private List<MsgLiveBean.DataBean> liveList;
    private DeleteDialog deleteDialog;
    private MessageListDialog messageListDialog;
    private SmartRefreshLayout message_list_smart;
    private LinearLayout       msg_top_ll;

    /**
     * Returns the cached fragment. It is created on the first call, or again after onDestroy has
     * cleared the cached one.
     */
    public static MessageListFragment getInstance() {
        if (instance == null) {
            instance = new MessageListFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initView() {
        msg_list_rv = findViewById(R.id.msg_list_rv);
        msg_live_list_rv = findViewById(R.id.msg_live_list_rv);
        message_list_smart = findViewById(R.id.message_list_smart);
        message_list_notice = findViewById(R.id.message_list_notice);
        message_list_system = findViewById(R.id.message_list_system);
        message_list_about_me = findViewById(R.id.message_list_about_me);
        message_list_visitor = findViewById(R.id.message_list_visitor);
        system_notice_unRead = findViewById(R.id.system_notice_unRead);
        wow_notice_unRead = findViewById(R.id.wow_notice_unRead);
        about_me_unRead = findViewById(R.id.about_me_unRead);
        visitor_me_unRead = findViewById(R.id.visitor_me_unRead);
        msg_top_ll = findViewById(R.id.msg_top_ll);

        // Live rooms scroll sideways in a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        msg_live_list_rv.setLayoutManager(linearLayoutManager);
        liveList = new ArrayList<>();
        msgLiveAdapter = new MsgLiveAdapter(R.layout.item_msg_live, liveList);
        msgLiveAdapter.openLoadAnimation();
        msg_live_list_rv.setAdapter(msgLiveAdapter);

        //点击跳转直播间
        msgLiveAdapter.setOnItemClickListener((adapter, view, position) -> {
            // When AppConfig.xToast is false, the tapped room ID goes straight to the host
            // activity's setBeForeEnterRoom.
            if (!AppConfig.xToast) {//没有在播放小窗口
                ((MyActivity) getAttachActivity()).setBeForeEnterRoom(liveList.get(position).getRoom_id());
            } else {//有在播放小窗口
                // The room ID is turned into a String by concatenating an empty string, so it can
                // be compared with the string AppConfig.xToastRoomID. A match only posts the
                // XTaost_close_Open event; it does not enter the room again.
                if (AppConfig.xToastRoomID.equals(liveList.get(position).getRoom_id() + "")) {//播放的是这个房间，直接打开
                    LiveEventBus.get("XTaost_close_Open").post("");
                } else {//不是这个房间，直接提示并关闭，进入直播间
                    // A different room needs confirmation first. On confirm a loading dialog is
                    // shown and the room ID is posted on XTaost_close_enter_room. That ID is read
                    // from liveList by position at confirm time.
                    new MessageDialog.Builder(getActivity())
                            .setMessage("进入该房间，并退出当前房间")
                            .setConfirm("确定")
                            .setListener(dialog -> {
                                showDialog();
                                LiveEventBus.get("XTaost_close_enter_room").post(liveList.get(position).getRoom_id());
                            }).show();
                }
            }
        });

        mList = new ArrayList<>();
        msg_list_rv.setNestedScrollingEnabled(false);
        msg_list_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageListAdapter = new MessageListAdapter(R.layout.item_msg_list, mList);
        messageListAdapter.openLoadAnimation();
        msg_list_rv.setAdapter(messageListAdapter);

        // The conversation is read from the adapter when the long press happens and captured by
        // the delete listener, so the button removes that row's conversation. Returning true marks
        // the long press as handled.
        messageListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A new dialog is stored in the field on each long press, so deleteConversation's
            // callbacks dismiss the most recent one.
            deleteDialog = new DeleteDialog(getActivity(), R.style.home_vip_dialog);
            deleteDialog.show();
            V2TIMConversation v2TIMConversation = (V2TIMConversation) adapter.getItem(position);
            deleteDialog.setOnDeleteClickListener(() -> {
                deleteConversation(v2TIMConversation);
            });
            return true;
        });

        // Plain taps go through MessageItemClickListener, which calls back into
        // markC2CMessageAsRead with the row's user ID and display name.
        messageListAdapter.setOnItemClickListener(new MessageItemClickListener(this));

        //监听新消息
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {

            @Override
            public void onNewConversation(List<V2TIMConversation> v2TIMConversationResult) {//增加对象
                // The loadConversion event is posted before mList changes, so observers of that
                // key are told of new conversations.
                LiveEventBus.get("loadConversion").post("");
                // Only type 1 conversations are merged. Each is appended only when mList.contains
                // reports it absent, so a conversation already listed is not added again.
                for (int i = 0; i < v2TIMConversationResult.size(); i++) {
                    if (v2TIMConversationResult.get(i).getType() == 1) {//是否是单聊
                        if (!mList.contains(v2TIMConversationResult.get(i))) {
                            mList.add(v2TIMConversationResult.get(i));
                        }
                    }
                }
                for (V2TIMConversation conversation : v2TIMConversationResult) {
                    if (conversation.getType() == 1) {
                        //是否是单聊
                        if (!mList.contains(conversation)) {
                            mList.add(conversation);
                        }
                    }
                }

                if (mList != null && mList.size() > 0) {
                    // The comparator o2 - o1 sorts by unread count, highest first. Comparing a
                    // conversation with 2 unread against one with 5 gives 5 - 2 = 3, a positive
                    // result, so the one with 5 unread comes first.
                    mList.sort((o1, o2) -> o2.getUnreadCount() - o1.getUnreadCount());
                }

                // mList is changed first, and the adapter is given the result only on the UI
                // thread. replaceData passes whatever list the field holds at that moment.
                getActivity().runOnUiThread(() -> {
                    if (messageListAdapter != null) {
                        messageListAdapter.replaceData(mList);
                    }
                });
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> v2TIMConversationResult) {
                //更新会话
                LiveEventBus.get("loadConversion").post("");
                for (V2TIMConversation conversation : v2TIMConversationResult) {
                    if (conversation.getType() == 1) {
                        //是否是单聊
                        int index = isMsgExit(conversation.getConversationID());
                        if (index > -1) {//消息存在
                            mList.set(index, conversation);
                        } else {//消息列表中不存在
                            mList.add(conversation);
                        }
                    }
                }
                // The same sort as for new conversations: unread count, highest first.
                if (mList != null && mList.size() > 0) {
                    mList.sort(new Comparator<V2TIMConversation>() {
                        @Override
                        public int compare(V2TIMConversation o1, V2TIMConversation o2) {
                            return o2.getUnreadCount() - o1.getUnreadCount();
                        }
                    });
                }

                getActivity().runOnUiThread(() -> {
                    if (messageListAdapter != null) {
                        messageListAdapter.replaceData(mList);
                    }
                });
            }
        });

        //加载直播列表
        getLiveList();

        // Asks the SDK to delete every conversation currently in mList. Entries leave the list
        // only as each delete succeeds, inside deleteConversation's callback.
        LiveEventBus.get("clear", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        Log.e("messageListFragment", "清空");
                        if (mList != null && mList.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                deleteConversation(mList.get(i));
                            }
                        }
                    }
                });
        // Marks every listed conversation read by its user ID. No outcome is reported back.
        LiveEventBus.get("read", String.class).observe(this, s -> {
            for (V2TIMConversation conversation : mList) {
                setReadAll(conversation.getUserID());
            }
        });

        message_list_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OfficialNoticeActivity.class);
            }
        });

        message_list_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SystemNoticeActivity.class);
            }
        });

        message_list_about_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AboutMeActivity.class);
            }
        });

        // The visitor row is only ever switched to VISIBLE here. When the SpConfigUtils check
        // returns true, the row keeps the visibility its layout gives it.
        if (!SpConfigUtils.isReview()) {
            if (message_list_visitor != null) {
                message_list_visitor.setVisibility(View.VISIBLE);
            }
        }

        message_list_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChatImMineOrderActivity.class);
            }
        });
    }

    /**
     * 当前消息是否存在可更新的消息
     */
    private int isMsgExit(String v2timConversation) {
        // A linear scan comparing conversation IDs with equals. It returns the first matching
        // index, or -1 when nothing matches or mList is empty.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getConversationID().equals(v2timConversation)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 全部标记为已读
     */
    private void setReadAll(String userId) {
        // Both callbacks are empty, so neither success nor failure reaches the caller or the list.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 单个会话标记为已读
     */
    final void markC2CMessageAsRead(String conversationID, String showName) {
        // The chat opens only from onSuccess. A failed read-mark shows the SDK's error text as a
        // toast and does not navigate. The first argument is both the read-mark target and the
        // chat_user_id extra, and MessageItemClickListener fills it with the conversation's user
        // ID.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // With youth mode on, the read-mark still goes through, but the chat is refused
                // with a toast.
                if (SpConfigUtils.getYouthModel()) {
                    toast("青少年模式下无法私聊");
                } else {
                    Intent intent = new Intent(getActivity(), ChatImActivity.class);
                    intent.putExtra("chat_user_id", conversationID); //传递参数
                    intent.putExtra("chat_user_name", showName); //传递参数
                    startActivity(intent);
                }
            }

            @Override
            public void onError(int code, String error) {
                toast(error);
            }
        });
    }

    /**
     * 删除会话
     */
    private void deleteConversation(V2TIMConversation conversation) {
        // The delete is done by conversation ID. The dialog is dismissed on success and on error
        // alike, so a failed delete closes the dialog and leaves the row where it is.
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationID(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }

                // Entries with the same conversation ID are removed from mList, and the adapter is
                // refreshed with replaceData after each removal.
                for (int i = 0; i < mList.size(); i++) {
                    if (conversation.getConversationID().equals(mList.get(i).getConversationID())) {
                        mList.remove(i);
                        messageListAdapter.replaceData(mList);
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    /**
     * 加载消息列表
     */
    private void loadConversation() {
        // Fetches up to 50 conversations starting at cursor nextQ, then calls itself from
        // onSuccess until the SDK reports isFinished. All pages therefore load in sequence, and
        // the adapter is updated once, after the last page.
        V2TIMManager.getConversationManager().getConversationList(nextQ, 50, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // The refresh indicator is told to finish on every page result.
                message_list_smart.finishRefresh();
                nextQ = v2TIMConversationResult.getNextSeq();

                for (V2TIMConversation conversation : v2TIMConversationResult.getConversationList()) {
                    if (conversation.getType() == 1) {
                        //是否是单聊
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        // Duplicate conversations across pages are skipped using mList.contains.
                        if (!mList.contains(conversation)) {
                            mList.add(conversation);
                        }
                    }
                }

                if (!v2TIMConversationResult.isFinished()) {
                    loadConversation();
                } else {
                    // On an emulator the list keeps the order the SDK returned. Everywhere else it
                    // is sorted by unread count, highest first.
                    if (!DeviceUtils.isEmulator()) {
                        mList.sort((o1, o2) -> o2.getUnreadCount() - o1.getUnreadCount());
                    }
                    // setNewData gives the adapter the list object that onResume created,
                    // replacing the one it was built with.
                    messageListAdapter.setNewData(mList);
                }
                Log.e("IM:", "v2TIMConversationResult.getConversationList().get(i).getUserID()" + nextQ);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * 获取表情
     */
    private void getEmoji() {
        // Requests 20 emoji rows of type "1" for the current page. The result reaches chatImDialog
        // only while that dialog exists and is showing; otherwise it is dropped.
        EasyHttp.post(this)
                .api(new MeResquest.EmojiListApi()
                        .setListRows("20")
                        .setPage(String.valueOf(page))
                        .setType("1"))
                .request(new HttpCallbackProxy<HttpData<EmojiListBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<EmojiListBean> result) {
                        if (result != null) {
                            if (chatImDialog != null && chatImDialog.isShowing()) {
                                chatImDialog.setEmojiList(result.getData());
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a full reload. A fresh list and a cursor of 0 make loadConversation
        // rebuild from the first page, and getUnRead refreshes the four entry dots.
        mList = new ArrayList<>();
        nextQ = 0;
        Log.e("嘻嘻列表", "onResume");
        loadConversation();
        getUnRead();
    }

    @Override
    public void onDestroy() {
        // The listener sits on the SDK's shared conversation manager, so it is cleared here so
        // that later conversation events no longer reach this fragment.
        V2TIMManager.getConversationManager().setConversationListener(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 获取未读数目
     */
    private void getUnRead() {
        EasyHttp.post(this)
                .api(new MeResquest.UnReadApi())
                .request(new HttpCallbackProxy<HttpData<UnReadBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<UnReadBean> result) {
                        if (result != null) {
                            // Each flag equal to 1 shows its dot, and any other value hides it.
                            // The pairs are: notice status for the official row, msg status for
                            // system, bbs aboutme status for about-me, and order status for the
                            // visitor row. Every view is null-checked first.
                            if (result.getData().getNotice_status() == 1) {//官方消息通知
                                if (wow_notice_unRead != null) {
                                    wow_notice_unRead.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (wow_notice_unRead != null) {
                                    wow_notice_unRead.setVisibility(View.GONE);
                                }
                            }

                            if (result.getData().getMsg_status() == 1) {//系统消息通知
                                if (system_notice_unRead != null) {
                                    system_notice_unRead.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (system_notice_unRead != null) {
                                    system_notice_unRead.setVisibility(View.GONE);
                                }
                            }

                            if (result.getData().getBbs_aboutme_status() == 1) {//关于我消息通知
                                if (about_me_unRead != null) {
                                    about_me_unRead.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (about_me_unRead != null) {
                                    about_me_unRead.setVisibility(View.GONE);
                                }
                            }

                            if (result.getData().getOrder_status() == 1) {//我的访客
                                if (visitor_me_unRead != null) {
                                    visitor_me_unRead.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (visitor_me_unRead != null) {
                                    visitor_me_unRead.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 直播推荐展示
     */
    private void getLiveList() {

        // Fetches page 1 of up to 50 recommended live rooms. All view changes run inside
        // runOnUiThread.
        EasyHttp.post(this)
                .api(new MeResquest.LiveUserApi()
                        .setListRows("50")
                        .setPage("1"))
                .request(new OnHttpListener<HttpData<MsgLiveBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<MsgLiveBean> result) {
                        if (result != null) {


                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The top strip and the room list are shown together only when
                                    // the inner data list is non-empty. A null body or an empty
                                    // list hides both.
                                    if (result.getData() != null) {
                                        if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                            msg_top_ll.setVisibility(View.VISIBLE);
                                            msg_live_list_rv.setVisibility(View.VISIBLE);
                                            // Rooms are appended to liveList, which initView
                                            // creates empty, and then handed to the adapter.
                                            liveList.addAll(result.getData().getData());
                                            msgLiveAdapter.setNewData(liveList);
                                        } else {
                                            msg_top_ll.setVisibility(View.GONE);
                                            msg_live_list_rv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        msg_top_ll.setVisibility(View.GONE);
                                        msg_live_list_rv.setVisibility(View.GONE);
                                    }
                                }
                            });


                        }
                    }

                    // A failed request is ignored, and the strip keeps its current visibility.
                    @Override
                    public void onHttpFail(Throwable throwable) {
                    }
                });
    }

    /**
     * 获取礼物
     */
    private void getGift() {
        // Requests 50 gifts for the current page and logs the whole response as JSON. The data
        // goes to chatImDialog only while that dialog is showing.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi().setListRows(50).setPage(page))
                .request(new HttpCallbackProxy<HttpData<ChatGiftListBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {
                        if (result != null) {
                            Log.e("礼物列表==", new Gson().toJson(result));
                            if (chatImDialog != null && chatImDialog.isShowing()) {
                                chatImDialog.setGiftList(result.getData());
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Pull-to-refresh and load-more are both turned off, so the conversation list changes only
        // through onResume, the conversation listener and deletes.
        message_list_smart.setEnableRefresh(false);
        message_list_smart.setEnableLoadMore(false);
    }

}
