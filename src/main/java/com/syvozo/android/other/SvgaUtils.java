/*
 * Decodes an SVGA animation from a URL and plays it in the SVGAImageView given at construction.
 * initAnimator() must run before startAnimator(), because startAnimator() uses the parser that
 * initAnimator() creates.
 */
package com.syvozo.android.other;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Plays SVGA animations from their URLs (gifts, headwear, entry effects) in one SVGAImageView.
 */
public class SvgaUtils {

    private final Context mContext;
    private final SVGAImageView mImageView;
    private SVGAParser mParser;

    public SvgaUtils(Context context, SVGAImageView imageView) {
        mContext = context;
        mImageView = imageView;
    }

    public void initAnimator() {
        mParser = new SVGAParser(mContext);
    }

    public void startAnimator(String url) {
        URL address;
        try {
            address = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL is dropped silently and nothing is played.
            return;
        }
        mParser.decodeFromURL(address, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Runs when a decode finishes, so each finished decode replaces whatever the view
                // was playing.
                mImageView.setVideoItem(videoItem);
                mImageView.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }
}
