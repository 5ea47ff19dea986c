/*
 * Serves as the launch screen and decides whether to refresh categories before opening
 * MainActivity. When StatusForAll reports the data as outdated and the device is online, the
 * categories are fetched. On success they are stored in the database and the update is registered
 * before the app starts. On failure, or when offline, the app starts with the data it already has.
 * When the data is not outdated, the splash waits one second on a background thread and then
 * starts the app.
 */
package com.telvito.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.database.DatabaseHandler;
import com.telvito.entity.Category;
import com.telvito.events.OnRequestCategories;
import com.telvito.network.Connection;
import com.telvito.network.GetCategories;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    DatabaseHandler database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        database = DatabaseHandler.getInstance(this);

        if (StatusForAll.getInstance().isOutdated()) {
            update();
        } else {
            splash();
        }
    }

    public void splash()
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The delay runs on a separate thread so the UI thread stays free, and
                    // startApp is then called from that thread. If the sleep is interrupted, the
                    // catch swallows the exception and startApp is not reached.
                    Thread.sleep(1000);
                    startApp();
                } catch (Exception e) {
                }
            }
        };

        thread.start();
    }

    public void startApp()
    {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    public void update()
    {
        if (Connection.checkOnlineState(this)) {
            GetCategories categories = new GetCategories(SplashActivity.this);
            categories.setOnRequestCategoriesListener(new OnRequestCategories() {
                @Override
                public void onReady(ArrayList<Category> categories) {
                    Log.e("SUCCESS", "UPDATE");
                    database.setCategories(categories);
                    // registerUpdate is called only after the new categories have been stored. On
                    // the failure path it is not called.
                    StatusForAll.getInstance().registerUpdate();
                    startApp();
                }

                @Override
                public void onFail() {
                    Log.e("FAIL", "UPDATE");
                    startApp();
                }
            });
            categories.execute();
        } else {
            // With no connection the fetch is skipped entirely and the app opens with the
            // categories already in the database.
            startApp();
        }
    }
}
