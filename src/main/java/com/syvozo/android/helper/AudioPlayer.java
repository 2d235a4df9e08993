package com.syvozo.android.helper;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message with MediaRecorder into the app's cache. While recording, the listener
 * gets the loudness (dB) and the length (ms) every 100 ms; stopRecord hands it the file.
 */
public class AudioPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdate = this::updateStatus;
    private MediaRecorder mMediaRecorder;
    private String mFilePath;
    private long mStartTime;
    private OnAudioStatusUpdateListener mListener;

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        if (mMediaRecorder != null) {
            return;
        }
        File dir = new File(Utils.getApp().getCacheDir(), "record");
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        updateStatus();
    }

    /** Stops and hands the file to onStop; returns the length in ms (0 when not recording). */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0;
        }
        long time = SystemClock.elapsedRealtime() - mStartTime;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after starting: the file holds nothing
        }
        release();
        if (mListener != null) {
            mListener.onStop(mFilePath);
        }
        return time;
    }

    /** Stops and deletes the recording. */
    public void cancelRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after starting
        }
        release();
        new File(mFilePath).delete();
    }

    private void release() {
        mHandler.removeCallbacks(mUpdate);
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    private void updateStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        int amplitude = mMediaRecorder.getMaxAmplitude();
        double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
        if (mListener != null) {
            mListener.onUpdate(db, SystemClock.elapsedRealtime() - mStartTime);
        }
        mHandler.postDelayed(mUpdate, 100);
    }

    public interface OnAudioStatusUpdateListener {

        /** db: loudness of the last 100 ms; time: length so far in ms. */
        void onUpdate(double db, long time);

        void onStop(String filePath);
    }
}
