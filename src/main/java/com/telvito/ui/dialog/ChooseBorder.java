/*
 * Lets the user set the text border width with a seek bar and previews each value on a sample text
 * view. The value is committed to EditActivity.BORDER_SIZE only when confirm is pressed, which
 * then returns result code 14. Leaving any other way keeps the old width.
 */
package com.telvito.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.ui.EditActivity;
import com.telvito.utils.TextViewPlus;

public class ChooseBorder extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    SeekBar seekBar;
    TextViewPlus txtView;
    RelativeLayout btConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_border);
        seekBar = findViewById(R.id.seekBar);
        txtView = findViewById(R.id.txtView);
        txtView.setStrokeWidth(EditActivity.BORDER_SIZE);
        // The change listener is attached after this call, so setting the starting progress
        // doesn't run onProgressChanged; the preview was already set from BORDER_SIZE just above.
        // The cast drops any fractional part of BORDER_SIZE.
        seekBar.setProgress((int) EditActivity.BORDER_SIZE);
        btConfirm = findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        txtView.setStrokeWidth(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btConfirm:
                // The seek bar value becomes the shared width only here, so dragging alone changes
                // nothing outside this screen.
                EditActivity.BORDER_SIZE = seekBar.getProgress();
                setResult(14, new Intent());
                finish();
                break;
        }
    }
}
