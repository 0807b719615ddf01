/*
 * Wraps an activity to check for and request WRITE_EXTERNAL_STORAGE at runtime. The request is
 * asynchronous, and its answer comes back to the activity's onRequestPermissionsResult.
 */
package com.cybevel.videomaker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for the runtime permission to write the made frames and videos to external
 * storage.
 */
public class MarshMallowPermission {
    /**
     * This is the request code the activity's result callback receives. It is how that callback
     * tells this request apart from others.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
