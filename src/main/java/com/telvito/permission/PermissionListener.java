package com.telvito.permission;

/**
 * Answer of a permission check: granted at once or by the user, or refused by the user.
 */
public interface PermissionListener {

    /**
     * Receives the name of the permission that was granted.
     */
    void onPermissionGranted(String permission);

    void onPermissionDenied();
}
