/*
 * Puts a FragmentKeywords into the frame of the search layout, under the popular title, with a
 * MoneyMaker banner.
 */
package com.telvito.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.ui.fragments.FragmentKeywords;
import com.telvito.utils.MoneyMaker;

/**
 * Shows the popular keywords (the drawer's "Popular" entry); a tap on one opens its search.
 */
public class KeywordsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        MoneyMaker.showBanner(this);

        setTitle(R.string.menu_popular);

        FrameLayout layout = findViewById(R.id.frameSearch);

        // The fragment is added only when there is no saved state, because on a recreate the
        // fragment manager brings the old one back and a second add would duplicate it.
        if(savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(layout.getId(), new FragmentKeywords()).commit();
        }
    }
}
