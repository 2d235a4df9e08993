/*
 * Builds the intimacy card from a CpInfoBean in onCreate; the host sets the avatars separately
 * through setUserIcon. The gift button only calls openGift, and the dialog does not close itself.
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
 * Intimacy between the user and the chat partner, with both avatars; the button reports openGift
 * to raise it with a gift. A null bean (CP info not loaded) shows no value.
 */
public class IntimacyInfoDialog extends Dialog {

    private final CpInfoBean bean;
    private intimacyInfoListener intimacyInfoListener;

    public interface intimacyInfoListener {
        void openGift();
    }

    public void setIntimacyInfoListener(intimacyInfoListener intimacyInfoListener) {
        this.intimacyInfoListener = intimacyInfoListener;
    }

    public IntimacyInfoDialog(Context context, int themeResId, CpInfoBean bean) {
        super(context, themeResId);
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_intimacy_info);
        findViewById(R.id.intimacy_dialog_gift).setOnClickListener(v -> intimacyInfoListener.openGift());
        // For example, company_value 35 shows "亲密度 35". With no bean or no couple info, the
        // layout's own text stays.
        if (bean != null && bean.getCouple_info() != null) {
            ((TextView) findViewById(R.id.intimacy_dialog_value)).setText("亲密度 " + bean.getCouple_info().getCompany_value());
        }
    }

    /**
     * findViewById only finds these views after setContentView, so call this after the dialog has
     * been shown.
     */
    public void setUserIcon(String selfIcon, String otherIcon) {
        ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), selfIcon, (ImageView) findViewById(R.id.intimacy_dialog_self_icon));
        ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), otherIcon, (ImageView) findViewById(R.id.intimacy_dialog_other_icon));
    }
}
