/*
 * Provides a form for submitting a new status text under a category chosen from the local
 * database, in the current language. send validates the input, builds a SendStatus with a
 * callback, shows the overlay with its loading view, and then executes the request. A success
 * result switches the overlay to the success view, and a failure closes it. closeOverlay hides all
 * three overlay views and detaches the callback. The back button closes an open overlay first and
 * only otherwise leaves the activity.
 */
package com.telvito.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.adapter.CategorySpinnerAdapter;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Category;
import com.telvito.events.OnSendStatus;
import com.telvito.network.SendStatus;
import com.telvito.utils.Constants;
import com.telvito.utils.MoneyMaker;

import java.util.ArrayList;

public class SendActivity extends AppCompatActivity implements View.OnClickListener
{
    Spinner                         catStatus;
    EditText                        txtStatus;
    ArrayList<Category>             categoryList;
    CategorySpinnerAdapter          catAdapter;
    Button                          btSendMore;
    RelativeLayout                  btSendStatus;
    RelativeLayout                  loadingView;
    RelativeLayout                  overlayView;
    RelativeLayout                  successView;
    SendStatus send;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        MoneyMaker.showBanner(this);

        catStatus = findViewById(R.id.catStatus);
        // The spinner lists only the categories stored for Constants.getLanguage(), and send uses
        // the same language value, so the chosen category and the sent language agree.
        categoryList = StatusForAll.getDatabase().getCategoryCollectionByLanguage(Constants.getLanguage());
        catAdapter = new CategorySpinnerAdapter(this, R.layout.item_category_spinner, categoryList);
        catStatus.setAdapter(catAdapter);
        txtStatus = findViewById(R.id.txtStatus);
        btSendMore = findViewById(R.id.btSendMore);
        btSendMore.setOnClickListener(this);
        overlayView = findViewById(R.id.overlay);
        loadingView = findViewById(R.id.loading);
        successView = findViewById(R.id.success);
        btSendStatus = findViewById(R.id.btSendStatus);
        btSendStatus.setOnClickListener(this);
    }

    /**
     * This returns the selected category's id as a string, or null when nothing is selected, for
     * example when the category list is empty.
     */
    public String getCategory() {
        Category item = (Category) catStatus.getSelectedItem();
        if (item == null) {
            return null;
        }
        return String.valueOf(item.getCategoryId());
    }

    public String getText() {
        return txtStatus.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // "Send more" closes the overlay and clears the text but keeps the chosen category.
            case R.id.btSendMore:
                closeOverlay();
                txtStatus.setText("");
                break;
            case R.id.btSendStatus:
                send();
                break;
        }
    }

    public void send()
    {
        String text = getText();
        String category = getCategory();

        // Empty or whitespace-only input is ignored silently. For example, "   " trims to "" and
        // the method returns before any overlay appears. A null category, meaning no selection, is
        // rejected the same way.
        if (text == null || text.trim().equals("") || category == null || category.trim().equals("")) {
            return;
        }

        // A fresh SendStatus is created for each send. The field keeps the latest one, so
        // closeOverlay detaches the listener of the current request.
        send = new SendStatus();
        send.setText(text);
        send.setLanguage(Constants.getLanguage());
        send.setCategory(category);
        // The listener is cleared in closeOverlay so a late result cannot reopen the overlay after
        // it has been dismissed.
        send.setListener(new OnSendStatus() {
            @Override
            public void onSuccess() {
                Log.e("Success", "Success");
                SendActivity.this.onSuccess();
            }

            @Override
            public void onFail() {
                Log.e("Fail", "Fail");
                SendActivity.this.onFail();
            }
        });
        // The overlay and loading views are shown before execute, so a fast result still finds
        // them visible and can swap loading for success.
        overlayView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        send.execute();
    }

    @Override
    public void onBackPressed() {
        // An open overlay takes precedence over leaving the activity. If the success view is
        // showing, the text is cleared and the spinner is reset to its first entry before the
        // overlay closes.
        if (overlayView.getVisibility() != View.GONE) {
            if (successView.getVisibility() != View.GONE) {
                 txtStatus.setText("");
                 catStatus.setSelection(0);
            }
            closeOverlay();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The overlay is set visible again here, not just left as it was, and loading gives way to the
     * success view.
     */
    public void onSuccess()
    {
        overlayView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
    }

    /**
     * A failure simply closes the overlay, leaving the typed text in place so it can be sent
     * again.
     */
    public void onFail()
    {
        closeOverlay();
    }

    public void closeOverlay()
    {
        overlayView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);

        if (send != null) {
            // After this, a late result from the request has no listener and leaves the views
            // untouched.
            send.setListener(null);
        }
    }
}
