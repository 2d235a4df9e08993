/*
 * Runs a one-to-one chat screen with a single peer whose id comes from the launching intent. The
 * V2TIM messaging SDK handles history, sending, revoking and incoming messages, and EasyHttp calls
 * to the app server handle follow state, gifts, emoji, dice rules, profile data, friend requests
 * and call charging. initView wires the views and listeners, creates and registers the
 * incoming-message listener and fires the startup requests. initData subscribes to event-bus
 * topics, and onResume reloads the newest page of history whenever the screen returns. Shown
 * messages live in mList, where index 0 is the newest and the last element the oldest, and every
 * change is pushed wholesale into the list adapter.
 */
package com.syvozo.android.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.feature.home.dynamic.ReportActivity;
import com.syvozo.android.feature.home.dynamic.entity.PhotoEntity;
import com.syvozo.android.feature.home.me.entity.WalletEntity;
import com.syvozo.android.feature.home.order.SkillsDetailsActivity;
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.syvozo.android.feature.home.room.entity.UserFollowStatusEntity;
import com.syvozo.android.helper.AudioPlayer;
import com.syvozo.android.helper.FileUtil;
import com.syvozo.android.helper.KeyboardUtils;
import com.syvozo.android.helper.LocalMusicUtils;
import com.syvozo.android.helper.OfflineMsgBean;
import com.syvozo.android.helper.PopupWindowFactory;
import com.syvozo.android.helper.Song;
import com.syvozo.android.helper.Sound;
import com.syvozo.android.helper.SqlLiteHelperManager;
import com.syvozo.android.helper.TimeUtils;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.DynamicRequest;
import com.syvozo.android.http.request.GiftRequest;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.http.request.OrderRequest;
import com.syvozo.android.http.request.UserOperationRequest;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.other.ImageHelper;
import com.syvozo.android.other.OtherUtil;
import com.syvozo.android.permission.PermissionManager;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.chatim.ChatImListAdapter;
import com.syvozo.android.ui.activity.chatim.MessageInfo;
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil;
import com.syvozo.android.ui.activity.chatim.TimeComparetor;
import com.syvozo.android.ui.adapter.ChatImHelloAdapter;
import com.syvozo.android.ui.adapter.ChatImOtherInfoAdapter;
import com.syvozo.android.ui.adapter.ChatImSkillAdapter;
import com.syvozo.android.ui.bean.ChargeInfoBean;
import com.syvozo.android.ui.bean.ChatGiftListBean;
import com.syvozo.android.ui.bean.ChatImIntimacyBean;
import com.syvozo.android.ui.bean.CheckChatImMsgBean;
import com.syvozo.android.ui.bean.CpInfoBean;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.syvozo.android.ui.bean.DiceRuleBean;
import com.syvozo.android.ui.bean.EmojiListBean;
import com.syvozo.android.ui.bean.FriendAndNoticeBean;
import com.syvozo.android.ui.bean.OtherUserInfoBean;
import com.syvozo.android.ui.bean.SendGiftBean;
import com.syvozo.android.ui.dialog.AddFriendDialog;
import com.syvozo.android.ui.dialog.ChatGiftDialog;
import com.syvozo.android.ui.dialog.ChatVoiceFeeDialog;
import com.syvozo.android.ui.dialog.CpInfoDialog;
import com.syvozo.android.ui.dialog.DiceRuleDialog;
import com.syvozo.android.ui.dialog.EmojiDialog;
import com.syvozo.android.ui.dialog.EmptyIntimacyDialog;
import com.syvozo.android.ui.dialog.IntimacyInfoDialog;
import com.syvozo.android.ui.dialog.MenuDialog;
import com.syvozo.android.ui.dialog.MessageDialog;
import com.syvozo.android.ui.dialog.MusicListDialog;
import com.syvozo.base.BaseDialog;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class ChatImActivity extends MyActivity {

    // 跳转打开相机
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    /**
     * Request codes are matched in onRequestPermissionsResult and onActivityResult, so each value
     * must stay distinct from the crop codes below and from ConstantUtils.REQUEST_CODE_CHOOSE.
     */
    private static final int CAMERA_REQUEST_CODE = 19;

    /**
     * Crop request codes chosen by cutWithUCrop; in onActivityResult only a result under the head
     * code is sent as an image, while a cover-code result is resolved but never sent.
     */
    private static final int UCROP_REQUEST_CODE_COVER = 12;
    private static final int UCROP_REQUEST_CODE_HEAD = 15;

    /**
     * Peer user id taken from the "chat_user_id" extra; it is the conversation id for every SDK
     * call and the target id for every server request, and the value "999" switches the screen
     * into a reduced mode with no profile card, follow state or input bar.
     */
    private String chatImId;
    private String nickName;

    private ChatImListAdapter chatImListAdapter;
    private RecyclerView recyclerView;
    private EditText chat_im_msg_et;
    private RecyclerView.SmoothScroller smoothScroller;
    private LinearLayoutManager linearLayoutManager;
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;

    /**
     * Page size for both history queries, so a reload or a pull-to-refresh fetches at most 20
     * messages per call.
     */
    private int count = 20;
    /**
     * Messages shown in the list, with index 0 the newest; the layout manager is reversed, so
     * index 0 is drawn at the bottom next to the input bar, and loadMoreMsg uses the last element
     * as the anchor for older pages.
     */
    private List<V2TIMMessage> mList = new ArrayList<>();

    private ImageView iv_back;
    private TextView chat_im_user_name,chat_other_info_order_num;
    private SwipeRefreshLayout chat_im_refresh;

    /**
     * Never changed, so the gift and emoji requests always ask for the first page.
     */
    private int page = 1;
    private Uri mCameraUri;
    private String mCameraImagePath;
    /**
     * Decides in openCamera and onActivityResult whether the photo is written through a MediaStore
     * uri (API 29 and up) or through a file in app storage that is cropped before sending.
     */
    private boolean isAndroidQ;
    private ImageView chat_im_emoji_dialog, chat_im_create_room, chat_im_chat_gift, chat_im_add_friend, chat_im_chat_call, chat_im_more, chat_voice_iv, chat_im_chat_sifter, chat_im_chat_picture,chat_left_icon;
    private EmojiDialog emojiDialog;
    private EmojiListBean emojiListBean;
    private ChatGiftDialog chatGiftDialog;
    private ChatVoiceFeeDialog chatVoiceFeeDialog;
    private ChatImHelloAdapter chatImHelloAdapter;
    private ChatImOtherInfoAdapter chatImOtherInfoAdapter;
    private ChatImSkillAdapter chatImSkillAdapter;
    private List<DiceRuleBean> diceRuleBeanList = new ArrayList<>();
    private ChatGiftListBean dataBean;
    private DiceRuleDialog diceRuleDialog;
    private List<Song> songs = new ArrayList<>();
    private TextView chat_im_sound_tv, chat_im_add_friend_tv;
    /**
     * Set while the finger is dragged on the hold-to-talk button; on release it chooses between
     * cancelling and stopping the recording.
     */
    private boolean isCancel = false;
    /**
     * Latest recording length in milliseconds, updated by the recorder's status callback and
     * checked against one second before a voice message is sent.
     */
    private int soundTime = 0;
    private LinearLayout chat_im_bottom_more_ll;
    private LinearLayout chat_im_et_bottom_ll;
    private RelativeLayout chat_im_friend_ll;
    private LinearLayout ll_chat_im_bottom;
    private MusicListDialog musicListDialog;
    private AudioPlayer audioPlayer;
    private TextView mTextView;
    private ImageView mImageView;
    private TextView tv_recording_cancel;
    private ProgressDialog progressDialog;
    private RecyclerView chat_other_info_rv,chat_im_bottom_rv,chat_im_top_rv;
    /**
     * Playback state shared by voice bubbles and sound cards: isPlaying says a voice clip is
     * running, soundUUid holds the clip's uuid so a second tap on the same bubble stops it,
     * playImage and playingIsSelf let stopPlay restore the right icon, and cardSelectImage is the
     * toggle of the card currently playing.
     */
    private boolean isPlaying = false;
    private String soundUUid = "";
    private ImageView playImage;
    private boolean playingIsSelf = false;
    private ImageView cardSelectImage;
    /**
     * Single player for every clip on the screen; stopPlay releases it and sets it to null, so the
     * next play call builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    private AddFriendDialog addFriendDialog;
    private Handler handler = new Handler();
    private ImageView  iv_chat_im_cp;

    private TextView chat_other_info_city,chat_other_info_star;

    private RelativeLayout chat_im_intimacy;
    private TextView chat_im_intimacy_value;

    private String backType = "";
    private LinearLayout chat_im_take_photo,add_top_ll;

    private ImageView chat_im_chat_photo;
    private TextView chat_im_follow_tv;
    private CpInfoBean bean;
    /**
     * Peer's guild id from getUserInfo; compared with the user's own guild id to pick the first
     * argument of the call fee dialog, and stays 0 until the profile loads.
     */
    private int guildId = 0;

    private EmptyIntimacyDialog emptyIntimacyDialog;
    /**
     * Pending friend notices from loadAddNoticeList, searched when the user refuses a request
     * shown in the chat.
     */
    private List<FriendAndNoticeBean.DataBean> friendAndNoticeBeanList = new ArrayList<>();
    /**
     * Remembered call kind ("voice" or "video") so that, after the user leaves a room, the
     * room_exit_success event can start the charge for the call that was asked for.
     */
    private String call_Type = "voice";
    private List<UserSkillsEntity> skillList = new ArrayList<>();

    /**
     * Greeting templates for the profile card; "star" and "city" inside them are placeholders that
     * getUserInfo replaces with the peer's sign and city.
     */
    private List<String> helloList = new ArrayList<>();
    private List<String> mImageList = new ArrayList<>();
    private List<String> mStarList = new ArrayList<>();
    private List<String> mCityList = new ArrayList<>();
    private List<String> mCityEmptyList = new ArrayList<>();
    private Handler mHandler = new Handler();
    private long clickTime = 0;
    private String otherUserIcon;
    /**
     * Finger Y position at press time, the reference for the swipe-up-to-cancel check in the
     * recording touch handler.
     */
    private float startY;
    /**
     * Call prices from the peer's profile, passed to the fee dialog; both stay empty strings until
     * getUserInfo succeeds.
     */
    private String voice_price = "";
    private String video_price = "";
    @Override
    protected void onResume() {
        if(!chatImId.equals("999")){
            setUserStatus();
        }
        getC2CHistoryMsg();
        super.onResume();
    }

    public ChatImActivity() {
        // Computed once per instance; API 29 (Q) and above takes the MediaStore path for photos.
        isAndroidQ = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    private String getSoundPath() {
        // Downloaded clips are stored directly under this cache folder named by uuid; the returned
        // path ends with a slash so the uuid can be appended, and mkdir creates only this last
        // level because the cache dir already exists.
        String path = getCacheDir().getAbsolutePath() + "/pipisound/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    /**
     * Fetches a voice clip the device lacks into the cache folder under its uuid, records it in
     * the local sound table with uuid, duration and path, then plays it on the tapped bubble; a
     * download failure only shows a toast, and the bubble stays idle.
     */
    private void downLoadSound(V2TIMSoundElem v2TIMSoundElem, String uuid, ImageView imageView, boolean IsSelf) {

        v2TIMSoundElem.downloadSound(getSoundPath() + uuid, new V2TIMDownloadCallback() {
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

            }

            @Override
            public void onError(int code, String desc) {
                toast("语音加载出错");
            }

            @Override
            public void onSuccess() {
                // Any failure writing the sound row or starting playback is caught and printed, so
                // a bad download never crashes the callback.
                try {
                    Sound sound = new Sound();
                    sound.setUuid(v2TIMSoundElem.getUUID());
                    sound.setSoundDuration(v2TIMSoundElem.getDuration());
                    sound.setSoundPath(getSoundPath() + uuid);
                    SqlLiteHelperManager.getInstance().insertSoundData(sound);
                    playAudio(getSoundPath() + uuid, imageView, IsSelf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing unless a player exists. It stops and releases the player, then resets the icon:
     * a card only has its animation stopped, while a voice bubble gets its side's sound drawable
     * back before the animation is stopped; the cast assumes these drawables are animation lists.
     * Nulling the player and clearing isPlaying lets the next tap start clean.
     */
    private void stopPlay(ImageView imageView, boolean isCard, boolean IsSelf) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            if (imageView != null && imageView.getBackground() != null) {
                if (isCard) {
                    ((AnimationDrawable) imageView.getBackground()).stop();
                } else {
                    if (IsSelf) {
                        imageView.setBackgroundResource(R.drawable.self_sound);
                    } else {
                        imageView.setBackgroundResource(R.drawable.other_sound);
                    }
                    ((AnimationDrawable) imageView.getBackground()).stop();
                }
            }
            mediaPlayer = null;
            isPlaying = false;
        }
    }

    private void showPopWindow() {
        // Builds a popup menu under the add-friend icon with four actions: open the peer's
        // profile, send a friend request through the remark dialog, blacklist the peer, or report
        // the peer; only the friend-request and blacklist actions dismiss the popup.
        View popView = LayoutInflater.from(this).inflate(R.layout.chat_top_pop_layout, null);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popView);
        TextView persoalTv = popView.findViewById(R.id.chat_im_go_psersonl_tv);
        TextView addFriendTv = popView.findViewById(R.id.chat_im_go_addFriend_tv);
        TextView reportTv = popView.findViewById(R.id.chat_im_go_report_tv);
        TextView blackTv = popView.findViewById(R.id.chat_im_go_black_tv);

        persoalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterActivity.Companion.start(chatImId);
            }
        });
        addFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriendDialog = new AddFriendDialog(ChatImActivity.this, R.style.home_vip_dialog);
                addFriendDialog.show();
                addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                    @Override
                    public void remark(String message) {
                        // The null message argument makes addFriend treat this as a new outgoing
                        // request, which sends the friend-request card message on success.
                        addFriend("friend", chatImId, message, null);
                        popupWindow.dismiss();
                    }
                });

            }
        });

        blackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend("blacklist", chatImId, "", null);
                popupWindow.dismiss();
            }
        });
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.Companion.start("user", chatImId);
            }
        });
        // A background drawable plus outside-touchable lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_10_bg_shape));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(chat_im_add_friend);
    }

    /**
     * Reuses the shared player or creates one, and reset is needed because a reused player may
     * still hold an earlier source. prepare is synchronous, so start can follow at once. The
     * bubble's fields are recorded for stopPlay, and the completion listener restores the side's
     * static icon. The error listener returns false, which makes the player also call the
     * completion listener, so the icon is restored there too.
     */
    private void playAudio(String soundPath, ImageView imageView, boolean IsSelf) {
        try {

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playImage = imageView;
            playingIsSelf = IsSelf;
            isPlaying = true;
            ((AnimationDrawable) imageView.getBackground()).start();

            mediaPlayer.setOnCompletionListener(mp -> {
                soundUUid = "";
                isPlaying = false;
                ((AnimationDrawable) imageView.getBackground()).stop();
                if (IsSelf) {
                    imageView.setBackgroundResource(R.drawable.self_sound);
                } else {
                    imageView.setBackgroundResource(R.drawable.other_sound);
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                soundUUid = "";
                isPlaying = false;
                toast("播放出错");
                ((AnimationDrawable) imageView.getBackground()).stop();
                return false;
            });
        } catch (IOException e) {
            e.printStackTrace();
            isPlaying = false;
        }
    }

    /**
     * Plays a sound card's audio: whatever icon is recorded as playing is first stopped as a card,
     * then the file plays with the card's animation running. On completion the animation resource
     * is reapplied and the card's toggle deselected, so a later tap starts it again.
     */
    private void playCardSound(String soundPath, ImageView imageView, ImageView imageSelectView) {

        try {
            if (playImage != null) {
                stopPlay(playImage, true, false);
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            ((AnimationDrawable) imageView.getBackground()).start();

            mediaPlayer.setOnCompletionListener(mp -> {
                ((AnimationDrawable) imageView.getBackground()).stop();
                imageView.setBackgroundResource(R.drawable.sound_animation);
                imageSelectView.setSelected(false);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                soundUUid = "";
                toast("播放出错");
                ((AnimationDrawable) imageView.getBackground()).stop();
                imageSelectView.setSelected(false);
                return false;
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user follows the peer (type "follow") and styles the follow
     * button from the answer: is_follow of 1 shows the unfollow label in grey, any other value the
     * follow label in orange; a failed request leaves the button unchanged.
     */
    private void setUserStatus() {
        EasyHttp.post(this)
                .api(new UserOperationRequest
                        .UserFollowStatusApi()
                        .setId(chatImId)
                        .setType("follow"))
                .request(new OnHttpListener<HttpData<UserFollowStatusEntity>>() {

                    @Override
                    public void onHttpSuccess(HttpData<UserFollowStatusEntity> result) {
                        if (result != null) {
                            if (result.getData().is_follow() == 1) {
                                chat_im_follow_tv.setText("取消关注");
                                chat_im_follow_tv.setBackground(getResources().getDrawable(R.drawable.chat_top_gray_bg_10));
                                chat_im_follow_tv.setTextColor(Color.GRAY);
                            } else {
                                chat_im_follow_tv.setText("关注");
                                chat_im_follow_tv.setBackground(getResources().getDrawable(R.drawable.chat_top_fff8e1_bg));
                                chat_im_follow_tv.setTextColor(Color.parseColor("#FF6D01"));
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {


                    }
                });
    }

    /**
     * Custom messages of type 2, 5 and 6 (the ordinary gift, dice roll and dice invitation kinds
     * in sendCustomMsg's labels) are refused with a toast. Any other message is revoked through
     * the SDK, and only after a successful revoke is it also deleted locally and taken off the
     * list; a revoke error is ignored.
     */
    private void revokeMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            CustomMsgBean customMsgBean = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), CustomMsgBean.class);
            if (customMsgBean.getMsgType() == 2 || customMsgBean.getMsgType() == 5 || customMsgBean.getMsgType() == 6) {
                toast("不能撤回");
                return;
            }
        }
        V2TIMManager.getMessageManager().revokeMessage(v2TIMMessage, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                deleteMessage(v2TIMMessage);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Deletes one message from the SDK's local store, and only after success takes it out of mList
     * by object equality and refreshes the adapter; because removal happens in the callback,
     * callers looping over mList do not change it during their loop.
     */
    private void deleteMessage(V2TIMMessage v2TIMMessage) {
        List<V2TIMMessage> v2TIMMessages = new ArrayList<>();
        v2TIMMessages.add(v2TIMMessage);
        V2TIMManager.getMessageManager().deleteMessages(v2TIMMessages, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (mList.contains(v2TIMMessage)) {
                    mList.remove(v2TIMMessage);
                    chatImListAdapter.replaceData(mList);
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Sends the follow toggle to the server and then re-reads the follow state, so the button
     * label always reflects what the server reports rather than a local guess.
     */
    private void followUser() {
        EasyHttp.post(this)
                .api(new UserOperationRequest
                        .UserFollowApi()
                        .setId(chatImId))
                .request(new OnHttpListener<HttpData>() {

                    @Override
                    public void onHttpSuccess(HttpData result) {
                        setUserStatus();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        toast(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void initView() {

        setStarBar(true);
        getIntentData();
        // Blocking progress dialog that cannot be cancelled by back or outside taps; it is shown
        // while a call charge request runs and dismissed by both outcomes of charge.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("请稍后...");
        progressDialog.setIcon(R.mipmap.ic_launcher_logo);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        iv_back = findViewById(R.id.iv_back);
        chat_im_user_name = findViewById(R.id.chat_im_user_name);
        chat_im_msg_et = findViewById(R.id.chat_im_msg_et);
        recyclerView = findViewById(R.id.chat_im_rv);
        chat_im_refresh = findViewById(R.id.chat_im_refresh);
        chat_im_chat_picture = findViewById(R.id.chat_im_chat_picture);
        chat_im_chat_photo = findViewById(R.id.chat_im_chat_photo);
        chat_im_emoji_dialog = findViewById(R.id.chat_im_emoji_dialog);
        chat_im_create_room = findViewById(R.id.chat_im_create_room);
        chat_im_chat_gift = findViewById(R.id.chat_im_chat_gift);
        chat_im_add_friend = findViewById(R.id.chat_im_add_friend);
        chat_im_chat_call = findViewById(R.id.chat_im_chat_call);
        chat_im_intimacy = findViewById(R.id.chat_im_intimacy);
        chat_im_intimacy_value = findViewById(R.id.chat_im_intimacy_value);
        chat_im_bottom_more_ll = findViewById(R.id.chat_im_bottom_more_ll);
        chat_im_more = findViewById(R.id.chat_im_more);
        chat_voice_iv = findViewById(R.id.chat_voice_iv);
        chat_im_sound_tv = findViewById(R.id.chat_im_sound_tv);
        chat_im_chat_sifter = findViewById(R.id.chat_im_chat_sifter);
        chat_im_add_friend_tv = findViewById(R.id.chat_im_add_friend_tv);
        chat_im_friend_ll = findViewById(R.id.chat_im_friend_ll);
        ll_chat_im_bottom = findViewById(R.id.ll_chat_im_bottom);
        chat_left_icon = findViewById(R.id.chat_left_icon);
        chat_im_et_bottom_ll = findViewById(R.id.chat_im_et_bottom_ll);
        chat_im_take_photo = findViewById(R.id.chat_im_take_photo);
        chat_im_follow_tv = findViewById(R.id.chat_im_follow_tv);
        add_top_ll = findViewById(R.id.add_top_ll);
        chat_im_follow_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });
        iv_chat_im_cp = findViewById(R.id.iv_chat_im_cp);
        chat_im_top_rv = findViewById(R.id.chat_im_top_rv);
        // Horizontal strip of the peer's skills; the pay button opens the skill detail page with
        // the skill id, the peer id and the skill serialized to JSON.
        LinearLayoutManager skillLayoutManager = new LinearLayoutManager(this);
        skillLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        chat_im_top_rv.setLayoutManager(skillLayoutManager);
        skillList = new ArrayList<>();
        chatImSkillAdapter = new ChatImSkillAdapter(R.layout.item_chat_im_skill, skillList);
        chatImSkillAdapter.openLoadAnimation();
        chat_im_top_rv.setAdapter(chatImSkillAdapter);
        chatImSkillAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserSkillsEntity userSkillsEntity = (UserSkillsEntity) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.skill_go_pay:

                        SkillsDetailsActivity.Companion.start(userSkillsEntity.getId(), chatImId, new Gson().toJson(userSkillsEntity));
                        break;
                }
            }
        });
        chat_im_bottom_rv = findViewById(R.id.chat_im_bottom_rv);

        // Snap-to-start smooth scroller, aimed at position 0 after each new message so the newest
        // bubble scrolls into view.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // Stack-from-end plus reverse layout puts adapter position 0 at the bottom of the screen,
        // which is why new messages are inserted at index 0 and the scroll target is 0; a header
        // therefore sits at the bottom and a footer at the top.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        mList = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);

        MessageInfoUtil.buildTextMessage("你好");


        diceRuleBeanList = new ArrayList<>();
        chatImListAdapter = new ChatImListAdapter(R.layout.chat_im_text_item, mList);
        chatImListAdapter.openLoadAnimation();
        recyclerView.setAdapter(chatImListAdapter);

        // For an ordinary peer a profile card is inflated and added as the adapter footer, which
        // the reversed layout shows above the oldest loaded message; in review mode the card views
        // are still created but never attached.
        if(!chatImId.equals("999")){
            View chatImOtherInfoHead = LayoutInflater.from(this).inflate(R.layout.chat_im_other_info_layout, null);
            chat_other_info_rv = chatImOtherInfoHead.findViewById(R.id.chat_other_info_rv);
            chat_other_info_order_num = chatImOtherInfoHead.findViewById(R.id.chat_other_info_order_num);
            chat_other_info_city = chatImOtherInfoHead.findViewById(R.id.chat_other_info_city);
            chat_other_info_star = chatImOtherInfoHead.findViewById(R.id.chat_other_info_star);
            TextView other_info_go_index = chatImOtherInfoHead.findViewById(R.id.other_info_go_index);
            other_info_go_index.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterActivity.Companion.start(chatImId);
                }
            });
            if(!SpConfigUtils.isReview()){
                chatImListAdapter.addFooterView(chatImOtherInfoHead);
            }

            // Seven sign templates, six city templates and two fallback lines for a peer with no
            // city; getUserInfo picks one at random from the matching list.
            mStarList = new ArrayList<>();

            mStarList.add("最可爱的star在此 O(∩_∩)O~");
            mStarList.add("我是star哦，要不要给我占个星😏");
            mStarList.add("star宝宝是我是我，找我玩呀╰(●’◡’●)╮");
            mStarList.add("我星座是star哦，你呢？ ◔ ⸘◔？");
            mStarList.add("star里面最好看的一定是我，(ฅ´ω`ฅ)😊🌹");
            mStarList.add("我是star宝宝，你是什么臭宝？ ◔ ⸘◔？");
            mStarList.add("我是star呢，我们好匹配咩(；′⌒`)");

            mCityList = new ArrayList<>();
            mCityList.add("我坐标city，来玩儿！😎😎");
            mCityList.add("我住city，来过没呀ヾ(◍°∇°◍)ﾉﾞ");
            mCityList.add("我在city呢，玩得好就奔现吧🤗😙");
            mCityList.add("来city找我玩嘛，嘻嘻( ˘ ³˘)♥");
            mCityList.add("坐标city，我们之间就差一张机票哦(๑ơ ₃ ơ)ﻌﻌﻌ♥ ");
            mCityList.add("我在city吔！╰(●’◡’●)╮");

            mCityEmptyList = new ArrayList<>();
            mCityEmptyList.add("你再不找我说话，我就把你藏起来！（⊙.⊙）😊");
            mCityEmptyList.add("你不撩我，我才不关注你，哼！ (´?ω?`) ");

            // Photo strip on the profile card; its list is filled by getPhotoData and by
            // getUserInfo's avatar, and tapping an item previews the whole list starting at that
            // index.
            mImageList = new ArrayList<>();
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            chat_other_info_rv.setLayoutManager(linearLayoutManager1);
            chatImOtherInfoAdapter = new ChatImOtherInfoAdapter(R.layout.item_other_info, mImageList);
            chatImOtherInfoAdapter.openLoadAnimation();
            chat_other_info_rv.setAdapter(chatImOtherInfoAdapter);
            chatImOtherInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ImagePreviewActivity.start(ChatImActivity.this,(ArrayList<String>)mImageList,position);
                }
            });
        }

        // A sound card is toggled by its select view: unselected means start playback and remember
        // the toggle and icon for later stops, selected means stop the card and clear the toggle.
        chatImListAdapter.setOnCardSoundPlayListener(new ChatImListAdapter.onCardSoundPlayListener() {
            @Override
            public void playSound(V2TIMMessage v2TIMMessage, ImageView imageView, ImageView selectImage, int position) {
                CustomMsgBean customMsgBean = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), CustomMsgBean.class);
                if (!selectImage.isSelected()) {
                    playCardSound(customMsgBean.getSoundPath(), imageView, selectImage);
                    selectImage.setSelected(true);
                    cardSelectImage = selectImage;
                    playImage = imageView;
                } else {
                    stopPlay(imageView, true, false);
                    selectImage.setSelected(false);
                }

            }
        });

        // Long press opens a bottom menu. On the user's own bubble, entry 0 revokes and entry 1
        // (present only for text messages) copies. On the peer's info bubble the single entry
        // copies the message text.
        chatImListAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                V2TIMMessage v2TIMMessage = (V2TIMMessage) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.chat_im_self_rl:

                        List<String> deleteList = new ArrayList<>();
                        deleteList.add("撤回");
                        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                            deleteList.add("复制");
                        }
                        new MenuDialog.Builder(ChatImActivity.this)
                                .setGravity(Gravity.BOTTOM)
                                .setList(deleteList)
                                .setListener(new MenuDialog.OnListener() {
                                    @Override
                                    public void onSelected(BaseDialog dialog, int which, Object object) {
                                        if (which == 0) {
                                            revokeMessage(v2TIMMessage);
                                        } else if (which == 1) {
                                            OtherUtil.copy(ChatImActivity.this, v2TIMMessage.getTextElem().getText().toString());
                                        }
                                    }
                                })
                                .show();
                        break;
                    case R.id.chat_im_other_msg_info:
                        List<String> copyList = new ArrayList<>();
                        copyList.add("复制");
                        new MenuDialog.Builder(ChatImActivity.this)
                                .setGravity(Gravity.BOTTOM)
                                .setList(copyList)
                                .setListener(new MenuDialog.OnListener() {
                                    @Override
                                    public void onSelected(BaseDialog dialog, int which, Object object) {
                                        if (which == 0) {
                                            OtherUtil.copy(ChatImActivity.this, v2TIMMessage.getTextElem().getText().toString());
                                        }
                                    }
                                })
                                .show();
                        break;
                }
                return true;
            }
        });

        // In the "999" mode a fixed header is added instead of the profile card; with the reversed
        // layout it sits at the bottom of the list.
        if (chatImId.equals("999")) {
            View msgHead = LayoutInflater.from(this).inflate(R.layout.chat_im_msg_head, null);
            chatImListAdapter.addHeaderView(msgHead);
        }

        // Tapping a voice bubble first stops any playing sound card. Then, if nothing plays, it
        // starts this clip from its local path or downloads it first; if this same uuid is
        // playing, it stops; if another clip plays, it stops that one with its own side's icon and
        // starts this one. Example: with clip A playing, tapping B stops A and plays B, and
        // soundUUid becomes B, so a second tap on B stops it.
        chatImListAdapter.setOnPlaySoundListener(new ChatImListAdapter.onPlaySoundListener() {
            @Override
            public void play(V2TIMMessage v2TIMMessage, ImageView imageView) {
                if (cardSelectImage != null && cardSelectImage.isSelected()) {
                    stopPlay(playImage, true, false);
                    cardSelectImage.setSelected(false);
                }
                if (v2TIMMessage.isSelf()) {
                    if (!isPlaying) {
                        if (!new File(v2TIMMessage.getSoundElem().getPath()).exists()) {
                            downLoadSound(v2TIMMessage.getSoundElem(), v2TIMMessage.getSoundElem().getUUID(), imageView, true);
                        } else {
                            playAudio(v2TIMMessage.getSoundElem().getPath(), imageView, true);
                        }
                    } else if (soundUUid.equals(v2TIMMessage.getSoundElem().getUUID())) {
                        stopPlay(playImage, false, true);
                    } else {
                        stopPlay(playImage, false, playingIsSelf);
                        if (!new File(v2TIMMessage.getSoundElem().getPath()).exists()) {
                            downLoadSound(v2TIMMessage.getSoundElem(), v2TIMMessage.getSoundElem().getUUID(), imageView, true);
                        } else {
                            playAudio(v2TIMMessage.getSoundElem().getPath(), imageView, true);
                        }
                    }
                    // Updated in every branch, including the stop branch, so after stopping a clip
                    // a further tap on the same bubble goes to the not-playing branch and restarts
                    // it.
                    soundUUid = v2TIMMessage.getSoundElem().getUUID();
                } else {
                    if (!isPlaying) {
                        if (!new File(v2TIMMessage.getSoundElem().getPath()).exists()) {
                            downLoadSound(v2TIMMessage.getSoundElem(), v2TIMMessage.getSoundElem().getUUID(), imageView, false);
                        } else {
                            playAudio(v2TIMMessage.getSoundElem().getPath(), imageView, false);
                        }
                    } else if (soundUUid.equals(v2TIMMessage.getSoundElem().getUUID())) {
                        stopPlay(playImage, false, false);
                    } else {
                        stopPlay(playImage, false, playingIsSelf);
                        if (!new File(v2TIMMessage.getSoundElem().getPath()).exists()) {
                            downLoadSound(v2TIMMessage.getSoundElem(), v2TIMMessage.getSoundElem().getUUID(), imageView, false);
                        } else {
                            playAudio(v2TIMMessage.getSoundElem().getPath(), imageView, false);
                        }
                    }
                    soundUUid = v2TIMMessage.getSoundElem().getUUID();
                }
            }
        });

        // Child taps on a message bubble dispatch by view id; the custom-message branches parse
        // the element's bytes as a JSON CustomMsgBean before acting.
        chatImListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                V2TIMMessage v2TIMMessage = (V2TIMMessage) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.chat_im_other_user_icon:

                        PersonalCenterActivity.Companion.start(chatImId.toString());

                        break;
                    // Room invite card. When AppConfig.xToast is off, the user is sent straight
                    // into the room. When it is on and the card's room matches
                    // AppConfig.xToastRoomID, an event reopens that room. For any other room a
                    // confirm dialog posts an event to leave the current room and enter the card's
                    // room, with the room id parsed as an int.
                    case R.id.chat_im_other_room_ll:

                        Gson gson1 = new Gson();
                        byte[] data1 = v2TIMMessage.getCustomElem().getData();
                        String json1 = new String(data1);
                        CustomMsgBean bean = gson1.fromJson(json1, CustomMsgBean.class);
                        if (!AppConfig.xToast) {
                            setBeForeEnterRoom(Integer.parseInt(bean.getRoomId()));
                        } else {
                            if (AppConfig.xToastRoomID.equals(bean.getRoomId() + "")) {
                                LiveEventBus.get("XTaost_close_Open").post("");
                            } else {
                                new MessageDialog.Builder(getActivity())
                                        .setMessage("进入该房间，并退出当前房间")
                                        .setConfirm("确定")
                                        .setListener(dialog -> {
                                            showDialog();
                                            LiveEventBus.get("XTaost_close_enter_room").post(Integer.parseInt(bean.getRoomId()));

                                        }).show();
                            }
                        }
                        break;
                    // The user's own dice invitation only opens the rule dialog in mode 3, which
                    // the other places open for answered or read-only views.
                    case R.id.chat_im_self_sifter_ll:

                        Gson gson = new Gson();
                        byte[] data = v2TIMMessage.getCustomElem().getData();
                        String json = new String(data);
                        CustomMsgBean customMsgBean = gson.fromJson(json, CustomMsgBean.class);
                        diceRuleDialog = new DiceRuleDialog(ChatImActivity.this, R.style.home_vip_dialog, customMsgBean.getmList(), 3);
                        diceRuleDialog.show();

                        break;
                    case R.id.chat_im_other_sifter_ll:

                        Gson gson2 = new Gson();
                        byte[] data2 = v2TIMMessage.getCustomElem().getData();
                        String json2 = new String(data2);
                        CustomMsgBean sifterBean = gson2.fromJson(json2, CustomMsgBean.class);
                        // The local sifter row for this message id decides the flow: type "2",
                        // written after a roll below, opens the read-only mode 3; otherwise the
                        // invitation may still be answered.
                        if (SqlLiteHelperManager.getInstance().selectSifterForMsgId(v2TIMMessage.getMsgID()) != null && SqlLiteHelperManager.getInstance().selectSifterForMsgId(v2TIMMessage.getMsgID()).getType().equals("2")) {
                            diceRuleDialog = new DiceRuleDialog(ChatImActivity.this, R.style.home_vip_dialog, sifterBean.getmList(), 3);
                            diceRuleDialog.show();
                        } else {
                            // Age check in seconds: the current epoch second minus the message
                            // timestamp. Example: sent at 1000 and tapped at 1301 gives 301, above
                            // 300, so the five-minute expiry toast shows; tapped at 1300 gives
                            // exactly 300, which is still accepted.
                            Long time = (new Date().getTime()) / 1000 - v2TIMMessage.getTimestamp();
                            Log.e("相差时间", v2TIMMessage.getTimestamp() + "===" + (new Date().getTime()) / 1000);
                            if (time > 300) {
                                toast("该邀请超过5分钟，已过期");
                            } else {
                                diceRuleDialog = new DiceRuleDialog(ChatImActivity.this, R.style.home_vip_dialog, sifterBean.getmList(), 2);
                                diceRuleDialog.show();
                                diceRuleDialog.setDiceRuleListener(new DiceRuleDialog.DiceRuleListener() {
                                    @Override
                                    public void refresh() {

                                    }

                                    @Override
                                    public void start() {
                                        // Roll result is uniform over 1 to 6 (nextInt(6) gives 0
                                        // to 5, plus 1), stored as both point and pointResult and
                                        // sent as a type 5 message carrying the invitation's
                                        // rules. The local row is then marked "2" so later taps on
                                        // this invitation open it read-only.
                                        int pointResult = new Random().nextInt(6) + 1;
                                        CustomMsgBean customMsgBean = new CustomMsgBean();
                                        customMsgBean.setMsgType(5);
                                        customMsgBean.setPoint(pointResult);
                                        customMsgBean.setPointResult(pointResult);
                                        customMsgBean.setLastPoint(1);
                                        customMsgBean.setmList(sifterBean.getmList());
                                        sendCustomMsg(new Gson().toJson(customMsgBean));
                                        SqlLiteHelperManager.getInstance().update(v2TIMMessage.getMsgID(), "2");

                                        diceRuleDialog.dismiss();
                                    }

                                    @Override
                                    public void play() {

                                    }
                                });

                            }
                        }

                        break;
                    // Order cards on either side open the order detail page with the card's order
                    // number, order id and the peer id.
                    case R.id.chat_im_order_ll:
                    case R.id.chat_im_self_order_ll:

                        Gson gson4 = new Gson();
                        byte[] data4 = v2TIMMessage.getCustomElem().getData();
                        String json4 = new String(data4);
                        CustomMsgBean customMsgBean4 = gson4.fromJson(json4, CustomMsgBean.class);
                        startActivity(new Intent(ChatImActivity.this, ChatImOrderInfoActivity.class).putExtra("orderNo", customMsgBean4.getOrderNo()).putExtra("chatImId", chatImId).putExtra("orderId", customMsgBean4.getOrderId()));

                        break;
                    case R.id.chat_im_friend_application_refuse:

                        // Every pending notice whose sender id equals the peer id is answered with
                        // a refusal; the peer id is parsed as an int for the comparison, and
                        // several matching notices each get their own request.
                        if (friendAndNoticeBeanList != null) {
                            for (int i = 0; i < friendAndNoticeBeanList.size(); i++) {
                                if (friendAndNoticeBeanList.get(i).getUser_id() == Integer.parseInt(chatImId)) {
                                    respond("refuse", friendAndNoticeBeanList.get(i).getId() + "", v2TIMMessage);
                                }
                            }
                        }

                        break;
                    case R.id.chat_im_friend_application_agree:

                        // A non-null message makes addFriend take the accept path: it sends the
                        // friends-now text, deletes this request message and refreshes the follow
                        // state.
                        addFriend("friend", chatImId, "你好", v2TIMMessage);

                        break;
                    case R.id.chat_im_self_msg_icon:
                    case R.id.chat_im_other_msg_icon:
                        ArrayList<String> imageList = new ArrayList<>();
                        // Only the first entry of the image element's list is collected, so the
                        // preview receives a single URL.
                        for (int i = 0; i < 1; i++) {
                            V2TIMImageElem.V2TIMImage v2TIMImage = v2TIMMessage.getImageElem().getImageList().get(i);
                            imageList.add(v2TIMImage.getUrl());
                        }
                        ImagePreviewActivity.start(getContext(), imageList, position);
                        break;
                }
            }
        });


        // Startup fetches: emoji and gift catalogues for the pickers, wallet balances, friend
        // notices, the peer's profile and IM data, intimacy value, dice rules and photos; each
        // runs on its own and fills its field or views when it returns.
        getEmoji();
        getGift();
        getUserProperty();
        recvMsg();


        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);

        loadAddNoticeList();
        getUserInfo();
        getUserImInfo();
        getOtherToIntimacy();
        getDicerule();
        getPhotoData();
        // Recording popup built once and reused: the mic level image, elapsed time and cancel hint
        // are updated while the hold-to-talk button is pressed.
        View popView = View.inflate(this, R.layout.layout_microphone, null);
        PopupWindowFactory mPop = new PopupWindowFactory(this, popView);
        mImageView = (ImageView) popView.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) popView.findViewById(R.id.tv_recording_time);
        tv_recording_cancel = (TextView) popView.findViewById(R.id.tv_recording_cancel);
        audioPlayer = new AudioPlayer();
        audioPlayer.setOnAudioStatusUpdateListener(new AudioPlayer.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // Maps the recorder's decibel reading onto drawable levels 3000 to 9000 for 0 to
                // 100 dB; for example 50 dB gives 3000 + 3000 = 6000.
                mImageView.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                mTextView.setText(TimeUtils.long2String(time));
                soundTime = (int) time;
            }

            @Override
            public void onStop(String filePath) {

                // After the recorder stops, the button is reset; the length check divides
                // milliseconds by 1000 with integer division, so 999 ms gives 0 and is rejected
                // while 1500 ms gives 1 and goes to the server check before sending.
                mTextView.setText(TimeUtils.long2String(0));
                chat_im_sound_tv.setBackgroundResource(R.drawable.text_im_bk);
                chat_im_sound_tv.setText("按住说话");
                // 录音时长（毫秒）不足 1 秒不发送
                if (soundTime / 1000 < 1) {
                    toast("说话时间太短");
                } else {
                    checkTalkMsg(filePath, soundTime);
                }

            }
        });


        chat_im_user_name.setText(ConstantUtils.getNickName(nickName));
        iv_back.setOnClickListener(v -> finish());
        iv_chat_im_cp.setOnClickListener(v -> {
            getCpInfo();
        });
        // Each tap spins the more icon with a linear animation and toggles the extra panel; when
        // the panel opens the soft keyboard is hidden so both do not cover the list.
        chat_im_more.setOnClickListener(v -> {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.around);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            chat_im_more.startAnimation(operatingAnim);
            if (chat_im_bottom_more_ll.getVisibility() == View.VISIBLE) {
                chat_im_bottom_more_ll.setVisibility(View.GONE);
            } else {
                chat_im_bottom_more_ll.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(chat_im_bottom_more_ll);
            }
        });

        // Swaps between the hold-to-talk button and the text input row; exactly one of the two is
        // visible after each tap.
        chat_voice_iv.setOnClickListener(v -> {
            if (chat_im_sound_tv.getVisibility() == View.GONE) {
                chat_im_sound_tv.setVisibility(View.VISIBLE);
                chat_im_et_bottom_ll.setVisibility(View.GONE);
            } else {
                chat_im_sound_tv.setVisibility(View.GONE);
                chat_im_et_bottom_ll.setVisibility(View.VISIBLE);
            }
        });
        // Photo permission is asked first, then checkPermissionAndCamera asks for the camera
        // permission if needed before the capture screen opens.
        chat_im_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.requestPhotoPermission(new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (granted) {
                            checkPermissionAndCamera();
                        }
                    }
                });
            }
        });
        // Friend bar button: the remark dialog collects a message and sends a new friend request
        // to the peer.
        chat_im_add_friend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addFriendDialog = new AddFriendDialog(ChatImActivity.this, R.style.home_vip_dialog);
                addFriendDialog.show();
                addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                    @Override
                    public void remark(String message) {

                        addFriend("friend", chatImId, message, null);
                    }
                });

            }
        });

        // Press shows the popup and starts recording. Moving compares the finger with the start:
        // more than 100 px upward arms cancel. Example: start 500, now 390 gives -110, so cancel
        // is armed; now 450 gives -50, so it is disarmed. Release cancels or stops, and stopping
        // leads to onStop, which checks and sends. Returning true consumes every event.
        chat_im_sound_tv.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    chat_im_sound_tv.setBackgroundResource(R.drawable.text_im_shape);
                    chat_im_sound_tv.setText("松开结束");
                    startY = event.getY();
                    mPop.showAtLocation(chat_voice_iv, Gravity.CENTER, 0, 0);

                    audioPlayer.startRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getY() - startY > -100) {
                        tv_recording_cancel.setText("上滑取消录音");
                        isCancel = false;
                    } else {
                        tv_recording_cancel.setText("松开取消录音");
                        chat_im_sound_tv.setText("松开取消发送");
                        isCancel = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isCancel) {
                        audioPlayer.cancelRecord();
                    } else {
                        audioPlayer.stopRecord();
                    }
                    chat_im_sound_tv.setBackgroundResource(R.drawable.text_im_bk);
                    chat_im_sound_tv.setText("按住说话");
                    mPop.dismiss();
                    break;
            }
            return true;
        });

        // The dice button works only after getDicerule has loaded rules. Mode 1 lets the user
        // refresh the rules or send an invitation, which goes out as a type 6 message carrying the
        // current rule list.
        chat_im_chat_sifter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diceRuleBeanList != null && diceRuleBeanList.size() > 0) {
                    diceRuleDialog = new DiceRuleDialog(ChatImActivity.this, R.style.home_vip_dialog, diceRuleBeanList, 1);
                    diceRuleDialog.show();
                    diceRuleDialog.setDiceRuleListener(new DiceRuleDialog.DiceRuleListener() {
                        @Override
                        public void refresh() {
                            getDicerule();
                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void play() {
                            CustomMsgBean customMsgBean = new CustomMsgBean();
                            customMsgBean.setMsgType(6);
                            customMsgBean.setmList(diceRuleBeanList);
                            sendCustomMsg(new Gson().toJson(customMsgBean));
                            diceRuleDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Image picker results return to onActivityResult under ConstantUtils.REQUEST_CODE_CHOOSE,
        // where the first chosen image is checked and sent.
        chat_im_chat_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.requestPhotoPermission(new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (granted) {
                            ImageHelper.openPictureChoosePage(ChatImActivity.this, ConstantUtils.REQUEST_CODE_CHOOSE);
                        }
                    }
                });
            }
        });

        chat_left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.requestPhotoPermission(new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (granted) {
                            ImageHelper.openPictureChoosePage(ChatImActivity.this, ConstantUtils.REQUEST_CODE_CHOOSE);
                        }
                    }
                });
            }
        });

        // The fee dialog's first argument is 1 only when the user has a positive guild id and the
        // peer a negative one; every other pair, including a peer guild id still at its default 0,
        // gets 2. The second argument 1 marks a voice call, and video uses 2. Example: own guild 5
        // and peer guild -1 give 1, while both positive give 2.
        chat_im_chat_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_Type = "voice";
                chatVoiceFeeDialog = new ChatVoiceFeeDialog(ChatImActivity.this, R.style.home_vip_dialog);
                chatVoiceFeeDialog.show();
                if (SpConfigUtils.getGuildId() > 0 && guildId < 0) {
                    chatVoiceFeeDialog.setType(1, 1, voice_price);
                } else if ((SpConfigUtils.getGuildId() < 0 && guildId < 0) || (SpConfigUtils.getGuildId() > 0 && guildId > 0)) {
                    chatVoiceFeeDialog.setType(2, 1, voice_price);
                } else {
                    chatVoiceFeeDialog.setType(2, 1, voice_price);
                }
                chatVoiceFeeDialog.setChatVoiceCallListener(new ChatVoiceFeeDialog.chatVoiceCallListener() {
                    @Override
                    public void call() {
                        // With no room recorded in AppConfig.xToastRoomID, the charge starts at
                        // once behind the progress dialog. Otherwise the user is asked to leave
                        // the room, and the charge for call_Type starts only when
                        // room_exit_success arrives in initData.
                        if (TextUtils.isEmpty(AppConfig.xToastRoomID)) {

                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            charge("voice");

                        } else {
                            new MessageDialog.Builder(ChatImActivity.this)
                                    .setMessage("你还在房间中，是否退出房间继续拨打电话？")
                                    .setListener(new MessageDialog.OnListener() {

                                        @Override
                                        public void onConfirm(BaseDialog dialog) {

                                            LiveEventBus.get("room_exit").post("");
                                        }

                                    }).show();

                        }
                    }
                });
            }
        });


        chat_im_chat_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.requestPhotoPermission(new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (granted) {
                            checkPermissionAndCamera();
                        }
                    }
                });
            }
        });
        chat_im_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        // Intimacy dialog gets the CP data held in bean, which only getCpInfo fills, so before the
        // CP icon has been used it receives null. Its gift action closes it and opens the gift
        // picker from the cached catalogue, if that has loaded.
        chat_im_intimacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntimacyInfoDialog intimacyInfoDialog = new IntimacyInfoDialog(ChatImActivity.this, R.style.home_vip_dialog, bean);
                intimacyInfoDialog.show();
                intimacyInfoDialog.setUserIcon(SpConfigUtils.getAvatar(), otherUserIcon);

                intimacyInfoDialog.setIntimacyInfoListener(new IntimacyInfoDialog.intimacyInfoListener() {
                    @Override
                    public void openGift() {
                        if (intimacyInfoDialog != null && intimacyInfoDialog.isShowing()) {
                            intimacyInfoDialog.dismiss();
                        }
                        if (dataBean == null) {
                            return;
                        }
                        chatGiftDialog = new ChatGiftDialog(ChatImActivity.this, R.style.home_vip_dialog, dataBean.getData());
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
                                getCpGift();
                            }

                            @Override
                            public void toRecharge() {
                                LiveEventBus.get("recharge_pay").post("");
                            }

                            @Override
                            public void sendGift(ChatGiftListBean.DataBean c2CGiftBean, String number, String type) {
                                sendImGift(c2CGiftBean, number, type);
                            }
                        });

                    }
                });

            }
        });
        // Clears the selection flag of every cached gift so a choice made in an earlier picker is
        // not preselected; the picker's tabs load from the server with tab numbers 1 shop, 2 bag,
        // 3 VIP and 4 CP.
        chat_im_chat_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean == null) {
                    return;
                }
                if (dataBean != null && dataBean.getData().size() > 0) {
                    for (int i = 0; i < dataBean.getData().size(); i++) {
                        dataBean.getData().get(i).setSelect(0);
                    }
                }
                chatGiftDialog = new ChatGiftDialog(ChatImActivity.this, R.style.home_vip_dialog, dataBean.getData());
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
                    public void toRecharge() {
                        LiveEventBus.get("recharge_pay").post("");
                    }

                    @Override
                    public void vipGift() {
                        getVipGift();
                    }

                    @Override
                    public void cpGift() {
                        getCpGift();
                    }


                    @Override
                    public void sendGift(ChatGiftListBean.DataBean c2CGiftBean, String number, String type) {
                        sendImGift(c2CGiftBean, number, type);
                    }
                });
            }
        });

        chat_im_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // Blank input after trimming is refused with a toast; otherwise the
                        // untrimmed text goes to checkMsg, and the server returns the content
                        // actually sent. Returning true consumes every editor action, not only
                        // send.
                        if (TextUtils.isEmpty(chat_im_msg_et.getText().toString().trim())) {
                            ToastUtils.show("不能发送空白消息");
                        } else {


                            checkMsg(msgType, chat_im_msg_et.getText().toString());
                        }
                        break;
                }

                return true;
            }
        });
        chat_im_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads the page older than the last element, the oldest loaded
                // message; with an empty list there is no anchor, so the spinner is simply
                // stopped.
                if (mList.size() > 0) {
                    loadMoreMsg(mList.get(mList.size() - 1));
                } else {
                    chat_im_refresh.setRefreshing(false);
                }
            }
        });
        chat_im_emoji_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emoji picker opens only after getEmoji has cached the list; a chosen emoji goes
                // through the same server check as text before it is sent as a custom message.
                if (emojiListBean == null) {
                    return;
                }
                emojiDialog = new EmojiDialog(ChatImActivity.this, R.style.home_vip_dialog, emojiListBean.getData());
                emojiDialog.show();
                emojiDialog.setOnSelectSendListener(new EmojiDialog.onSelectSendListener() {
                    @Override
                    public void select(EmojiListBean.DataBean data) {
                        checkMsg(addExpression, data);
                    }
                });
            }
        });
        // Video call button, the same flow as the voice button but with call_Type "video", the
        // video price and 2 as the dialog's second argument.
        chat_im_create_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_Type = "video";
                chatVoiceFeeDialog = new ChatVoiceFeeDialog(ChatImActivity.this, R.style.home_vip_dialog);
                chatVoiceFeeDialog.show();
                if (SpConfigUtils.getGuildId() > 0 && guildId < 0) {
                    chatVoiceFeeDialog.setType(1, 2, video_price);
                } else if ((SpConfigUtils.getGuildId() < 0 && guildId < 0) || (SpConfigUtils.getGuildId() > 0 && guildId > 0)) {
                    chatVoiceFeeDialog.setType(2, 2, video_price);
                } else {
                    chatVoiceFeeDialog.setType(2, 2, video_price);
                }
                chatVoiceFeeDialog.setChatVoiceCallListener(new ChatVoiceFeeDialog.chatVoiceCallListener() {
                    @Override
                    public void call() {
                        if (TextUtils.isEmpty(AppConfig.xToastRoomID)) {
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            charge("video");

                        } else {
                            new MessageDialog.Builder(ChatImActivity.this)
                                    .setMessage("你还在房间中，是否退出房间继续拨打电话？")
                                    .setListener(new MessageDialog.OnListener() {

                                        @Override
                                        public void onConfirm(BaseDialog dialog) {

                                            LiveEventBus.get("room_exit").post("");
                                        }

                                    }).show();

                        }
                    }
                });
            }
        });

    }

    private void getUserImInfo() {

        // Loads the SDK profiles of the peer and the user; the result is only logged.
        List<String> userlist = new ArrayList<>();
        userlist.add(chatImId);
        userlist.add(SpConfigUtils.getUserId());

        V2TIMManager.getInstance().getUsersInfo(userlist, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserInfos) {
                Log.e("用户IM信息=", new Gson().toJson(v2TIMUserInfos));

            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops any playing clip; stopPlay does nothing when no player
        // exists.
        stopPlay(playImage, false, true);
    }

    private void respond(String type, String id, V2TIMMessage v2TIMMessage) {
        // Answers a friend notice by its server id with the given status; on success it sends the
        // refusal text to the peer and deletes the request message from the chat.
        EasyHttp.post(this)
                .api(new MeResquest
                        .RespondFriendApi()
                        .setId(id)
                        .setRespondStatus(type))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("成功");
                        sendImMsg("已拒绝好友申请");
                        deleteMessage(v2TIMMessage);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        toast(throwable.getMessage());
                    }
                });
    }

    private void markC2CMessageAsRead(String usedID) {
        // Marks the peer's conversation as read in the SDK; failures are ignored.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(usedID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("消息已读==", usedID);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void getCpGift() {

        // Loads the first 50 CP gifts and fills picker tab 4, but only while the picker is open; a
        // response after it closed is dropped.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setType("cp"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {

                        if (result != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(result.getData().getData(), 4);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    private void checkTalkMsg(String filePath, int soundTime) {
        // Server check for a voice message with type "talk" and empty content. Success sends the
        // recorded file with its length, and failure shows the friend-request dialog, so a
        // rejected check offers a friend request instead of sending.
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setType("talk")
                        .setToUserId(chatImId)
                        .setContent(""))

                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CheckChatImMsgBean> result) {
                        if (result != null) {
                            sendVoiceMsg(filePath, soundTime);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        addFriendDialog = new AddFriendDialog(ChatImActivity.this, R.style.home_vip_dialog);
                        addFriendDialog.show();
                        addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                            @Override
                            public void remark(String message) {

                                addFriend("friend", chatImId, message, null);
                            }
                        });
                    }
                });
    }

    private void getDicerule() {

        // Replaces the cached rule list and, if the dice dialog is open, refreshes its contents
        // too; this is also the dialog's refresh action.
        EasyHttp.post(this)
                .api(new MeResquest.DiceruleRule())
                .request(new OnHttpListener<HttpData<List<DiceRuleBean>>>() {

                    @Override
                    public void onHttpSuccess(HttpData<List<DiceRuleBean>> result) {
                        if (result != null && result.getData() != null) {
                            diceRuleBeanList = result.getData();
                            if (diceRuleDialog != null && diceRuleDialog.isShowing()) {
                                diceRuleDialog.setData(result.getData());
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    private void getMusic() {
        // Collects local music on a background thread and appends it to songs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                songs.addAll(LocalMusicUtils.getmusic(ChatImActivity.this));
            }
        }).start();
    }

    private void sendVoiceMsg(String filePath, int time) {

        // Builds an audio message from the file and its length in milliseconds, with an offline
        // push showing the user's nickname and a voice-message label. On success the sent message
        // goes to index 0, the list is re-sorted by time and scrolled to the newest; errors are
        // only logged, apart from the code 20007 toast.
        MessageInfo messageInfo = MessageInfoUtil.buildAudioMessage(filePath, time);
        V2TIMMessage timMessage = messageInfo.getTimMessage();

        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc("[语音消息]");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");


        V2TIMManager.getMessageManager().sendMessage(timMessage, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：", progress + "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("IM发送：", "失败：" + code + "--" + desc);
                if (code == 20007) {
                    toast("已拉黑，不能发送消息");
                }

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                mList.add(0, v2TIMMessage);
                Collections.sort(mList, new TimeComparetor());
                chatImListAdapter.replaceData(mList);

                smoothScroller.setTargetPosition(0);
                linearLayoutManager.startSmoothScroll(smoothScroller);

            }
        });

    }


    private void getOtherToIntimacy() {
        // Shows the intimacy value with any decimal part cut off, so "12.50" is shown as 12 and
        // "7" as is; the view update is posted to the UI thread.
        EasyHttp.post(this)
                .api(new MeResquest.IntimacyValueApi()
                        .setUserId(chatImId))
                .request(new OnHttpListener<HttpData<ChatImIntimacyBean>>() {
                    @Override
                    public void onHttpSuccess(final HttpData<ChatImIntimacyBean> result) {
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (result.getData().getUser_energy().contains(".")) {
                                        chat_im_intimacy_value.setText("亲密能量\t" + result.getData().getUser_energy().substring(0, result.getData().getUser_energy().indexOf(".")));
                                    } else {
                                        chat_im_intimacy_value.setText("亲密能量\t" + result.getData().getUser_energy());
                                    }

                                }
                            });

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    private void charge(String type) {

        // Asks the server to charge for launching a call of the given type, with voice id and
        // total time "0". On success both dialogs close and the voice or video call screen starts
        // with the user as caller and the peer's id, nickname and avatar as callee. On failure a
        // message containing "充值" shows a top-up toast and loads recharge options, and any other
        // message is toasted.
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setType(type)
                        .setRocessNode("launch")
                        .setVoiceId("0")
                        .setTotalTime("0"))
                .request(new OnHttpListener<HttpData<ChargeInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChargeInfoBean> result) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (chatVoiceFeeDialog != null && chatVoiceFeeDialog.isShowing()) {
                            chatVoiceFeeDialog.dismiss();
                        }

                        if (result != null) {
                            if (type.equals("voice")) {
                                ChatVoiceActivity.UserInfo user = new ChatVoiceActivity.UserInfo();
                                user.userId = SpConfigUtils.getUserId();
                                user.userAvatar = SpConfigUtils.getAvatar();
                                user.userName = SpConfigUtils.getNickName();

                                List<ChatVoiceActivity.UserInfo> callUserInfoList = new ArrayList<>();
                                ChatVoiceActivity.UserInfo userInfo = new ChatVoiceActivity.UserInfo();
                                userInfo.userId = chatImId;
                                userInfo.userAvatar = otherUserIcon;
                                userInfo.userName = nickName;
                                callUserInfoList.add(userInfo);
                                com.blankj.utilcode.util.ToastUtils.showShort("语音呼叫:" + userInfo.userName);
                                ChatVoiceActivity.startCallSomeone(ChatImActivity.this, user, callUserInfoList);
                            } else {
                                ChatVideoActivity.UserInfo user = new ChatVideoActivity.UserInfo();
                                user.userId = SpConfigUtils.getUserId();
                                user.userType = 1;
                                user.userName = SpConfigUtils.getNickName();
                                user.userAvatar = SpConfigUtils.getAvatar();

                                ChatVideoActivity.UserInfo userInfo = new ChatVideoActivity.UserInfo();
                                userInfo.userId = chatImId;
                                userInfo.userName = nickName;
                                userInfo.userAvatar = otherUserIcon;
                                List<ChatVideoActivity.UserInfo> users = new ArrayList<>();
                                users.add(userInfo);
                                ChatVideoActivity.startCallSomeone(ChatImActivity.this, user, userInfo, users);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (throwable.getMessage().contains("充值")) {

                            toast("余额不足，请充值");
                            getRechargeNumList();
                        } else {
                            toast(throwable.getMessage());
                        }

                        // The dialogs are closed on the UI thread in the failure path as well, so
                        // the blocking progress dialog never stays up after an error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                if (chatVoiceFeeDialog != null && chatVoiceFeeDialog.isShowing()) {
                                    chatVoiceFeeDialog.dismiss();
                                }
                            }
                        });

                    }
                });
    }


    private void refuse(V2TIMFriendApplication v2TIMFriendApplication) {
        // Refuses a friend application through the SDK friendship manager and toasts the result or
        // the error code.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(v2TIMFriendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                ToastUtils.show("您已拒绝" + v2TIMFriendOperationResult.getUserID() + "的好友申请");
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.show("错误：" + s + i);
            }
        });
    }


    private void sendImGift(ChatGiftListBean.DataBean dataBean, String number, String type) {
        // Sends a gift through the server: when type is "1" the gift's gift_id is used, otherwise
        // its id, and type is also passed as the room kind. The reply's is_cp decides the card:
        // "0" gives an ordinary gift message of type 2, anything else a CP message of type 4 with
        // both avatars. Intimacy and wallet are then refreshed because sending changes both.
        EasyHttp.post(this)
                .api(new GiftRequest
                        .GiftGiveApi()
                        .setGifeNum(number)
                        .setGiftId(type.equals("1") ? dataBean.getGift_id() + "" : dataBean.getId() + "")
                        .setReceiveUserid(chatImId)
                        .setRoomKind(type))
                .request(new HttpCallbackProxy<HttpData<SendGiftBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<SendGiftBean> result) {

                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        if (result.getData().getIs_cp().equals("0")) {

                            Log.e("赠送普通礼物", new Gson().toJson(result));
                            customMsgBean.setMsgType(2);
                            customMsgBean.setGiftUrl(dataBean.getThumbimage());
                            customMsgBean.setSvgaGiftUrl(dataBean.getImage());
                            customMsgBean.setGiftName(dataBean.getName());
                            customMsgBean.setGiftNumber(number);
                        } else {
                            Log.e("赠送CP礼物", new Gson().toJson(result));
                            customMsgBean.setMsgType(4);
                            customMsgBean.setOtherUserIcon(otherUserIcon);
                            customMsgBean.setSendUserIcon(SpConfigUtils.getAvatar());
                            customMsgBean.setGiftUrl(dataBean.getThumbimage());
                            customMsgBean.setSvgaGiftUrl(dataBean.getImage());
                            customMsgBean.setGiftName(dataBean.getName());
                            customMsgBean.setGiftNumber(number);
                            customMsgBean.setCpGift(1);
                        }
                        sendCustomMsg(new Gson().toJson(customMsgBean));
                        getOtherToIntimacy();
                        getUserProperty();
                    }
                });
    }

    private void getMyPacksack() {

        // Loads the first 50 gifts in the user's bag and fills picker tab 2, only while the picker
        // is open.
        EasyHttp.post(this)
                .api(new MeResquest.MyPacksackApi()
                        .setListRows("50")
                        .setPage("1")
                        .setType("gift"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {

                        if (result != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(result.getData().getData(), 2);
                            }
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    private void getPhotoData() {
        // Loads up to 20 of the peer's public images and appends them to the photo strip;
        // getUserInfo appends the avatar to the same list, so their order depends on which
        // response arrives first.
        EasyHttp.post(this)
                .api(new DynamicRequest.MyVideoImageApi()
                        .setBeUserId(chatImId)
                        .setFlieType("image")
                        .setSecurity("1")
                        .setListRows("20")
                        .setPage("1"))
                .request(new HttpCallbackProxy<HttpData<PhotoEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<PhotoEntity> result) {

                        if (result.getData() != null && result.getData().getData() != null && result.getData().getData().size() > 0) {

                            for (int i = 0; i < result.getData().getData().size(); i++) {
                                mImageList.add(result.getData().getData().get(i).getFile_path_image());
                            }
                            if (chatImOtherInfoAdapter != null) {
                                chatImOtherInfoAdapter.replaceData(mImageList);
                            }

                        }
                    }
                });
    }

    private void getUserInfo() {

        EasyHttp.post(this)
                .api(new DynamicRequest.GetUserInfoApi()
                        .setUserId(chatImId))
                .request(new OnHttpListener<HttpData<OtherUserInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<OtherUserInfoBean> result) {
                        if (result != null) {
                            // Caches the peer's avatar, guild id and call prices for the call and
                            // gift flows, and gives the adapter the avatar and its frame image
                            // when one is present.
                            otherUserIcon = result.getData().getAvatar();
                            guildId = result.getData().getGuild_id();
                            video_price = result.getData().getVideo_price();
                            voice_price = result.getData().getVoice_price();
                        }
                        if (result.getData().getHeader_prop() != null && chatImListAdapter != null) {
                            chatImListAdapter.setUserIconPop(result.getData().getHeader_prop().getProp_image());
                            chatImListAdapter.setOtherIcon(result.getData().getAvatar());
                        }
                        // In the "999" mode the profile card was never inflated, so the card
                        // fields are skipped to avoid touching views that are null.
                        if (chatImId.equals("999")) {
                            return;
                        }
                        // A random template has its placeholder replaced, for example "我住city…"
                        // with the peer's city; a peer without a city gets one of the fallback
                        // lines, and a peer without a sign keeps the card's default text.
                        if (result.getData().getCity() != null && !TextUtils.isEmpty(result.getData().getCity()) && mCityList != null) {
                            chat_other_info_city.setText(mCityList.get(new Random().nextInt(mCityList.size())).replace("city", result.getData().getCity()));
                        } else if (mCityEmptyList != null) {
                            chat_other_info_city.setText(mCityEmptyList.get(new Random().nextInt(mCityEmptyList.size())));
                        }
                        if (mImageList != null) {
                            mImageList.add(result.getData().getAvatar());
                            chatImOtherInfoAdapter.replaceData(mImageList);
                        }
                        if (result.getData().getConstellation() != null && !TextUtils.isEmpty(result.getData().getConstellation()) && mStarList != null) {
                            chat_other_info_star.setText(mStarList.get(new Random().nextInt(mStarList.size())).replace("star", result.getData().getConstellation() ));
                        }
                        chat_other_info_star.setSelected(true);
                        chat_other_info_city.setSelected(true);
                        // The order count line shows "服务N单" only for a positive count and is
                        // hidden otherwise.
                        if (result.getData().getService_order_count() > 0) {
                            chat_other_info_order_num.setVisibility(View.VISIBLE);
                            chat_other_info_order_num.setText("服务" + result.getData().getService_order_count() + "单");
                        } else {
                            chat_other_info_order_num.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }


    private void getRoomGiftList() {

        // Loads the first 50 shop gifts that are not VIP-only and fills picker tab 1 while the
        // picker is open.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("0"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {

                        if (result != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(result.getData().getData(), 1);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    private void getVipGift() {

        // Loads the first 50 gifts with vip_only "4" and fills picker tab 3 while the picker is
        // open.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("4"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {

                        if (result != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(result.getData().getData(), 3);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        ToastUtils.show(throwable.getMessage());
                    }
                });


    }


    private void getUserProperty() {
        // Caches the user's balance and points in preferences; called at start and after each
        // gift, since gifts spend balance.
        EasyHttp.post(this)
                .api(new MeResquest.UserPropertyApi())
                .request(new HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<WalletEntity> result) {
                        if (result != null) {
                            SpConfigUtils.setUserDiamond(String.valueOf(result.getData().getMoney()));
                            SpConfigUtils.setUserInte(result.getData().getScore());
                        }
                    }
                });
    }

    private void addFriend(String type, String userId, String message, V2TIMMessage v2TIMMessage) {

        // For type "friend", a null message means a new outgoing request: a type 3 card is sent
        // and the remark dialog closed. A non-null message means the user accepted the peer's
        // request: the friends-now text is sent, the request message deleted and follow state
        // refreshed. That same text makes the peer's recvMsg refresh its own follow state. Any
        // other type blacklists the peer through the SDK after the server accepts.
        EasyHttp.post(this)
                .api(new MeResquest.AddFriendApi()
                        .setId(userId)
                        .setEvent(type))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (type.equals("friend")) {

                            if (result != null) {
                                if (v2TIMMessage == null) {
                                    toast("发送邀请成功");
                                    CustomMsgBean customMsgBean = new CustomMsgBean();
                                    customMsgBean.setMsgType(3);
                                    sendCustomMsg(new Gson().toJson(customMsgBean));
                                    if (addFriendDialog != null && addFriendDialog.isShowing()) {
                                        addFriendDialog.dismiss();
                                    }
                                } else {
                                    toast("已同意");
                                    sendImMsg("我们已经是好友了,快来聊天吧");
                                    if (v2TIMMessage != null) {
                                        deleteMessage(v2TIMMessage);
                                    }
                                    setUserStatus();
                                }
                            }
                        } else {
                            addBlackList(userId);
                        }


                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        toast(throwable.getMessage());
                        if (addFriendDialog != null && addFriendDialog.isShowing()) {
                            addFriendDialog.dismiss();
                        }
                    }
                });
    }

    private void addBlackList(String userId) {

        // Adds the peer to the SDK blacklist; a failure is ignored.
        List<String> userList = new ArrayList<>();
        userList.add(userId);

        V2TIMManager.getFriendshipManager().addToBlackList(userList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendResultList) {
                toast("添加黑名单成功");

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Selectors for checkMsg: msgType for typed text and addExpression for emoji; only text (10,
     * and 0) sends its content to the server check.
     */
    private static final int msgType = 10;
    private static final int addExpression = 20;

    private void checkMsg(int type, Object object) {
        // Server check for a "word" message. For text the trimmed content is checked and the
        // content in the reply is what gets sent; 10 also hides the keyboard, while 0 does not.
        // Any other selector casts the object to an emoji entry and sends a type 1 custom message
        // with its image and name. A failed check opens the friend-request dialog instead of
        // sending.
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setType("word")
                        .setContent(type == msgType || type == 0 ? String.valueOf(object).trim() : ""))

                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CheckChatImMsgBean> result) {
                        if (result != null) {
                            if (type == msgType) {
                                sendImMsg(result.getData().getContent());
                                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } else if (type == 0) {
                                sendImMsg(result.getData().getContent());
                            } else {
                                CustomMsgBean customMsgBean = new CustomMsgBean();
                                customMsgBean.setEmojiImageUrl(((EmojiListBean.DataBean) object).getImage());
                                customMsgBean.setEmojiName(((EmojiListBean.DataBean) object).getName());
                                customMsgBean.setMsgType(1);
                                sendCustomMsg(new Gson().toJson(customMsgBean));

                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        addFriendDialog = new AddFriendDialog(ChatImActivity.this, R.style.home_vip_dialog);
                        addFriendDialog.show();
                        addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                            @Override
                            public void remark(String message) {
                                addFriend("friend", chatImId, message, null);
                            }
                        });
                    }
                });
    }

    private void checkImageMsg(Uri uri, int type) {
        // Runs the same "word" check with empty content before an image is sent; failure offers
        // the friend-request dialog.
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setType("word")
                        .setContent(""))

                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CheckChatImMsgBean> result) {
                        if (result != null) {

                            sendImageMsg(uri, type);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        addFriendDialog = new AddFriendDialog(ChatImActivity.this, R.style.home_vip_dialog);
                        addFriendDialog.show();
                        addFriendDialog.setAddFriendLinstener(new AddFriendDialog.AddFriendLinstener() {
                            @Override
                            public void remark(String message) {

                                addFriend("friend", chatImId, message, null);
                            }
                        });
                    }
                });
    }

    private void loadAddNoticeList() {
        EasyHttp.post(this)
                .api(new MeResquest.FriendNoticeApi())
                .request(new OnHttpListener<HttpData<FriendAndNoticeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<FriendAndNoticeBean> result) {
                        // The notice list is replaced only by a non-empty result, so an empty
                        // reply keeps any earlier list.
                        if (result != null && result.getData() != null && result.getData().getData() != null && result.getData().getData().size() > 0) {

                            friendAndNoticeBeanList = result.getData().getData();

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                        toast(throwable.getMessage());
                    }
                });
    }

    private void getGift() {

        // Caches the gift catalogue's first 50 entries for the gift picker; the gift and emoji
        // buttons do nothing until their caches are filled.
        EasyHttp.post(this)
                .api(new GiftRequest.GiftListApi()
                        .setListRows(50)
                        .setPage(page))
                .request(new HttpCallbackProxy<HttpData<ChatGiftListBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ChatGiftListBean> result) {
                        if (result != null) {
                            dataBean = result.getData();
                        }
                    }
                });
    }

    private void getEmoji() {
        EasyHttp.post(this)
                .api(new MeResquest.EmojiListApi()
                        .setType("1")
                        .setListRows("50")
                        .setPage(String.valueOf(page)))
                .request(new HttpCallbackProxy<HttpData<EmojiListBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<EmojiListBean> result) {
                        if (result != null) {
                            emojiListBean = result.getData();
                        }

                    }
                });

    }


    private void loadMoreMsg(V2TIMMessage v2TIMMessage) {
        Log.e("ChatImActivity", "loadMoreMsg=====" + System.currentTimeMillis());
        // Fetches up to 20 messages older than the given anchor, appends them and re-sorts the
        // whole list by time; both outcomes stop the refresh spinner.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, v2TIMMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {

                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
                mList.addAll(v2TIMMessages);
                Collections.sort(mList, new TimeComparetor());
                chatImListAdapter.replaceData(mList);

            }
        });
    }

    private void getC2CHistoryMsg() {
        Log.e("ChatImActivity", "getC2CHistoryMsg=====" + System.currentTimeMillis());
        // Fetches the newest 20 messages (a null anchor means newest), replaces the list with them
        // and scrolls to the newest; older pages loaded earlier are dropped by this reload.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {

                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                mList.clear();
                mList.addAll(v2TIMMessages);

                chatImListAdapter.replaceData(mList);

                smoothScroller.setTargetPosition(0);
                linearLayoutManager.startSmoothScroll(smoothScroller);
            }
        });
    }

    private void recvMsg() {

        // The listener is only created here; initView registers it and onDestroy removes it. Only
        // one-to-one messages from the peer are added to the list, the contains check prevents
        // adding the same message twice, and each added message marks the conversation read. The
        // friends-now text from the peer refreshes the follow button.
        v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                Log.e("Im:收到新消息：", new Gson().toJson(v2TIMMessage));

                //如果是文字消息 更新好友状态
                if (v2TIMMessage.getSender().equals(chatImId)) {
                    if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && v2TIMMessage.getTextElem().getText().equals("我们已经是好友了,快来聊天吧")) {
                        setUserStatus();
                    }
                }

                if (v2TIMMessage.getSender().equals(chatImId)) {
                    if (v2TIMMessage.getGroupID() == null) {
                        if (mList != null && mList.size() > 0) {
                            long diff = v2TIMMessage.getTimestamp() * 1000 - mList.get(0).getTimestamp() * 1000;
                            int result = -1;
                            boolean boolean1;
                            if (diff < 300 * 1000) {
                                result = -1;
                                boolean1 = true;
                            } else if (diff == 300 * 1000) {
                                result = 0;
                                boolean1 = false;
                            } else {
                                result = 1;
                                boolean1 = false;
                            }

                        }
                        if (!mList.contains(v2TIMMessage)) {
                            mList.add(0, v2TIMMessage);
                        }
                        Collections.sort(mList, new TimeComparetor());
                        chatImListAdapter.replaceData(mList);
                        smoothScroller.setTargetPosition(0);
                        linearLayoutManager.startSmoothScroll(smoothScroller);
                        markC2CMessageAsRead(v2TIMMessage.getUserID());

                    }
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
                super.onRecvC2CReadReceipt(list);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {

                Log.e("撤回消息===", msgID);
                for (int i = 0; i < mList.size(); i++) {
                    if (msgID.equals(mList.get(i).getMsgID())) {
                        deleteMessage(mList.get(i));
                    }
                }
                super.onRecvMessageRevoked(msgID);
            }
        };


    }

    private void checkPermissionAndCamera() {
        // Opens the camera at once if the permission is held; otherwise the system prompt's answer
        // arrives in onRequestPermissionsResult under PERMISSION_CAMERA_REQUEST_CODE.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，调起相机拍照。
            openCamera();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before the activity is destroyed stops the SDK from delivering
        // messages into a finished screen's list and adapter.
        removeMsgLinstener();
        super.onDestroy();

    }

    private void removeMsgLinstener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    private void sendImMsg(String content) {
        // Sends a text message whose offline push carries the nickname as title, the text as body,
        // and JSON extras with the sender id and this app's package name. On success the message
        // goes to index 0, the input box is cleared and the list re-sorted and scrolled; on error
        // only code 20007 reaches the user as a toast.
        MessageInfo info = MessageInfoUtil.buildTextMessage(content);
        Log.e("IM发送：", new Gson().toJson(info));

        JSONObject jsonObject = new JSONObject();
        OfflineMsgBean offlineMsgBean = new OfflineMsgBean();
        offlineMsgBean.setSender(SpConfigUtils.getUserId());
        offlineMsgBean.setTo(getPackageName());

        V2TIMMessage v2TIMMessage = info.getTimMessage();
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setExt((new Gson().toJson(offlineMsgBean).getBytes()));
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc(content);
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
        V2TIMManager.getMessageManager()
                .sendMessage(v2TIMMessage, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT
                        , false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int i) {

                            }

                            @Override
                            public void onError(int code, String desc) {
                                Log.e("IM发送：", "失败：" + code + "--" + desc);
                                if (code == 20007) {
                                    toast("已拉黑，不能发送消息");
                                }
                            }

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                Log.e("IM发送：", "onSuccess：");
                                mList.add(0, v2TIMMessage);
                                chat_im_msg_et.setText("");

                                Collections.sort(mList, new TimeComparetor());
                                chatImListAdapter.replaceData(mList);
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);
                            }


                        });
    }

    private void sendCustomMsg(String content) {
        Log.e("发送自定义消息", content);
        V2TIMMessage v2TIMMessage = MessageInfoUtil.buildCustomMessage(content).getTimMessage();
        // The JSON is parsed back only to choose the push description from msgType; type 0 and any
        // type outside 1 to 9 leave the description empty.
        CustomMsgBean customMsgBean = new Gson().fromJson(content, CustomMsgBean.class);
        String type = "";
        switch (customMsgBean.getMsgType()) {
            case 0:
                break;
            case 1:
                type = "[自定义表情]";
                break;
            case 2:
                type = "[普通礼物]";
                break;
            case 3:
                type = "对方请求添加你为好友";
                break;
            case 4:
                type = "[CP礼物]";
                break;
            case 5:
                type = "[掷骰子]";
                break;
            case 6:
                type = "发起了掷骰子邀请";
                break;
            case 7:
                type = "快来和我一起去这个房间玩啊";
                break;
            case 8:
                type = "[订单信息]";
                break;
            case 9:
                type = "[陪伴卡片]";
                break;
        }
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc(type);
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
        V2TIMManager.getMessageManager()
                .sendMessage(v2TIMMessage, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT
                        , false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {

                            @Override
                            public void onProgress(int i) {
                                Log.e("IM发送：", "" + i);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                Log.e("IM发送：", "失败：" + code + "--" + desc);
                                if (code == 20007) {
                                    toast("已拉黑，不能发送消息");
                                }
                            }

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                // A gift picker still open after a successful send is closed here,
                                // since gift cards are sent through this method.
                                if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                    chatGiftDialog.dismiss();
                                }
                                mList.add(0, v2TIMMessage);
                                Collections.sort(mList, new TimeComparetor());
                                chatImListAdapter.replaceData(mList);
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);


                            }
                        });
    }

    private void sendImageMsg(Uri uri, int type) {

        // Sends an image built from the uri with a "[图片]" push label; on success the whole history
        // is reloaded instead of inserting the message, and on error only code 20007 is toasted.
        MessageInfo info = MessageInfoUtil.buildImageMessage(uri, false);
        V2TIMMessage v2TIMMessage = info.getTimMessage();

        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc("[图片]");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
        V2TIMManager.getMessageManager()
                .sendMessage(v2TIMMessage, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT
                        , false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {

                            @Override
                            public void onProgress(int i) {

                            }


                            @Override
                            public void onError(int code, String desc) {
                                if (code == 20007) {
                                    toast("已拉黑，不能发送消息");
                                }
                            }

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {

                                mList = new ArrayList<>();
                                getC2CHistoryMsg();
                            }
                        });
    }


    private void getIntentData() {
        // Reads the peer id, nickname and optional return type from the extras; chatting with
        // oneself shows a toast and calls finish, although setup continues until the activity
        // actually closes.
        Intent intent = getIntent();
        if (intent != null) {
            chatImId = intent.getStringExtra("chat_user_id");
            nickName = intent.getStringExtra("chat_user_name");

            if (intent.getStringExtra("type") != null) {
                backType = intent.getStringExtra("type");
                Log.e("backType", backType);
            }
            if (chatImId.equals(SpConfigUtils.getUserId())) {
                ToastUtils.show("您不能和自己聊天");
                finish();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_im;
    }

    @Override
    protected void initData() {

        // Fires after the user has left a room at the call dialog's prompt, and then charges for
        // the call kind saved in call_Type.
        LiveEventBus.get("room_exit_success", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

                Log.e("退出房间成功===", "退出==");

                charge(call_Type);
            }
        });

        // The "999" mode hides the input bar, voice, emoji, friend bar, add-friend and CP controls
        // and shows the left image button instead; every other peer gets its follow state loaded.
        if (chatImId.equals("999")) {
            ll_chat_im_bottom.setVisibility(View.GONE);
            chat_voice_iv.setVisibility(View.GONE);
            chat_im_emoji_dialog.setVisibility(View.GONE);
            chat_im_friend_ll.setVisibility(View.GONE);
            chat_im_add_friend.setVisibility(View.GONE);
            chat_left_icon.setVisibility(View.VISIBLE);
            iv_chat_im_cp.setVisibility(View.GONE);
        } else {
            setUserStatus();
        }

        // Any "refresh" event reloads the newest page of history into a fresh list.
        LiveEventBus.get("refresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

                Log.e("ChatImActivity", "refresh" + System.currentTimeMillis());
                mList = new ArrayList<>();
                getC2CHistoryMsg();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled here; a granted first result opens the camera, and
        // anything else, including an empty result array, shows a denial toast.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //调用相机拍照
                openCamera();
            } else {
                Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_CHOOSE is the one passed to ImageHelper.openPictureChoosePage. Only the first
        // chosen image is used, and only when a file path can be resolved for it.
        if (requestCode == ConstantUtils.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                try {
                    Uri mSelectUri = mSelected.get(0);
                    String path = FileUtil.getPathAbove19(this, mSelectUri);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (!file.exists()) {
                            Log.e("ShareGoodsOrderActivity", "文件不存在 ");
                        } else {
                            Log.e("ShareGoodsOrderActivity", "文件大小: " + file.length() / 1024);
                        }
                        checkImageMsg(mSelectUri, 1);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (resultCode == RESULT_OK && (requestCode == UCROP_REQUEST_CODE_COVER || requestCode == UCROP_REQUEST_CODE_HEAD)) {
            Log.e("====", "mCoverLocalPaths+UCROP_REQUEST_CODE_COVER");
            Uri mCoverLocalPaths = UCrop.getOutput(data);
            FileUtil.getPathAbove19(this, mCoverLocalPaths);
            if (requestCode != UCROP_REQUEST_CODE_COVER) {
                Log.e("====", "mCoverLocalPaths" + mCoverLocalPaths);
                checkImageMsg(mCoverLocalPaths, 1);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {

            // On API 29 and above the MediaStore uri the camera wrote to is checked and sent as
            // is; below that, the photo's path is resolved and cropped to a square first, and the
            // cropped file arrives back here under the head code.
            if (isAndroidQ) {
                checkImageMsg(mCameraUri, 2);
            } else {
                try {
                    String imgPath = FileUtil.getPathAbove19(this, mCameraUri);
                    if (!TextUtils.isEmpty(imgPath)) {
                        File file = new File(imgPath);
                        if (!file.exists()) {
                            Log.e("ShareGoodsOrderActivity", "文件不存在 ");
                        } else {
                            Log.e("ShareGoodsOrderActivity", "文件大小: " + file.length() / 1024);
                        }
                        Log.e("直接裁剪", "文件大小: " + file.length() / 1024);
                        cutWithUCrop(imgPath, false);
                    } else {
                        ToastUtils.show("文件不存在");
                    }

                } catch (Exception e) {

                }
            }


        }

    }

    private void cutWithUCrop(String filePath, boolean isCutCover) {
        // Cover crops are screen width by 435 dp and head crops are square at screen width; the
        // crop call below does not pass these sizes to the cropper.
        int width, height;
        if (isCutCover) {
            width = ScreenUtils.getAppScreenWidth();
            height = (int) SizeUtils.dp2px(435);
        } else {
            width = ScreenUtils.getAppScreenWidth();
            height = ScreenUtils.getAppScreenWidth();
        }

        // Head crops go to the head folder, which is emptied before each crop so only the latest
        // result is kept; each output file is named by the current millisecond with a .png suffix.
        String CUT_PICTURE_DIR = isCutCover ? ConstantUtils.COVER_AFTER_SHEAR_DIR : ConstantUtils.HEAD_AFTER_SHEAR_DIR;
        File f = new File(FileUtil.YCHAT_DIR);
        if (!f.exists()) {
            f.mkdir();
        }
        File file = new File(CUT_PICTURE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        if (!isCutCover) {
            FileUtil.deleteFiles(CUT_PICTURE_DIR);
        }
        String destinationPath = file.getPath() + File.separator + System.currentTimeMillis() + ".png";
        int REQUEST_CODE = isCutCover ? UCROP_REQUEST_CODE_COVER : UCROP_REQUEST_CODE_HEAD;
        if (isCutCover) {
            Log.e("使用UCROP==", "UCROP_REQUEST_CODE_COVER==");
        } else {
            Log.e("使用UCROP==", "UCROP_REQUEST_CODE_HEAD==");
        }
        File file1 = new File(filePath);

        //判断文件是否存在
        if (!file1.exists()) {
            ToastUtils.show("文件不存在，请重新选择");
            return;
        }

        Log.e("使用UCROP==", "使用UCROP==" + destinationPath);

        // UCrop returns its result to onActivityResult under the chosen request code, where
        // UCrop.getOutput gives the cropped file's uri.
        UCrop.of(Uri.fromFile(new File(filePath)), Uri.fromFile(new File(destinationPath)))
                .start(this, REQUEST_CODE);


    }

    private void openCamera() {
        // Works only when some app can handle the capture intent. On API 29 and up the output is a
        // new MediaStore row; below that it is a file in app storage, exposed through FileProvider
        // from API 24 (N) on or as a file uri before. The uri is kept in mCameraUri for
        // onActivityResult, and nothing starts when no uri could be made.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
            Uri uri;
            if (isAndroidQ) {
                // 适配android 10
                uri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
                        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        uri = Uri.fromFile(photoFile);
                    }
                } else {
                    uri = null;
                }
            }
            mCameraUri = uri;
            if (uri != null) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Android 10 使用图片uri
     */
    private Uri createImageUri() {
        // Inserts an empty image row into external storage when it is mounted and into internal
        // storage otherwise; the returned content uri is where the camera writes the photo.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建保存图片的文件
     */
    private File createImageFile() throws IOException {
        // The file is named by the current timestamp without an extension in the app's external
        // pictures folder, and null is returned when that storage is not mounted, which makes
        // openCamera skip the capture.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    private void getCpInfo() {

        // Loads the CP data and stores it in bean for the intimacy dialog. When the CP partner's
        // id equals the user's own id, the CP detail page opens; otherwise a dialog shows the
        // data, and its intimacy action opens the gift picker with the CP tab loaded at once.
        EasyHttp.post(this)
                .api(new MeResquest.CpInfoApi()
                        .setBeUserId(chatImId))
                .request(new HttpCallbackProxy<HttpData<CpInfoBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<CpInfoBean> result) {
                        if (result != null) {
                            bean = result.getData();

                            if (bean != null && bean.getBecp_user_info() != null && SpConfigUtils.getUserId().equals("" + bean.getBecp_user_info().getId())) {
                                Intent intent = new Intent(getContext(), CpInfoActivity.class);
                                intent.putExtra("chat_user_id", SpConfigUtils.getUserId());
                                startActivity(intent);
                            } else {
                                CpInfoDialog cpInfoDialog = new CpInfoDialog(ChatImActivity.this, R.style.home_vip_dialog, bean);
                                cpInfoDialog.show();

                                cpInfoDialog.setOnOpenIntimacyListener(() -> {

                                            cpInfoDialog.dismiss();
                                        }
                                );
                                cpInfoDialog.setOnOpenIntimacyListener(new CpInfoDialog.onOpenIntimacyListener() {
                                    @Override
                                    public void initMacy() {

                                        cpInfoDialog.dismiss();
                                        if (dataBean == null) {
                                            return;
                                        }
                                        chatGiftDialog = new ChatGiftDialog(ChatImActivity.this, R.style.home_vip_dialog, dataBean.getData());
                                        chatGiftDialog.show();
                                        getCpGift();
                                        chatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {

                                            @Override
                                            public void selectShop() {

                                                getRoomGiftList();
                                            }

                                            @Override
                                            public void toRecharge() {

                                                LiveEventBus.get("recharge_pay").post("");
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
                                                getCpGift();
                                            }


                                            @Override
                                            public void sendGift(ChatGiftListBean.DataBean c2CGiftBean, String number, String type) {
                                                sendImGift(c2CGiftBean, number, type);
                                            }
                                        });

                                    }
                                });
                            }

                        }


                    }
                });
    }

    private void sayHello() {

        // Posts a greeting event for the peer to the server; both outcomes are ignored.
        EasyHttp.post(this)
                .api(new OrderRequest.SayHelloApi()
                        .setOtherUserId(chatImId))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {

                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    private void getUserSkills() {

        // The skill strip starts hidden and stays hidden in review mode. Otherwise the list is
        // reset and the peer's skills are loaded: a non-empty list fills and shows the strip and
        // schedules sayHello 5000 ms later, and history is reloaded after any successful response.
        chat_im_top_rv.setVisibility(View.GONE);
        if (SpConfigUtils.isReview()) {
            return;
        }
        mList = new ArrayList<>();
        EasyHttp.post(this)
                .api(new OrderRequest.UserSkillsApi()
                        .setUserId(chatImId))
                .request(new HttpCallbackProxy<HttpData<List<UserSkillsEntity>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<UserSkillsEntity>> result) {
                        if (result != null && result.getData() != null) {

                            if (result.getData() != null && result.getData().size() > 0) {

                                if (chatImSkillAdapter != null) {
                                    chatImSkillAdapter.setNewData(result.getData());
                                }
                                chat_im_top_rv.setVisibility(View.VISIBLE);

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        sayHello();
                                    }
                                }, 5000);


                            } else {
                                chat_im_top_rv.setVisibility(View.GONE);
                            }

                        }

                        getC2CHistoryMsg();


                    }
                });
    }

    private void checkOther() {
    }
}
