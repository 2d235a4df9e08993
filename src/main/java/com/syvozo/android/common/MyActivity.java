/*
 * Base activity that keeps the screen on, wires up the title bar and the immersive status bar, and
 * shows a loading dialog driven by a counter and by the HTTP start and end callbacks. After layout
 * setup it subscribes to several LiveEventBus channels. Their handlers show broadcast notices,
 * leave, close or re-enter a voice room, and send recharge taps through a real-name check. The
 * floating room window (xToast) and the static AppConfig fields xToast, xToastRoomID,
 * xToastRoomUniqueId and xToastRoomUserType carry the currently minimized room between these
 * handlers, and the exit and destroy paths clear them after sending their requests. Recharge
 * requests chain: a user whose stored real-name flag is not 1 is routed to a verify query, and a
 * status other than "1" there leads to a photo-permission request and a browser page.
 */
package com.syvozo.android.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.syvozo.android.R;
import com.syvozo.android.action.SwipeAction;
import com.syvozo.android.action.TitleBarAction;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.event.LiveEventUtils;
import com.syvozo.android.feature.home.index.entity.BeForeEnterRoomEntity;
import com.syvozo.android.feature.home.me.RechargeActivity;
import com.syvozo.android.feature.home.me.entity.RechargeNumEntity;
import com.syvozo.android.feature.home.me.entity.VerifyInfoEntity;
import com.syvozo.android.feature.home.room.dialog.LockInputDialog;
import com.syvozo.android.feature.home.room.dialog.RechargeDialog;
import com.syvozo.android.feature.home.room.entity.IntoRoomENtity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomConfig;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomEnterEntity;
import com.syvozo.android.helper.DoubleClickHelper;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.helper.StatusBarUtil;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.http.request.RoomRequest;
import com.syvozo.android.http.request.WalletRequest;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.permission.PermissionManager;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.base.BaseActivity;
import com.syvozo.base.BaseDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.xtoast.XToast;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *
 *  Activity 的基类
 */
public abstract class MyActivity extends BaseActivity implements ToastAction, TitleBarAction, SwipeAction, OnHttpListener {

    /** 顶部标题栏对象 */
    private TitleBar mTitleBar;

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    /** 加载对话框 */
    private BaseDialog mDialog;

    /** 对话框数量 */
    private int mDialogTotal;


    /**
     * Holds the floating minimized-room window; each showXToast call replaces it, and the bus
     * handlers cancel it before leaving or re-entering a room.
     */
    public XToast<XToast> xToast; // 进入房间全局浮窗
    public XToast<XToast> xRoomeUser; // 公屏消息全局浮窗
    /**
     * Type passed to the last showXToast call; the room-switch handler destroys the room when it
     * is "close" and exits it for any other value, including null before any window was shown.
     */
    private String mType;

    /**
     * 是否正在显示等待框
     */
    public boolean isShowDialog() {
        // Reports only the dialog's visibility; the request counter mDialogTotal is not consulted.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示等待框
     */
    public void showDialog() {
        // The counter goes up before the delay, so a hideDialog that arrives within 300 ms cancels
        // the show: a show followed by a hide 100 ms later takes the count 1 → 0, and the delayed
        // task returns without showing anything.
        mDialogTotal++;
        postDelayed(() -> {
            // Checked again when the delay expires, because the request may have ended or the
            // activity may be finishing by then.
            if (mDialogTotal <= 0 || isFinishing()) {
                return;
            }
            // A null or already visible dialog is left alone, so overlapping requests share one
            // dialog.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }, 300);
    }

    /**
     * 隐藏等待框
     */
    public void hideDialog() {
        // The counter is clamped at zero, so an extra hide (for example from onDestroy) cannot
        // push it negative and make a later show need two hides.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }

        // Nested requests keep the dialog up: with two requests running the count goes 2 → 1 on
        // the first end, and only the second end reaches zero and dismisses.
        if (mDialogTotal != 0) {
            return;
        }

        // Dismissal is skipped while the activity is finishing.
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void initLayout() {
        // 设置屏幕常量（不会应为黑屏进入睡眠模式）
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.initLayout();

        // getTitleBar looks the bar up in getContentView() and caches it; a layout without a
        // TitleBar gives null, and the listener is skipped.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // getStatusBarConfig builds the ImmersionBar once through the overridable
            // createStatusBarConfig, init applies it, and setTitleBar then adjusts the title bar
            // for the status bar.
            getStatusBarConfig().init();
            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }

        // Observers are registered with this activity as lifecycle owner, so each subclass
        // instance gets its own set, bound to its own lifecycle.
        initEvent();
    }

    private void initEvent() {
        // Every live activity receives the broadcast, but only the one whose class name matches
        // the top activity acts on it.
        LiveEventBus.get("app_broadcast", LiveEventUtils.AppBroadcastNoticEntity.class).observe(this, new Observer<LiveEventUtils.AppBroadcastNoticEntity>() {
            @Override
            public void onChanged(LiveEventUtils.AppBroadcastNoticEntity entity) {
                if (ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                    // ConstantUtils.mMessageId is shared across activities, so a message id equal
                    // to the last one shown is ignored.
                    if (!ConstantUtils.mMessageId.equals(entity.getMessageId())) {
                        ConstantUtils.mMessageId = entity.getMessageId();
                        // After 500 ms a "lucky" event is posted and the notice animation starts
                        // on this activity.
                        postDelayed(new Runnable() {
                            public void run() {
                                LiveEventBus.get("lucky").post("");
                                MyApplication.getNoticeUtils().startAnimator(MyActivity.this, entity);
                            }
                        }, 500);

                    }
                }
            }
        });
        // Room switch from the floating window: cancel the window, leave the current room as mType
        // dictates, then run the pre-enter check for the room id carried by the event.
        LiveEventBus.get("XTaost_close_enter_room", int.class).observe(this, new Observer<Integer>() { // 取消 退房间 关房间  进入下一个房间
            @Override
            public void onChanged(Integer integer) {
                if (xToast != null) {
                    xToast.cancel();
                }
                if ("close".equals(mType)) {
                    destroyRoom();
                } else {
                    exitRoom();
                }
                // The target room id comes from the event value and not from
                // AppConfig.xToastRoomID, which exitRoom and destroyRoom have just cleared.
                setBeForeEnterRoom(integer);
                hideDialog();
            }
        });
        // Reopens the minimized room with the saved user type and id, then clears the shared
        // window state; unlike the window's image click, it does not check AppConfig.xToast first.
        LiveEventBus.get("XTaost_close_Open", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (xToast != null) {
                    xToast.cancel();
                }
                VoiceRoomActivity.Companion.start(new VoiceRoomEnterEntity(AppConfig.xToastRoomUserType, AppConfig.xToastRoomID));
                AppConfig.xToast = false;
                AppConfig.xToastRoomID = "";
                AppConfig.xToastRoomUniqueId = "";
            }
        });
        // Event value "cancel" only closes the window, "exit" also leaves the room, and any other
        // string destroys the room.
        LiveEventBus.get("xToast_close", String.class).observe(this, new Observer<String>() {// 关闭房间或者小窗
            @Override
            public void onChanged(String s) {
                if (xToast != null) {
                    xToast.cancel();
                }
                if (s.equals("cancel")) {
                    return;
                }
                if (s.equals("exit"))
                    exitRoom();
                else destroyRoom();
            }
        });

        // Recharge entry: a repeated tap within the DoubleClickHelper window is dropped, and a
        // user whose stored real-name flag is not 1 is sent to the verify query instead of
        // RechargeActivity.
        LiveEventBus.get("recharge_pay", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (DoubleClickHelper.isOnDoubleClick()) {
                    return;
                }
                if (SpConfigUtils.getIsrealname() != 1){
                    getVerifyInfo();
                }
                else {
                    startActivity(RechargeActivity.class);
                }
            }
        });
        // Debounced like recharge, but this path queries verification whatever the stored flag
        // says.
        LiveEventBus.get("VerifyInfo_face", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (DoubleClickHelper.isOnDoubleClick()) {
                    return;
                }
                getVerifyInfo();
            }
        });

    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        // Subclasses change the style by overriding this or isStatusBarDarkFont; the result is
        // cached by getStatusBarConfig, so it is read only once.
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    public ImmersionBar getStatusBarConfig() {
        // Built on the first call and reused afterwards.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void setTitle(int id) {
        // Resolves the resource string and goes through the CharSequence overload, so the TitleBar
        // is updated as well.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        // Only a non-null lookup is cached; while the field stays null, every call searches the
        // content view again.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    public void setStarBar(boolean e) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // true gives a white status bar, false the dark "#161824"; below API 23 nothing
                // changes.
                if (e) {
                    StatusBarUtil.setStatusBar(Color.WHITE, MyActivity.this);

                } else {
                    StatusBarUtil.setStatusBar(Color.parseColor("#161824"), MyActivity.this);
                }
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button acts like the system back key.
        onBackPressed();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity delegates to this overload, so ordinary launches also get the
        // right-in/right-out slide.
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after finish, so the closing activity uses the left-in/left-out slide
        // instead of the default animation.
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    /**
     * {@link OnHttpListener}
     */

    @Override
    public void onHttpStart(Call call) {
        // 显示加载框
        showDialog();
    }

    @Override
    @CallSuper
    public void onHttpSuccess(Object result) {
        // Only HttpData results toast the server message; other result types show nothing.
        // @CallSuper requires overriders to call this.
        if (result instanceof HttpData) {
            toast((((HttpData) result).getMsg()));
        }
    }

    @Override
    @CallSuper
    public void onHttpFail(Throwable throwable) {
        // The failure toast shows the throwable's own message text.
        toast(throwable.getMessage());
    }

    /**
     * Pairs with onHttpStart; each finished request takes one off the dialog counter.
     */
    @Override
    public void onHttpEnd(Call call) {
        // 隐藏加载框
        hideDialog();
    }

    /**
     * {@link Activity#onDestroy()}
     */
    @Override
    protected void onDestroy() {
        // Only one decrement is done here, and mDialog is then nulled, so delayed show tasks that
        // run later find no dialog to show.
        if (isShowDialog()) {
            hideDialog();
        }
        mDialog = null;
        super.onDestroy();
    }

    public void showXToast(String name, String id, String img, String type) {
        Log.e("showXToast---", "3 ");
        // Stored for the bus room-switch handler; the close button below uses the type captured in
        // its lambda instead.
        mType = type;
        if (xToast != null) {
            xToast.cancel();
        }
        xToast = new XToast<>(this);
        // Draggable window anchored bottom-right and offset by (100, 200), showing the room name
        // and "ID:" plus the id.
        xToast.setView(R.layout.toast_room)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT | Gravity.END)
                .setXOffset(100)
                .setYOffset(200)
                // 设置拖拽事件
                .setDraggable()
                .setText(R.id.tv_toast_room_name, ConstantUtils.getContent(name))
                .setText(R.id.tv_toast_room_id, "ID:" + id)
                .setOnClickListener(R.id.iv_toast_room_close, (toast, view) -> {
                    toast.cancel();
                    // The close button destroys the room for type "close" and otherwise only exits
                    // it.
                    if (type.equals("close")) {
                        destroyRoom();
                    } else {
                        exitRoom();
                    }

                })
                .setOnClickListener(R.id.iv_toast_room_img, (toast, view) -> {
                    toast.cancel();
                    // The window only reopens the room while AppConfig.xToast is set; every exit,
                    // destroy and reopen path resets the flag.
                    if (!AppConfig.xToast) return;
                    VoiceRoomActivity.Companion.start(new VoiceRoomEnterEntity(AppConfig.xToastRoomUserType, AppConfig.xToastRoomID));
                    AppConfig.xToast = false;
                    AppConfig.xToastRoomID = "";
                    AppConfig.xToastRoomUniqueId = "";
                }).show();
        // The circular avatar is loaded into the shown window's image view.
        ImageLoadHelper.glideShowCircleImageWithUrl(MyActivity.this, img, xToast.findViewById(R.id.iv_toast_room_img));
        // Set last, marking a minimized room as active for the click and bus handlers.
        AppConfig.xToast = true;

    }

    /**
     * 解散房间
     */
    private void destroyRoom() {
        // A selected track is stopped first; -1 means no selection, and the lines below reset all
        // music state to that idle value.
        if (VoiceRoomConfig.MusicSelectID != -1) {
            MyApplication.getTRTCVoiceRoom().getAudioEffectManager().stopPlayMusic(VoiceRoomConfig.MusicSelectID);
        }

        VoiceRoomConfig.MicroIsMute = false;//麦克风
        VoiceRoomConfig.MusicSelectID = -1;
        VoiceRoomConfig.MusicSelectindex = -1;
        VoiceRoomConfig.MusicSelectCurVolume = 0;
        VoiceRoomConfig.IsPlayMusic = false;
        if (VoiceRoomConfig.mVoiceRoomMesList != null) {
            VoiceRoomConfig.mVoiceRoomMesList.clear();
        }
        // Both requests read AppConfig.xToastRoomID before it is cleared below; swapping the order
        // would send an empty room id.
        setIntoExitRoom(AppConfig.xToastRoomID, "exit");
        setOpenCloseRoom(AppConfig.xToastRoomID, "close");
        // The room is destroyed with a null callback, so no result is handled here.
        MyApplication.getTRTCVoiceRoom().destroyRoom(null);
        AppConfig.xToast = false;
        AppConfig.xToastRoomID = "";
        AppConfig.xToastRoomUniqueId = "";
        // Tells listeners to refresh the room list.
        LiveEventBus.get("update_index_room_list").post("");
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        VoiceRoomConfig.MicroIsMute = false;
        // Unlike destroyRoom, only the leave request is sent and music playback is left untouched.
        setIntoExitRoom(AppConfig.xToastRoomID, "exit");
        AppConfig.xToast = false;
        AppConfig.xToastRoomID = "";
        AppConfig.xToastRoomUniqueId = "";
        if (VoiceRoomConfig.mVoiceRoomMesList != null) {
            VoiceRoomConfig.mVoiceRoomMesList.clear();
        }
        MyApplication.getTRTCVoiceRoom().exitRoom(null);

        LiveEventBus.get("update_index_room_list").post("");

    }

    /**
     * 操作麦位
     */
    private void setRoomOperationSeat(String type, String wheatNum) {
        // Posts a seat operation for the current room and user; the success handler ignores the
        // response.
        EasyHttp.post(this)
                .api(new RoomRequest.RoomOperationWheatApi()
                        .setRoomId(AppConfig.xToastRoomID)
                        .setUserId(SpConfigUtils.getUserId())
                        .setType(type)
                        .setWheatNum(wheatNum)
                )
                .request(new HttpCallbackProxy<HttpData<String>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<String> data) {

                    }
                });


    }

    /**
     * 进入退出房间操作
     */
    private void setIntoExitRoom(String RoomId, String status) {
        // Join/leave request with type "normal"; the proxy is given this activity as listener, so
        // the start, end and failure callbacks still drive the dialog and failure toast.
        EasyHttp.post(this)
                .api(new RoomRequest.IntoExitRoomApi()
                        .setRoomId(RoomId)
                        .setStatus(status)
                        .setUserId(SpConfigUtils.getUserId())
                        .setType("normal")
                )
                .request(new HttpCallbackProxy<HttpData<IntoRoomENtity>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<IntoRoomENtity> data) {

                    }
                });


    }

    /**
     * 房间操作接口
     */
    private void setOpenCloseRoom(String RoomId, String type) {
        // Open/close request for a room; the response body is ignored.
        EasyHttp.post(this)
                .api(new RoomRequest.OpenCloseRoomApi()
                        .setRoomId(RoomId)
                        .setType(type)
                )
                .request(new HttpCallbackProxy<HttpData<String>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<String> data) {

                    }
                });


    }

    /**
     * 公屏消息
     */
    public void showRoomeUserXToast(String level, String img, SpannableStringBuilder spannableStringBuilder) {
        // Entry banner: replaces any previous one, lasts 2000 ms, sits at offset (50, 300) and
        // closes on tap.
        if (xRoomeUser != null) {
            xRoomeUser.cancel();
        }
        xRoomeUser = new XToast<>(this);
        xRoomeUser.setView(R.layout.toast_room_user_enter)
                .setDuration(2000)
                .setXOffset(50)
                .setYOffset(300)
                .setText(R.id.tv_room_user_enter, spannableStringBuilder)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setOnClickListener(R.id.ll_room_user_enter, (toast, view) -> {
                    toast.cancel();
                })
                .show();

        ImageLoadHelper.glideShowCircleImageWithUrl(MyActivity.this, img, xRoomeUser.findViewById(R.id.iv_room_user_enter));
        // Levels are two-digit strings grouped three per background: "05" picks the second group's
        // image, and a value such as "5" or "22" matches no case and keeps the layout's default
        // background.
        switch (level) {
            case "01":
            case "02":
            case "03":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_xia);

                break;
            case "04":
            case "05":
            case "06":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_qi);
                break;
            case "07":
            case "08":
            case "09":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_zi);
                break;
            case "10":
            case "11":
            case "12":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_bo);
                break;
            case "13":
            case "14":
            case "15":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_gong);
                break;
            case "16":
            case "17":
            case "18":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_wang);
                break;
            case "19":
            case "20":
            case "21":
                xRoomeUser.setBackground(R.id.ll_room_user_enter, R.mipmap.voice_room_enter_huang);
                break;
        }
    }

    /**
     * 进入房前操作
     */
    public void setBeForeEnterRoom(int RoomId) {
        // The int room id is sent as text; the owner enters with user type 0 and other users with
        // 2.
        EasyHttp.post(this)
                .api(new RoomRequest.BeForeEnterRoomApi()
                        .setRoomId("" + RoomId)
                        .setUserId(SpConfigUtils.getUserId())
                )
                .request(new HttpCallbackProxy<HttpData<BeForeEnterRoomEntity>>(MyActivity.this) {

                    @Override
                    public void onHttpFail(Throwable e) {
                        // Only defers to the proxy, so failures reach this activity's toast.
                        super.onHttpFail(e);
                    }


                    @Override
                    public void onHttpSuccess(HttpData<BeForeEnterRoomEntity> data) {
                        // Ownership is decided by comparing the stored user id with room_userid as
                        // strings.
                        if (SpConfigUtils.getUserId().equals("" + data.getData().getRoom_userid())) {
                            //房主
                            VoiceRoomActivity.Companion.start(new VoiceRoomEnterEntity(0, "" + RoomId));


                        } else {

                            // A room_password of 0 means an open room; any other value is the
                            // numeric password.
                            if (data.getData().getRoom_password() == 0) {
                                //普通房间
                                VoiceRoomActivity.Companion.start(new VoiceRoomEnterEntity(2, "" + RoomId));


                            } else {
                                //私密
                                new LockInputDialog.Builder(MyActivity.this)
                                        .setTitle("房间已上锁")
                                        .setHint("请输入4位密码")
                                        .setInputTypeNUmber()
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(getString(R.string.common_cancel))
                                        .setListener((dialog, inputPassword) -> {

                                            // Input is compared with the password's decimal text:
                                            // 1234 matches "1234" but not "01234". A mismatch
                                            // toasts and clears ConstantUtils.followUser.
                                            if (inputPassword.equals("" + data.getData().getRoom_password())) {
                                                VoiceRoomActivity.Companion.start(new VoiceRoomEnterEntity(2, "" + RoomId));
                                            } else {
                                                toast("密码不正确");
                                                ConstantUtils.followUser = "";
                                            }

                                        })
                                        .show();


                            }

                        }
                    }
                });


    }

    public void getRechargeNumList() {
        // Youth mode blocks recharge with a toast before any other check.
        if (SpConfigUtils.getYouthModel()) {
            //青少年模式
            toast("青少年模式下无法充值");
        } else {


            // Users whose stored flag is not 1 go through the verify query instead of loading
            // amounts.
            if (SpConfigUtils.getIsrealname() != 1){
                getVerifyInfo();
            }
            else {
                EasyHttp.post(this)
                        .api(new WalletRequest.RechargeNumListApi())
                        .request(new HttpCallbackProxy<HttpData<List<RechargeNumEntity>>>(MyActivity.this) {
                            @Override
                            public void onHttpSuccess(HttpData<List<RechargeNumEntity>> data) {
                                // The server list is copied and its first entry marked selected,
                                // so the dialog opens with a default amount.
                                List<RechargeNumEntity> tempList = new ArrayList<>();
                                tempList.addAll(data.getData());
                                tempList.get(0).setSelect(true);
                                new RechargeDialog.Builder(getActivity()).setList(tempList).show();
                            }
                        });
            }

        }
    }

    /**
     * 充值查询审批状态
     */
    private void getVerifyInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.VerifyInfoApi())
                .request(new HttpCallbackProxy<HttpData<VerifyInfoEntity>>(this) {
                     @Override
                     public void onHttpSuccess(HttpData<VerifyInfoEntity> data) {
                         // Only a non-empty verify_status updates the stored flag. "1" sets it to
                         // 1 without opening anything, so the user taps recharge again; any other
                         // status sets 0 and starts verification.
                         if (null != data && null != data.getData() && !TextUtils.isEmpty(data.getData().getVerify_status())) {
                             if (data.getData().getVerify_status().equalsIgnoreCase("1")) {
                                 SpConfigUtils.setIsrealname(1);
                             } else {
                                 SpConfigUtils.setIsrealname(0);
                                 gotoRealname();
                             }
                         }
                     }
                });

    }

    /**
     * 去实名认证
     */
    private void gotoRealname() {
        // The verification page opens only when every requested photo permission is granted; a
        // partial grant does nothing.
        PermissionManager.requestPhotoPermission(new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted(boolean isAllGranted) {
                if (isAllGranted) {
                    BrowserActivity.start(getActivity(), "http://face.example?user_id=" + SpConfigUtils.getUserId(), "");
                }
            }
        });
    }
}
