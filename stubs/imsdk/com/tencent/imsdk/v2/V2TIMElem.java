/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the base of the message elements.
 */
package com.tencent.imsdk.v2;

public class V2TIMElem {

    /** Download progress (downloads here are local copies, so none is reported). */
    public static class V2ProgressInfo {
    }
}
