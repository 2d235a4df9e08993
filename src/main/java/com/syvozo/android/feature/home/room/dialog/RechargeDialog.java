/*
 * Shows recharge tiers and the stored diamond balance, then drives payment for the chosen tier.
 * Tapping a row moves the single selected flag between adapter entries and records its position in
 * index. Confirm fetches payment types and opens a PayTypeDialog priced from the tier at index.
 * Picking a type posts a recharge order for that same tier and branches on the type string. WeChat
 * app pay builds a PayReq from returned JSON, Alipay app pay runs on a worker thread and reports
 * back through mHandler, and any other type opens a web payment dialog.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.dialog.PayWebViewDialog;
import com.syvozo.android.feature.home.me.entity.PayAmountEntity;
import com.syvozo.android.feature.home.me.entity.RechargeNumEntity;
import com.syvozo.android.feature.home.me.entity.WxPayInfo;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.bean.PayResult;
import com.syvozo.android.ui.bean.VipPayTypeInfoBean;
import com.syvozo.android.ui.dialog.PayTypeDialog;
import com.syvozo.android.ui.dialog.UpdateDialog;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class RechargeDialog {

    public static final class Builder
            extends BaseDialog.Builder<UpdateDialog.Builder>
            implements BaseAdapter.OnItemClickListener, ToastAction {

        private final RecyclerView mRecyclerView;
        private final RechargeAdapter mRechargeAdapter;  // 充值档位列表
        private final TextView mPrice;         // 查询钻石的数量
        private final TextView mConfirm;       // 点击确定

        /**
         * Position of the selected tier, read by onItemClick, the price shown in the type dialog
         * and the order amount; it starts at 0, so the first tier is charged if the user never
         * taps another.
         */
        private int index = 0;

        /**
         * Receives the Alipay result posted from the payment thread, so dismissal and toasts run
         * on the thread that created the builder, not on the worker.
         */
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only what 1001 is handled, matching the message built in payResult; obj is the
                // map returned by payV2.
                if(msg.what == 1001){
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only a status of "9000" closes the recharge dialog; any other status, null
                    // included, shows the failure toast and leaves the dialog open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断支付是否成功
                    if(TextUtils.equals(resultStatus, "9000")){
                        dismiss();
                    }else {
                        toast("支付失败");
                    }
                }
            }
        };

        private Activity activity;

        /**
         * The activity is kept because the web payment dialog is built from it. The diamond
         * balance is read once here from stored config and is not refreshed after paying.
         */
        public Builder(@NonNull Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_recharge);

             this.activity = activity;

            mRecyclerView = findViewById(R.id.rv_dialog_recharge_list);
            mRechargeAdapter = new RechargeAdapter(getContext());
            if(mRechargeAdapter != null){
                mRechargeAdapter.setOnItemClickListener(this);
                if(mRecyclerView != null){
                    mRecyclerView.setAdapter(mRechargeAdapter);
                }
            }

            mPrice = findViewById(R.id.tv_dialog_recharge_price);
            mConfirm = findViewById(R.id.tv_dialog_recharge_confirm);
            // Routes the confirm view's clicks to onClick below.
            setOnClickListener(R.id.tv_dialog_recharge_confirm);
            if(mPrice != null){
                mPrice.setText(SpConfigUtils.getUserDiamond());
            }

        }

        /**
         * Replaces the adapter data but leaves index unchanged, so a previous selection position
         * carries over to the new list.
         */
        public Builder setList(List list) {
            mRechargeAdapter.setData(list);
            return this;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.tv_dialog_recharge_confirm){
                getVipPayType();  // 获取支付方式
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Tapping the already selected row does nothing. Otherwise the old entry loses the
            // flag and the new one gains it, each written back with setItem; e.g. index 0 and a
            // tap on 2 clears row 0, marks row 2 and sets index to 2.
            if (index != position) {
                RechargeNumEntity rechargeNumEntity = mRechargeAdapter.getItem(index);
                rechargeNumEntity.setSelect(false);
                mRechargeAdapter.setItem(index, rechargeNumEntity);

                RechargeNumEntity rechargeNumEntity1 = mRechargeAdapter.getItem(position);
                rechargeNumEntity1.setSelect(true);
                mRechargeAdapter.setItem(position, rechargeNumEntity1);

                index = position;
            }
        }


        /**
         *  获取支付列表
         */
        public void getVipPayType(){
            // The type dialog is created only for a non-null response; its types and price are set
            // only if show() left it showing, while the selection listener is attached either way.
            EasyHttp.post(this)
                    .api(new MeResquest.VipPayTypeInfoApi())
                    .request(new OnHttpListener<HttpData<List<VipPayTypeInfoBean>>>() {
                        @Override
                        public void onHttpSuccess(HttpData<List<VipPayTypeInfoBean>> result) {
                            if(result != null){
                                PayTypeDialog dialog = new PayTypeDialog(getContext(),R.style.home_vip_dialog);
                                dialog.show();
                                if(dialog.isShowing()){

                                    dialog.setPayType(result.getData());
                                    dialog.setPrice(mRechargeAdapter.getItem(index).getMoney());
                                }
                               // Choosing a type closes the type dialog and sends the order with
                               // the chosen type string.
                               dialog.setPayTypeOnSelectListener(payType -> {
                                   if(dialog!=null && dialog.isShowing()){
                                       dialog.dismiss();
                                   }
                                   payResult(payType);
                               });
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            // Request failures surface only as a toast of the exception message.
                            toast(throwable.getMessage());
                        }
                    });
        }
    /**
         *  充值
         */
        private void payResult(String payType){
            // The amount is read again from the tier at index when the order is sent, so it
            // matches the price shown in the type dialog unless the selection changed meanwhile.
            EasyHttp.post(this)
                    .api(new MeResquest.VipPayAmountApi()
                    .setAct("recharge")
                    .setAmount(mRechargeAdapter.getItem(index).getMoney())
                    .setType(payType)
                    .setDeviceId())
                    .request(new OnHttpListener<HttpData<PayAmountEntity>>() {
                        @Override
                        public void onHttpSuccess(HttpData<PayAmountEntity> result) {
                            if(result != null){
                                // The type is matched against fixed strings; for WeChat the
                                // returned data must be JSON matching WxPayInfo, and a parse
                                // failure is only printed, with no message to the user.
                                if(payType.equals("wechat_app")){
                                    try {
                                        Gson gson = new Gson();
                                        WxPayInfo wxPayinfo = gson.fromJson(result.getData().getData(),WxPayInfo.class);
                                        WXPay(wxPayinfo);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else if(payType.equals("alipay_app")){
                                    // 启动线程请求数据
                                    new Thread(()-> {
                                        /**
                                         * 同步调用可能会造成的ANR。
                                         */
                                        PayTask alipay = new PayTask(getActivity());
                                        // payV2 blocks until the payment flow ends, which is why
                                        // it runs on a new thread instead of inside this callback.
                                        Map<String,String> reuslt = alipay.payV2(result.getData().getData(),true);
                                        // The result map goes to mHandler with what 1001 so
                                        // handleMessage can act on it away from the worker thread.
                                        Message msg = new Message();
                                        msg.what = 1001;
                                        msg.obj = reuslt;
                                        mHandler.sendMessage(msg);
                                    }).start();
                                }else {
                                    // Types other than the two app ones fall back to a web payment
                                    // dialog opened with the returned pay URL.
                                    new PayWebViewDialog.Builder(activity)
                                            .setData(payType,result.getData().getPay_url())
                                            .show();
                                }
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            toast(throwable.getMessage());
                        }
            });
        }

        /**
         *  调用微信支付
         */
        private void WXPay(WxPayInfo wxPayinfo){
            // A null payload, for example from JSON that parsed to nothing, sends no request.
            if(wxPayinfo == null){
                return;
            }
            // The client is created and registered with the configured app id before the install
            // check; the PayReq fields are copied one to one from the server's prepay data, and
            // nothing here waits for the outcome.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), AppConfig.getWXAppId());
            wxApi.registerApp(AppConfig.getWXAppId());
            if(wxApi != null && wxApi.isWXAppInstalled()){
                PayReq request = new PayReq();
                request.appId = wxPayinfo.getAppId();
                request.partnerId = wxPayinfo.getPartnerId();
                request.prepayId = wxPayinfo.getPrepayId();
                request.packageValue = wxPayinfo.getPackAge();
                request.nonceStr = wxPayinfo.getNonceStr();
                request.timeStamp = wxPayinfo.getTimesSamp();
                request.sign = wxPayinfo.getSign();
                wxApi.sendReq(request);
            }else{
                toast("您尚未安装微信");
            }

        }
    }

    /**
     * Binds each RechargeNumEntity to a row whose look depends only on the entity's select flag,
     * which onItemClick toggles.
     */
    private final static class RechargeAdapter extends MyAdapter<RechargeNumEntity> {

        private RechargeAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RechargeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is ignored.
            return new RechargeAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
             private TextView mDiamonds;  //  钻石数量
             private TextView mMoney;     //  金额
             private LinearLayout mRechargeBg;

             ViewHolder() {
                 super(R.layout.item_recharge_dialog);
                 mRechargeBg = findViewById(R.id.ll_dialog_recharge_bg);
                 mDiamonds = findViewById(R.id.tv_dialog_recharge_diamonds);
                 mMoney = findViewById(R.id.tv_dialog_recharge_money);
             }

            @Override
            public void onBindView(int position) {
                 RechargeNumEntity item = getItem(position);
                if (mDiamonds != null) {
                    // The icon is given fixed 40 by 40 bounds because setCompoundDrawables draws
                    // with the drawable's current bounds rather than its intrinsic size.
                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.seashell);
                    if(drawable != null){
                        drawable.setBounds(0, 0, 40, 40);
                        mDiamonds.setCompoundDrawables(drawable, null, null, null);
                        mDiamonds.setCompoundDrawablePadding(10);
                    }
                    mDiamonds.setText(item.getDiamonds());
                }
                if (mMoney != null) {
                    // The amount is prefixed with a yuan sign, e.g. money 6 shows as ￥6.
                    mMoney.setText("￥"+item.getMoney());
                }

                // Holders are reused across positions, so both branches set the background and
                // both text colours; skipping one would leave a stale selected look on a recycled
                // row.
                if(item.isSelect()){  // 被选状态的背景颜色
                    if (mRechargeBg != null) {
                        mRechargeBg.setBackgroundResource(R.mipmap.recharge_item_select_bg);
                    }
                    if (mDiamonds != null) {
                        mDiamonds.setTextColor(Color.parseColor("#FFFEFF"));
                    }

                    if (mMoney != null) {
                        mMoney.setTextColor(Color.parseColor("#FFFEFF"));
                    }
                }else {
                    if (mRechargeBg != null) {
                        mRechargeBg.setBackgroundResource(R.drawable.recharge_item_bg);
                    }

                    if (mDiamonds != null) {
                        mDiamonds.setTextColor(Color.parseColor("#E76AFA"));
                    }

                    if (mMoney != null) {
                        mMoney.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        }
    }
}
