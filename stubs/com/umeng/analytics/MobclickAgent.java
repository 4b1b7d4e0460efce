// Stand-in for the Umeng analytics SDK's MobclickAgent: records nothing remote, only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "onResume " + context.getClass().getName());
    }
}
