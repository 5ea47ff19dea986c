package com.telvito.ui;

import android.content.Intent;

import com.telvito.R;

/**
 * The editor whose share goes straight to VK.
 */
public class EditVKActivity extends EditActivity {

    @Override
    public int getPostIcon() {
        return R.drawable.ic_share_vk;
    }

    @Override
    public void startSharePicker(Intent intent) {
        // Shares go only to this package. If it is not installed, the VK notice is shown.
        shareTo(intent, "com.vkontakte.android", R.string.notice_vk_not_found);
    }
}
