/*
 * Narrows the shared media picker to videos: getMediaUri points it at the external video store,
 * and start caps the selection at one item. The returned path list is wrapped in VideoBean objects
 * and handed to the listener.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.syvozo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 选择视频：返回一个视频
 */
public final class VideoSelectActivity extends MediaSelectActivity {

    public static void start(BaseActivity activity, OnVideoSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, VideoSelectActivity.class).putExtra(INTENT_KEY_MAX, 1),
                (resultCode, data) -> {
                    // A cancelled pick or a missing result intent leads to no listener call.
                    if (resultCode == RESULT_OK && data != null) {
                        List<VideoBean> videos = new ArrayList<>();
                        // Even with a maximum of 1, the result comes back as a path list, so the
                        // listener receives a List.
                        for (String path : data.getStringArrayListExtra(INTENT_KEY_PATHS)) {
                            videos.add(new VideoBean(path));
                        }
                        listener.onSelected(videos);
                    }
                });
    }

    @Override
    Uri getMediaUri() {
        // The base picker queries this URI for the items it lists.
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public static final class VideoBean {

        private final String videoPath;

        VideoBean(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoPath() {
            return videoPath;
        }
    }

    public interface OnVideoSelectListener {

        /**
         * 选择完成
         */
        void onSelected(List<VideoBean> data);
    }
}
