/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the text of a text message.
 */
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {

    private final String mText;

    V2TIMTextElem(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
