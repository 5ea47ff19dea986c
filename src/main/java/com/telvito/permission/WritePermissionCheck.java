/*
 * A PermissionCheck bound to the external storage write permission for the given activity.
 */
package com.telvito.permission;

import android.Manifest;

public class WritePermissionCheck extends PermissionCheck {

    public WritePermissionCheck(PermissionActivity activity) {
        super(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
