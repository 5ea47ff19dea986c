/*
 * Decides when to ask the user to rate the app and shows the rating dialogs, keeping its state in
 * the "rate_app" shared preferences under launch_count, date_first_launch, rated and
 * dontshowagain. app_launched counts launches and opens showRateDialog once enough launches have
 * passed or StatusForAll reports an action. onBackPressed offers a rating prompt before
 * MainActivity goes back. app_launched must run first, because it fills the static title and
 * package name that both dialogs read.
 */
package com.telvito.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.ui.MainActivity;

public class AppRater {
    /**
     * Set by app_launched, and it must be set before either dialog is built, since the message's
     * replace() needs a non-null title.
     */
    private static String APP_TITLE;
    private static String APP_PACKAGE_NAME;

    public static boolean app_launched(Context mContext) {
        return app_launched(mContext, false);
    }

    /**
     * Returns true only when this call opened the dialog. Once dontshowagain is stored it returns
     * at once, without counting the launch.
     */
    public static boolean app_launched(Context mContext, boolean sudo) {

        APP_TITLE = mContext.getResources().getString(R.string.app_name);
        APP_PACKAGE_NAME = mContext.getPackageName();

        boolean shown = false;

        SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);

        if (prefs.getBoolean("dontshowagain", false)) { return false; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter; the checks below use the count from before this launch
        long launch_count = prefs.getLong("launch_count", 0);
        editor.putLong("launch_count", launch_count + 1);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // A stored zero means no first launch is recorded yet, so this launch's time becomes the
        // first-launch date.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        Log.e("Launch", launch_count + " >= 2");
        Log.e("Action", StatusForAll.isActionDid() ? "SIM" : "NAO");

        // Worked case: on the third launch the stored count is 2, so the dialog shows; on the
        // first two launches it shows only if StatusForAll.isActionDid() is true.
        if (launch_count >= 2 || StatusForAll.isActionDid())
            if (System.currentTimeMillis() >= date_firstLaunch + 0) {
                // The same editor goes to the dialog so that its buttons can save rated or
                // dontshowagain later.
                showRateDialog(mContext, editor);
                shown = true;
            }

        // show() does not wait for a click, so this commit writes the counter and first-launch
        // date before any button is pressed.
        editor.commit();
        return shown;
    }


    /**
     * mContext must be a MainActivity or the cast fails. Returns false when no dialog is shown:
     * with dontshowagain set it does nothing, and once rated it performs the back action itself.
     * Otherwise it returns true, and the dialog's buttons go back after dismissing.
     */
    public static boolean onBackPressed(final AppCompatActivity mContext) {
        final MainActivity mainActivity = (MainActivity) mContext;
        final SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("dontshowagain", false)) { return false; }
        if (prefs.getBoolean("rated", false)) { mainActivity.pressBackButton(); return false; }

        // The dialog is not cancelable, so only its two buttons close it, and each of them then
        // triggers the back action.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.rate_txt).replace("{app_name}", APP_TITLE))
        .setTitle(mContext.getResources().getString(R.string.rate_title))
        .setIcon(mContext.getApplicationInfo().icon)
        .setCancelable(false)

                .setPositiveButton(mContext.getResources().getString(R.string.rate_action), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("rated", true);
                        editor.commit();
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                        dialog.dismiss();
                        mainActivity.pressBackButton();
                    }
                })

                .setNegativeButton(mContext.getResources().getString(R.string.rate_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mainActivity.pressBackButton();
                    }
                });

        builder.create().show();
        return true;
    }

    /**
     * When the editor is null, the negative button skips saving.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // {app_name} is replaced with the title set in app_launched.
        builder.setMessage(mContext.getResources().getString(R.string.rate_txt).replace("{app_name}", APP_TITLE))
                .setTitle(mContext.getResources().getString(R.string.rate_title))
                .setIcon(mContext.getApplicationInfo().icon)
                .setCancelable(false)

                .setPositiveButton(mContext.getResources().getString(R.string.rate_action), new DialogInterface.OnClickListener() {
                    // Rating sets both flags, so neither app_launched nor onBackPressed asks
                    // again.
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("rated", true);
                        editor.commit();
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();

                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                        dialog.dismiss();
                    }
                })

                .setNeutralButton(mContext.getResources().getString(R.string.rate_late), new DialogInterface.OnClickListener() {
                    // "Later" stores nothing, so the next qualifying launch shows the dialog
                    // again.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(mContext.getResources().getString(R.string.rate_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets only dontshowagain, which stops both app_launched and
                        // onBackPressed.
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
}
