// Stand-in for the AdMob SDK's banner AdView: an empty frame; no ad ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served here; with no listener attached by any caller, nothing is reported. */
    public void loadAd(AdRequest request) {
    }
}
