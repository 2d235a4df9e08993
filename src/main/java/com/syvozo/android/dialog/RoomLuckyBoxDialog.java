/*
 * Runs a paid box-opening draw from a dialog anchored to the bottom of the screen. The user picks
 * a tier, "normal" or "magic", and then one of three batch sizes. After a balance check against
 * the locally cached value and a one-second delay, one draw request goes out per draw. Their
 * callbacks merge the prizes by id into a shared list and add up their prices. When the successful
 * and failed responses of the round together reach the batch size, a result dialog opens and the
 * balance is reloaded. The other buttons load the rules, the user's own win record or the prize
 * pool list into separate dialogs, and show() schedules the scrolling win notices.
 */
package com.syvozo.android.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.syvozo.android.http.glide.GlideApp;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.EggFrenzyRequest;
import com.syvozo.android.http.request.IndexRequest;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.bean.AllBrodeCastBean;
import com.syvozo.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运宝箱
 */
public class RoomLuckyBoxDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> implements ToastAction {

        /**
         * Shows the balance string; it is set from the cached value at construction and replaced
         * after each round's property refresh.
         */
        private final TextView mMoney;
        private final ImageButton mPrimary;
        private final ImageButton mAdvanced;
        private final ImageView mBox;
        private final ImageView mAnimation;
        private final ViewFlipper mViewFlipper;
        private final TextView mDiamond1;
        private final TextView mDiamond10;
        private final TextView mDiamond100;

        /**
         * Holds "normal" or "magic" once the constructor has run. It is sent as the type of every
         * draw request and picks which cost thresholds the draw buttons check.
         */
        private String mType = "";
        /**
         * Number of draw requests in a round: 1, 10 or 40, depending on which draw button was
         * tapped last.
         */
        private int mNumber = 1;
        /**
         * Successful responses counted so far in the current round. It is reset to 0 when a round
         * starts and when the round's dialog is shown.
         */
        private int TimeNumber = 0;
        /**
         * Failed responses counted so far in the current round. It is reset to 0 when a round starts.
         */
        private int mFailNumber = 0;
        /**
         * Holds one entry per distinct prize id drawn in the current round, with its number set to
         * how many times that id came back.
         */
        private List<EggEntity> mEggList = new ArrayList<>();
        /**
         * Sum of getPrice over the successful draws of the current round, passed as a string to
         * the result dialog.
         */
        private long mAllPrice = 0;

        public Builder(Activity activity) {
            super(activity);

            setContentView(R.layout.dialog_room_lucky_box);
            setGravity(Gravity.BOTTOM);

            mMoney = findViewById(R.id.tv_lucky_box_money);
            mPrimary = findViewById(R.id.ib_lucky_box_primary);
            mAdvanced = findViewById(R.id.ib_lucky_box_advanced);
            mBox = findViewById(R.id.iv_lucky_box_box);
            mAnimation = findViewById(R.id.iv_lucky_box_animation);
            mViewFlipper = findViewById(R.id.vf_lucky_box_notice);
            mDiamond1 = findViewById(R.id.tv_lucky_box_num1);
            mDiamond10 = findViewById(R.id.tv_lucky_box_num10);
            mDiamond100 = findViewById(R.id.tv_lucky_box_num100);

            // Starts on the normal tier, so the selected button and the cost labels match mType
            // before any tab is tapped.
            mType = "normal";
            mPrimary.setSelected(true);
            mAdvanced.setSelected(false);
            mDiamond1.setText("消耗20贝壳");
            mDiamond10.setText("消耗200贝壳");
            mDiamond100.setText("消耗800贝壳");

            // The same cached string is later parsed with Double.parseDouble for the balance
            // checks in onClick.
            mMoney.setText(SpConfigUtils.getUserDiamond());

            // Registers all ten clickable views; onClick tells them apart by view id.
            setOnClickListener(R.id.iv_lucky_box_close, R.id.tv_lucky_box_add_money, R.id.tv_lucky_box_rules, R.id.tv_lucky_box_win,
                    R.id.tv_lucky_box_list, R.id.iv_lucky_box_num1, R.id.iv_lucky_box_num10, R.id.iv_lucky_box_num100, R.id.ib_lucky_box_primary, R.id.ib_lucky_box_advanced);

        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_lucky_box_close) {
                dismiss();
            } else if (view.getId() == R.id.tv_lucky_box_add_money) {
                startActivity(WalletActivity.class);
            } else if (view.getId() == R.id.tv_lucky_box_rules) {
                getRulesegg();
            } else if (view.getId() == R.id.tv_lucky_box_win) {
                getMyRecord();
            } else if (view.getId() == R.id.tv_lucky_box_list) {
                getTotalList();
            } else if (view.getId() == R.id.iv_lucky_box_num1) {
                // mNumber is set before the balance check, so a rejected tap still leaves it at 1
                // until the next draw button sets it again.
                mNumber = 1;
                // The animated GIF starts right away; every insufficient-balance branch below
                // swaps it back to the static image.
                GlideApp.with(getContext()).asGif().load(R.drawable.lucky_box_animation).into(mAnimation);
                if (mType.equals("normal")) {
                    // The cached balance is parsed as a double and truncated to int before
                    // comparing, so "19.9" becomes 19 and is rejected against the cost of 20.
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 20) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                        return;
                    }
                } else {
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 50) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                        return;
                    }
                }

                // Waits one second so the animation runs before the draw requests go out. The
                // server can still refuse a draw, and that case is handled in setSmaahegg's
                // failure callback.
                postDelayed(() -> setSmaahegg(), 1000);
            } else if (view.getId() == R.id.iv_lucky_box_num10) {
                mNumber = 10;
                GlideApp.with(getContext()).asGif().load(R.drawable.lucky_box_animation).into(mAnimation);
                if (mType.equals("normal")) {
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 200) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                        return;
                    }
                } else {
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 500) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                        return;
                    }
                }


                postDelayed(() -> setSmaahegg(), 1000);
            } else if (view.getId() == R.id.iv_lucky_box_num100) {
                // The third button runs 40 draws: 40 × 20 = 800 on the normal tier and 40 × 50 =
                // 2000 on the magic tier, matching its labels.
                mNumber = 40;
                GlideApp.with(getContext()).asGif().load(R.drawable.lucky_box_animation).into(mAnimation);
                if (mType.equals("normal")) {
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 800) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                        return;
                    }
                } else {
                    if ((int) Double.parseDouble(SpConfigUtils.getUserDiamond()) < 2000) {
                        toast("余额不足，请充值");
                        ((MyActivity) getActivity()).getRechargeNumList();
                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                        return;
                    }
                }


                postDelayed(() -> setSmaahegg(), 1000);
            } else if (view.getId() == R.id.ib_lucky_box_primary) {
                // Switching tier changes the selection state, box image, cost labels and mType,
                // but keeps mNumber. It also resets the animation to the static image.
                mPrimary.setSelected(true);
                mAdvanced.setSelected(false);
                mBox.setImageResource(R.mipmap.lucky_box_center_primary);
                mDiamond1.setText("消耗20贝壳");
                mDiamond10.setText("消耗200贝壳");
                mDiamond100.setText("消耗800贝壳");
                mType = "normal";
                GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);

            } else if (view.getId() == R.id.ib_lucky_box_advanced) {
                // The magic tier costs 50 per draw, so the three labels read 50, 500 and 2000 for
                // 1, 10 and 40 draws.
                mPrimary.setSelected(false);
                mAdvanced.setSelected(true);
                mDiamond1.setText("消耗50贝壳");
                mDiamond10.setText("消耗500贝壳");
                mDiamond100.setText("消耗2000贝壳");
                mBox.setImageResource(R.mipmap.lucky_box_center_advanced);
                mType = "magic";
                GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
            }
        }

        @Override
        public BaseDialog show() {
            // The broadcast notices are loaded one second after the dialog is shown; the dialog
            // itself is returned at once.
            postDelayed(() -> getAll(), 1000);
            return super.show();
        }

        //中奖消息滚动消息
        private void getAll() {
            ((PostRequest) EasyHttp.post(this)
                    .api(new IndexRequest.AllHostBrodeCastApi()

                            .setPage("1")
                            .setListRows("25")
                            .setType("all")))
                    .request(new OnHttpListener<HttpData<AllBrodeCastBean>>() {
                        @Override
                        public void onHttpSuccess(HttpData<AllBrodeCastBean> result) {
                            // An empty or missing notice list leaves the flipper with whatever
                            // notices it already holds.
                            if (result != null && result.getData().getData() != null && result.getData().getData().size() > 0) {
                                // Old notices are cleared first, so showing the dialog again does
                                // not pile up duplicates.
                                mViewFlipper.removeAllViews();
                                for (AllBrodeCastBean.DataBean dataBean : result.getData().getData()) {
                                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.room_lucky_notice, null);
                                    TextView textView = inflate.findViewById(R.id.tv_toom_lucky_notice);
                                    //设置textView获得焦点
                                    textView.setFocusable(true);
                                    textView.requestFocus();
                                    // A null nickname shows as "...". A name longer than 5
                                    // characters keeps its first 5 characters plus "...", so a
                                    // 7-character name loses its last two.
                                    String nickname = dataBean.getNickname() == null ? "..." : dataBean.getNickname();
                                    if (nickname.length() > 5) {
                                        nickname = nickname.substring(0, 5) + "...";
                                    }
                                    //拼接中奖消息
                                    if (dataBean.getType() == 1) {
                                        // Type 1 uses the magic-ball wording; every other type
                                        // value uses the box wording.
                                        textView.setText("恭喜" + "\t" + nickname + "\t" + "在 [魔法球] 中抽中礼物" + "\t-\t" + dataBean.getGift_name());
                                    } else {
                                        textView.setText("恭喜" + "\t" + nickname + "\t" + "在 [开宝箱] 中获得礼物" + "\t-\t" + dataBean.getGift_name());
                                    }

                                    mViewFlipper.addView(inflate);
                                }
                                // Flipping runs only when there are at least two notices; a single
                                // notice stays still.
                                if (mViewFlipper.getChildCount() > 1) {
                                    mViewFlipper.startFlipping();
                                } else {
                                    mViewFlipper.stopFlipping();
                                }

                            }

                        }

                        // A failed notice request is ignored, and the flipper keeps its previous
                        // content.
                        @Override
                        public void onHttpFail(Throwable throwable) {

                        }
                    });

        }

        //我的中奖记录
        private void getMyRecord() {
            ((PostRequest) EasyHttp.post(this)
                    .api((new EggFrenzyRequest.MyRecordApi())
                            .setListRows(String.valueOf(20))
                            .setPage("1")))
                    .request(new OnHttpListener<HttpData<EggWinEntity>>() {
                        @Override
                        public void onHttpSuccess(HttpData<EggWinEntity> result) {
                            // Copies the first page of up to 20 of the user's win records into a
                            // new list for EggWinListDialog.
                            if (result != null) {
                                List<EggWinEntity.DataBean> mList = new ArrayList<>();
                                mList.addAll(result.getData().getData());

                                new EggWinListDialog.Builder(getContext())
                                        .setList(mList)
                                        .show();

                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            // Shows the error message of the failed request as a toast.
                            toast(throwable.getMessage());
                        }
                    });
        }

        //获取规则
        private void getRulesegg() {
            ((PostRequest) EasyHttp.post(this)
                    .api(new EggFrenzyRequest.RuleseggApi()))
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onHttpSuccess(HttpData<String> result) {
                            if (result != null) {
                                // The rules response is a single string, which is handed to
                                // EggRulesDialog as its URL.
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

        //彩蛋机
        private void setSmaahegg() {
            // The per-round fields are reset before any request is sent, because every callback
            // below reads and writes these same fields.
            mAllPrice = 0;
            TimeNumber = 0;
            mFailNumber = 0;
            mEggList.clear();
            // Sends mNumber separate single-draw requests one after another without waiting, so
            // their callbacks can arrive in any order.
            for (int i = 0; i < mNumber; i++) {
                ((PostRequest) EasyHttp.post(this)
                        .api((new EggFrenzyRequest.SmaaheggApi()).setType(mType)))
                        .request(new OnHttpListener<HttpData<EggEntity>>() {
                            @Override
                            public void onHttpSuccess(HttpData<EggEntity> result) {
                                if (result != null) {
                                    //金额累加
                                    mAllPrice = result.getData().getPrice() + mAllPrice;
                                    //次数累加
                                    TimeNumber = TimeNumber + 1;
                                    // Merges by prize id: a repeat replaces the stored entity with
                                    // the new one, carrying the old number plus one. If id 7 comes
                                    // back three times, the list ends with one entry for it with
                                    // number 3.
                                    boolean flag = true;
                                    if (mEggList.size() > 0) {
                                        for (EggEntity eggEntity : mEggList) {
                                            if (eggEntity.getId() == result.getData().getId()) {
                                                result.getData().setNumber(eggEntity.getNumber() + 1);
                                                // set is not a structural change, so the for-each
                                                // loop is not disturbed, and the break stops at the
                                                // first match.
                                                mEggList.set(mEggList.indexOf(eggEntity), result.getData());
                                                flag = false;
                                                break;
                                            }
                                        }
                                        // No entry with this id was found, so the prize is added
                                        // as a new entry with a count of 1.
                                        if (flag) {
                                            result.getData().setNumber(1);
                                            mEggList.add(result.getData());
                                        }

                                    } else {
                                        // For the first success of the round, the list is empty,
                                        // so the prize becomes its first entry with a count of 1.
                                        result.getData().setNumber(1);
                                        mEggList.add(result.getData());
                                    }


                                    // The result dialog and the balance refresh run once per
                                    // round, when successful and failed responses together reach
                                    // mNumber. Failed responses never add to TimeNumber.
                                    if (TimeNumber + mFailNumber == mNumber) {

                                        //请求完成后作的动作
                                        TimeNumber = 0;

                                        // Runs on whichever response completes the round. For 10
                                        // draws with 9 successes and 1 earlier failure, the ninth
                                        // success gives 9 + 1 = 10, which triggers the static
                                        // image, the result dialog and the balance refresh.
                                        GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                                        new RoomLuckyBoxResultDialog.Builder(getContext())
                                                .setList(mEggList)
                                                .setAllPrice(String.valueOf(mAllPrice))
                                                .show();
                                        // Reloads the balance from the server so the display and
                                        // the cached value used by later balance checks reflect
                                        // what the round cost.
                                        getUserProperty();
                                    }


                                }
                            }

                            @Override
                            public void onHttpFail(Throwable throwable) {
                                // Every failed draw stops the animation, even if other draws of
                                // the round are still pending.
                                GlideApp.with(getContext()).load(R.mipmap.lucky_box_animation_ic).into(mAnimation);
                                mFailNumber = mFailNumber + 1;
                                // The check here lets a failure that arrives last still close the
                                // round. TimeNumber > 0 demands at least one success, so a round
                                // where every draw fails shows no result dialog and does not
                                // refresh the balance.
                                if (TimeNumber > 0 && TimeNumber + mFailNumber == mNumber) {
                                    TimeNumber = 0;
                                    new RoomLuckyBoxResultDialog.Builder(getContext())
                                            .setList(mEggList)
                                            .setAllPrice(String.valueOf(mAllPrice))
                                            .show();
                                    getUserProperty();
                                }
                                // If getMessage returns null, the contains call throws, and the
                                // catch below logs it instead of crashing the callback.
                                try {
                                    // A message containing "充值" is treated as insufficient
                                    // balance. The toast and recharge list open only on the first
                                    // failure of the round, not once for each of up to 40 failing
                                    // draws, while any other message is toasted on every failure.
                                    if (throwable.getMessage().contains("充值")) {
                                        if (mFailNumber == 1) {
                                            toast("余额不足，请充值");
                                            ((MyActivity) getActivity()).getRechargeNumList();
                                        }
                                    } else {
                                        toast(throwable.getMessage());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        }

        //获取用户资产
        private void getUserProperty() {
            ((PostRequest) EasyHttp.post(this)
                    .api(new MeResquest.UserPropertyApi()))
                    .request(new OnHttpListener<HttpData<WalletEntity>>() {
                        @Override
                        public void onHttpSuccess(HttpData<WalletEntity> result) {
                            if (result != null) {
                                // Stores the money value as the cached balance string that later
                                // draw taps parse, and stores the score alongside it.
                                SpConfigUtils.setUserDiamond(String.valueOf(result.getData().getMoney()));//余额
                                SpConfigUtils.setUserInte(result.getData().getScore());//积分
                                // Updates the visible balance with the same value that was just
                                // cached.
                                mMoney.setText(String.valueOf(result.getData().getMoney()));
                            }
                        }

                        // A failed refresh is ignored, so the display and the cache keep their
                        // previous values.
                        @Override
                        public void onHttpFail(Throwable throwable) {

                        }
                    });
        }

        //奖池列表
        private void getTotalList() {
            ((PostRequest) EasyHttp.post(this)
                    .api((new EggFrenzyRequest.TotalListApi())
                            .setListRows("20")
                            .setPage("1")))
                    .request(new OnHttpListener<HttpData<EggTotalEntity>>() {
                        @Override
                        public void onHttpSuccess(HttpData<EggTotalEntity> result) {
                            // Copies the first page of up to 20 prize pool entries into a new list
                            // for EggListDialog.
                            if (result != null) {
                                List<EggTotalEntity.DataBean> mList = new ArrayList<>();
                                mList.addAll(result.getData().getData());

                                new EggListDialog.Builder(getContext())
                                        .setList(mList)
                                        .show();

                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            // Shows the error message of the failed prize pool request as a toast.
                            toast(throwable.getMessage());
                        }
                    });
        }


    }
}
