package com.syvozo.android.feature.home.me;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The switch of the settings screen. setChecked(checked, false) shows a value loaded from the
 * server without telling the listener, so loading does not post the settings back.
 */
public class SwitchButton extends SwitchCompat {

    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked, boolean notify) {
        super.setOnCheckedChangeListener(notify ? mListener : null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }
}
