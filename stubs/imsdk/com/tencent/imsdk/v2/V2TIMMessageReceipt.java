/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: a read receipt (only its type is used).
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
