/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the bytes of a custom message.
 */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {

    private final byte[] mData;

    V2TIMCustomElem(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
