/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the settings of initSDK (none are used).
 */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
