// Stand-in for the AdMob SDK's MobileAds: no ad service here, initialisation is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize " + applicationCode + " (stand-in, serves no ads)");
    }
}
