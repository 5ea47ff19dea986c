/*
 * Shows up to 30 keywords as single-select chips and opens SearchActivity for the one the user
 * taps. Each onResume checks connectivity: when online it hides the banner and reloads the
 * keywords, replacing the old chips; when offline it shows the banner. The keywords list and the
 * chips share one index order, because the chips are added from that same collection. onCreateView
 * does not call the base one, so FragmentBase's status list, receiver and requests are not set up
 * here.
 */
package com.telvito.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.telvito.R;
import com.telvito.entity.Keyword;
import com.telvito.events.OnRequestKeywords;
import com.telvito.network.Connection;
import com.telvito.network.GetKeywords;
import com.telvito.ui.SearchActivity;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentKeywords extends FragmentBase {

    ChipCloud chipCloud;
    ChipCloudConfig cloudConfig;
    /**
     * Separate from the base class field of the same name, which stays unset in this fragment.
     */
    RelativeLayout noInternet;
    FlexboxLayout flexBox;
    TextView emptyKeywords;
    Timer timer;

    /**
     * Null until a non-empty load arrives; the chip listener reads it by chip index.
     */
    public ArrayList<Keyword> keywords = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates a new view on each call; the base class's cached root is not reused.
        root = inflater.inflate(R.layout.fragment_keywords, container, false);
        noInternet = root.findViewById(R.id.noInternet);
        emptyKeywords = root.findViewById(R.id.emptyKeywords);
        configCloud();

        return root;
    }

    public void configCloud() {

        // Font for the chip text, loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "sanchez.ttf");

        cloudConfig = new ChipCloudConfig();
        cloudConfig.selectMode(ChipCloud.SelectMode.single);
        cloudConfig.checkedChipColor(ContextCompat.getColor(getActivity(), R.color.action_bar_color));
        cloudConfig.checkedTextColor(Color.WHITE);
        cloudConfig.uncheckedChipColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
        cloudConfig.uncheckedTextColor(ContextCompat.getColor(getActivity(), R.color.main_text_color));
        cloudConfig.useInsetPadding(true);
        cloudConfig.typeface(typeface);

        flexBox = root.findViewById(R.id.flexbox_drawable);
        chipCloud = new ChipCloud(getActivity(), flexBox, cloudConfig);
        chipCloud.setListener(new ChipListener() {
            @Override
            public void chipCheckedChange(final int index, boolean checked, boolean userClick) {

                // Only user taps open a search; calls with userClick false return here.
                if (!userClick) {
                    return;
                }

                Keyword keyword = keywords.get(index);
                Intent i = new Intent(getActivity(), SearchActivity.class);
                // Passed as the "keyword" extra, the name FragmentSearch reads when it has no
                // keyword of its own.
                i.putExtra("keyword", keyword.getKeywordName());
                startActivity(i);

                // Clears the chip highlight right away and then every 10 seconds; the next tap or
                // onDestroy cancels the timer, and errors after the fragment detaches are swallowed.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chipCloud.deselectIndex(index);
                                }
                            });
                        } catch (Exception ex) {}
                    }
                }, 0, 10000);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels the deselect timer so it stops firing; the base onDestroy finds no receiver to
        // release here.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so returning to the screen reloads the keywords.
        boolean internetStatus = Connection.checkOnlineState(getActivity());

        if (internetStatus) {
            noInternet.setVisibility(View.GONE);
            getKeywords();
        } else {
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads keywords and shows them as chips.
     */

    public void getKeywords() {

        GetKeywords get = new GetKeywords(getActivity());
        // At most 30 keywords are requested.
        get.setLimit(30);

        get.setOnRequestKeywordsListener(new OnRequestKeywords() {
            @Override
            public void onReady(ArrayList<Keyword> collection) {

                // An empty or null answer shows the empty label but keeps the current chips and
                // keywords.
                if (collection == null || collection.size() == 0) {
                    emptyKeywords.setVisibility(View.VISIBLE);
                    return;
                }

                keywords = collection;
                emptyKeywords.setVisibility(View.GONE);
                // Old chips are removed first, so repeated resumes do not stack duplicate chips.
                flexBox.removeAllViewsInLayout();
                chipCloud.addChips(collection);
            }

            @Override
            public void onFail() {
                // Failure shows the empty label while any earlier chips stay.
                emptyKeywords.setVisibility(View.VISIBLE);
            }
        });

        get.execute();
    }
}
