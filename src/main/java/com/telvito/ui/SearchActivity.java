/*
 * Shows search results for a keyword taken from the "keyword" intent extra, hosted in a
 * FragmentSearch placed into the frame layout. The activity shows a banner, finishes at once if
 * there are no extras or the keyword is missing, and uses the keyword as its title.
 */
package com.telvito.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.ui.fragments.FragmentSearch;
import com.telvito.utils.MoneyMaker;

public class SearchActivity extends AppCompatActivity
{
    FragmentSearch fragment;
    FrameLayout    layout;
    String         keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        MoneyMaker.showBanner(this);

        Bundle extras = getIntent().getExtras();

        if(extras == null) {
            finish();
            return;
        }

        keyword = extras.getString("keyword");

        if(keyword == null) {
            finish();
            return;
        }

        layout = findViewById(R.id.frameSearch);

        setTitle(keyword);

        fragment = new FragmentSearch(keyword);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores its earlier fragment, and adding another would stack a duplicate.
        if(savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(layout.getId(), fragment).commit();
        }
    }
}
