/*
 * Checks when MainActivity shows the rate dialog and what its buttons and the back key do. Starts
 * of MainActivity build up the launch history, and one of them carries a "category" extra. shown()
 * reads the message of Robolectric's latest dialog, or gives null when no dialog is showing. In
 * one path, three starts pass without a prompt, the fourth declines it, and back then asks whether
 * to exit. In the other, sharing a status makes the very next start prompt; "later" is pressed,
 * and on back the prompt returns, whose acceptance opens a market URI and finishes.
 */
package com.telvito.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.entity.Category;
import com.telvito.ui.MainActivity;
import com.telvito.ui.fragments.FragmentBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate prompt on launch and on back, and the exit question.
 */
public class AppRaterTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity home() {
        return start(new Intent(app, MainActivity.class));
    }

    private static String shown() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so isShowing is checked as well as null.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The main looper is idled so that work posted by the click, such as dismissal or a
        // started intent, runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksOnTheThirdLaunchThenBackAsksToExit() {
        home();
        Category category = new Category();
        category.setCategoryId(1);
        category.setCategoryName("Love");
        start(new Intent(app, MainActivity.class).putExtra("category", category));
        home();
        // Three starts have happened so far and no prompt must be showing.
        assertNull(shown());

        MainActivity main = home();
        // The expected text is rate_txt with its {app_name} placeholder replaced by the app_name
        // string.
        assertEquals(app.getString(R.string.rate_txt).replace("{app_name}", app.getString(R.string.app_name)), shown());
        press(DialogInterface.BUTTON_NEGATIVE);

        main.onBackPressed();
        assertEquals(app.getString(R.string.alert_exit), shown());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anActionAsksOnTheNextLaunchAndBackOffersRating() {
        MainActivity first = home();
        FragmentBase feed = (FragmentBase) first.getSupportFragmentManager().getFragments().get(0);
        // The share icon lives in a row of the feed, so the list must be loaded before a row can
        // be clicked.
        waitFor(() -> feed.list != null);
        feed.getListView().getChildAt(0).findViewById(R.id.icShare).performClick();
        assertNull(shown());

        MainActivity main = home();
        String rate = app.getString(R.string.rate_txt).replace("{app_name}", app.getString(R.string.app_name));
        assertEquals(rate, shown());
        press(DialogInterface.BUTTON_NEUTRAL);

        main.onBackPressed();
        // After the neutral button, back shows the rate prompt again instead of the exit question.
        assertEquals(rate, shown());
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting opens the store's details page for the package and finishes the activity.
        assertEquals(Uri.parse("market://details?id=com.telvito"), next(main).getData());
        assertTrue(main.isFinishing());
    }
}
