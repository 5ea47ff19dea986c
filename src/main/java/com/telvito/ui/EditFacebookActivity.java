/*
 * An editor that shows the Facebook share icon and sends its share intent only to package
 * com.facebook.katana. When that package can't take the intent, shareTo shows the Facebook
 * not-found notice.
 */
package com.telvito.ui;

import android.content.Intent;

import com.telvito.R;

/**
 * The editor whose share goes straight to Facebook.
 */
public class EditFacebookActivity extends EditActivity {

    @Override
    public int getPostIcon() {
        return R.drawable.ic_share_facebook;
    }

    @Override
    public void startSharePicker(Intent intent) {
        shareTo(intent, "com.facebook.katana", R.string.notice_facebook_not_found);
    }
}
