/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the image of an image message. Nothing is uploaded: the URL is the sender's file path.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {

    private final List<V2TIMImage> mImageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        mImageList.add(new V2TIMImage(path));
    }

    public List<V2TIMImage> getImageList() {
        return mImageList;
    }

    public static class V2TIMImage {

        private final String mUrl;

        V2TIMImage(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
