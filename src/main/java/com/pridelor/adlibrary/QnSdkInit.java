/*
 * Starts SDK initialization by asking AdNet to fetch the ad configuration over the network. It
 * relays AdNet's success or error callback to the caller's listener, and a null listener is
 * allowed.
 */
package com.pridelor.adlibrary;

public class QnSdkInit {

    public static void init(final QnSdkInitListener listener){
        initAdInfoFromNet(listener);
    }

    private static void initAdInfoFromNet(final QnSdkInitListener listener) {

        AdNet adNet = new AdNet();
        adNet.getAdConfig(); //执行网络请求
        adNet.setListener(new AdNet.OnAdNetListener() {
            @Override
            public void onAdNetSuccess() {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onAdNetError() {
                if (listener != null) {
                    listener.onInitError();
                }
            }
        });
    }

    /**
     * Implemented by the caller to learn whether the configuration request succeeded.
     */
    public interface QnSdkInitListener {
        void onInitSuccess();
        void onInitError();
    }

}
