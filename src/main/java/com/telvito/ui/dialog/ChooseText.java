/*
 * Lets the user edit a text shared through the static EditActivity.TEXT. onCreate fills the field
 * from that text. The confirm button writes the edited text back, sets result code 16 with an
 * empty intent and closes the screen.
 */
package com.telvito.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.ui.EditActivity;

public class ChooseText extends AppCompatActivity implements View.OnClickListener {

    EditText txtStatus;
    RelativeLayout btConfirm;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_text);
        btConfirm = findViewById(R.id.btConfirm);
        txtStatus = findViewById(R.id.txtStatus);
        txtStatus.setText(EditActivity.TEXT);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btConfirm) {
            Log.e("CONFIRM", "CONFIRM");
            // Stored before finish because the result intent carries no data, so the edited text
            // reaches the caller only through this static field.
            EditActivity.TEXT = txtStatus.getText().toString();
            setResult(16, new Intent());
            finish();
        }
    }
}
