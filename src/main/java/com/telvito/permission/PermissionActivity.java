package com.telvito.permission;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that run permission checks: the system's answer goes to the check that
 * asked. It is cleared before the check is told, so a check started from the answer (as the
 * chained camera and write checks do) becomes the next pending one.
 */
public class PermissionActivity extends AppCompatActivity {

    PermissionCheck pendingCheck;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCheck check = pendingCheck;
        pendingCheck = null;
        if (check != null) {
            check.onResult(grantResults);
        }
    }
}
