/*
 * Stand-in for the StartApp interstitial ad, which no served package provides. showAd shows
 * nothing; it logs that an ad was asked for.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        Log.i(TAG, "ad requested");
        return false;
    }
}
