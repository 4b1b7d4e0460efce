package com.pridelor.adlibrary.bytedance;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * The Pangle ad manager the ad classes create their TTAdNative from. The SDK is set up by the app
 * (SdkBootstrap / Goa) before ads are requested.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
