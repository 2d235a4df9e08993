/*
 * Shows a room dialog where the user opens lucky balls of two kinds, normal and magic, in batches
 * of 1, 10 or 40 draws. A batch click locks the controls, checks the cached balance against the
 * batch price, plays the closing animation and then sends one draw request per draw. The request
 * callbacks share counters and a prize list, and once every request has answered they show the
 * result dialog, refresh the balance and unlock the controls. Menu buttons fetch the prize pool,
 * the user's own records and the rules, and open each in its own dialog. SVGA animations play on a
 * device, and on an emulator a static image takes their place.
 */
package com.syvozo.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.me.WalletActivity;
import com.syvozo.android.feature.home.me.entity.WalletEntity;
import com.syvozo.android.feature.home.room.dialog.EggListDialog;
import com.syvozo.android.feature.home.room.dialog.EggRulesDialog;
import com.syvozo.android.feature.home.room.dialog.EggWinListDialog;
import com.syvozo.android.feature.home.room.entity.EggEntity;
import com.syvozo.android.feature.home.room.entity.EggTotalEntity;
import com.syvozo.android.feature.home.room.entity.EggWinEntity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.EggFrenzyRequest;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseDialog;
import com.syvozo.base.widget.view.ScaleImageView;
import com.blankj.utilcode.util.DeviceUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运球开蛋
 */

public class RoomLuckyBallDialog {
    /**
     * Builds the dialog and holds all of its state. The counters and prize list below are shared
     * by every request of a batch, so they describe one batch at a time.
     */
    public static final class Builder
            extends BaseDialog.Builder<RoomLuckyBoxDialog.Builder>
            implements ToastAction {

        private SVGAImageView mIvRoomLuckyBallBg;//背景
        private ImageView is_phone_iv;//背景
        private SVGAImageView mIvRoomLuckyBallCenter;//蛋
        /**
         * Selector for the normal type. Its image swaps with the magic selector's image to mark
         * which type is chosen.
         */
        private ScaleImageView iv_lucky_ball_primary;
        private ScaleImageView iv_lucky_ball_advanced;
        /**
         * Shows the balance. It starts from the cached value, and getUserProperty updates it after
         * each batch.
         */
        private final TextView mMoney;
        private final TextView mDiamond1, mDiamond10, mDiamond40;//花多少钱开一次蛋
        /**
         * Batch buttons for 1, 10 and 40 draws. They are looked up after the click listeners are
         * registered, and made unclickable while a batch runs.
         */
        private ScaleImageView mIvLuckyBoxNum1, mIvLuckyBoxNum10, mIvLuckyBoxNum40;
        /**
         * Draw type, normal or magic once the constructor has run. It is sent with every draw
         * request and picks the blue or red animation and the prices.
         */
        private String mType = "";
        /**
         * Set by the batch button before any check. setSmaahegg sends this many requests, and the
         * callbacks compare their counts with it.
         */
        private int mNumber = 1;//开奖次数
        /**
         * Counts successful answers in the current batch. The completion test adds it to
         * mFailNumber.
         */
        private int TimeNumber = 0;//开奖成功计数
        /**
         * Counts failed responses in the current batch.
         */
        private int mFailNumber = 0;//开奖失败计数
        /**
         * Prizes of the current batch, one entry per distinct prize id, with the number field
         * holding how often that prize was won. It is cleared at the start of each batch and
         * passed to the result dialog.
         */
        private List<EggEntity> mEggList = new ArrayList<>();
        /**
         * Sum of getPrice over the batch's successful draws, shown as text in the result dialog.
         * For example, wins priced 5 and 30 give 35.
         */
        private long mAllPrice = 0;//总价格

        /**
         * Looks up the views, shows the cached balance and the normal-type prices, and picks the
         * animated or the static background by whether the device is an emulator.
         */
        public Builder(Activity activity) {
            super(activity);

            setContentView(R.layout.dialog_room_lucky_ball);
            mIvRoomLuckyBallBg = findViewById(R.id.iv_room_lucky_ball_bg);
            is_phone_iv = findViewById(R.id.is_phone_iv);
            mIvRoomLuckyBallCenter = findViewById(R.id.iv_room_lucky_ball_center);
            iv_lucky_ball_primary = findViewById(R.id.iv_lucky_ball_primary);
            iv_lucky_ball_advanced = findViewById(R.id.iv_lucky_ball_advanced);
            mMoney = findViewById(R.id.tv_lucky_ball_money);
            mDiamond1 = findViewById(R.id.tv_lucky_ball_num1);
            mDiamond10 = findViewById(R.id.tv_lucky_ball_num10);
            mDiamond40 = findViewById(R.id.tv_lucky_ball_num40);
            mMoney.setText(SpConfigUtils.getUserDiamond());
            mDiamond1.setText("消耗20贝壳");
            mDiamond10.setText("消耗200贝壳");
            mDiamond40.setText("消耗800贝壳");
            // On a device the SVGA views are shown and the background animation plays. On an
            // emulator they are hidden and is_phone_iv shows a static picture instead.
            if (!DeviceUtils.isEmulator()) {
                mIvRoomLuckyBallBg.setVisibility(View.VISIBLE);
                mIvRoomLuckyBallCenter.setVisibility(View.VISIBLE);
                is_phone_iv.setVisibility(View.GONE);
                playSvag(mIvRoomLuckyBallBg, "ball_background.svga");
            } else {
                mIvRoomLuckyBallBg.setVisibility(View.GONE);
                mIvRoomLuckyBallCenter.setVisibility(View.GONE);
                is_phone_iv.setVisibility(View.VISIBLE);
            }
            // The dialog opens with the normal type selected, which matches the price labels set
            // above.
            mType = "normal";
            playSvag(mIvRoomLuckyBallCenter, "ball_blue_start.svga");
            // Every listed button goes to onClick, which tells them apart by view id.
            setOnClickListener(R.id.iv_lucky_ball_primary, R.id.iv_lucky_ball_advanced, R.id.tv_lucky_ball_add_money,
                    R.id.iv_lucky_box_num1, R.id.iv_lucky_box_num10, R.id.iv_lucky_box_num40, R.id.iv_lucky_box_menu1,
                    R.id.iv_lucky_box_menu2, R.id.iv_lucky_box_menu3, R.id.iv_lucky_box_menu4);

            mIvLuckyBoxNum1 = findViewById(R.id.iv_lucky_box_num1);
            mIvLuckyBoxNum10 = findViewById(R.id.iv_lucky_box_num10);
            mIvLuckyBoxNum40 = findViewById(R.id.iv_lucky_box_num40);

        }

        /**
         * Dispatches by view id. Each batch branch locks the controls, then checks the cached
         * balance against the price for mType and mNumber. On a shortfall it unlocks and returns;
         * otherwise it plays the closing animation and starts setSmaahegg.
         */
        @SingleClick(2000)
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_lucky_ball_add_money) {
                // Opens the wallet screen and leaves the dialog as it is.
                startActivity(WalletActivity.class);
            } else if (v.getId() == R.id.iv_lucky_ball_primary) {
                // Switching type changes only mType, the selector images, the idle animation or
                // static picture, and the price labels. The next batch picks up the new type.
                mType = "normal";
                iv_lucky_ball_primary.setImageResource(R.mipmap.lucky_ball_primary);
                iv_lucky_ball_advanced.setImageResource(R.mipmap.magic_mini);
                if (!DeviceUtils.isEmulator()) {
                    playSvag(mIvRoomLuckyBallCenter, "ball_blue_start.svga");
                } else {
                    is_phone_iv.setImageResource(R.mipmap.nmor_bg);
                }
                // Normal draws cost 20 each, which gives the thresholds 20, 200 and 800 in the
                // batch branches.
                mDiamond1.setText("消耗20贝壳");
                mDiamond10.setText("消耗200贝壳");
                mDiamond40.setText("消耗800贝壳");
            } else if (v.getId() == R.id.iv_lucky_ball_advanced) {
                mType = "magic";
                iv_lucky_ball_primary.setImageResource(R.mipmap.shuijing_mini);
                iv_lucky_ball_advanced.setImageResource(R.mipmap.lucky_ball_advanced);
                if (!DeviceUtils.isEmulator()) {
                    playSvag(mIvRoomLuckyBallCenter, "ball_red_start.svga");
                } else {
                    is_phone_iv.setImageResource(R.mipmap.magic_bg);
                }
                // Magic draws cost 50 each, so 10 draws cost 500 and 40 cost 2000, matching the
                // thresholds in the batch branches.
                mDiamond1.setText("消耗50贝壳");
                mDiamond10.setText("消耗500贝壳");
                mDiamond40.setText("消耗2000贝壳");
            } else if (v.getId() == R.id.iv_lucky_box_num1) {
                //一次
                setCanceledOnTouchOutside(false);
                // Lock the type buttons and the 1 and 10 buttons while draws run. The callbacks
                // read mType and mNumber, so changing either in the middle of a batch would change
                // the animation and the completion count. The 40 branch sets the same lock.
                mIvLuckyBoxNum1.setClickable(false);
                mIvLuckyBoxNum10.setClickable(false);
                mIvLuckyBoxNum40.setClickable(false);
                iv_lucky_ball_primary.setClickable(false);
                iv_lucky_ball_advanced.setClickable(false);
                // mNumber is set before the balance check, but it is only read once setSmaahegg
                // runs.
                mNumber = 1;
                if (mType.equals("normal")) {
                    // The cached balance is parsed as a double and truncated, so 19.9 becomes 19
                    // and fails the check against 20. A string that is not a number makes
                    // parseDouble throw NumberFormatException.
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 20) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        // A shortfall undoes the lock set above, so the user can pick another
                        // batch or type.
                        setCanceledOnTouchOutside(true);
                        mIvLuckyBoxNum1.setClickable(true);
                        mIvLuckyBoxNum10.setClickable(true);
                        mIvLuckyBoxNum40.setClickable(true);
                        iv_lucky_ball_primary.setClickable(true);
                        iv_lucky_ball_advanced.setClickable(true);
                        return;
                    }
                    // On an emulator no closing animation plays.
                    if (!DeviceUtils.isEmulator()) {
                        playSvag(mIvRoomLuckyBallCenter, "ball_blue_end.svga");
                    }
                } else {
                    // A single magic draw needs a balance of at least 50.
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 50) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        setCanceledOnTouchOutside(true);
                        mIvLuckyBoxNum1.setClickable(true);
                        mIvLuckyBoxNum10.setClickable(true);
                        mIvLuckyBoxNum40.setClickable(true);
                        iv_lucky_ball_primary.setClickable(true);
                        iv_lucky_ball_advanced.setClickable(true);
                        return;
                    }
                    if (!DeviceUtils.isEmulator()) {
                        playSvag(mIvRoomLuckyBallCenter, "ball_red_end.svga");
                    }
                }
                // On a device the draws start 2000 ms later, after the closing animation has
                // begun. On an emulator they start at once.
                if (!DeviceUtils.isEmulator()) {
                    postDelayed(this::setSmaahegg, 2000);
                } else {
                    setSmaahegg();
                }
            } else if (v.getId() == R.id.iv_lucky_box_num10) {
                //十次
                setCanceledOnTouchOutside(false);
                mIvLuckyBoxNum1.setClickable(false);
                mIvLuckyBoxNum10.setClickable(false);
                mIvLuckyBoxNum40.setClickable(false);
                iv_lucky_ball_primary.setClickable(false);
                iv_lucky_ball_advanced.setClickable(false);
                mNumber = 10;
                if (mType.equals("normal")) {
                    // Ten normal draws need 200, which is 20 per draw times ten.
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 200) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        setCanceledOnTouchOutside(true);
                        mIvLuckyBoxNum1.setClickable(true);
                        mIvLuckyBoxNum10.setClickable(true);
                        mIvLuckyBoxNum40.setClickable(true);
                        iv_lucky_ball_primary.setClickable(true);
                        iv_lucky_ball_advanced.setClickable(true);
                        return;
                    }
                    if (!DeviceUtils.isEmulator()) {
                        playSvag(mIvRoomLuckyBallCenter, "ball_blue_end.svga");
                    }
                } else {
                    // Ten magic draws need 500, which is 50 per draw times ten.
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 500) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        setCanceledOnTouchOutside(true);
                        mIvLuckyBoxNum1.setClickable(true);
                        mIvLuckyBoxNum10.setClickable(true);
                        mIvLuckyBoxNum40.setClickable(true);
                        iv_lucky_ball_primary.setClickable(true);
                        iv_lucky_ball_advanced.setClickable(true);
                        return;
                    }
                    if (!DeviceUtils.isEmulator()) {
                        playSvag(mIvRoomLuckyBallCenter, "ball_red_end.svga");
                    }
                }
                if (!DeviceUtils.isEmulator()) {
                    // The 10 and 40 batches wait 1800 ms, not the 2000 ms of a single draw.
                    postDelayed(this::setSmaahegg, 1800);
                } else {
                    setSmaahegg();
                }
            } else if (v.getId() == R.id.iv_lucky_box_num40) {
                setCanceledOnTouchOutside(false);
                mIvLuckyBoxNum1.setClickable(false);
                mIvLuckyBoxNum10.setClickable(false);
                mIvLuckyBoxNum40.setClickable(false);
                iv_lucky_ball_primary.setClickable(false);
                iv_lucky_ball_advanced.setClickable(false);
                mNumber = 40;
                if (mType.equals("normal")) {
                    // Forty normal draws need 800, and forty magic draws need 2000.
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 800) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        setCanceledOnTouchOutside(true);
                        mIvLuckyBoxNum1.setClickable(true);
                        mIvLuckyBoxNum10.setClickable(true);
                        mIvLuckyBoxNum40.setClickable(true);
                        iv_lucky_ball_primary.setClickable(true);
                        iv_lucky_ball_advanced.setClickable(true);
                        return;
                    }
                    playSvag(mIvRoomLuckyBallCenter, "ball_blue_end.svga");
                } else {
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 2000) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        setCanceledOnTouchOutside(true);
                        mIvLuckyBoxNum1.setClickable(true);
                        mIvLuckyBoxNum10.setClickable(true);
                        mIvLuckyBoxNum40.setClickable(true);
                        iv_lucky_ball_primary.setClickable(true);
                        iv_lucky_ball_advanced.setClickable(true);
                        return;
                    }
                    playSvag(mIvRoomLuckyBallCenter, "ball_red_end.svga");
                }
                if (!DeviceUtils.isEmulator()) {
                    postDelayed(this::setSmaahegg, 1800);
                } else {
                    setSmaahegg();
                }
            } else if (v.getId() == R.id.iv_lucky_box_menu1) {
                //获奖池
                getTotalList();
            } else if (v.getId() == R.id.iv_lucky_box_menu3) {
                //我的开奖记录
                getMyRecord();
            } else if (v.getId() == R.id.iv_lucky_box_menu4) {
                //规则
                getRulesegg();
            }
        }

        /**
         * Fetches the first page of 20 prize-pool rows and opens them in EggListDialog. A failed
         * request only toasts its error message.
         */
        private void getTotalList() {
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.TotalListApi()
                            .setListRows("20")
                            .setPage("1"))
                    .request(new OnHttpListener<HttpData<EggTotalEntity>>() {

                        @Override
                        public void onHttpSuccess(HttpData<EggTotalEntity> result) {
                            // A null result opens nothing. The inner list of the data is copied
                            // into a raw List before it goes to the dialog.
                            if (result != null) {
                                //成功返回
                                List mList = new ArrayList<>();
                                mList.addAll(result.getData().getData());
                                new EggListDialog.Builder(getContext())
                                        .setList(mList)
                                        .show();
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            toast(throwable.getMessage());
                        }
                    });
        }

        /**
         * Works the same way as getTotalList, but for the user's own draw records, which are shown
         * in EggWinListDialog.
         */
        private void getMyRecord() {
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.MyRecordApi()
                            .setListRows(String.valueOf(20))
                            .setPage("1"))
                    .request(new OnHttpListener<HttpData<EggWinEntity>>() {

                        @Override
                        public void onHttpSuccess(HttpData<EggWinEntity> result) {
                            if (result != null) {
                                //成功返回
                                List mList = new ArrayList<>();
                                mList.addAll(result.getData().getData());
                                new EggWinListDialog.Builder(getContext())
                                        .setList(mList)
                                        .show();
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            toast(throwable.getMessage());
                        }
                    });
        }

        /**
         * Requests the rules. The returned data string is handed to EggRulesDialog as its URL.
         */
        private void getRulesegg() {
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.RuleseggApi())
                    .request(new OnHttpListener<HttpData<String>>() {

                        @Override
                        public void onHttpSuccess(HttpData<String> result) {
                            if (result != null) {
                                //成功返回
                                new EggRulesDialog.Builder(getContext())
                                        .setUrl(result.getData())
                                        .show();
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            toast(throwable.getMessage());
                        }
                    });
        }

        /**
         * 开奖
         */
        private void setSmaahegg() {
            // The counters and the prize list are reset before any request goes out, because this
            // batch's callbacks add to them.
            mAllPrice = 0;
            TimeNumber = 0;
            mFailNumber = 0;
            mEggList.clear();
            // All mNumber requests go out in this loop without waiting for each other, so answers
            // can arrive in any order. The callbacks rely on counts, not on order.
            for (int i = 0; i < mNumber; i++) {
                EasyHttp.post(this)
                        .api(new EggFrenzyRequest.SmaaheggApi()
                                .setType(mType))
                        .request(new OnHttpListener<HttpData<EggEntity>>() {

                            @Override
                            public void onHttpSuccess(HttpData<EggEntity> result) {
                                if (result != null) {
                                    // Adds this draw's price to the batch total.
                                    mAllPrice = result.getData().getPrice() + mAllPrice;
                                    TimeNumber++;
                                    // Merges by prize id. A repeated id replaces the listed entry
                                    // with the new entity, its number one higher, so the same
                                    // prize won three times leaves one entry with number 3. An
                                    // unseen id is appended with number 1.
                                    if (mEggList.size() > 0) {
                                        boolean isNew = true;
                                        for (EggEntity entity : mEggList) {
                                            if (entity.getId() == result.getData().getId()) {
                                                isNew = false;
                                                result.getData().setNumber(entity.getNumber() + 1);
                                                // indexOf finds the entry being replaced. The loop
                                                // breaks right after, so the list is not iterated
                                                // again after the set.
                                                mEggList.set(mEggList.indexOf(entity), result.getData());
                                                break;
                                            }
                                        }
                                        if (isNew) {
                                            result.getData().setNumber(1);
                                            mEggList.add(result.getData());
                                        }
                                    } else {
                                        result.getData().setNumber(1);
                                        mEggList.add(result.getData());
                                    }
                                    // The result dialog opens once every draw in the batch has
                                    // answered. Failed draws are counted by the failure handler
                                    // below, which shows the result when the last answer fails.
                                    if (TimeNumber + mFailNumber == mNumber) {
                                        // Only the success count is reset here. setSmaahegg clears
                                        // mFailNumber and the rest before the next batch.
                                        TimeNumber = 0;
                                        // Returns to the idle animation of the current type.
                                        if (mType.equals("normal")) {
                                            playSvag(mIvRoomLuckyBallCenter, "ball_blue_start.svga");
                                        } else {
                                            playSvag(mIvRoomLuckyBallCenter, "ball_red_start.svga");
                                        }
                                        new RoomLuckyBoxResultDialog.Builder(getContext())
                                                .setList(mEggList)
                                                .setAllPrice(String.valueOf(mAllPrice))
                                                .show();
                                        // Refreshes the balance from the server. This also updates
                                        // the cached value that the next balance check reads.
                                        getUserProperty();
                                        setCanceledOnTouchOutside(true);
                                        mIvLuckyBoxNum1.setClickable(true);
                                        mIvLuckyBoxNum10.setClickable(true);
                                        mIvLuckyBoxNum40.setClickable(true);
                                        iv_lucky_ball_primary.setClickable(true);
                                        iv_lucky_ball_advanced.setClickable(true);
                                    }
                                } else {
                                    // A null result adds to neither counter and only restores the
                                    // idle animation.
                                    if (mType.equals("normal")) {
                                        playSvag(mIvRoomLuckyBallCenter, "ball_blue_start.svga");
                                    } else {
                                        playSvag(mIvRoomLuckyBallCenter, "ball_red_start.svga");
                                    }
                                }
                            }

                            @Override
                            public void onHttpFail(Throwable throwable) {
                                // A failed draw counts as answered. Once every draw of the batch
                                // has answered, the prizes won are shown and the dialog is
                                // unlocked. Each failure restores the idle animation for the
                                // current type.
                                mFailNumber++;
                                // For example, with mNumber 10, nine earlier successes and this
                                // failure complete the batch.
                                if (TimeNumber + mFailNumber == mNumber) {
                                    // The result dialog opens only if at least one draw succeeded.
                                    // When every draw fails it is skipped, but the balance is
                                    // still refreshed and the controls unlocked.
                                    if (TimeNumber > 0) {
                                        new RoomLuckyBoxResultDialog.Builder(getContext())
                                                .setList(mEggList)
                                                .setAllPrice(String.valueOf(mAllPrice))
                                                .show();
                                    }
                                    TimeNumber = 0;
                                    getUserProperty();
                                    setCanceledOnTouchOutside(true);
                                    mIvLuckyBoxNum1.setClickable(true);
                                    mIvLuckyBoxNum10.setClickable(true);
                                    mIvLuckyBoxNum40.setClickable(true);
                                    iv_lucky_ball_primary.setClickable(true);
                                    iv_lucky_ball_advanced.setClickable(true);
                                }
                                if (mType.equals("normal")) {
                                    playSvag(mIvRoomLuckyBallCenter, "ball_blue_start.svga");
                                } else {
                                    playSvag(mIvRoomLuckyBallCenter, "ball_red_start.svga");
                                }
                                // getMessage() may be null, and calling contains on it would
                                // throw. The catch keeps that from escaping the callback. A
                                // message that mentions recharging gets the same prompt as the
                                // local balance check, once per batch.
                                try {
                                    if (throwable.getMessage().contains("充值")) {
                                        // mFailNumber is 1 only on the batch's first failure, so
                                        // later failures with the same message show no further
                                        // prompt.
                                        if (mFailNumber == 1) {
                                            toast("余额不足，请充值");
                                            ((MyActivity) getActivity()).getRechargeNumList();
                                        }
                                    } else {
                                        // Any other failure toasts its own message, once for each
                                        // failed draw.
                                        toast(throwable.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        /**
         * 获取用户属性
         */
        private void getUserProperty() {
            // Fetches the wallet, caches money as the balance and score through SpConfigUtils, and
            // shows the new balance. On failure the cached value and the label stay as they were.
            EasyHttp.post(this)
                    .api(new MeResquest.UserPropertyApi())
                    .request(new OnHttpListener<HttpData<WalletEntity>>() {

                        @Override
                        public void onHttpSuccess(HttpData<WalletEntity> result) {
                            if (result != null) {
                                //成功返回
                                SpConfigUtils.setUserDiamond(String.valueOf(result.getData().getMoney()));
                                SpConfigUtils.setUserInte(result.getData().getScore());
                                mMoney.setText(String.valueOf(result.getData().getMoney()));
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            // 用户信息获取失败，不做处理
                        }
                    });
        }

        /**
         * 播放动画
         */
        private void playSvag(final SVGAImageView sVGAImageView, String name) {
            // Decodes the named SVGA asset with a new parser on each call. The view changes only
            // when decoding completes, not when this method returns.
            SVGAParser parser = new SVGAParser(getContext());

            parser.decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The null check skips a view that was not found in the layout.
                    if (sVGAImageView != null) {
                        sVGAImageView.setVideoItem(videoItem);
                        // stepToFrame with true starts playback from the first frame.
                        sVGAImageView.stepToFrame(0, true);
                    }
                }

                @Override
                public void onError() {
                }
            }, null);
        }

    }
}
