package com.telvito.permission;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks one runtime permission: a permission already held is answered at once, otherwise the
 * system asks the user and the listener gets the answer through the activity.
 */
public class PermissionCheck {

    private final PermissionActivity activity;
    private final String permission;
    private PermissionListener listener;

    public PermissionCheck(PermissionActivity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void execute() {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(permission);
        } else {
            activity.pendingCheck = this;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }

    void onResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(permission);
        } else {
            listener.onPermissionDenied();
        }
    }
}
