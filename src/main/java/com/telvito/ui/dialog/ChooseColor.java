/*
 * Edits three colours, for the background, the text and the text border, through staged static
 * fields before handing them to EditActivity. onCreate copies EditActivity's colours into the
 * staging fields and the swatches. Each button opens a colour picker for one target, recorded in
 * PENDING_REQUEST, and the picker's callback updates the matching field and swatch. Confirm copies
 * all staged values and the background flag into EditActivity and returns result code 17, while
 * the back button resets the staging fields and leaves EditActivity untouched.
 */
package com.telvito.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.chiralcode.colorpicker.ColorPickerDialog;
import com.telvito.R;
import com.telvito.ui.EditActivity;

public class ChooseColor extends AppCompatActivity implements View.OnClickListener {

    public static int BACKGROUND_COLOR = Color.WHITE;
    public static int TEXT_COLOR = Color.WHITE;
    public static int TEXT_BORDER_COLOR = Color.BLACK;
    /**
     * result() copies this flag to EditActivity.BACKGROUND_COLOR_CHANGED, so that flag is true
     * only if a background colour was picked during this visit.
     */
    public static boolean BACKGROUND_COLOR_CHANGED = false;

    /**
     * Which colour the open picker edits: 1 is the background, 2 the text, 3 the border. Any other
     * value matches no case in getColorByRequest or in the picker callback.
     */
    public static int PENDING_REQUEST = 0;

    RelativeLayout btConfirm, btBackground, btFontColor, btBorderColor;
    RelativeLayout icBackgroundColor, icFontColor, icBorderColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        btConfirm = findViewById(R.id.btConfirm);
        btBackground = findViewById(R.id.btBackground);
        btFontColor = findViewById(R.id.btFontColor);
        btBorderColor = findViewById(R.id.btBorderColor);

        icBackgroundColor = findViewById(R.id.icBackgroundColor);
        icFontColor = findViewById(R.id.icFontColor);
        icBorderColor = findViewById(R.id.icBorderColor);

        Log.e("Background",EditActivity.BACKGROUND_COLOR + "");
        // The staging fields start from EditActivity's current colours, as the swatches do; the
        // background counts as changed only once it is picked here.
        BACKGROUND_COLOR = EditActivity.BACKGROUND_COLOR;
        TEXT_COLOR = EditActivity.TEXT_COLOR;
        TEXT_BORDER_COLOR = EditActivity.BORDER_COLOR;
        BACKGROUND_COLOR_CHANGED = false;
        icBackgroundColor.setBackgroundColor(EditActivity.BACKGROUND_COLOR);
        icFontColor.setBackgroundColor(EditActivity.TEXT_COLOR);
        icBorderColor.setBackgroundColor(EditActivity.BORDER_COLOR);

        btConfirm.setOnClickListener(this);
        btBackground.setOnClickListener(this);
        btFontColor.setOnClickListener(this);
        btBorderColor.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Only the staging fields are reset, so a back press discards every pick made here, and
        // EditActivity's colours stay as they were when this screen opened.
        BACKGROUND_COLOR = 16777215;
        TEXT_COLOR = 16777215;
        TEXT_BORDER_COLOR = 0;
        BACKGROUND_COLOR_CHANGED = false;
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btBackground:
                showColorPicker(1);
                break;
            case R.id.btFontColor:
                showColorPicker(2);
                break;
            case R.id.btBorderColor:
                showColorPicker(3);
                break;
            case R.id.btConfirm:
                result();
                break;
        }
    }

    public void result() {
        EditActivity.BACKGROUND_COLOR_CHANGED = BACKGROUND_COLOR_CHANGED;
        EditActivity.BACKGROUND_COLOR = BACKGROUND_COLOR;
        EditActivity.TEXT_COLOR = TEXT_COLOR;
        EditActivity.BORDER_COLOR = TEXT_BORDER_COLOR;
        setResult(17, new Intent());
        finish();
    }

    /**
     * Gives the picker's starting colour for the current PENDING_REQUEST; for example, 2 returns
     * the staged TEXT_COLOR. An unknown request gives 0.
     */
    public int getColorByRequest() {
        switch (PENDING_REQUEST) {
            case 1:
                return BACKGROUND_COLOR;
            case 2:
                return TEXT_COLOR;
            case 3:
                return TEXT_BORDER_COLOR;
        }
        return 0;
    }

    public void showColorPicker(int request) {
        // PENDING_REQUEST must be set before getColorByRequest reads it just below. The callback
        // switches on the static field when a colour is chosen, so it uses whatever value is
        // current at that moment.
        PENDING_REQUEST = request;
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, getColorByRequest(),
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        switch (PENDING_REQUEST){
                            case 1:
                                setBackgroundColor(color);
                                break;
                            case 2:
                                setTextColor(color);
                                break;
                            case 3:
                                setTextBorderColor(color);
                                break;
                        }
                    }
                });
        colorPickerDialog.show();
    }

    public void setBackgroundColor(int color) {
        // Only the background setter raises a flag; text and border colours carry none.
        BACKGROUND_COLOR_CHANGED = true;
        BACKGROUND_COLOR = color;
        Log.e("Background",color + "");
        icBackgroundColor.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        TEXT_COLOR = color;
        icFontColor.setBackgroundColor(color);
    }

    public void setTextBorderColor(int color) {
        TEXT_BORDER_COLOR = color;
        icBorderColor.setBackgroundColor(color);
    }
}
