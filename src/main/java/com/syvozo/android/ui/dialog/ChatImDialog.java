/*
 * Shows a one-to-one chat with a single peer in a bottom sheet, using the Tencent IM SDK for
 * messages and EasyHttp requests for text checks, gifts, friend requests and friend status. Every
 * list view reads from the shared mList. History loading, incoming messages, sends and deletions
 * each change mList before handing it back to ChatImListAdapter. Outgoing text is posted to a
 * server check first, and only the content that comes back is sent; emoji and gift sends become
 * JSON custom messages built from CustomMsgBean. onCreate builds the views, loads history,
 * registers the incoming-message listener and starts the status requests, and onStop removes that
 * listener. The emoji, gift and call buttons only notify the host listener, while setEmojiList and
 * setGiftList open the picker dialogs with data supplied from outside.
 */
package com.syvozo.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.room.entity.UserFollowStatusEntity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.DynamicRequest;
import com.syvozo.android.http.request.GiftRequest;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.http.request.UserOperationRequest;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.activity.ImagePreviewActivity;
import com.syvozo.android.ui.activity.chatim.ChatImListAdapter;
import com.syvozo.android.ui.activity.chatim.MessageInfo;
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil;
import com.syvozo.android.ui.activity.chatim.TimeComparetor;
import com.syvozo.android.ui.bean.ChatGiftListBean;
import com.syvozo.android.ui.bean.ChatImIntimacyBean;
import com.syvozo.android.ui.bean.CheckChatImMsgBean;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.syvozo.android.ui.bean.EmojiListBean;
import com.syvozo.android.ui.bean.FriendAndNoticeBean;
import com.syvozo.android.ui.bean.OtherUserInfoBean;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatImDialog extends Dialog {
    private Context context;
    private ImageView chat_im_emoji_dialog,chat_im_chat_gift,chat_im_chat_call;
    private TextView chat_im_user_name;
    private TextView chat_im_close,chat_im_add_friend_tv,chat_im_intimacy_value;
    private LinearLayout chat_im_bottom_ll;
    private EditText chat_im_msg_et;
    private SwipeRefreshLayout chat_im_refresh;
    private RelativeLayout chat_im_friend_ll;
    private RecyclerView recyclerView;
    /**
     * Message list shared by every loader and sender. It is re-sorted with TimeComparetor after
     * each single insert and shown with a reversed layout, so index 0 is drawn at the bottom of
     * the screen.
     */
    private List<V2TIMMessage> mList;
    private ChatImListAdapter chatImListAdapter;
    private List<FriendAndNoticeBean.DataBean> friendAndNoticeBeanList;
    /**
     * Page size for the first history fetch and for each pull-to-refresh fetch of older messages.
     */
    private int count=20;
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    private MediaPlayer mediaPlayer;
    private String soundUUid="";
    /**
     * Animated play icon of the voice card now playing; dismiss passes it to stopPlay so the
     * animation stops along with the audio.
     */
    private ImageView playImage;
    /**
     * Voice card whose selected state marks it as playing, so that starting another card can clear
     * it first.
     */
    private ImageView selectedSoundImage;
    private ChatGiftDialog chatGiftDialog;
    private AddFriendDialog addFriendDialog;
    private int page=1;
    private EmojiDialog emojiDialog;
    private onChatImClickListener onChatImClickListener;
    /**
     * Peer user ID. It is the IM conversation key and the receiver of every send, it is passed to
     * the friend, intimacy and gift requests, and the refuse handler parses it as an int, so it
     * must be numeric there.
     */
    private String chatImId;
    private String nickName;
    /**
     * Leaves context, chatImId and nickName null, although onCreate and every request rely on
     * them; only the four-argument constructor fills them in.
     */
    public ChatImDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * context is cast to LifecycleOwner for each EasyHttp request and to Activity for UI-thread
     * updates, so it must be an activity that is both.
     */
    public ChatImDialog(Context context, int themeResId, String id, String name) {
        super(context, themeResId);
        this.context = context;
        this.chatImId = id;
        this.nickName = name;
    }

    protected ChatImDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnChatImClickListener(onChatImClickListener onChatImClickListener){
        this.onChatImClickListener=onChatImClickListener;
    }

    /**
     * Opens a new EmojiDialog over this one with the given list. Picking an emoji runs checkMsg
     * with type 20, which posts empty content to the check and, once that succeeds, sends the
     * emoji as a type 1 custom message.
     */
    public void setEmojiList(EmojiListBean listBean){
        emojiDialog = new EmojiDialog(context, R.style.home_vip_dialog, listBean.getData());
        emojiDialog.show();
        emojiDialog.setOnSelectSendListener(new EmojiDialog.onSelectSendListener() {
            @Override
            public void select(EmojiListBean.DataBean dataBean) {
                checkMsg(20,dataBean);
                Log.e("sendCustomMsg=",new Gson().toJson(dataBean));

            }
        });
    }

    /**
     * Opens the gift picker with the initial list. Its tab callbacks reload the list from the
     * matching endpoint, and its send callback gives the gift on the server before a gift message
     * is posted.
     */
    public void setGiftList(ChatGiftListBean listBean){
        chatGiftDialog = new ChatGiftDialog(context, R.style.home_vip_dialog, listBean.getData());
        chatGiftDialog.show();
        chatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {
            @Override
            public void selectShop() {
                getRoomGiftList();
            }

            @Override
            public void selectBag() {
                getMyPacksack();
            }

            @Override
            public void vipGift() {
                getVipGift();
            }

            @Override
            public void cpGift() {

            }

            @Override
            public void toRecharge() {

            }

            @Override
            public void sendGift(ChatGiftListBean.DataBean dataBean, String giftCount, String giftType) {
                sendImGift(dataBean,giftCount,giftType);
            }
        });
    }

    /**
     * Caches pending friend applications for the refuse action. An empty or missing result leaves
     * the cache unchanged, so if nothing was ever loaded, refuse finds nothing to answer.
     */
    private void loadAddNoticeList() {
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.FriendNoticeApi())
                .request(new OnHttpListener<HttpData<FriendAndNoticeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<FriendAndNoticeBean> result) {
                        if (result!=null&&result.getData()!=null&&result.getData().getData()!=null&&result.getData().getData().size()>0){
                            friendAndNoticeBeanList = result.getData().getData();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });


    }

    //vip礼物列表
    private void getVipGift() {
        // Each gift loader asks for the first page of up to 50 entries and passes a tab index to
        // setGiftList: 1 for room gifts, 2 for the backpack and 3 for this list. A result that
        // arrives after the picker has closed is dropped.
        EasyHttp.post((LifecycleOwner) context)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("4"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {
                        if (result!=null){
                            if (chatGiftDialog!=null&&chatGiftDialog.isShowing()){
                                chatGiftDialog.setGiftList(result.getData().getData(),3);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
    //背包接口
    private void getMyPacksack() {
        // Backpack items of type gift; unlike the two gift list requests, the paging arguments are
        // passed as strings.
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.MyPacksackApi()
                .setListRows("50")
                .setPage("1")
                .setType("gift"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {
                        if (result!=null){
                            if (chatGiftDialog!=null&&chatGiftDialog.isShowing()){
                                chatGiftDialog.setGiftList(result.getData().getData(),2);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
    //房间礼物列表
    private void getRoomGiftList() {
        // Room gift list with no VIP filter, shown under tab index 1.
        EasyHttp.post((LifecycleOwner) context)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {
                        if (result!=null){
                            if (chatGiftDialog!=null&&chatGiftDialog.isShowing()){
                                chatGiftDialog.setGiftList(result.getData().getData(),1);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Clears the unread count of the peer's conversation; success and error are both ignored.
     */
    private void markC2CMessageAsRead(String userID) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    private void recvMsg() {
         // Only builds the listener; onCreate registers it right afterwards and onStop removes it.
         v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                // Keeps only one-to-one messages from the current peer, so a group message or a
                // message from any other user is ignored here.
                if (v2TIMMessage.getSender().equals(chatImId)&&v2TIMMessage.getGroupID()==null){
                    // Appending and then sorting places the new message in time order. Scrolling
                    // to position 0 brings the bottom of the reversed list into view, and the
                    // conversation is marked read because it is on screen.
                    mList.add(v2TIMMessage);
                    Collections.sort(mList, new TimeComparetor());
                    chatImListAdapter.replaceData(mList);
                    recyclerView.smoothScrollToPosition(0);
                    markC2CMessageAsRead(v2TIMMessage.getUserID());
                }


            }

             @Override
             public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                 super.onRecvC2CReadReceipt(receiptList);
             }

             @Override
             public void onRecvMessageRevoked(String msgID) {
                 // deleteMessage removes an entry from mList only inside its async success
                 // callback, so this loop's indices do not shift while it runs and every entry
                 // with the revoked ID is passed on.
                 for (int i=0;i<mList.size();i++){
                     if (msgID.equals(mList.get(i).getMsgID())){
                         deleteMessage(mList.get(i));
                     }
                 }
                 super.onRecvMessageRevoked(msgID);
             }
         };
    }

    /**
     * Deletes one message from IM storage first and removes it from mList only after the SDK
     * confirms; on error the row stays visible.
     */
    private void deleteMessage(V2TIMMessage v2TIMMessage) {
        List<V2TIMMessage> list = new ArrayList<>();
        list.add(v2TIMMessage);
        V2TIMManager.getMessageManager().deleteMessages(list, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (mList.contains(v2TIMMessage)){
                    mList.remove(v2TIMMessage);
                    chatImListAdapter.replaceData(mList);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * onCreate writes its own two-thirds height into the window attributes when it finishes, and
     * it runs on the first show. A height set here before the first show is therefore overwritten,
     * so this must be called after show to take effect.
     */
    public void setHeight(int height) {
        Window window = getWindow();
//        设置点击dialog以外的区域可以隐藏dialog
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        // Full width with BOTTOM gravity makes the window a sheet along the bottom edge.
        layoutParams.gravity= Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_im_layout);
        recyclerView = (RecyclerView) findViewById(R.id.chat_im_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setStackFromEnd(true);
        // Reverse layout draws adapter position 0 at the bottom, which is why every insert below
        // is followed by smoothScrollToPosition(0).
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        chat_im_user_name = (TextView) findViewById(R.id.chat_im_user_name);
        chat_im_bottom_ll = (LinearLayout) findViewById(R.id.chat_im_bottom_ll);
        chat_im_refresh = (SwipeRefreshLayout) findViewById(R.id.chat_im_refresh);
        chat_im_emoji_dialog = (ImageView) findViewById(R.id.chat_im_emoji_dialog);
        chat_im_close = (TextView) findViewById(R.id.chat_im_close);
        chat_im_msg_et = (EditText) findViewById(R.id.chat_im_msg_et);
        chat_im_chat_gift = (ImageView) findViewById(R.id.chat_im_chat_gift);
        chat_im_chat_call = (ImageView) findViewById(R.id.chat_im_chat_call);
        chat_im_add_friend_tv = (TextView) findViewById(R.id.chat_im_add_friend_tv);
        chat_im_intimacy_value = (TextView) findViewById(R.id.chat_im_intimacy_value);
        chat_im_friend_ll = (RelativeLayout) findViewById(R.id.chat_im_friend_ll);
        chat_im_user_name.setText(ConstantUtils.getNickName(nickName));
        mList = new ArrayList<>();
        // The adapter is built over mList, and later replaceData and setNewData calls hand that
        // same list back after it has been changed in place.
        chatImListAdapter = new ChatImListAdapter(R.layout.chat_im_text_item,mList);
        chatImListAdapter.openLoadAnimation();
        recyclerView.setAdapter(chatImListAdapter);
        chatImListAdapter.setOnCardSoundPlayListener(new ChatImListAdapter.onCardSoundPlayListener() {
            @Override
            public void playSound(V2TIMMessage message, ImageView playSoundImage, ImageView soundImage, int position) {
                // Decodes the custom element's bytes with the platform default charset and parses
                // them as CustomMsgBean JSON to get the sound path.
                CustomMsgBean customMsgBean = new Gson().fromJson(new String(message.getCustomElem().getData()), CustomMsgBean.class);
                // The selected state of soundImage is the play/stop toggle: unselected means
                // start, selected means stop.
                if (!soundImage.isSelected()){
                    if (selectedSoundImage!=null&&selectedSoundImage!=soundImage){
                        selectedSoundImage.setSelected(false);
                    }
                    playCardSound(customMsgBean.getSoundPath(),playSoundImage,soundImage);
                    // playCardSound sets mediaPlayer to null when loading the file throws, so the
                    // card is marked as playing only when playback actually began.
                    if (mediaPlayer!=null) {
                        soundImage.setSelected(true);
                        playImage = playSoundImage;
                        selectedSoundImage = soundImage;
                    }
                }else {
                    stopPlay(playSoundImage);
                    soundImage.setSelected(false);
                }
            }
        });
        chatImListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's message is looked up in the adapter's data by its position.
                V2TIMMessage v2TIMMessage = (V2TIMMessage) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.chat_im_self_msg_icon:
                    case R.id.chat_im_other_msg_icon:
                        // Builds a one-element list from the first entry of the message's image
                        // list for the preview screen.
                        ArrayList<String> images = new ArrayList<>();
                        for (int i=0;i<1;i++){
                            images.add(v2TIMMessage.getImageElem().getImageList().get(i).getUrl());
                        }
                        ImagePreviewActivity.start(context, images,position);
                        break;
                    case R.id.chat_im_other_sifter_ll:
                    case R.id.chat_im_self_sifter_ll:
                        // Youth mode blocks the full chat screen; otherwise ChatImActivity opens
                        // with the same peer ID and name.
                        if (SpConfigUtils.getYouthModel()){
                            Toast.makeText(context, "青少年模式下无法私聊", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(context, ChatImActivity.class);
                        intent.putExtra("chat_user_id",""+chatImId);
                        intent.putExtra("chat_user_name",nickName);
                        context.startActivity(intent);
                        break;
                    case R.id.chat_im_friend_application_refuse:
                        // Answers every cached application whose user_id equals the peer ID.
                        // Integer.parseInt throws NumberFormatException if chatImId is not
                        // numeric.
                        if (friendAndNoticeBeanList==null) break;
                        for (int i=0;i<friendAndNoticeBeanList.size();i++){
                            if (friendAndNoticeBeanList.get(i).getUser_id()==Integer.parseInt(chatImId)){
                                respond("refuse",friendAndNoticeBeanList.get(i).getId()+"",v2TIMMessage);
                            }
                        }
                        break;
                    case R.id.chat_im_friend_application_agree:
                        // Passing the message selects the acceptance branch of addFriend, which
                        // also deletes this application card and refreshes the friend bar.
                        addFriend("friend",chatImId,"你好",v2TIMMessage);
                        break;
                }
            }
        });
        // Tapping a voice message does not play it here; like the sifter rows, it opens the full
        // chat screen and is blocked in youth mode.
        chatImListAdapter.setOnPlaySoundListener(new ChatImListAdapter.onPlaySoundListener() {
            @Override
            public void play(V2TIMMessage message, ImageView imageView) {
                if (SpConfigUtils.getYouthModel()){
                    Toast.makeText(context, "青少年模式下无法私聊", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, ChatImActivity.class);
                intent.putExtra("chat_user_id",""+chatImId);
                intent.putExtra("chat_user_name",nickName);
                context.startActivity(intent);
            }
        });
        chat_im_close.setOnClickListener(v->dismiss());
        // The add-friend label and the intimacy label both open the same remark dialog and send
        // the request through the three-argument addFriend.
        chat_im_add_friend_tv.setOnClickListener(v->{
            addFriendDialog = new AddFriendDialog(context, R.style.home_vip_dialog);
            addFriendDialog.show();
            addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                @Override
                public void remark(String s) {
                    addFriend("friend",chatImId,s);

                }
            });
        });
        chat_im_msg_et.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight=getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
            }
        });
        // The history fetch and the status requests are async, but recvMsg must build the listener
        // before the next line registers it, or a null listener would be added.
        getC2CHistoryMsg();
        recvMsg();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
        setUserStatus();
        getUserInfo();
        loadAddNoticeList();
        chat_im_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 下拉加载更早的消息
             * */
            @Override
            public void onRefresh() {
                // With no messages there is no anchor for an older page, so the spinner is stopped
                // at once.
                if (mList.isEmpty()){
                    chat_im_refresh.setRefreshing(false);
                    return;
                }
                // The last element of mList is the anchor, and the SDK returns messages older than
                // it.
                loadMoreMsg(mList.get(mList.size()-1));
            }
        });
        // onChatImClickListener must be set before these buttons are tapped, because each press
        // uses it with no null check.
        chat_im_emoji_dialog.setOnClickListener(v->{
            onChatImClickListener.openEmoji();

        });
        chat_im_chat_gift.setOnClickListener(v->onChatImClickListener.openGift());
        chat_im_chat_call.setOnClickListener(v->{
            onChatImClickListener.call(chatImId);
        });

        chat_im_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends anything, and the listener returns true for every
                // action. Text that is blank or only whitespace is refused before any network
                // call; other text goes to the type 10 server check.
                if (actionId==EditorInfo.IME_ACTION_SEND){
                    Log.e("IM发送：",chat_im_msg_et.getText().toString());
                    if (TextUtils.isEmpty(chat_im_msg_et.getText().toString().trim())){
                        ToastUtils.show("不能发送空白消息");
                    }else {
                        checkMsg(10,chat_im_msg_et.getText().toString());
                    }
                }
                return true;
            }
        });
        chat_im_intimacy_value.setOnClickListener(v->{
            addFriendDialog = new AddFriendDialog(context, R.style.home_vip_dialog);
            addFriendDialog.show();
            addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                @Override
                public void remark(String s) {
                    addFriend("friend",chatImId,s);
                }
            });
        });
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The division runs first. A 2340-pixel screen gives 2340/3 = 780, times 2 = 1560; a
        // 2000-pixel screen gives 666 times 2 = 1332, not 1333.
        layoutParams.height = ScreenUtils.getScreenHeight()/3*2;
        layoutParams.gravity= Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    private void getUserInfo() {
        EasyHttp.post((LifecycleOwner) context)
                .api(new DynamicRequest.GetUserInfoApi()
                        .setUserId(chatImId))
                .request(new OnHttpListener<HttpData<OtherUserInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<OtherUserInfoBean> result) {

                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    @Override
    public void dismiss() {
        // Stops the audio and the playing card's animation so nothing keeps playing once the
        // dialog is gone.
        stopPlay(playImage);
        super.dismiss();
    }

    /**
     * Playback is synchronous: prepare blocks the calling thread until the source at path is
     * ready. An IOException from setDataSource or prepare releases the player and shows an error
     * toast instead of propagating.
     */
    private void playCardSound(String path, ImageView soundIng, ImageView imageView) {
        try {
            // stopPlay releases the player and sets it to null, so whenever a card was playing,
            // the check below creates a fresh MediaPlayer.
            if (playImage!=null) {
                stopPlay(playImage);
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            ((AnimationDrawable) soundIng.getBackground()).start();
            mediaPlayer.setOnCompletionListener(mp -> {
                ((AnimationDrawable) soundIng.getBackground()).stop();
                // Setting the background resource again after stopping returns the icon to a fresh
                // sound_animation drawable for the next play.
                soundIng.setBackgroundResource(R.drawable.sound_animation);
                imageView.setSelected(false);
            });
            // Returning false makes MediaPlayer also call the completion listener, so after an
            // error the icon is reset the same way as after a normal finish.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                soundUUid = "";
                ToastUtils.show("播放出错");
                ((AnimationDrawable) soundIng.getBackground()).stop();
                imageView.setSelected(false);
                return false;
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaPlayer!=null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtils.show("播放出错");
        }

    }

    /**
     * Does nothing when no player exists. Otherwise it stops and releases the player, stops the
     * icon animation if the icon has a background, and leaves mediaPlayer null.
     */
    private void stopPlay(ImageView soundIng){
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            if (soundIng!=null&&soundIng.getBackground()!=null) {
                ((AnimationDrawable) soundIng.getBackground()).stop();
            }
            mediaPlayer=null;
        }
    }

    /**
     * Answers a friend application with the given status; the refuse handler passes the
     * application's id as userId. On success it sends the peer a text about the refusal and
     * deletes the application card.
     */
    private void respond(String type, String userId, V2TIMMessage v2TIMMessage) {
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.RespondFriendApi()
                .setId(userId)
                .setRespondStatus(type))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        ToastUtils.show("成功");
                        sendImMsg("已拒绝好友申请");
                        deleteMessage(v2TIMMessage);
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * A null message selects the invitation path: a type 3 custom message goes to the peer and the
     * remark dialog closes. A non-null message selects the acceptance path: a confirmation text is
     * sent, the card is deleted and setUserStatus reloads the friend bar. Any action other than
     * "friend" only shows the server message.
     */
    private void addFriend(String action, String userId, String remarks, V2TIMMessage v2TIMMessage) {
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.AddFriendApi()
                .setId(userId)
                .setEvent(action))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (action.equals("friend")){
                            if (result!=null){
                                if (v2TIMMessage==null) {
                                    ToastUtils.show("发送邀请成功");
                                    CustomMsgBean customMsgBean = new CustomMsgBean();
                                    customMsgBean.setMsgType(3);
                                    sendCustomMsg(new Gson().toJson(customMsgBean));
                                    if (addFriendDialog!=null&&addFriendDialog.isShowing())
                                        addFriendDialog.dismiss();
                                }else {
                                    ToastUtils.show("已同意");
                                    sendImMsg("我们已经是好友了,快来聊天吧");
                                    if (v2TIMMessage!=null)
                                        deleteMessage(v2TIMMessage);
                                    setUserStatus();
                                }

                            }
                        }else {
                            ToastUtils.show(result.getMsg());
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        if (addFriendDialog!=null&&addFriendDialog.isShowing()){
                            addFriendDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        // Unregisters the same listener instance that onCreate added, so new messages stop
        // reaching mList once the dialog stops.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        super.onStop();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * Friend request sent from the remark dialogs; success and failure both close the remark
     * dialog and show a toast.
     */
    private void addFriend(String action, String userId, String remarks) {
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.AddFriendApi()
                        .setId(userId)
                        .setEvent(action))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (result!=null){
                            ToastUtils.show("发送邀请成功");
                            if (addFriendDialog!=null&&addFriendDialog.isShowing())
                                addFriendDialog.dismiss();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        if (addFriendDialog!=null&&addFriendDialog.isShowing())
                            addFriendDialog.dismiss();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Shows intimacy energy as a whole number by cutting the text at the first dot, so "12.75"
     * shows 12 and "30" is shown unchanged. The update goes through runOnUiThread, which needs
     * context to be an Activity.
     */
    private void getOtherToIntimacy() {
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.IntimacyValueApi()
                        .setUserId(chatImId))
                .request(new OnHttpListener<HttpData<ChatImIntimacyBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatImIntimacyBean> result) {
                        if (result!=null){
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result.getData().getUser_energy().contains(".")){
                                        chat_im_intimacy_value.setText("亲密能量\t"+result.getData().getUser_energy().substring(0,result.getData().getUser_energy().indexOf(".")));
                                    }else {
                                        chat_im_intimacy_value.setText("亲密能量\t"+result.getData().getUser_energy());
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    /**
     * Gives the gift on the server first. Only after that succeeds is a type 2 custom message sent
     * with the thumbnail, animation image, name and count, so a failed give sends no message.
     */
    private void sendImGift(ChatGiftListBean.DataBean dataBean, String giftCount, String giftType) {
        EasyHttp.post((LifecycleOwner) context)
                .api(new GiftRequest.GiftGiveApi()
                        .setGifeNum(giftCount)
                        .setGiftId(dataBean.getId()+"")
                        .setReceiveUserid(chatImId)
                        .setRoomKind(giftType))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        customMsgBean.setMsgType(2);
                        customMsgBean.setGiftUrl(dataBean.getThumbimage());
                        customMsgBean.setSvgaGiftUrl(dataBean.getImage());
                        customMsgBean.setGiftName(dataBean.getName());
                        customMsgBean.setGiftNumber(giftCount);
                        sendCustomMsg(new Gson().toJson(customMsgBean));
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    /**
     * Builds a text message with offline push info (the title is the local user's nickname, the
     * description is the text) and sends it to the peer with no group ID.
     */
    private void sendImMsg(String content) {
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(content);
        Log.e("IM发送：",new Gson().toJson(messageInfo));
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc(content);
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, chatImId, null, 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {
                Log.e("IM发送：",i+"");

            }

            @Override
            public void onError(int i, String s) {
                Log.e("IM发送：","失败："+i+"--"+s);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // The input is cleared only after a confirmed send, so a failed send keeps the
                // typed text. The sent message is then inserted in time order like an incoming
                // one.
                chat_im_msg_et.setText("");
                mList.add(v2TIMMessage);
                Collections.sort(mList, new TimeComparetor());
                chatImListAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
                Log.e("IM发送：","成功："+v2TIMMessage.getTextElem().getText());
                Log.e("IM发送：","成功："+v2TIMMessage.getMsgID());
                Log.e("IM发送：","成功："+v2TIMMessage.getNickName());
                Log.e("IM发送：","成功："+v2TIMMessage.getSender());
                Log.e("IM发送：","成功："+v2TIMMessage.getUserID());
                Log.e("IM发送：","成功："+v2TIMMessage.getTimestamp());
            }
        });
    }

    /**
     * Posts to the server check before anything is sent. For type 10 the text is posted and the
     * content in the response is what sendImMsg sends, so the server's version replaces the typed
     * text. For any other type the posted content is empty, and obj must be an
     * EmojiListBean.DataBean, which becomes a type 1 custom message.
     */
    private void checkMsg(int type,Object obj) {
        EasyHttp.post((LifecycleOwner) context)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setContent(type==10?String.valueOf(obj):""))
                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CheckChatImMsgBean> result) {
                        if (result!=null){
                            if (type==10) {
                                sendImMsg(result.getData().getContent());
                            }else {
                                CustomMsgBean customMsgBean = new CustomMsgBean();
                                customMsgBean.setEmojiImageUrl(((EmojiListBean.DataBean)obj).getImage());
                                customMsgBean.setEmojiName(((EmojiListBean.DataBean)obj).getName());
                                customMsgBean.setMsgType(1);
                                sendCustomMsg(new Gson().toJson(customMsgBean));
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }


    private void loadMoreMsg(V2TIMMessage message) {
        // Fetches up to count messages older than the anchor and stops the refresh spinner on
        // success and on error.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, message, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (chat_im_refresh.isRefreshing()){
                    chat_im_refresh.setRefreshing(false);
                }
                // An empty page passes containsAll trivially, so nothing is added once history
                // runs out. A page with even one unseen message is appended in full at the end,
                // which the reversed layout shows at the top.
                if (!mList.containsAll(v2TIMMessages)) {
                    chatImListAdapter.addData(v2TIMMessages);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (chat_im_refresh.isRefreshing()){
                    chat_im_refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Hides the friend bar when is_friend is 1 and shows it for any other value; a failed request
     * leaves it as it was.
     */
    private void setUserStatus() {
        EasyHttp.post((LifecycleOwner) context)
                .api(new UserOperationRequest.UserFollowStatusApi()
                .setId(chatImId)
                .setType("friend"))
                .request(new OnHttpListener<HttpData<UserFollowStatusEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserFollowStatusEntity> result) {
                        if (result!=null){
                            if (result.getData().is_friend()==1){
                                chat_im_friend_ll.setVisibility(View.GONE);
                            }else {
                                chat_im_friend_ll.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    private void sendCustomMsg(String customMsg) {
        Log.e("发送自定义消息",customMsg);
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(customMsg);
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        // Reads the type back out of the JSON to choose the offline push description. Types 1
        // through 9 each map to a fixed label, and any other type leaves the description empty.
        int type = new Gson().fromJson(customMsg, CustomMsgBean.class).getMsgType();
        String lastMessage = "";
        switch (type){
            case 1:
                lastMessage="[自定义表情]";
                break;
            case 2:
                lastMessage="[普通礼物]";
                break;
            case 3:
                lastMessage="对方请求添加你为好友";
                break;
            case 4:
                lastMessage="[CP礼物]";
                break;
            case 5:
                lastMessage="[掷骰子]";
                break;
            case 6:
                lastMessage="发起了掷骰子邀请";
                break;
            case 7:
                lastMessage="快来和我一起去这个房间玩啊";
                break;
            case 8:
                lastMessage="[订单信息]";
                break;
            case 9:
                lastMessage="[陪伴卡片]";
                break;
        }
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc(lastMessage);
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, chatImId, null, 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {
                Log.e("IM发送：",i+"");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("IM发送：","失败："+i+"--"+s);
                // The gift picker closes whether or not the send succeeds, so a failed gift
                // message still closes it.
                if (chatGiftDialog!=null&&chatGiftDialog.isShowing()){
                    chatGiftDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (chatGiftDialog!=null&&chatGiftDialog.isShowing()){
                    chatGiftDialog.dismiss();
                }
                // Inserts the sent custom message in time order and scrolls to the bottom, the
                // same way as text sends.
                mList.add(v2TIMMessage);
                Collections.sort(mList, new TimeComparetor());
                chatImListAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
                Log.e("IM发送：","成功："+new String(v2TIMMessage.getCustomElem().getData()));
                Log.e("IM发送：","成功："+v2TIMMessage.getMsgID());
                Log.e("IM发送：","成功："+v2TIMMessage.getNickName());
                Log.e("IM发送：","成功："+v2TIMMessage.getSender());
                Log.e("IM发送：","成功："+v2TIMMessage.getUserID());
                Log.e("IM发送：","成功："+v2TIMMessage.getTimestamp());
            }
        });
    }
    private void getC2CHistoryMsg() {
        // Loads the newest page of up to count messages with no anchor and adds it to mList;
        // setNewData makes the adapter show mList, and scrolling to 0 brings the bottom into view.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (chat_im_refresh.isRefreshing()){
                    chat_im_refresh.setRefreshing(false);
                }
                mList.addAll(v2TIMMessages);

                chatImListAdapter.setNewData(mList);
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onError(int i, String s) {
                if (chat_im_refresh.isRefreshing()){
                    chat_im_refresh.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Callbacks to the host for the emoji, gift and call buttons; call receives the peer ID.
     */
    public interface onChatImClickListener{
        void openGift();
        void openEmoji();
        void call(String id);
    }
}
