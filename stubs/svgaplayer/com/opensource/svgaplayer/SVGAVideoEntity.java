/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity), which the registry doesn't
 * serve: an animation file that SVGAParser could read. The stand-in doesn't decode it into frames.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
