/*
 * Builds a dialog that shows a web page in a BrowserView, with a close icon. The constructor
 * inflates dialog_egg_rules, looks up the browser, registers the close icon for clicks and
 * attaches view and chrome clients. setUrl then starts loading the page, and clicking the close
 * icon dismisses the dialog.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.syvozo.android.R;
import com.syvozo.android.aop.CheckNet;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.widget.BrowserView;
import com.syvozo.base.BaseDialog;

public class EggRulesDialog {
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /** 浏览器视图 */
        private final BrowserView mBrowser;

        public Builder(Context context) {
            super(context);

            // setContentView must run before the findViewById calls, since those search the
            // inflated layout.
            setContentView(R.layout.dialog_egg_rules);

            mBrowser = findViewById(R.id.wv_egg_rules_view);
            setOnClickListener(R.id.iv_egg_rules_close);

            // The clients are attached only when the layout supplies the browser view.
            if (mBrowser != null) {
                mBrowser.setBrowserViewClient(new MyBrowserViewClient());
                mBrowser.setBrowserChromeClient(new MyBrowserChromeClient(mBrowser));
            }
        }

        /**
         * Starts loading at once and returns the builder for chaining; mBrowser is used without a
         * null check, so this relies on the layout containing wv_egg_rules_view.
         */
        public Builder setUrl(String url) {
            mBrowser.loadUrl(url);

            return this;
        }

        @CheckNet
        private void reload() {
            mBrowser.reload();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The close icon is the only view registered for clicks in the constructor, so it is
            // the only id handled here.
            if (view.getId() == R.id.iv_egg_rules_close) {
                dismiss();
            }
        }

        private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        }

        private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

            private MyBrowserChromeClient(BrowserView view) {
                super(view);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        }
    }

}
