/*
 * An editor that shows the Instagram share icon and sends its share intent only to package
 * com.instagram.android. When no activity there takes the intent, shareTo toasts the Instagram
 * not-found notice.
 */
package com.telvito.ui;

import android.content.Intent;

import com.telvito.R;

/**
 * The editor whose share goes straight to Instagram.
 */
public class EditInstagramActivity extends EditActivity {

    @Override
    public int getPostIcon() {
        return R.drawable.ic_share_instagram;
    }

    @Override
    public void startSharePicker(Intent intent) {
        shareTo(intent, "com.instagram.android", R.string.notice_instagram_not_found);
    }
}
