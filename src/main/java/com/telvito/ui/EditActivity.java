package com.telvito.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.telvito.R;

/**
 * The image editor; its shared statics are what the picker screens read and write.
 */
public class EditActivity extends AbstractEditActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_edit;
    }

    /**
     * Used by the per-app editors: sends the share straight to one app, or says it is missing.
     */
    void shareTo(Intent intent, String packageName, int notice) {
        // With a package set, the intent goes only to that app and no chooser appears. If the app
        // has no matching activity, startActivity throws and the notice is shown instead.
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
        }
    }
}
