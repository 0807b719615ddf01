/*
 * Stand-in for the StartApp ad SDK, which no served package provides. It serves no ads: it only
 * logs the calls the app makes.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
