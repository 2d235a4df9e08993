/*
 * Shows one period of a shop-draw box: its picture, price and fill progress, the number of entries
 * to buy, and either a countdown or the winner once the period has ended, with a single
 * win-history page below. initView binds the views and wires the click handlers, and initData
 * starts loadGoodsInfo and getUserInfo. Each successful loadGoodsInfo refreshes the balance,
 * re-checks coupons and sets the fields id, goods_price, price, surplusNum, joinNum and next_id
 * that the handlers read. A purchase is posted through makeOrder, and a successful one reloads the
 * goods so that counts and progress include it.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.me.entity.UserCenterEntity;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.CommonRequest;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.ShopDrawPageAdapter;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.syvozo.android.ui.bean.MakeOrderBean;
import com.syvozo.android.ui.bean.ShopDrawInfoBean;
import com.syvozo.android.ui.dialog.InputDialog;
import com.syvozo.android.ui.fragment.HistoryWinsFragment;
import com.syvozo.android.widget.CustomViewPager;
import com.syvozo.base.BaseDialog;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between view references and a few fields that only a successful goods load
 * refreshes; the click handlers act on whatever the last response left in those fields.
 */
public class ShopDrawGoodInfoActivity extends MyActivity {
    private TabLayout tl_shop_draw_tab;
    private CustomViewPager vp_shop_draw_pager;
    /**
     * Holds one fragment, the win history for the current id; a new list replaces it when moving
     * to the next period.
     */
    private List<Fragment> mList;
    private ShopDrawPageAdapter shopDrawPageAdapter;
    private CountdownView time_prize_content_item;
    private ImageView shop_draw_goods_icon;
    private TextView shop_draw_goods_name;
    private TextView shop_draw_goods_price;
    private LinearLayout goods_info_ll;
    private RelativeLayout timerTask_rl;
    private ImageView goods_info_icon;
    private TextView goods_info_name;
    private ProgressBar progress_bar_crowd_fund;
    private TextView goods_info_buy_total;
    private TextView goods_info_buy_sy;
    private TextView goods_info_buy;
    private TextView shop_draw_buy_num;
    private TextView number_add;
    private TextView number_reduce;
    private TextView goods_info_make_order;
    private RelativeLayout lucky_info_rl;
    private ImageView prize_info_zj_icon;
    private TextView prize_info_zj_name;
    private TextView prize_info_zj_code;
    private TextView prize_info_zj_number;
    private TextView bottom_price;
    private TextView bottom_cs;
    /**
     * Starts as the "goodsId" extra and becomes next_id when the user moves to the following
     * period; every request, the history page and the calculation screen use it.
     */
    private String id = "";
    /**
     * Total_need_people minus surplus_people from the last load, used as the upper bound for
     * joinNum; it stays 0 until a load succeeds, so before that both the add button and the input
     * dialog refuse every count.
     */
    private int surplusNum = 0;
    /**
     * Number of entries to buy, sent as num by makeOrder; the reduce button and the dialog keep it
     * at one or more.
     */
    private int joinNum = 1;
    /**
     * Taken from on_id of the last response whose is_end was 1; stays 0 until such a response
     * arrives.
     */
    private int next_id = 0;
    private TextView goods_info_ye_tv;
    private LinearLayout goods_info_have_coupons_ll;
    private ImageView bottom_icon;
    private TextView prize_info_zj_my;
    private RelativeLayout bottom_next_rl;
    private TextView bottom_next_qs;
    private TextView bottom_next_join;
    private LinearLayout goods_info_bottom_ll;
    private CardView card_view_cv;
    private TextView bottom_price_tv;
    private TextView goods_info_ye_tv_new;
    private TextView bottom_price_tv_new;
    /**
     * Filled only when the first listed coupon's amount equals goods_price, and passed to
     * makeOrder with the coupon pay type.
     */
    private String coupon_id = ""; // 优惠券id
    private TextView confirm_order_type_coupon;
    private TextView goods_info_coupons_tv;
    private RelativeLayout confirm_order_coupon_rl;
    /**
     * Replaced by the parsed price on each successful load; getCoupon compares coupon amounts
     * against it.
     */
    private int goods_price = 100; // 当前宝盒单价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_draw_good_info;
    }

    @Override
    protected void initView() {
        // Read before the fragment is built so that the history page is created for this goods id.
        id = getIntent().getStringExtra("goodsId");
        tl_shop_draw_tab = findViewById(R.id.tl_shop_draw_tab);
        vp_shop_draw_pager = findViewById(R.id.vp_shop_draw_pager);
        time_prize_content_item = findViewById(R.id.time_prize_content_item);
        shop_draw_goods_icon = findViewById(R.id.shop_draw_goods_icon);
        shop_draw_goods_name = findViewById(R.id.shop_draw_goods_name);
        shop_draw_goods_price = findViewById(R.id.shop_draw_goods_price);
        goods_info_ll = findViewById(R.id.goods_info_ll);
        timerTask_rl = findViewById(R.id.timerTask_rl);
        goods_info_icon = findViewById(R.id.goods_info_icon);
        goods_info_name = findViewById(R.id.goods_info_name);
        progress_bar_crowd_fund = findViewById(R.id.progress_bar_crowd_fund);
        goods_info_buy_total = findViewById(R.id.goods_info_buy_total);
        goods_info_buy_sy = findViewById(R.id.goods_info_buy_sy);
        goods_info_buy = findViewById(R.id.goods_info_buy);
        shop_draw_buy_num = findViewById(R.id.shop_draw_buy_num);
        number_add = findViewById(R.id.number_add);
        number_reduce = findViewById(R.id.number_reduce);
        goods_info_make_order = findViewById(R.id.goods_info_make_order);
        lucky_info_rl = findViewById(R.id.lucky_info_rl);
        prize_info_zj_icon = findViewById(R.id.prize_info_zj_icon);
        prize_info_zj_name = findViewById(R.id.prize_info_zj_name);
        prize_info_zj_code = findViewById(R.id.prize_info_zj_code);
        prize_info_zj_number = findViewById(R.id.prize_info_zj_number);
        bottom_price = findViewById(R.id.bottom_price);
        bottom_cs = findViewById(R.id.bottom_cs);
        goods_info_ye_tv = findViewById(R.id.goods_info_ye_tv);
        goods_info_have_coupons_ll = findViewById(R.id.goods_info_have_coupons_ll);
        bottom_icon = findViewById(R.id.bottom_icon);
        prize_info_zj_my = findViewById(R.id.prize_info_zj_my);
        bottom_next_rl = findViewById(R.id.bottom_next_rl);
        bottom_next_qs = findViewById(R.id.bottom_next_qs);
        bottom_next_join = findViewById(R.id.bottom_next_join);
        goods_info_bottom_ll = findViewById(R.id.goods_info_bottom_ll);
        card_view_cv = findViewById(R.id.card_view_cv);
        bottom_price_tv = findViewById(R.id.bottom_price_tv);
        goods_info_ye_tv_new = findViewById(R.id.goods_info_ye_tv_new);
        bottom_price_tv_new = findViewById(R.id.bottom_price_tv_new);
        confirm_order_type_coupon = findViewById(R.id.confirm_order_type_coupon);
        goods_info_coupons_tv = findViewById(R.id.goods_info_coupons_tv);
        confirm_order_coupon_rl = findViewById(R.id.confirm_order_coupon_rl);
        // A single page, so the tab bar shows one tab, selected at index 0.
        mList = new ArrayList<>();
        mList.add(HistoryWinsFragment.getInstance(id));
        shopDrawPageAdapter = new ShopDrawPageAdapter(getSupportFragmentManager(), mList);
        vp_shop_draw_pager.setAdapter(shopDrawPageAdapter);
        // Runs after setAdapter so tabs are created from the adapter's pages; with no adapter
        // there would be no tab at index 0 to select.
        tl_shop_draw_tab.setupWithViewPager(vp_shop_draw_pager);
        tl_shop_draw_tab.getTabAt(0).select();
        tl_shop_draw_tab.setTabMode(TabLayout.MODE_FIXED);
        tl_shop_draw_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        confirm_order_coupon_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDrawGoodInfoActivity.this.startActivity(CouponActivity.class);
            }
        });
        shop_draw_buy_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user type the entry count directly instead of stepping with the add and
                // reduce buttons.
                new InputDialog.Builder(ShopDrawGoodInfoActivity.this)
                        .setHint("请输入购买数量")
                        .setInputTypeNUmber()
                        .setListener(new InputDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog, String content) {
                                // Entries below one or above the remaining slots as of the last
                                // load are rejected, and joinNum keeps its old value.
                                int count;
                                // Input that is not an integer, such as "abc" or an empty string,
                                // becomes 0 and falls into the below-one branch.
                                try {
                                    count = Integer.parseInt(content.trim());
                                } catch (NumberFormatException e) {
                                    count = 0;
                                }
                                if (count < 1) {
                                    toast("最少参与一次");
                                } else if (count <= surplusNum) {
                                    // With surplusNum 3, entering 2 is accepted and 5 is refused;
                                    // the raw text is shown and the parsed value stored.
                                    shop_draw_buy_num.setText(content);
                                    joinNum = count;
                                } else {
                                    toast("参与次数大于剩余次数");
                                }
                            }
                        }).show();
            }
        });
        number_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound is surplusNum: with surplusNum 3 and joinNum already 3 the tap is
                // refused with a toast.
                if (joinNum < surplusNum) {
                    joinNum++;
                    shop_draw_buy_num.setText("" + joinNum);
                    // The total is the price string parsed on each tap times joinNum, e.g. price
                    // "5" and joinNum 3 give 消耗15贝壳; price is set only by a successful load.
                    bottom_price.setText("消耗" + (joinNum * Integer.parseInt(price)) + "贝壳");
                } else {
                    toast("参与次数大于剩余次数");
                }
            }
        });
        number_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound is one: this button never takes joinNum below 1.
                if (joinNum <= 1) {
                    toast("最少参与一次");
                } else {
                    joinNum--;
                    shop_draw_buy_num.setText("" + joinNum);
                    bottom_price.setText("消耗" + (joinNum * Integer.parseInt(price)) + "贝壳");
                }
            }
        });
        goods_info_make_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays with the "diamond" type and an empty coupon id.
                makeOrder("diamond", "");
            }
        });
        goods_info_coupons_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays with the coupon type, using the coupon_id chosen by getCoupon.
                makeOrder("coupon", coupon_id);
            }
        });
        bottom_next_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the next period; next_id comes from on_id, and the row holding this
                // button is made visible only when is_end is 1.
                id = "" + next_id;
                loadGoodsInfo();
                // A new list and adapter are built so the history page is recreated for the new
                // id, and the tab setup below repeats the steps from initView for the same reason.
                mList = new ArrayList<>();
                mList.add(HistoryWinsFragment.getInstance(id));
                shopDrawPageAdapter = new ShopDrawPageAdapter(getSupportFragmentManager(), mList);
                vp_shop_draw_pager.setAdapter(shopDrawPageAdapter);
                tl_shop_draw_tab.setupWithViewPager(vp_shop_draw_pager);
                tl_shop_draw_tab.getTabAt(0).select();
                tl_shop_draw_tab.setTabMode(TabLayout.MODE_FIXED);
                tl_shop_draw_tab.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        });
        // Passes the current id, so after a switch to the next period it opens that period's
        // details.
        findViewById(R.id.prize_info_calc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopDrawGoodInfoActivity.this, CalculationDetailsActivity.class)
                        .putExtra("id", id));
            }
        });
    }

    /**
     * Posts a purchase of joinNum entries of the current id with the given pay type and coupon id.
     * On success it toasts and reloads the goods, which through loadGoodsInfo also refreshes the
     * balance and coupon choice. On failure the server message is toasted in both branches; when
     * it contains 充值 the recharge list is also requested through getRechargeNumList.
     */
    private void makeOrder(String payType, String user_coupon_id) {
        EasyHttp.post(ShopDrawGoodInfoActivity.this)
                .api(new CommonRequest.BuyGoodsApi().setId(id).setPayType(payType).setUserCouponId(user_coupon_id)
                        .setNum("" + joinNum))
                .request(new OnHttpListener<HttpData<MakeOrderBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<MakeOrderBean> result) {
                        toast("许愿成功");
                        loadGoodsInfo();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (throwable.getMessage().contains("充值")) {
                            toast(throwable.getMessage());
                            getRechargeNumList();
                        } else {
                            toast(throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // getUserInfo runs here and again after each successful goods load, so the balance is
        // requested twice when the screen first loads.
        loadGoodsInfo();
        getUserInfo();
    }

    /**
     * Requests the first page of up to 20 coupons of type 2 and chooses between the coupon panel
     * and the normal buy panel by comparing only the first coupon's coupon_money with goods_price.
     * For a price of 100 and a first coupon worth 100, coupon_id is taken from it and the coupon
     * panel shows its coupon_num; a first coupon worth 50 shows the buy panel even if a later
     * coupon would match.
     */
    private void getCoupon() {
        EasyHttp.post(ShopDrawGoodInfoActivity.this)
                .api(new MeResquest.CouponListApi().setListRows("20").setPage("1").setType("2"))
                .request(new OnHttpListener<HttpData<CouponInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CouponInfoBean> result) {
                        // With a null result or data nothing changes, so the panels keep whatever
                        // state they had.
                        if (result != null && result.getData() != null) { // 结果不为空
                            if (result.getData().getData() != null && result.getData().getData().size() > 0) {// 有优惠券
                                if (result.getData().getData().size() > 0) {
                                    if (goods_price == result.getData().getData().get(0).getCoupon_money()) { // 比较优惠券与宝盒钱数
                                        coupon_id = "" + result.getData().getData().get(0).getId();
                                        goods_info_have_coupons_ll.setVisibility(View.VISIBLE);
                                        goods_info_bottom_ll.setVisibility(View.GONE);
                                        confirm_order_type_coupon.setText(result.getData().getData().get(0).getCoupon_num() + "张抵用券可用");
                                    } else {
                                        goods_info_have_coupons_ll.setVisibility(View.GONE);
                                        goods_info_bottom_ll.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else { // 无优惠券
                                // An empty or missing list always falls back to the normal buy
                                // panel.
                                goods_info_have_coupons_ll.setVisibility(View.GONE);
                                goods_info_bottom_ll.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Failures are ignored and the panels keep their last state.
                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    /**
     * Fetches the user center data and writes its money value into both balance labels with the
     * same 钱包余额 prefix.
     */
    private void getUserInfo() {
        EasyHttp.post(ShopDrawGoodInfoActivity.this)
                .api(new MeResquest.UserCenterApi())
                .request(new OnHttpListener<HttpData<UserCenterEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserCenterEntity> result) {
                        goods_info_ye_tv.setText("钱包余额：" + result.getData().getMoney());
                        goods_info_ye_tv_new.setText("钱包余额：" + result.getData().getMoney());
                    }

                    // Failures are ignored, leaving the balance labels unchanged.
                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    /**
     * Raw price string from the last load, read by the add and reduce buttons; null until a load
     * succeeds.
     */
    private String price;

    /**
     * Requests the period for the current id and rebuilds the screen from it. Besides filling the
     * views it updates goods_price, price, surplusNum, joinNum and next_id, and starts getUserInfo
     * and getCoupon so the balance and coupon choice match the new price. A null result or data,
     * and any failure, leave everything as it was.
     */
    private void loadGoodsInfo() {
        EasyHttp.post(ShopDrawGoodInfoActivity.this)
                .api(new CommonRequest.ShopDrawGoodsInfoIndexApi().setId(id))
                .request(new OnHttpListener<HttpData<ShopDrawInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<ShopDrawInfoBean> result) {
                        if (result != null && result.getData() != null) {
                            // Parsed as an int before getCoupon is started, because that request's
                            // callback compares coupon amounts with goods_price.
                            goods_price = Integer.parseInt(result.getData().getPrice());
                            getUserInfo();
                            getCoupon();
                            bottom_price_tv.setText(result.getData().getPrice() + "贝壳");
                            bottom_price_tv_new.setText(result.getData().getPrice() + "贝壳");
                            price = result.getData().getPrice();
                            // Uses the current joinNum with the new price, e.g. 3 entries at 5
                            // give 消耗15贝壳.
                            bottom_price.setText("消耗" + (joinNum * goods_price) + "贝壳");
                            ImageLoadHelper.glideShowCornerImageWithUrl(ShopDrawGoodInfoActivity.this,
                                    result.getData().getShow_img(), bottom_icon);
                            // Remaining count is total_need_people minus surplus_people, the same
                            // value stored in surplusNum below.
                            bottom_cs.setText("剩余" + (result.getData().getTotal_need_people() - result.getData()
                                    .getSurplus_people()) + "人次");
                            ImageLoadHelper.glideShowCornerImageWithUrl(ShopDrawGoodInfoActivity.this,
                                    result.getData().getShow_img(), shop_draw_goods_icon);
                            shop_draw_goods_name.setText("宝箱[" + result.getData().getCurrent_period() + "]\t"
                                    + result.getData().getName());
                            // Strips ".00" from gift_price, so "199.00" shows as 199贝壳 while
                            // "199.50" is shown unchanged.
                            shop_draw_goods_price.setText(result.getData().getGift_price().replace(".00", "") +
                                    "贝壳");
                            goods_info_buy.setText("" + result.getData().getSurplus_people());

                            ImageLoadHelper.glideShowCornerImageWithUrl(ShopDrawGoodInfoActivity.this,
                                    result.getData().getShow_img(), goods_info_icon);
                            goods_info_name.setText("第" + result.getData().getCurrent_period() + "期 " +
                                    result.getData().getName());
                            // Progress is surplus_people as a percentage of total_need_people: 30
                            // of 120 gives 25.0 and a bar at 25. Zero or negative surplus_people
                            // sets 0 without dividing.
                            if (result.getData().getSurplus_people() <= 0) {
                                progress_bar_crowd_fund.setProgress(0);
                            } else {
                                double v = (Double.parseDouble("" + result.getData().getSurplus_people()) / Double.parseDouble("" + result.getData().getTotal_need_people())) * 100;
                                progress_bar_crowd_fund.setProgress((int) v);
                            }
                            goods_info_buy_total.setText("" + result.getData().getTotal_need_people());
                            goods_info_buy_sy.setText("" + (result.getData().getTotal_need_people() - result.getData()
                                    .getSurplus_people()));
                            // Example: total_need_people 100 and surplus_people 30 give surplusNum
                            // 70.
                            surplusNum = result.getData().getTotal_need_people() - result.getData()
                                    .getSurplus_people();
                            // joinNum is kept across a reload unless it exceeds the remaining
                            // slots, in which case it is lowered to fit.
                            if (joinNum > surplusNum) {
                                // joinNum 80 against surplusNum 70 becomes 70; with surplusNum 0
                                // it becomes 1, not 0, and the add button then refuses every tap.
                                joinNum = Math.max(1, surplusNum);
                                bottom_price.setText("消耗" + (joinNum * goods_price) + "贝壳");
                            }
                            // Written on every load so the shown count matches joinNum even when
                            // it was not lowered.
                            shop_draw_buy_num.setText("" + joinNum);
                            // is_end 1 swaps the buy card for the next-period row and then shows
                            // either the countdown or the winner; any other value shows the buy
                            // card and hides the countdown, winner and next-period row.
                            if (result.getData().getIs_end() == 1) {
                                bottom_next_rl.setVisibility(View.VISIBLE);
                                card_view_cv.setVisibility(View.GONE);
                                // The next period's label is current_period plus one, e.g. period
                                // 7 shows 宝箱8.
                                bottom_next_qs.setText("[宝箱" + (result.getData().getCurrent_period() + 1) + "]正在进行中");
                                // Kept for bottom_next_join, which switches id to it.
                                next_id = result.getData().getOn_id();
                                // 未到开奖时间时显示倒计时，否则显示中奖信息
                                if ((result.getData().getEnd_time() - result.getData().getNowtime()) > 0) {
                                    timerTask_rl.setVisibility(View.VISIBLE);
                                    lucky_info_rl.setVisibility(View.GONE);
                                    // The server's end_time minus nowtime is multiplied by 1000 to
                                    // give the countdown length in milliseconds; end 1060 and now
                                    // 1000 give 60000.
                                    time_prize_content_item.start((result.getData().getEnd_time() -
                                            result.getData().getNowtime()) * 1000);
                                    // When the countdown finishes the timer is hidden and the
                                    // goods are reloaded; the next response, once end_time is no
                                    // longer ahead of nowtime, takes the winner branch.
                                    time_prize_content_item.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            timerTask_rl.setVisibility(View.GONE);
                                            loadGoodsInfo();
                                        }
                                    });
                                } else {
                                    timerTask_rl.setVisibility(View.GONE);
                                    lucky_info_rl.setVisibility(View.VISIBLE);
                                    // The winner's avatar, nickname and user code come from the
                                    // same response as the period data.
                                    ImageLoadHelper.glideShowCornerImageWithUrl(ShopDrawGoodInfoActivity.this,
                                            result.getData().getAvatar(), prize_info_zj_icon);
                                    prize_info_zj_name.setText(result.getData().getNickname());
                                    prize_info_zj_code.setText(result.getData().getUser_code());
                                    // Shows total_need_people as the period's entry count, while
                                    // the next line shows buy_number.
                                    prize_info_zj_number.setText("本期参与：" + result.getData().getTotal_need_people()
                                            + "人次");
                                    prize_info_zj_my.setText(result.getData().getBuy_number() + "个");
                                }
                            } else {
                                // A period still running hides the result areas and shows the buy
                                // card so entries can be bought.
                                lucky_info_rl.setVisibility(View.GONE);
                                timerTask_rl.setVisibility(View.GONE);
                                card_view_cv.setVisibility(View.VISIBLE);
                                bottom_next_rl.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Failures are ignored, so the screen keeps the data from the last successful
                    // load.
                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }
}
