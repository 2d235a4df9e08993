/*
 * Shows a list of plain strings, one per row, each as the text of the status_item layout.
 */
package com.syvozo.android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.base.BaseAdapter;

/**
 *  status Adapter
 */
public final class StatusAdapter extends MyAdapter<String> {

    public StatusAdapter(Context context) {
        super(context);
    }

    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusAdapter.ViewHolder();
    }

    /**
     * Inflates status_item in its constructor and looks up the text view once, so each bind only
     * has to set text.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private TextView mTextView;

        private ViewHolder() {
            super(R.layout.status_item);

            mTextView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position) {
            // A row whose lookup gave no text view is skipped rather than failing, and keeps
            // whatever it showed before.
            if (mTextView != null){
                mTextView.setText(getItem(position));
            }
        }
    }
}
