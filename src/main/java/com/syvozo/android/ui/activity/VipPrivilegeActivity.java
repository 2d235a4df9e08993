/*
 * Shows the user's VIP status, a grid of VIP tiers to buy, and starts payment for the chosen tier.
 * initView binds the views and wires the click handlers, and initData sends three independent POST
 * requests. Their results fill the header, fill mList (the list behind the tier grid) and fill
 * payTypeInfoBeans for the method dialog. Tapping a tier marks it as the only selected one and
 * swaps the tag icons. Tapping pay copies that tier's price and level into fields, shows the
 * method dialog and hands the chosen method to payResult. payResult branches to the WeChat SDK, to
 * an Alipay task on a worker thread that reports back through handler, or to an external URL.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.me.entity.PayAmountEntity;
import com.syvozo.android.feature.home.me.entity.WxPayInfo;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.adapter.VipPrivilegeAdapter;
import com.syvozo.android.ui.adapter.VipPrivilegePayTypeAdapter;
import com.syvozo.android.ui.bean.PayResult;
import com.syvozo.android.ui.bean.VipPayTypeInfoBean;
import com.syvozo.android.ui.bean.VipPrivilegeBean;
import com.syvozo.android.ui.bean.VipTypePayBean;
import com.syvozo.android.ui.dialog.PayTypeDialog;
import com.syvozo.android.ui.dialog.VipPrivilegeDialog;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipPrivilegeActivity extends MyActivity {

    private ImageView vip_privilege_user_icon;
    private TextView vip_privilege_user_name;
    private TextView vip_privilege_user_vip_time;
    private TextView vip_privilege_pay_month;
    private TextView vip_privilege_pay_quarter;
    private TextView vip_privilege_pay_year;
    private RecyclerView vip_privilege_rv;
    private RecyclerView vip_privilege_pay_list;
    private TextView vip_privilege_pay;
    private TextView vip_xieyi;
    private PayTypeDialog payTypeDialog;

    /**
     * Holds seven empty strings that exist only to give the privilege grid seven cells; the
     * adapter never gets real content from this class.
     */
    private List<String> list;
    private VipPrivilegePayTypeAdapter vipPrivilegePayTypeAdapter;
    private VipPrivilegeAdapter vipPrivilegeAdapter;
    /**
     * Tier list from getVipType. The same instance backs vipPrivilegePayTypeAdapter, so selection
     * flags set on it here show up after notifyDataSetChanged.
     */
    private List<VipTypePayBean> mList;

    private RelativeLayout vip_rl_1,vip_rl_2,vip_rl_3,vip_rl_4,
            vip_rl_5,vip_rl_6,vip_rl_7;

    private ImageView vip_privilege_ry_icon,vip_privilege_gift_icon,vip_privilege_info_icon;

    /**
     * Starts empty, and while it is empty the pay tap stops with a toast; once a tier has been
     * chosen it keeps that tier's price between taps.
     */
    private String payPrice = "";
    /**
     * Level of the tier selected at the last pay tap, sent with the order in payResult.
     */
    private String vip_level;
    /**
     * Payment methods from getVipPayType; stays an empty list until that response arrives and is
     * handed to the dialog as it is.
     */
    private List<VipPayTypeInfoBean> payTypeInfoBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_privilege;
    }

    @Override
    protected void initView() {
        /**
         * 顶部VIP信息设置
         */
        vip_privilege_user_icon = findViewById(R.id.vip_privilege_user_icon);
        vip_privilege_user_name  = findViewById(R.id.vip_privilege_user_name);
        vip_privilege_user_vip_time = findViewById(R.id.vip_privilege_user_vip_time);
        vip_privilege_pay_month = findViewById(R.id.vip_privilege_pay_month);
        vip_privilege_pay_quarter = findViewById(R.id.vip_privilege_pay_quarter);
        vip_privilege_pay_year = findViewById(R.id.vip_privilege_pay_year);

        vip_privilege_rv = findViewById(R.id.vip_privilege_rv);
        vip_privilege_pay_list = findViewById(R.id.vip_privilege_pay_list);
        vip_privilege_pay = findViewById(R.id.vip_privilege_pay);


        /**
         * 协议
         */
        vip_xieyi = findViewById(R.id.vip_xieyi);
        // The agreement link is set up only when the layout contains it; it gets underlined and
        // opens the agreement page in BrowserActivity.
        if (vip_xieyi != null){
            //设置下划线样式
            vip_xieyi.setPaintFlags(vip_xieyi.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            vip_xieyi.setOnClickListener(v -> {
                BrowserActivity.start(getActivity(),"http://api.vipapp.example/index/article?id=17","");
            });
        }


        vip_privilege_ry_icon = findViewById(R.id.vip_privilege_ry_icon);
        vip_privilege_gift_icon = findViewById(R.id.vip_privilege_gift_icon);
        vip_privilege_info_icon = findViewById(R.id.vip_privilege_info_icon);

        //支付-弹窗选中
        vip_privilege_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //遍历获取选中的价格
                for (int i=0;i<mList.size();i++){
                    if (mList.get(i).isSelect()==true){
                        payPrice = mList.get(i).getPrice();
                        vip_level = mList.get(i).getLevel(); // 获取VIP等级
                    }
                }
                // Reached with an empty price only when no tier has been selected yet, or when the
                // selected tier's price is empty.
                if (TextUtils.isEmpty(payPrice)){
                    ToastUtils.showShort("请选择充值金额");
                    return;
                }

                // A new dialog is built on every tap, and the methods and price are set after
                // show(), while it is showing.
                payTypeDialog = new PayTypeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
                payTypeDialog.show();
                if (payTypeDialog != null && payTypeDialog.isShowing()){
                    payTypeDialog.setPayType(payTypeInfoBeans);
                    payTypeDialog.setPrice(payPrice);

                }
                // The method name chosen in the dialog is passed to payResult, which compares it
                // with "wechat_app" and "alipay_app".
                payTypeDialog.setPayTypeOnSelectListener(new PayTypeDialog.payTypeOnSelectListener() {
                    @Override
                    public void pay(String name) {
                        Log.e("支付方式==",name);
                        if (payTypeDialog != null && payTypeDialog.isShowing()){
                            payTypeDialog.dismiss();
                        }
                        payResult(name);
                    }
                });
            }
        });



        vip_rl_1 = findViewById(R.id.vip_rl_1);
        vip_rl_2 = findViewById(R.id.vip_rl_2);
        vip_rl_3 = findViewById(R.id.vip_rl_3);
        vip_rl_4 = findViewById(R.id.vip_rl_4);
        vip_rl_5 = findViewById(R.id.vip_rl_5);
        vip_rl_6 = findViewById(R.id.vip_rl_6);
        vip_rl_7 = findViewById(R.id.vip_rl_7);

        // All seven privilege cells open the same dialog, and no data about the tapped cell is
        // passed to it.
        vip_rl_1.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_2.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_3.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_4.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_5.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_6.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });
        vip_rl_7.setOnClickListener(v -> {
            VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(VipPrivilegeActivity.this,R.style.home_vip_dialog);
            vipPrivilegeDialog.show();
        });

        list = new ArrayList<>();
        mList = new ArrayList<>();
        payTypeInfoBeans = new ArrayList<>();
        // Seven placeholders in a three-column grid give rows of 3, 3 and 1 cells.
        for (int i=0;i<7;i++){
            list.add("");
        }

        vip_privilege_rv.setLayoutManager(new GridLayoutManager(VipPrivilegeActivity.this,3));
        vipPrivilegeAdapter = new VipPrivilegeAdapter(R.layout.item_vip_privilege_list,list);
        vipPrivilegeAdapter.openLoadAnimation();
        vip_privilege_rv.setAdapter(vipPrivilegeAdapter);
        vipPrivilegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // The tier grid is bound to the still-empty mList here; getVipType fills it later and
        // refreshes the adapter.
        vip_privilege_pay_list.setLayoutManager(new GridLayoutManager(VipPrivilegeActivity.this,3));
        vipPrivilegePayTypeAdapter = new VipPrivilegePayTypeAdapter(R.layout.item_vip_privilege_pay_type,mList);
        vipPrivilegePayTypeAdapter.openLoadAnimation();
        vip_privilege_pay_list.setAdapter(vipPrivilegePayTypeAdapter);
        vipPrivilegePayTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clearing every flag before setting the tapped one keeps at most one tier
                // selected, which the pay loop relies on.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(false);
                }
                mList.get(position).setSelect(true);
                vipPrivilegePayTypeAdapter.notifyDataSetChanged();

                // Only positions 0 to 2 change icons; each swaps the first two tag images and sets
                // the same third image, and a tap beyond position 2 leaves the icons as they were.
                switch (position){
                    case 0:
                        vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_zgbs);
                        vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_yfzs);
                        vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                        break;
                    case 1:
                        vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_zgzb);
                        vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_jfzs);
                        vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                        break;
                    case 2:
                        vip_privilege_ry_icon.setImageResource(R.mipmap.vip_tag_hgjb);
                        vip_privilege_gift_icon.setImageResource(R.mipmap.vip_tag_nfzs);
                        vip_privilege_info_icon.setImageResource(R.mipmap.vip_tag_js);
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The three requests are not chained and may finish in any order; the pay flow needs
        // getVipType's tiers and getVipPayType's methods to have arrived first.
        getVipInfo();
        getVipType();
        getVipPayType();
    }
    /**
     * 提交支付方式
     * @param payType
     */
    private void payResult(String payType){
        // Sends the selected amount, the method name, the VIP level and the device id. The
        // response's data field carries JSON for WeChat or an order string for Alipay, and other
        // methods use pay_url.
        EasyHttp.post(VipPrivilegeActivity.this)
                .api(new MeResquest.VipPayAmountApi()
                .setAct("vip")
                .setAmount(payPrice)
                .setType(payType)
                        .setVipLevel(vip_level)//vip等级
                        .setDeviceId())//设备号
                .request(new OnHttpListener<HttpData<PayAmountEntity>>() {
                    @Override
                    public void onHttpSuccess(HttpData<PayAmountEntity> result) {

                        // The data string is parsed into WxPayInfo with Gson; a parse error is
                        // only printed, so the user sees no message in that case.
                        if (payType.equals("wechat_app")){
                            //微信支付
                            try {
                                WxPayInfo wxPayInfo = new Gson().fromJson(result.getData().getData(),WxPayInfo.class);
                                WXPay(wxPayInfo);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if (payType.equals("alipay_app")){
                            //支付宝支付
                            Runnable payRunnable = () -> {
                                //阿里支付
                                String orderInfo = result.getData().getData();
                                // payV2 blocks until the user leaves the Alipay flow, which is why
                                // it runs on the new thread started below instead of the UI
                                // thread.
                                PayTask alipay = new PayTask(VipPrivilegeActivity.this);
                                Map<String, String> result1 = alipay.payV2(orderInfo, true);
                                // The result map is tagged 1001 so that handleMessage, which
                                // checks for that tag, processes it on the handler's thread.
                                Message msg = new Message();
                                msg.what = 1001;
                                msg.obj = result1;
                                handler.sendMessage(msg);

                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            //第三方支付
                            Intent intent = new Intent();
                            // Any other method opens pay_url with ACTION_VIEW in another app; no
                            // payment result comes back to this screen on that path.
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(result.getData().getPay_url());
                            intent.setData(content_url);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Only a failure of the order request shows this toast; payment failures
                        // are reported on each branch's own path.
                        toast("支付失败");
                    }
                });
    }

    /**
     * 调起微信客户端进行付款操作
     */
    private void WXPay(WxPayInfo wxPayInfo) {
        // 判断是否为空
        if (wxPayInfo == null)
            return;

        // The SDK object is created and the configured app id registered before checking whether
        // the WeChat app is installed.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.getWXAppId());
        // 将应用的appid注册到微信
        wxapi.registerApp(AppConfig.getWXAppId());

        // Every request field is copied from the server's WxPayInfo; the outcome of sendReq is not
        // handled in this class.
        if (wxapi != null && wxapi.isWXAppInstalled()) {
            // 启动微信
            PayReq request = new PayReq();
            // 应用id
            request.appId = wxPayInfo.getAppId();
            // 商户号
            request.partnerId = wxPayInfo.getPartnerId();
            // 预支付订单
            request.prepayId = wxPayInfo.getPrepayId();
            // 扩展字段
            request.packageValue = wxPayInfo.getPackAge();
            // 随机字符串
            request.nonceStr = wxPayInfo.getNonceStr();
            //时间戳
            request.timeStamp = wxPayInfo.getTimesSamp();
            // 签名
            request.sign = wxPayInfo.getSign();
            // 以上字段都是通过服务器接口返回的微信需要的一些字段，供APP发起微信支付
            //向微信发起支付请求
            wxapi.sendReq(request);
        } else {
            toast("您尚未安装微信");
        }
    }

    /**
     * 获取VIP支付方式信息
     */
    private void getVipPayType() {
        EasyHttp.post(VipPrivilegeActivity.this).
                api(new MeResquest.VipPayTypeInfoApi())
                .request(new OnHttpListener<HttpData<List<VipPayTypeInfoBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<VipPayTypeInfoBean>> result) {
                        // Only the response wrapper is null-checked; its data replaces the empty
                        // list, and on failure the list stays empty.
                        if (result!=null){
                            payTypeInfoBeans=result.getData();
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    /**
     * 获取VIP 购买类型
     */
    private void getVipType(){
        EasyHttp.post(VipPrivilegeActivity.this)
                .api(new MeResquest.VipPayTypeApi())
                .request(new OnHttpListener<HttpData<List<VipTypePayBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<VipTypePayBean>> result) {
                        if (result!=null){
                            // Appends to the same mList the adapter already holds, then setNewData
                            // refreshes the grid with it.
                            mList.addAll(result.getData());
                            vipPrivilegePayTypeAdapter.setNewData(mList);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    /**
     * 获取VIP信息
     */
    private void getVipInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.VipInfoApi()
                        .setUserId(SpConfigUtils.getUserId()))//用户id
                .request(new OnHttpListener<HttpData<VipPrivilegeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<VipPrivilegeBean> result) {
                        if (result!=null){
                            // The header views are updated inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vip_privilege_user_name.setText(result.getData().getNickname());
                                    ImageLoadHelper.glideShowCircleImageWithUrl(VipPrivilegeActivity.this, result.getData().getAvatar(),vip_privilege_user_icon);

                                    // A level of 0 shows the not-opened text. Otherwise end_time
                                    // is taken as seconds and multiplied by 1000L to get
                                    // milliseconds, in long arithmetic; for example 86400 becomes
                                    // 86,400,000 ms before formatting.
                                    if(result.getData().getVip_level() != 0){
                                        //到期时间
                                        vip_privilege_user_vip_time.setText(TimeUtils.millis2String(result.getData().getEnd_time()*1000L));
                                    }else {
                                        vip_privilege_user_vip_time.setText("暂未开通");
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

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Built without a Looper argument while the activity is constructed, so it binds to that
     * thread's looper and the Alipay result is handled there, where toast and finish run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the message tagged 1001 by the Alipay thread is handled; any other message is
            // ignored.
            if (msg.what == 1001) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // resultInfo is only logged and is not checked before success is reported.
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                Log.e("Pay", "payResult:"+payResult);

                Log.e("Pay", "resultInfo:"+resultInfo);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    toast("支付成功");
                    // A success status closes the VIP screen; any other status leaves it open with
                    // a failure toast.
                    VipPrivilegeActivity.this.finish();

                } else {
                    toast("支付失败");
                }
            }
        }
    };
}
