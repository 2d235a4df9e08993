/*
 * Shows one skill order, identified by the orderId, orderNo and chatImId intent extras, and lets
 * either party act on it according to its status. getOrderDetails fetches the order, stores
 * skillName, remark, createTime and the peer's chat id in fields, and shows only the action views
 * that fit the status and whether the current user placed the order. Each action posts an order
 * request; on success it refetches the details and mostly also sends a JSON order message (msgType
 * 8 plus an orderType code) to the peer through Tencent IM. Those messages read the fields that
 * the last detail refresh filled. progressDialog and coupon_id are shared between click handlers
 * and request callbacks.
 */
package com.syvozo.android.ui.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.dialog.CancelOrderDialog;
import com.syvozo.android.dialog.ConfirmOrderTipsDialog;
import com.syvozo.android.dialog.EvaluateDialog;
import com.syvozo.android.dialog.PayOrderDialog;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.http.request.OrderRequest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.syvozo.android.ui.bean.OrderDetailsBean;
import com.syvozo.android.ui.dialog.CouponListDialog;
import com.syvozo.android.ui.dialog.PaySuccessDialog;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.List;

/**
 * Detail screen for an order inside an IM chat; all views and the order fields below are filled in
 * initView and refreshed by getOrderDetails.
 */
public class ChatImOrderInfoActivity extends MyActivity {

    private ImageView order_info_user_icon;
    /**
     * TextViews for the order's data, plus the clickable action labels; the action labels get
     * their listeners in initView and their visibility in getOrderDetails.
     */
    private TextView order_info_user_name, order_info_type, order_info_type_name, order_info_type_fs, order_info_type_time, order_info_type_no,
            order_info_type_make_time, order_info_type_total_price, order_info_type_remark, order_info_go_pay, order_info_cancel_tk, im_order_info_refund, cancel_order_reason,
            im_order_info_confirm, im_order_info_refuse, im_order_info_agree, order_info_cancel_order, order_info_cancel_order_djd, im_order_info_refuse_order, im_order_info_agree_order, order_info_go_evaluate_tv;
    private RelativeLayout order_info_type_cancel_yy_rl;
    /**
     * Action groups that getOrderDetails hides as a set and then reveals one at a time, depending
     * on order status and on which party is viewing.
     */
    private LinearLayout order_info_wfk_ll, im_order_info_receiving_do_ll, im_order_info_receiving_order_ll, im_order_info_yfk_ll;
    private ImageView order_info_orderNo_copy;

    /**
     * Shared busy indicator; some handlers show it before a request, and their callbacks and
     * getOrderDetails dismiss it only if it is still showing.
     */
    ProgressDialog progressDialog;

    /**
     * orderNo stays as passed in the intent, while chatImId is later replaced by the peer's id
     * that getOrderDetails works out.
     */
    private String orderNo, chatImId;
    /**
     * Order id sent with every order request and copied into each outgoing order message.
     */
    private String orderId;
    /**
     * Filled from the detail response and reused when building order messages and the evaluate
     * dialog; the two receiver fields start empty so the dialog gets non-null strings before the
     * first load.
     */
    private String skillName, remark, createTime, receving_Name = "", receving_UserIcon = "";
    /**
     * Id of the coupon picked for the current payment; an empty string means no coupon, and
     * payOrder then pays with "diamond" instead of "coupon".
     */
    private String coupon_id = "";
    /**
     * Stays null until getCoupon receives a non-empty list, so an empty list or a failed request
     * leaves it null.
     */
    private List<CouponInfoBean.DataBean> coupons;

    /**
     * Loads the first page of up to 20 coupons of type "1" into coupons; a failure is ignored and
     * leaves coupons as it was.
     */
    private void getCoupon() {
        EasyHttp.post(this)
                .api(new MeResquest.CouponListApi()
                        .setListRows("20")
                        .setPage("1")
                        .setType("1"))
                .request(new OnHttpListener<HttpData<CouponInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CouponInfoBean> result) {
                        // Each level of the response is checked for null before the list is read,
                        // and an empty list is not stored.
                        if (result != null) {
                            if (result.getData() != null) {
                                if (result.getData().getData() != null) {
                                    if (result.getData().getData().size() > 0) {
                                        coupons = result.getData().getData();
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_im_order_info;
    }

    /**
     * Reads the order keys from the intent, builds the progress dialog and binds every view, then
     * wires the click handlers; the handlers read the order fields when clicked, so they see
     * whatever the latest detail refresh stored.
     */
    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("orderNo");
        chatImId = getIntent().getStringExtra("chatImId");
        orderId = getIntent().getStringExtra("orderId");

        // The dialog is built once here and reused by every request that shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.mipmap.ic_launcher_logo);
        progressDialog.setMessage("请稍后...");
        //点击旁边不让对话框消失
        progressDialog.setCanceledOnTouchOutside(false);
        // Back can still close the spinner while a request runs; callbacks check isShowing first,
        // so dismissing an already closed dialog is avoided.
        progressDialog.setCancelable(true);

        order_info_user_icon = findViewById(R.id.order_info_user_icon);
        order_info_user_name = findViewById(R.id.order_info_user_name);
        order_info_type = findViewById(R.id.order_info_type);
        order_info_type_name = findViewById(R.id.order_info_type_name);
        order_info_type_fs = findViewById(R.id.order_info_type_fs);
        order_info_type_time = findViewById(R.id.order_info_type_time);
        order_info_type_no = findViewById(R.id.order_info_type_no);
        order_info_type_make_time = findViewById(R.id.order_info_type_make_time);
        order_info_type_total_price = findViewById(R.id.order_info_type_total_price);
        order_info_type_cancel_yy_rl = findViewById(R.id.order_info_type_cancel_yy_rl);
        order_info_go_pay = findViewById(R.id.order_info_go_pay);
        order_info_type_remark = findViewById(R.id.order_info_type_remark);
        im_order_info_yfk_ll = findViewById(R.id.im_order_info_yfk_ll);
        order_info_cancel_tk = findViewById(R.id.order_info_cancel_tk);
        im_order_info_refund = findViewById(R.id.im_order_info_refund);
        cancel_order_reason = findViewById(R.id.cancel_order_reason);
        im_order_info_confirm = findViewById(R.id.im_order_info_confirm);
        im_order_info_refuse = findViewById(R.id.im_order_info_refuse);
        im_order_info_agree = findViewById(R.id.im_order_info_agree);
        order_info_cancel_order = findViewById(R.id.order_info_cancel_order);
        order_info_cancel_order_djd = findViewById(R.id.order_info_cancel_order_djd);
        order_info_wfk_ll = findViewById(R.id.order_info_wfk_ll);
        im_order_info_receiving_do_ll = findViewById(R.id.im_order_info_receiving_do_ll);
        im_order_info_receiving_order_ll = findViewById(R.id.im_order_info_receiving_order_ll);
        im_order_info_refuse_order = findViewById(R.id.im_order_info_refuse_order);
        im_order_info_agree_order = findViewById(R.id.im_order_info_agree_order);
        order_info_orderNo_copy = findViewById(R.id.order_info_orderNo_copy);
        order_info_go_evaluate_tv = findViewById(R.id.order_info_go_evaluate_tv);


        // Payment opens PayOrderDialog; its coupon row opens CouponListDialog, and its pay
        // callback calls payOrder.
        order_info_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears any earlier coupon choice each time the pay dialog opens, so a new
                // payment starts without a coupon.
                coupon_id = "";

                // The dialog gets the current coupons list, which may still be null if getCoupon
                // has not filled it.
                PayOrderDialog agreeDialog = new PayOrderDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog, orderId,orderNo,coupons);
                agreeDialog.show();

                agreeDialog.setOnPlaceOrderCouponListener(new PayOrderDialog.OnPlaceOrderCouponListener() {
                    @Override
                    public void couponList() {
                        // The current coupon_id is passed in so the list dialog can know the
                        // active choice.
                        CouponListDialog couponListDialog = new CouponListDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog, coupons,coupon_id);
                        couponListDialog.show();
                        couponListDialog.setOnSelectCouponListener(new CouponListDialog.OnSelectCouponListener() {
                            @Override
                            public void selectCoupon(String coupon_id, String coupon_name) {
                                Log.e("优惠券-",coupon_id+"====="+coupon_name);
                                // The callback parameter shadows the field, so the qualified name
                                // is needed to store the choice for payOrder.
                                ChatImOrderInfoActivity.this.coupon_id = coupon_id;
                                // An empty id means the coupon was cleared, so the pay dialog gets
                                // "0" as the label; otherwise it gets the coupon name, with the
                                // coupon count in both cases.
                                if (!TextUtils.isEmpty(ChatImOrderInfoActivity.this.coupon_id)){
                                    agreeDialog.setCouponPrice(coupon_name,coupons.size());
                                }else {
                                    agreeDialog.setCouponPrice("0",coupons.size());
                                }

                            }
                        });
                    }
                });

                // The dialog hands back the order number to pay; skillName, remark, chatImId and
                // createTime come from the last detail refresh.
                agreeDialog.setPayOrderListener(new PayOrderDialog.PayOrderListener() {
                    @Override
                    public void pay(String orderNo) {
                        // chatImId is passed as the userId parameter, which payOrder uses as the
                        // message recipient.
                        payOrder(skillName, remark, orderNo, chatImId, createTime);
                        agreeDialog.dismiss();
                    }
                });
            }
        });
        // Refund request: after a reason is entered, the refund is sent with act "refund"; the
        // dialog type 2 here is one of three values used by the cancel dialogs on this screen.
        im_order_info_refund.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {

                // The spinner goes up once a reason is confirmed. It is cleared by
                // refundOrAct's callbacks or by the next detail refresh.
                CancelOrderDialog refundOrderDialog = new CancelOrderDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog, 2);
                refundOrderDialog.show();
                refundOrderDialog.setOnCancelOrderListener(new CancelOrderDialog.OnCancelOrderListener() {
                    @Override
                    public void cancel(String reason) {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        refundOrAct(reason, "refund");
                    }
                });
            }
        });
        // Withdraws a pending refund with act "cancel" and no reason; refundOrAct sends no chat
        // message for this act.
        order_info_cancel_tk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                refundOrAct("", "cancel");
            }
        });
        // Confirming needs a second tap in ConfirmOrderTipsDialog; the spinner is shown before
        // orderConfirm, and the dialog is closed right after the request starts.
        im_order_info_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOrderTipsDialog sendGiftDialog = new ConfirmOrderTipsDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog);
                sendGiftDialog.show();
                sendGiftDialog.setOnConfirmOrderListener(new ConfirmOrderTipsDialog.OnConfirmOrderListener() {
                    @Override
                    public void confirmOrder() {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        orderConfirm();
                        sendGiftDialog.dismiss();
                    }
                });

            }
        });
        // Rejecting a refund asks for a reason with dialog type 3; that reason only goes into the
        // chat message, because RecevingOrderDo does not send it to the server.
        im_order_info_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelOrderDialog refundOrderDialog = new CancelOrderDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog, 3);
                refundOrderDialog.show();
                refundOrderDialog.setOnCancelOrderListener(new CancelOrderDialog.OnCancelOrderListener() {
                    @Override
                    public void cancel(String reason) {
                        RecevingOrderDo(orderId, "reject", reason);
                    }
                });
            }
        });
        // Agreeing to a refund needs no reason, so an empty string is passed.
        im_order_info_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecevingOrderDo(orderId, "agree", "");
            }
        });

        // Rejects taking the order; recevingUserOrder sends its own fixed remark in the chat
        // message.
        im_order_info_refuse_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recevingUserOrder(orderId, "reject");
            }
        });
        // Accepts the order; the message that follows carries orderType 6 and the order remark.
        im_order_info_agree_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recevingUserOrder(orderId, "agree");
            }
        });
        // Cancelling from the unpaid group; the reason from dialog type 1 goes both to the server
        // and into the chat message.
        order_info_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelOrderDialog refundOrderDialog = new CancelOrderDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog, 1);
                refundOrderDialog.show();
                refundOrderDialog.setOnCancelOrderListener(new CancelOrderDialog.OnCancelOrderListener() {
                    @Override
                    public void cancel(String reason) {
                        cancelOrder(orderId, reason);
                    }
                });
            }
        });
        // Same cancel flow as above, but for the button that getOrderDetails shows to the order's
        // placer while the order is waiting to be taken.
        order_info_cancel_order_djd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelOrderDialog refundOrderDialog = new CancelOrderDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog, 1);
                refundOrderDialog.show();
                refundOrderDialog.setOnCancelOrderListener(new CancelOrderDialog.OnCancelOrderListener() {
                    @Override
                    public void cancel(String reason) {
                        cancelOrder(orderId, reason);
                    }
                });
            }
        });

        order_info_orderNo_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the orderNo from the intent, not the order number shown from the detail
                // response.
                cm.setText(orderNo);
                ToastUtils.showShort("复制成功");
            }
        });
        // Opens the rating dialog with the other party's name and avatar and the skill name from
        // the last detail refresh.
        order_info_go_evaluate_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateDialog sendGiftDialog = new EvaluateDialog(getActivity(), R.style.home_vip_dialog, receving_Name, receving_UserIcon, skillName);
                sendGiftDialog.show();
                sendGiftDialog.setOnEvaluateListener(new EvaluateDialog.OnEvaluateListener() {
                    @Override
                    public void confirm(String content, int num) {
                        // The rating count is turned into a string because EvaluateOrderApi takes
                        // its level as text.
                        evaluateOrder(orderId + "", content, num + "");
                    }
                });

            }
        });
    }

    /**
     * Posts a rating and comment for the order; success refetches the details so the evaluate
     * button hides once is_comment changes, and no chat message is sent.
     */
    private void evaluateOrder(String order_id, String content, String num) {
        EasyHttp.post(this)
                .api(new OrderRequest.EvaluateOrderApi()
                        .setSkillOrderId(order_id)
                        .setContent(content)
                        .setLevel(num)
                )
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        getOrderDetails();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.showShort("评价失败");
                    }
                });
    }

    /**
     * Cancels the order with the given reason; on success the details are refetched and an
     * orderType 8 message carrying the reason is sent to the peer.
     */
    private void cancelOrder(String orderId, String reason) {
        EasyHttp.post(this)
                .api(new OrderRequest.CancelOrderApi()
                        .setReason(reason)
                        .setSkillOrderId(orderId))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        // The refetch starts before the message is built, but it is asynchronous,
                        // so the message still uses the current skillName and createTime.
                        getOrderDetails();

                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        customMsgBean.setMsgType(8);
                        customMsgBean.setOrderName(skillName);
                        customMsgBean.setOrderNo(orderNo);
                        customMsgBean.setOrderType(8);
                        customMsgBean.setOrderRemark(reason);
                        customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                        customMsgBean.setPlaceOrderTime(createTime);

                        sendCustomMsg(new Gson().toJson(customMsgBean), chatImId);
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        ToastUtils.showShort("取消订单失败");
                    }
                });
    }

    /**
     * Answers an order request with action "agree" or "reject" through RecevingUserApi; failures
     * are silent, and success refreshes the details and notifies the peer.
     */
    private void recevingUserOrder(String orderId, String action) {
        EasyHttp.post(this)
                .api(new OrderRequest.RecevingUserApi()
                        .setSkillOrderId(orderId)
                        .setStatus(action))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        getOrderDetails();

                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        // Callers pass only the literals "agree" and "reject", so action is never
                        // null here.
                        if (action.equals("agree")){
                            customMsgBean.setMsgType(8);
                            customMsgBean.setOrderName(skillName);
                            customMsgBean.setOrderNo(orderNo);
                            // Accepting the order is reported with orderType 6 and the buyer's
                            // original remark.
                            customMsgBean.setOrderType(6);
                            customMsgBean.setOrderRemark(remark);
                            customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                            customMsgBean.setPlaceOrderTime(createTime);
                        }else {
                            customMsgBean.setMsgType(8);
                            customMsgBean.setOrderName(skillName);
                            customMsgBean.setOrderNo(orderNo);
                            customMsgBean.setOrderType(8);
                            // A rejection uses orderType 8, the same code as a cancellation, with
                            // a fixed remark instead of a user reason.
                            customMsgBean.setOrderRemark("接单人拒绝接单");
                            customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                            customMsgBean.setPlaceOrderTime(createTime);
                        }
                        sendCustomMsg(new Gson().toJson(customMsgBean), chatImId);
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    /**
     * Answers a refund request through RecevingOrderApi with status "agree" or "reject"; the
     * reason goes only into the chat message, and failures are silent.
     */
    private void RecevingOrderDo(String orderId, String action, String reason) {
        EasyHttp.post(this)
                .api(new OrderRequest.RecevingOrderApi()
                        .setSkillOrderId(orderId)
                        .setStatus(action))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        getOrderDetails();

                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        if (action.equals("agree")){
                            customMsgBean.setMsgType(8);
                            customMsgBean.setOrderName(skillName);
                            customMsgBean.setOrderNo(orderNo);
                            // An agreed refund is reported as orderType 7 with "-" as a
                            // placeholder remark.
                            customMsgBean.setOrderType(7);
                            customMsgBean.setOrderRemark("-");
                            customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                            customMsgBean.setPlaceOrderTime(createTime);
                        }else {
                            customMsgBean.setMsgType(8);
                            customMsgBean.setOrderName(skillName);
                            customMsgBean.setOrderNo(orderNo);
                            // A rejected refund is reported as orderType 5, with the reason from
                            // the dialog as its remark.
                            customMsgBean.setOrderType(5);
                            customMsgBean.setOrderRemark(reason);
                            customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                            customMsgBean.setPlaceOrderTime(createTime);
                        }
                        sendCustomMsg(new Gson().toJson(customMsgBean), chatImId);
                    }

                    @Override
                    public void onHttpFail(Throwable e) {

                    }
                });
    }

    /**
     * Marks the order as confirmed; both callbacks dismiss the spinner, and success also refreshes
     * the details and sends an orderType 4 message.
     */
    private void orderConfirm() {
        EasyHttp.post(this)
                .api(new OrderRequest.OrderConfirmApi().setSkillOrderId(orderId))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        getOrderDetails();
                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        customMsgBean.setMsgType(8);
                        customMsgBean.setOrderName(skillName);
                        customMsgBean.setOrderNo(orderNo);
                        customMsgBean.setOrderType(4);
                        customMsgBean.setOrderRemark(remark);
                        customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                        customMsgBean.setPlaceOrderTime(createTime);

                        sendCustomMsg(new Gson().toJson(customMsgBean), chatImId);
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * One endpoint handles two acts on a refund: "refund" requests one and "cancel" withdraws a
     * pending one.
     */
    final void refundOrAct(String reason, String act) {
        EasyHttp.post(this)
                .api(new OrderRequest.OrderRefundApi()
                        .setSkillOrderId(orderId)
                        .setReason(reason)
                        .setAct(act))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A new bean is created for both acts, but it is sent only for "refund",
                        // as the following check shows.
                        getOrderDetails();
                        CustomMsgBean customMsgBean = new CustomMsgBean();
                        // Only "refund" fills and sends the bean, with orderType 3. For "cancel"
                        // no order message is sent.
                        if (act.equals("refund")) {
                            customMsgBean.setMsgType(8);
                            customMsgBean.setOrderName(skillName);
                            customMsgBean.setOrderNo(orderNo);
                            customMsgBean.setOrderType(3);
                            customMsgBean.setOrderRemark(remark);
                            customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                            customMsgBean.setPlaceOrderTime(createTime);
                            sendCustomMsg(new Gson().toJson(customMsgBean), chatImId);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void payOrder(String skillname, String remark, String orderNo, String userId, String createTime) {
        // Pays for the order with "diamond" when no coupon is chosen and "coupon" otherwise; the
        // coupon id is sent in both cases, so it is empty when paying without a coupon.
        EasyHttp.post(this)
                .api(new OrderRequest.OrderPayApi().setPayType(TextUtils.isEmpty(coupon_id) ? "diamond" : "coupon")
                        .setUserCouponId(coupon_id).setOrderNum(orderNo))
                .request(new HttpCallbackProxy<HttpData>(ChatImOrderInfoActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        // Only a non-null result counts as a paid order and triggers the message,
                        // refresh and success dialog.
                        if (result != null) {
                            CustomMsgBean customMsgBean = new CustomMsgBean();
                            customMsgBean.setMsgType(8);
                            customMsgBean.setOrderName(skillname);
                            customMsgBean.setOrderNo(orderNo);
                            customMsgBean.setOrderType(2);
                            customMsgBean.setOrderRemark(remark);
                            customMsgBean.setOrderId(ChatImOrderInfoActivity.this.orderId);
                            customMsgBean.setPlaceOrderTime(createTime);

                            // Uses the values passed in from the click handler, so the message
                            // matches what the user saw when paying.
                            sendCustomMsg(new Gson().toJson(customMsgBean), userId);

                            //更新订单信息
                            getOrderDetails();

                            // The success dialog is shown on the UI thread after the message and
                            // refresh have been started.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PaySuccessDialog paySuccessDialog = new PaySuccessDialog(ChatImOrderInfoActivity.this, R.style.home_vip_dialog);
                                    paySuccessDialog.show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends a JSON custom message through Tencent IM to a single user, with offline push text that
     * depends on msgType; send errors are only logged, and success does nothing.
     */
    private void sendCustomMsg(String customMsg, String chatImId) {
        Log.e("发送自定义消息", customMsg);
        // MessageInfoUtil wraps the JSON string into an IM custom message, and the SDK message is
        // taken from that wrapper.
        V2TIMMessage message = MessageInfoUtil.buildCustomMessage(customMsg).getTimMessage();
        // The JSON is parsed back only to read msgType for the push description; callers in this
        // class always send type 8.
        CustomMsgBean customMsgBean = new Gson().fromJson(customMsg, CustomMsgBean.class);
        int msgType = customMsgBean.getMsgType();
        // A msgType outside 1 to 9 leaves the push description as an empty string.
        String type = "";
        switch (msgType) {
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
        // The push title is the sender's stored nickname, so the peer sees who sent the order
        // update.
        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc(type);
        // OPPO devices need a notification channel id for offline pushes; the value here must
        // match a channel that exists on the receiving side.
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
        // Arguments are the receiver's user id, no group id, priority 0, offline users included,
        // and the push info built above.
        V2TIMManager.getMessageManager().sendMessage(message, chatImId, null, 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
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

            }
        });
    }

    /**
     * Loads order details and coupons as two independent requests; either one can finish first.
     */
    @Override
    protected void initData() {
        getOrderDetails();
        getCoupon();
    }

    /**
     * Fetches the order and redraws the whole screen from it; it also sets chatImId and the fields
     * the order messages are built from, so actions taken before it returns use the intent or
     * earlier values.
     */
    private void getOrderDetails() {
        // Any spinner still up from an earlier action is closed as soon as the refresh starts.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        EasyHttp.post(ChatImOrderInfoActivity.this)
                .api(new OrderRequest.OrderDetailsApi()
                        .setSkillOrderId(orderId))
                .request(new OnHttpListener<HttpData<OrderDetailsBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<OrderDetailsBean> result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only result is checked; the code assumes getData() is present whenever
                        // result is not null.
                        if (result != null) {
                            receving_Name = result.getData().getNickname();
                            receving_UserIcon = result.getData().getAvatar();
                            // The peer is the other side of the order. For example, with user_id
                            // 100 and receive_userid 200, a current user "100" gets chatImId
                            // "200", and any other user gets "100".
                            if (SpConfigUtils.getUserId().equals(result.getData().getUser_id() + "")) {
                                chatImId = result.getData().getReceive_userid() + "";
                            } else {
                                chatImId = result.getData().getUser_id() + "";
                            }
                            // The header shows the response's nickname and avatar; the same values
                            // are stored for the evaluate dialog.
                            ImageLoadHelper.glideShowCircleImageWithUrl(ChatImOrderInfoActivity.this, result.getData().getAvatar(), order_info_user_icon);
                            order_info_user_name.setText(result.getData().getNickname());

                            // Every status-dependent group is hidden first, so a refresh after a
                            // status change does not leave earlier buttons visible.
                            order_info_type_cancel_yy_rl.setVisibility(View.GONE);
                            im_order_info_yfk_ll.setVisibility(View.GONE);
                            order_info_cancel_tk.setVisibility(View.GONE);
                            im_order_info_receiving_do_ll.setVisibility(View.GONE);
                            im_order_info_receiving_order_ll.setVisibility(View.GONE);
                            order_info_wfk_ll.setVisibility(View.GONE);
                            order_info_cancel_order_djd.setVisibility(View.GONE);
                            order_info_go_evaluate_tv.setVisibility(View.GONE);

                            skillName = result.getData().getSkill_name();
                            // createtime is in seconds and is multiplied by 1000L as a long; any
                            // value above about 2,147,483 seconds would overflow if multiplied as
                            // an int.
                            createTime = TimeUtils.millis2String(result.getData().getCreatetime() * 1000L);
                            remark = result.getData().getRemarks();

                            // Status codes 1 to 7 each set the title and reveal at most one action
                            // group; any other status leaves the title unchanged and every group
                            // hidden.
                            switch (result.getData().getStatus()) {
                                case 1:
                                    order_info_type.setText("订单待付款");
                                    // While unpaid, the placer sees the pay and cancel group, and
                                    // the other side has only the pay label hidden.
                                    if (SpConfigUtils.getUserId().equals(result.getData().getUser_id() + "")) {
                                        order_info_wfk_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        order_info_go_pay.setVisibility(View.GONE);
                                    }
                                    break;
                                // While the order waits to be taken, the placer can cancel, and
                                // the other side sees the accept and reject buttons.
                                case 2:
                                    order_info_type.setText("订单待接单");
                                    if ((result.getData().getUser_id() + "").equals(SpConfigUtils.getUserId())) {
                                        order_info_cancel_order_djd.setVisibility(View.VISIBLE);
                                    } else {
                                        im_order_info_receiving_order_ll.setVisibility(View.VISIBLE);
                                    }

                                    break;
                                // A cancelled order shows the reason row with the server's reason.
                                case 3:
                                    order_info_type.setText("订单已取消");
                                    order_info_type_cancel_yy_rl.setVisibility(View.VISIBLE);
                                    cancel_order_reason.setText(result.getData().getReason());
                                    break;
                                case 4:
                                    order_info_type.setText("订单已完成");
                                    // The evaluate button appears only when is_comment is 0 and
                                    // the current user placed the order.
                                    if (result.getData().getIs_comment() == 0) {
                                        if (SpConfigUtils.getUserId().equals(result.getData().getUser_id() + "")) {
                                            order_info_go_evaluate_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            order_info_go_evaluate_tv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        order_info_go_evaluate_tv.setVisibility(View.GONE);
                                    }
                                    break;
                                case 5://申请退款中
                                    // During a refund, the party who did not place the order gets
                                    // the agree and refuse group, and the placer can withdraw the
                                    // refund; both see the reason.
                                    if (!(result.getData().getUser_id() + "").equals(SpConfigUtils.getUserId())) {
                                        order_info_type.setText("对方申请退款中");
                                        im_order_info_receiving_do_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        order_info_type.setText("申请退款中");
                                        order_info_cancel_tk.setVisibility(View.VISIBLE);
                                    }
                                    order_info_type_cancel_yy_rl.setVisibility(View.VISIBLE);
                                    cancel_order_reason.setText(result.getData().getReason());
                                    break;
                                case 6:
                                    order_info_type.setText("订单已接单");
                                    // Once the order is taken, only the placer gets the group with
                                    // refund and confirm.
                                    if (SpConfigUtils.getUserId().equals(result.getData().getUser_id() + "")) {
                                        im_order_info_yfk_ll.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 7://拒绝退款
                                    // After a refused refund, the placer can withdraw the refund
                                    // request again, and the other side only sees the title.
                                    if (!(result.getData().getUser_id() + "").equals(SpConfigUtils.getUserId())) {
                                        order_info_type.setText("拒绝退款");
                                    } else {
                                        order_info_cancel_tk.setVisibility(View.VISIBLE);
                                        order_info_type.setText("对方拒绝退款");
                                    }
                                    break;
                            }

                            order_info_type_name.setText(result.getData().getSkill_name());
                            order_info_type_fs.setText(result.getData().getService_mode());
                            // Quantity and unit are joined with a star: a num of 2 and a
                            // price_unit of "x" show as "2*x".
                            order_info_type_time.setText(result.getData().getNum() + "*" + result.getData().getPrice_unit());
                            order_info_type_no.setText(result.getData().getOrder_num());
                            order_info_type_make_time.setText(TimeUtils.millis2String(result.getData().getCreatetime() * 1000L));
                            // The total price is shown with a fixed currency suffix appended.
                            order_info_type_total_price.setText(result.getData().getTotal_price() + "贝壳");
                            order_info_type_remark.setText(result.getData().getRemarks());
                        }
                    }

                    // On failure only the spinner is closed; the views keep whatever the previous
                    // load showed.
                    @Override
                    public void onHttpFail(Throwable e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
