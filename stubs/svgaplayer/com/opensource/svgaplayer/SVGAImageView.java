/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAImageView), which the registry doesn't
 * serve: an image view that holds the loaded item. Animations are not decoded or played, so stepping
 * to a frame and starting change nothing that shows.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {

    private SVGAVideoEntity mVideoItem;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public void stepToFrame(int frame, boolean andPlay) {
    }

    public void startAnimation() {
    }
}
