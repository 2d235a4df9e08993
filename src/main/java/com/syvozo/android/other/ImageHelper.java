package com.syvozo.android.other;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system's image picker; the result comes back to the activity's onActivityResult.
 */
public final class ImageHelper {

    public static void openPictureChoosePage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
