/*
 * Bottom dialog that loads a payment page in a transparent BrowserView and hands payment links to
 * outside apps. setData sizes the view and loads the page. MyBrowserViewClient then catches WeChat
 * and Alipay scheme URLs and opens them with an ACTION_VIEW intent; if that fails, it shows a
 * toast and closes the dialog.
 */
package com.syvozo.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.widget.BrowserView;
import com.syvozo.base.BaseDialog;

public class PayWebViewDialog {
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements ToastAction {

        private BrowserView mBrowserView;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_pay_webview);
            setGravity(Gravity.BOTTOM);

            mBrowserView = findViewById(R.id.wv_pay_webview_view);
            mBrowserView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            mBrowserView.setBrowserViewClient(new MyBrowserViewClient());
        }

        /**
         * Only type "alipay_pfb" gives the view full height; any other type sets the height to 0,
         * so the page loads without being visible. type must not be null. Returns this for
         * chaining.
         */
        public Builder setData(String type, String url) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBrowserView.getLayoutParams();
            if (type.equals("alipay_pfb")) {
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.height = 0;
            }
            mBrowserView.setLayoutParams(params);
            mBrowserView.loadUrl(url);
            return this;
        }

        private class MyBrowserViewClient extends BrowserView.BrowserViewClient {
            /**
             * Returning true stops the WebView from loading the URL itself. WeChat and Alipay
             * links go to an outside app, and other schemes not starting with http are swallowed.
             * Only http or https URLs return false and load in the page.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        toast("未检测到微信客户端");
                        dismiss();
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        toast("未检测到支付宝客户端");
                        dismiss();
                    }
                    return true;
                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                return false;
            }

            /**
             * These three callbacks have empty bodies and no super call, so page start, page
             * finish and load errors cause nothing in this dialog.
             */
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            }
        }
    }
}
