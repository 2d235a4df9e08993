/*
 * Lets the user pick a province and then a city from two linked number pickers, both filled from a
 * string array resource. Each entry is split at its colon: the text before it names the province,
 * and the text after it is a comma list of that province's cities. Turning the province picker
 * refills the city picker and resets it to the first city. Confirm reports the names shown in both
 * pickers and a null area. Cancel reports onCancel. Both buttons close the dialog first.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 省市选择对话框（R.array.chatb_provinces：每项为 "省:市,市,…"）
 */
public final class AddressDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private OnListener mListener;
        private final String[] mProvinces;
        private final NumberPicker mProvinceView;
        private final NumberPicker mCityView;

        public Builder(Context context) {
            super(context);
            setTitle("请选择地区");
            setCustomView(R.layout.address_dialog);
            mProvinces = getResources().getStringArray(R.array.chatb_provinces);
            mProvinceView = findViewById(R.id.np_address_province);
            mCityView = findViewById(R.id.np_address_city);
            String[] names = new String[mProvinces.length];
            for (int i = 0; i < names.length; i++) {
                // Only the part before the first colon is kept; for example, an entry "A:x,y"
                // gives "A".
                names[i] = mProvinces[i].split(":")[0];
            }
            mProvinceView.setMinValue(0);
            // An empty array would give a max value of -1, so the resource must hold at least one
            // province.
            mProvinceView.setMaxValue(names.length - 1);
            mProvinceView.setDisplayedValues(names);
            mProvinceView.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(newVal));
            showCities(0);
        }

        private void showCities(int province) {
            // Each entry needs text after its colon; "A:x,y" gives cities {"x", "y"} and a max
            // value of 1.
            String[] cities = mProvinces[province].split(":")[1].split(",");
            // The old names must go before the range shrinks, or NumberPicker rejects the range.
            mCityView.setDisplayedValues(null);
            mCityView.setMinValue(0);
            mCityView.setMaxValue(cities.length - 1);
            mCityView.setDisplayedValues(cities);
            // The city picker always starts at the first city of the new province, whatever the
            // user picked before.
            mCityView.setValue(0);
        }

        /**
         * Only province and city are offered, so the area is always null.
         */
        public Builder setIgnoreArea() {
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The dialog closes before the listener check, so it closes even when no listener is
            // set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // Both names are read back from the displayed values at each picker's current
                // index, so they match what the user sees.
                mListener.onSelected(getDialog(), mProvinceView.getDisplayedValues()[mProvinceView.getValue()],
                        mCityView.getDisplayedValues()[mCityView.getValue()], null);
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完成后回调
         */
        void onSelected(BaseDialog dialog, String province, String city, String area);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
