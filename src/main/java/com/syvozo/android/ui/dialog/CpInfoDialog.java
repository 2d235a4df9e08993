/*
 * Fills the CP card from a CpInfoBean once the layout is set. The button's handler is set before
 * any data check. Each of the three sections (own user, CP partner, couple stats) is filled only
 * when its part of the bean is present, and a missing part leaves the layout's default text and
 * image.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.CpInfoBean;

/**
 * The CP of a user: both avatars and names, days together and intimacy. A null bean (not loaded
 * yet) shows the button only. The button reports initMacy.
 */
public class CpInfoDialog extends Dialog {

    private final CpInfoBean bean;
    private onOpenIntimacyListener onOpenIntimacyListener;

    public interface onOpenIntimacyListener {
        void initMacy();
    }

    public void setOnOpenIntimacyListener(onOpenIntimacyListener onOpenIntimacyListener) {
        this.onOpenIntimacyListener = onOpenIntimacyListener;
    }

    public CpInfoDialog(Context context, int themeResId, CpInfoBean bean) {
        super(context, themeResId);
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cp_info);
        // This is set before the early return so the button still responds when bean is null.
        findViewById(R.id.cp_dialog_go).setOnClickListener(v -> onOpenIntimacyListener.initMacy());
        if (bean == null) {
            return;
        }
        // be_user_info fills the self slots and becp_user_info fills the other slots. Each is
        // checked on its own, so when one side is missing the other still shows.
        if (bean.getBe_user_info() != null) {
            ((TextView) findViewById(R.id.cp_dialog_self_name)).setText(bean.getBe_user_info().getNickname());
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), bean.getBe_user_info().getAvatar(), (ImageView) findViewById(R.id.cp_dialog_self_icon));
        }
        if (bean.getBecp_user_info() != null) {
            ((TextView) findViewById(R.id.cp_dialog_other_name)).setText(bean.getBecp_user_info().getNickname());
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), bean.getBecp_user_info().getAvatar(), (ImageView) findViewById(R.id.cp_dialog_other_icon));
        }
        // For example, build_days 5 and company_value 20 give "在一起5天  亲密度20", with two spaces
        // between the parts.
        if (bean.getCouple_info() != null) {
            ((TextView) findViewById(R.id.cp_dialog_info)).setText("在一起" + bean.getCouple_info().getBuild_days() + "天  亲密度" + bean.getCouple_info().getCompany_value());
        }
    }
}
