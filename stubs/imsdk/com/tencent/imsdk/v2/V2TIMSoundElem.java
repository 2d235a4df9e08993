/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the recording of a voice message. Nothing is uploaded: a download copies the sender's file.
 */
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {

    private final String mPath;
    private final String mUUID = UUID.randomUUID().toString();
    private final int mDuration;

    V2TIMSoundElem(String path, int duration) {
        mPath = path;
        mDuration = duration;
    }

    public String getPath() {
        return mPath;
    }

    public String getUUID() {
        return mUUID;
    }

    /** In seconds. */
    public int getDuration() {
        return mDuration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        try {
            Files.copy(new File(mPath).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            ImHub.post(callback::onSuccess);
        } catch (IOException | RuntimeException e) {
            ImHub.post(() -> callback.onError(ImHub.ERR_IO, String.valueOf(e)));
        }
    }
}
