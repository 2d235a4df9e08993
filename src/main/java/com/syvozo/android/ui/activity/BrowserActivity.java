/*
 * Shows one web page in a BrowserView, launched through start with a URL and an optional title. A
 * title passed in is set before loading and takes precedence. With none, the page's own title is
 * shown once it arrives. Back walks the page history before leaving the screen, and the web view
 * is destroyed along with the screen.
 */
package com.syvozo.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.widget.BrowserView;

/**
 *    desc   : 浏览器界面：在 BrowserView 中打开网页，标题为空时用网页的标题
 */
public final class BrowserActivity extends MyActivity {

    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";

    private BrowserView mBrowserView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_TITLE, title);
        // Starting an activity from a non-Activity context, such as the application, needs the new
        // task flag, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setBrowserViewClient(new BrowserView.BrowserViewClient());
        mBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mBrowserView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title extra is checked again for each page title, so a title given by the
                // caller is never replaced by the page's title.
                if (TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_TITLE)) && title != null) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The title is applied before loading starts, so it shows while the page is being fetched.
        mBrowserView.loadUrl(getIntent().getStringExtra(INTENT_KEY_URL));
    }

    /**
     * Back goes back a page first, and leaves the screen from the first page.
     */
    @Override
    public void onBackPressed() {
        if (mBrowserView.canGoBack()) {
            mBrowserView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mBrowserView.destroy();
        super.onDestroy();
    }
}
