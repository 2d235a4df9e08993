/*
 * Builds a drop-down PopupWindow of text rows below an anchor view, using settings collected on a
 * Builder. Each showAsDropDown call creates a new window with one row per string. Each row reports
 * its position and text to the listener and then dismisses the window. Dismiss listeners run on
 * every dismissal, including the one after a selection, and show listeners run once the window is
 * on screen. List and gravity are read while the rows are built, but the listener is read only
 * when a row is tapped.
 */
package com.syvozo.android.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A drop-down list of choices under a view; picking one tells the listener and closes it.
 */
public final class EggListPopup {

    public static final class Builder {

        private final Context mContext;
        /**
         * Replaced wholesale by setList; each call discards earlier items.
         */
        private final List<String> mList = new ArrayList<>();
        /**
         * Listeners accumulate, so one added twice runs twice.
         */
        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
        private int mGravity = android.view.Gravity.START;
        private OnListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setList(String... items) {
            mList.clear();
            mList.addAll(Arrays.asList(items));
            return this;
        }

        /** The gravity of the text in each row. */
        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            return this;
        }

        public Builder addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public PopupWindow showAsDropDown(View anchor) {
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            // Width is the anchor's width but never less than 100dp; on a screen where 100dp is
            // 200px, a 120px anchor gets a 200px popup. Passing true makes the window focusable.
            PopupWindow popupWindow = new PopupWindow(content, Math.max(anchor.getWidth(), SizeUtils.dp2px(100)),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            for (int i = 0; i < mList.size(); i++) {
                TextView item = new TextView(mContext);
                item.setText(mList.get(i));
                item.setTextColor(Color.BLACK);
                item.setGravity(mGravity);
                // The same 10dp padding is applied to all four sides of each row.
                int padding = SizeUtils.dp2px(10);
                item.setPadding(padding, padding, padding, padding);
                // Copied into a local because the lambda needs an effectively final index.
                int position = i;
                item.setOnClickListener(v -> {
                    // The listener runs before dismiss, so the window is still showing when it is
                    // called, and the dismiss listeners fire after it.
                    if (mListener != null) {
                        mListener.onSelected(popupWindow, position, mList.get(position));
                    }
                    popupWindow.dismiss();
                });
                content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Registered before showing, so every way of closing, row taps included, reaches the
            // dismiss listeners.
            popupWindow.setOnDismissListener(() -> {
                for (OnDismissListener listener : mDismissListeners) {
                    listener.onDismiss(popupWindow);
                }
            });
            popupWindow.showAsDropDown(anchor);
            // Called only after showAsDropDown has returned.
            for (OnShowListener listener : mShowListeners) {
                listener.onShow(popupWindow);
            }
            return popupWindow;
        }
    }

    public interface OnListener {

        /**
         * position is the item's index in the order given to setList.
         */
        void onSelected(PopupWindow popupWindow, int position, String data);
    }

    public interface OnShowListener {

        void onShow(PopupWindow popupWindow);
    }

    public interface OnDismissListener {

        void onDismiss(PopupWindow popupWindow);
    }
}
