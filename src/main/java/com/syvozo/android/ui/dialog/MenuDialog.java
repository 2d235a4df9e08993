/*
 * Builds a list menu on BaseDialog.Builder: setList fills the rows, setCancel labels or hides the
 * cancel row, and setListener receives the outcome. Tapping a row dismisses the dialog and then
 * passes that row's position and item to onSelected. Tapping cancel dismisses and then calls
 * onCancel, so in both paths the dialog is closed before the listener runs.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 菜单选择框：每行一项，点击后关闭并回调所选的位置和数据
 */
public final class MenuDialog {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        // The one list backing the ArrayAdapter; it is refilled in place rather than replaced, so
        // the adapter keeps seeing the same list.
        private final List mData = new ArrayList();
        private final ArrayAdapter mAdapter;
        private final TextView mCancelView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            mCancelView = findViewById(R.id.tv_menu_cancel);
            mAdapter = new ArrayAdapter(context, R.layout.menu_item, R.id.tv_menu_text, mData);
            ListView listView = findViewById(R.id.lv_menu_list);
            listView.setAdapter(mAdapter);
            // The item is read from mData at tap time, so the reported item is whatever currently
            // sits at that row.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), position, mData.get(position));
                }
            });
            // Routes cancel taps to onClick below.
            setOnClickListener(R.id.tv_menu_cancel);
        }

        // Copies the elements into mData, so later changes to the caller's list reach the menu
        // only when setList is called again.
        public Builder setList(List data) {
            mData.clear();
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
            return this;
        }

        /**
         * An empty text hides the cancel row.
         */
        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * T is not checked: the raw Builder passes whatever objects setList received, so T has to
     * match them.
     */
    public interface OnListener<T> {

        /**
         * 选择了某一项
         */
        void onSelected(BaseDialog dialog, int position, T t);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
