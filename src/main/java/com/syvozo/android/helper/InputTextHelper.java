/*
 * Watches each added text view and, after every text change, enables the main view only when none
 * of the views is empty. The Builder collects the views and the main view; build registers the
 * helper as watcher on each view and runs one refresh, so the starting state is right before any
 * typing. setMain must be called before build, since refresh sets the main view's state.
 */
package com.syvozo.android.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the main view (a submit button) only while every added input holds text.
 */
public final class InputTextHelper implements TextWatcher {

    private final List<TextView> mViews = new ArrayList<>();
    private View mMainView;

    public static Builder with(Activity activity) {
        return new Builder();
    }

    private void refresh() {
        boolean enabled = true;
        for (TextView view : mViews) {
            // Stops at the first empty view; with no views added, the main view is enabled.
            if (view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mMainView.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        refresh();
    }

    public static final class Builder {

        private final InputTextHelper mHelper = new InputTextHelper();

        public Builder addView(TextView view) {
            mHelper.mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mHelper.mMainView = view;
            return this;
        }

        public InputTextHelper build() {
            for (TextView view : mHelper.mViews) {
                view.addTextChangedListener(mHelper);
            }
            mHelper.refresh();
            return mHelper;
        }
    }
}
