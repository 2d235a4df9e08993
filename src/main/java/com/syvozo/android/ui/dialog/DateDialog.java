/*
 * Puts a DatePicker in the shared dialog builder so the user can pick a day no later than the
 * moment the builder was made. setDate moves the picker to a given instant. Confirm reports the
 * year, a 1-based month and the day; cancel reports onCancel.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;

import java.util.Calendar;

/**
 *    desc   : 日期选择对话框
 */
public final class DateDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private OnListener mListener;
        private final DatePicker mDatePicker;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.date_dialog);
            mDatePicker = findViewById(R.id.dp_date_picker);
            // The cap is the time of construction, so a dialog left open past midnight still stops
            // at the earlier day.
            mDatePicker.setMaxDate(System.currentTimeMillis());
        }

        /**
         * Shows the day of the given time in milliseconds.
         */
        public Builder setDate(long date) {
            // Calendar uses the device's default time zone, so the same millisecond value can fall
            // on a different day in another zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The dialog closes before the listener check, so either button closes it even when no
            // listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // DatePicker counts months from 0; the listener gets 1 to 12.
                mListener.onSelected(getDialog(), mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完日期后回调，month 从 1 开始
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
