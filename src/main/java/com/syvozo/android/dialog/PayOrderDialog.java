/*
 * Bottom payment sheet for one order. On creation it requests the order details and the wallet
 * balance, then fills in the total price, the balance and how many coupons can be used. The dialog
 * is its own LifecycleOwner, moved to CREATED in onCreate and to DESTROYED in onStop, and the
 * EasyHttp requests are bound to that lifecycle. Tapping the coupon row asks the host for a coupon
 * list, and the host reports the choice back through setCouponPrice. The pay button passes the
 * order number to PayOrderListener.
 */
package com.syvozo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.me.entity.WalletEntity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.http.request.OrderRequest;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.syvozo.android.ui.bean.OrderDetailsBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class PayOrderDialog extends Dialog implements LifecycleOwner {
    private TextView pay_total_price, mine_wall, confirm_order_type_coupon;
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private ImageView confirm_pay_close;
    private Button order_pay;
    private String yue;
    /**
     * Whole-number total from the latest order details. It stays 0 until they arrive, so before
     * then every coupon with a non-negative amount counts as usable.
     */
    private int totalPrice = 0;
    private Context context;
    private RelativeLayout confirm_order_coupon_rl;
    /**
     * Coupons supplied by the caller; a coupon counts as usable only when its coupon_money is at
     * least totalPrice.
     */
    private List<CouponInfoBean.DataBean> coupons;
    private String orderId, orderNo;

    private OnPlaceOrderCouponListener onPlaceOrderCouponListener;

    public void setOnPlaceOrderCouponListener(OnPlaceOrderCouponListener onPlaceOrderCouponListener) {
        this.onPlaceOrderCouponListener = onPlaceOrderCouponListener;
    }

    private PayOrderListener payOrderListener;

    public void setPayOrderListener(PayOrderListener payOrderListener) {
        this.payOrderListener = payOrderListener;
    }

    public PayOrderDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Called with the coupon the host picked. Views are bound in onCreate, so call this only after
     * the dialog has been shown. A money of "0" means no coupon: the label shows couponSum and the
     * order details are fetched again to restore the real total. Any other amount shows a zero
     * total, which fits the rule that only coupons worth at least the total are offered.
     */
    public void setCouponPrice(String money, int couponSum) {
        if (money.equals("0")) {
            confirm_order_type_coupon.setText(couponSum + "张抵用券可用");
            getOrderDetails();
        } else {
            confirm_order_type_coupon.setText("使用" + money + "抵用券");
            pay_total_price.setText("0.0");
        }
    }

    /**
     * Only constructor that stores orderId, orderNo and coupons; the order request and the pay
     * button both depend on them.
     */
    public PayOrderDialog(@NonNull Context context, int themeResId, String orderId, String orderNo, List<CouponInfoBean.DataBean> coupons) {
        super(context, themeResId);
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.context = context;
        this.coupons = coupons;
    }

    protected PayOrderDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_pay);
        pay_total_price = findViewById(R.id.pay_total_price);
        mine_wall = findViewById(R.id.mine_wall);
        confirm_pay_close = findViewById(R.id.confirm_pay_close);
        order_pay = findViewById(R.id.order_pay);
        confirm_order_coupon_rl = findViewById(R.id.confirm_order_coupon_rl);
        confirm_order_type_coupon = findViewById(R.id.confirm_order_type_coupon);
        // Moves the lifecycle to CREATED before the requests below are started against it.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        confirm_order_coupon_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with totalPrice 30 and coupons of 20, 30 and 50, len is 2 and the host
                // is asked for the list. If coupons exist but none reaches the total, len is 0 and
                // the tap does nothing, with no toast. The coupon listener must be set before this
                // row is tapped.
                if (coupons != null && coupons.size() > 0) {
                    int len = 0;
                    for (int i = 0; i < coupons.size(); i++) {
                        if (coupons.get(i).getCoupon_money() >= totalPrice) {
                            len++;
                        }
                    }
                    if (len > 0) {
                        onPlaceOrderCouponListener.couponList();
                    }
                } else {
                    ToastUtils.show("暂时没有可用的优惠券");
                }
            }
        });
        getOrderDetails();
        getUserProperty();
        confirm_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands only the order number to the listener, which must be set before the tap;
                // the dialog stays open.
                payOrderListener.pay(orderNo);
            }
        });
        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);  //修改动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    private void getUserProperty() {
        // Posts the wallet request bound to this dialog's lifecycle. On success the balance label
        // is filled in; a failure leaves the label as laid out.
        EasyHttp.post(this)
                .api(new MeResquest.UserPropertyApi())
                .request(new OnHttpListener<HttpData<WalletEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<WalletEntity> result) {
                        if (result != null) {
                            mine_wall.setText("钱包余额:" + result.getData().getMoney());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                    }
                });
    }

    private void getOrderDetails() {
        EasyHttp.post(this)
                .api(new OrderRequest.OrderDetailsApi().setSkillOrderId(orderId))
                .request(new OnHttpListener<HttpData<OrderDetailsBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<OrderDetailsBean> result) {
                        if (result != null) {
                            // The total is shown as text first, so the label updates even when the
                            // parsing below fails.
                            pay_total_price.setText("" + result.getData().getTotal_price());
                            try {
                                // parseInt accepts only whole numbers. A total such as "30.5"
                                // throws, and the method returns here: totalPrice keeps its old
                                // value and the coupon label is left unchanged.
                                totalPrice = Integer.parseInt(result.getData().getTotal_price());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (coupons != null && coupons.size() > 0) {
                                int len = 0;
                                for (int i = 0; i < coupons.size(); i++) {
                                    if (coupons.get(i).getCoupon_money() >= totalPrice) {
                                        len++;
                                    }
                                }
                                // Uses the same count as the coupon row click; a total of 30 with
                                // coupons of 20, 30 and 50 gives "2张抵用券可用".
                                confirm_order_type_coupon.setText(len + "张抵用券可用");
                            } else {
                                confirm_order_type_coupon.setText("暂无抵用券可用");
                            }

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the lifecycle DESTROYED when the dialog stops, ending the lifecycle that the
        // EasyHttp requests were started with.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public interface PayOrderListener {
        void pay(String orderNo);
    }

    public interface OnPlaceOrderCouponListener {
        void couponList();
    }
}
