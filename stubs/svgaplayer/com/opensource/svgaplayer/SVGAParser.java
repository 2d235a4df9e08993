/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser), which the registry doesn't serve:
 * loads an animation file from the app's assets or a URL off the main thread and reports on the main
 * thread: onComplete when the whole source could be read, onError otherwise. The file is not decoded.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

public class SVGAParser {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Context mContext;

    public SVGAParser(Context context) {
        mContext = context;
    }

    public void init(Context context) {
        mContext = context;
    }

    /** The frame size to decode at; the stand-in decodes no frames. */
    public void setFrameSize(int frameWidth, int frameHeight) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decode(() -> mContext.getAssets().open(name), callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        decodeFromAssets(name, callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decode(url::openStream, callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        decodeFromURL(url, callback);
    }

    private void decode(Callable<InputStream> source, ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = source.call()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) > 0) {
                    // read through, so that a source that breaks off reports an error
                }
                MAIN.post(() -> callback.onComplete(new SVGAVideoEntity()));
            } catch (Exception e) {
                MAIN.post(callback::onError);
            }
        }).start();
    }

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Told of the audio files of an animation; the callers pass null. */
    public interface PlayCallback {
    }
}
