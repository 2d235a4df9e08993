/*
 * Builder for a dialog that plays an SVGA animation loaded from a URL; a click on the root layout
 * closes it.
 */
package com.syvozo.android.dialog;

import android.app.Activity;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.base.BaseDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *    desc   : 礼物（座驾）动画预览，点任意处关闭
 */
public class GiftPreviewDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final SVGAImageView mSvga;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_gift_preview);
            mSvga = findViewById(R.id.iv_gift_preview_svga);
            setOnClickListener(R.id.fl_gift_preview);
        }

        /**
         * 地址无效时抛出 MalformedURLException，不展示
         */
        public Builder setGiftUrl(String url) throws MalformedURLException {
            // The URL is built before parsing starts, so a malformed address throws here and
            // nothing is loaded. Decoding then completes through the callback: on success the
            // animation is set and started, and on error nothing happens and the view stays blank.
            // The builder returns before either callback runs.
            new SVGAParser(getContext()).decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    mSvga.setVideoItem(videoItem);
                    mSvga.startAnimation();
                }

                @Override
                public void onError() {
                }
            }, null);
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
