/*
 * Shows a pairing screen for the user whose id arrives as the "chat_user_id" extra. initView binds
 * views, reads that id and wires the click handlers. initData then posts one CpInfoApi request.
 * Its success callback stores the returned bean and nickname, then switches between a paired
 * layout and an empty layout on the main thread. The title bar's right button and the empty
 * layout's text both lead to ChatImActivity with the same id and nickname. Both routes are blocked
 * when youth mode is on.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.index.CPListActivity;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.bean.CpInfoBean;
import com.syvozo.android.ui.dialog.CpInfoDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

public class CpInfoActivity extends MyActivity {

    private TitleBar cp_info_titlebar;
    private TextView cp_info_self_name, cp_info_other_name, cp_info_day, cp_info_xdz, cp_info_nomrl_tv, cp_info_list;
    private ImageView cp_info_self_icon, cp_info_other_icon;
    private LinearLayout cp_info_have_ll, cp_info_nomrl_ll;
    /**
     * Taken from the launching intent; used both as the be-user id in the request and as the chat
     * target passed on to ChatImActivity.
     */
    private String otherId;
    /**
     * Null until the request succeeds, so a right-button click before then hands the dialog a null
     * bean.
     */
    private CpInfoBean bean;
    /**
     * Filled from be_user_info's nickname on success; it stays null until then, so it is forwarded
     * as "chat_user_name" only after a response arrives.
     */
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cp_info;
    }

    @Override
    protected void initView() {
        cp_info_titlebar = (TitleBar) findViewById(R.id.cp_info_titlebar);
        cp_info_xdz = (TextView) findViewById(R.id.cp_info_xdz);
        cp_info_self_icon = (ImageView) findViewById(R.id.cp_info_self_icon);
        cp_info_other_icon = (ImageView) findViewById(R.id.cp_info_other_icon);
        cp_info_self_name = (TextView) findViewById(R.id.cp_info_self_name);
        cp_info_other_name = (TextView) findViewById(R.id.cp_info_other_name);
        cp_info_have_ll = (LinearLayout) findViewById(R.id.cp_info_have_ll);
        cp_info_nomrl_ll = (LinearLayout) findViewById(R.id.cp_info_nomrl_ll);
        cp_info_day = (TextView) findViewById(R.id.cp_info_day);
        cp_info_nomrl_tv = (TextView) findViewById(R.id.cp_info_nomrl_tv);
        cp_info_list = (TextView) findViewById(R.id.cp_info_list);
        // getCpInfo builds its request from otherId, so this read has to happen before that
        // request is built.
        otherId = getIntent().getStringExtra("chat_user_id");
        cp_info_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CpInfoActivity.this, CPListActivity.class));

            }
        });
        cp_info_titlebar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The dialog gets the bean held at click time, not a later refreshed one.
                CpInfoDialog infoDialog = new CpInfoDialog(CpInfoActivity.this, R.style.home_vip_dialog, bean);
                infoDialog.show();
                // When SpConfigUtils.getYouthModel() is true, this shows a toast and returns
                // before building the intent, matching the empty layout's handler below.
                infoDialog.setOnOpenIntimacyListener(() -> {
                    if (SpConfigUtils.getYouthModel()) {
                        toast("青少年模式下无法私聊");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ChatImActivity.class);
                    intent.putExtra("chat_user_id", otherId);
                    intent.putExtra("chat_user_name", nickName);
                    startActivity(intent);
                });
            }

        });
        // This text belongs to the layout shown when no partner is returned, so it offers a direct
        // chat with otherId instead.
        cp_info_nomrl_tv.setOnClickListener(view -> {
            if (SpConfigUtils.getYouthModel()) {
                toast("青少年模式下无法私聊");
                return;
            }
            Intent intent = new Intent(getActivity(), ChatImActivity.class);
            intent.putExtra("chat_user_id", otherId);
            intent.putExtra("chat_user_name", nickName);
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        getCpInfo();
    }

    private void getCpInfo() {
        // A POST carrying otherId as the be-user id; the view changes happen only in the listener
        // below.
        EasyHttp.post(this)
                .api(new MeResquest.CpInfoApi().setBeUserId(otherId))
                .request(new OnHttpListener<HttpData<CpInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CpInfoBean> result) {
                        // A null result leaves every view at its layout default and shows no
                        // message.
                        if (result != null) {
                            bean = result.getData();
                            // Hops to the UI thread before touching any view.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // be_user_info fills the slots named "self", and the same
                                    // nickname is kept for the chat extras.
                                    cp_info_self_name.setText(result.getData().getBe_user_info().getNickname());
                                    nickName = result.getData().getBe_user_info().getNickname();
                                    ImageLoadHelper.glideShowCircleImageWithUrl(CpInfoActivity.this, result.getData().getBe_user_info().getAvatar(), cp_info_self_icon);
                                    // A non-null becp_user_info selects the paired layout with the
                                    // partner's name, avatar, build days and company value.
                                    // Otherwise the empty layout is shown.
                                    if (result.getData().getBecp_user_info() != null) {
                                        cp_info_have_ll.setVisibility(View.VISIBLE);
                                        cp_info_nomrl_ll.setVisibility(View.GONE);
                                        cp_info_other_name.setText(result.getData().getBecp_user_info().getNickname());
                                        ImageLoadHelper.glideShowCircleImageWithUrl(CpInfoActivity.this, result.getData().getBecp_user_info().getAvatar(), cp_info_other_icon);
                                        cp_info_day.setText(result.getData().getCouple_info().getBuild_days() + "");
                                        // Only the literal ".00" is removed: "12.00" becomes "12",
                                        // while "12.50" is shown unchanged.
                                        cp_info_xdz.setText(bean.getCouple_info().getCompany_value().replace(".00", ""));
                                    } else {
                                        cp_info_have_ll.setVisibility(View.GONE);
                                        cp_info_nomrl_ll.setVisibility(View.VISIBLE);
                                        // The empty state shows a fixed placeholder image, a blank
                                        // partner name and a value of "0".
                                        cp_info_other_icon.setImageResource(R.mipmap.homepage_intimacy_who);
                                        cp_info_other_name.setText("");
                                        cp_info_xdz.setText("0");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // A failure only shows the throwable's message; no layout switch happens
                        // and bean keeps its earlier value.
                        toast(throwable.getMessage());
                    }
                });
    }
}
