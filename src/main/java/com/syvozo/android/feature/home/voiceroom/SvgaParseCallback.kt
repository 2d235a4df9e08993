/*
 * Shows a parsed SVGA animation on the given view, starting playback from frame 0; parse errors
 * and a null view are ignored.
 */
package com.syvozo.android.feature.home.voiceroom

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgaParseCallback(private val svgaImageView: SVGAImageView?) :
    SVGAParser.ParseCompletion {
    override fun onError() {}
    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
        svgaImageView?.let {
            it.videoItem = svgaVideoEntity
            it.stepToFrame(0, true)
        }
    }


}
