/*
 * An editor that shows the WhatsApp share icon and sends its share intent only to package
 * com.whatsapp. When nothing there takes the intent, shareTo shows the WhatsApp not-found notice.
 */
package com.telvito.ui;

import android.content.Intent;

import com.telvito.R;

/**
 * The editor whose share goes straight to WhatsApp.
 */
public class EditWhatsappActivity extends EditActivity {

    @Override
    public int getPostIcon() {
        return R.drawable.ic_share_whatsapp;
    }

    @Override
    public void startSharePicker(Intent intent) {
        shareTo(intent, "com.whatsapp", R.string.notice_whatsapp_not_found);
    }
}
