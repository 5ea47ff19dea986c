/*
 * Permission check for the camera; set its listener before calling execute.
 */
package com.telvito.permission;

import android.Manifest;

public class CameraPermissionCheck extends PermissionCheck {

    public CameraPermissionCheck(PermissionActivity activity) {
        super(activity, Manifest.permission.CAMERA);
    }
}
