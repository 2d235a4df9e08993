/*
 * Image picker built on MediaSelectActivity's grid. It points the shared picker at the images
 * table and hands the picked paths to a listener through BaseActivity's result callback.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.syvozo.base.BaseActivity;

import java.util.ArrayList;

/**
 *    desc   : 选择图片：返回所选图片的路径
 */
public final class ImageSelectActivity extends MediaSelectActivity {

    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        // Allows one image when no limit is given.
        start(activity, 1, listener);
    }

    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, ImageSelectActivity.class).putExtra(INTENT_KEY_MAX, maxSelect),
                (resultCode, data) -> {
                    // Cancelling, or finishing without data, leaves the listener uncalled.
                    if (resultCode == RESULT_OK && data != null) {
                        listener.onSelected(data.getStringArrayListExtra(INTENT_KEY_PATHS));
                    }
                });
    }

    @Override
    Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public interface OnPhotoSelectListener {

        /**
         * 选择完成，带上所选图片的路径
         */
        void onSelected(ArrayList<String> data);
    }
}
