/*
 * Stand-in for the TRTC SDK's music player (com.tencent.liteav.audio), whose engine is native. No
 * audio is played: a music starts (onStart, with an error code when its file's duration can't be
 * read) and completes (onComplete) once its duration has passed on the main thread's clock, less the
 * time it spent paused. Observer calls are made on the main thread.
 */
package com.tencent.liteav.audio;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TXAudioEffectManager {

    private static final int ERR_OPEN_FAILED = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> mObservers = new HashMap<>();
    private final Map<Integer, Runnable> mCompletions = new HashMap<>();
    /** id -> uptime at which a playing music ends */
    private final Map<Integer, Long> mEnds = new HashMap<>();
    /** id -> ms left of a paused music */
    private final Map<Integer, Long> mRemaining = new HashMap<>();

    public boolean startPlayMusic(AudioMusicParam param) {
        int id = param.id;
        stopPlayMusic(id);
        long duration = duration(param.path);
        mHandler.post(() -> {
            TXMusicPlayObserver observer = mObservers.get(id);
            if (observer != null) {
                observer.onStart(id, duration < 0 ? ERR_OPEN_FAILED : 0);
            }
        });
        if (duration < 0) {
            return false;
        }
        mCompletions.put(id, () -> {
            mCompletions.remove(id);
            mEnds.remove(id);
            TXMusicPlayObserver observer = mObservers.get(id);
            if (observer != null) {
                observer.onComplete(id, 0);
            }
        });
        schedule(id, duration);
        return true;
    }

    public void stopPlayMusic(int id) {
        Runnable completion = mCompletions.remove(id);
        if (completion != null) {
            mHandler.removeCallbacks(completion);
        }
        mEnds.remove(id);
        mRemaining.remove(id);
    }

    public void pausePlayMusic(int id) {
        Long end = mEnds.remove(id);
        if (end != null) {
            mHandler.removeCallbacks(mCompletions.get(id));
            mRemaining.put(id, Math.max(0, end - SystemClock.uptimeMillis()));
        }
    }

    public void resumePlayMusic(int id) {
        Long remaining = mRemaining.remove(id);
        if (remaining != null) {
            schedule(id, remaining);
        }
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        if (observer == null) {
            mObservers.remove(id);
        } else {
            mObservers.put(id, observer);
        }
    }

    /** There is no audio, so the volume changes nothing that can be heard. */
    public void setAllMusicVolume(int volume) {
    }

    private void schedule(int id, long delay) {
        mEnds.put(id, SystemClock.uptimeMillis() + delay);
        mHandler.postDelayed(mCompletions.get(id), delay);
    }

    /** The file's duration in ms, or -1 when it can't be read. */
    private static long duration(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** A music to play: the id names it in the other calls; publish sends it into the room. */
    public static class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public interface TXMusicPlayObserver {

        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }
}
