/*
 * Sets up process-wide state when the app starts: a static instance, a download store path, a
 * database handle, default shared preferences and OneSignal push. It also owns one AppLovin MAX
 * interstitial and one rewarded ad, which loadAd creates and loads and showAd uses to gate an
 * action behind an ad. The static helpers read and write preference flags through the instance, so
 * they need onCreate to have run first. The remaining helpers build sharing text from string
 * resources and the package name.
 */
package com.telvito.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.onesignal.OneSignal;
import com.telvito.R;
import com.telvito.database.DatabaseHandler;
import com.telvito.utils.AdPassListener;

import java.io.File;

public class StatusForAll extends Application {

    /**
     * Each flag starts false, and nothing in this class sets them.
     */
    public static boolean
            WHATSAPP_INSTALLED = false,
            INSTAGRAM_INSTALLED = false,
            VK_INSTALLED = false,
            FACEBOOK_INSTALLED = false;

    /**
     * Set in onCreate: STORE_DIR is the app name, and STORE_PATH joins it to the public Downloads
     * directory's absolute path with the file separator.
     */
    public static String STORE_DIR;
    public static String STORE_PATH;
    private static DatabaseHandler database;
    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    public static StatusForAll instance;
    /**
     * The editor is fetched again by each writer rather than kept open between writes.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private MaxInterstitialAd mInterstitialAd;
    private MaxRewardedAd mRewardedAd;

    public static StatusForAll getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        STORE_DIR = getString(R.string.app_name);
        STORE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + STORE_DIR;
        database = DatabaseHandler.getInstance(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    /**
     * Each ad object is created once, on the first call, bound to that call's activity; both ads
     * are asked to load again on every call.
     */
    public void loadAd(AppCompatActivity context){
        if (mInterstitialAd == null)
            mInterstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", context);
        mInterstitialAd.loadAd();

        if(mRewardedAd == null)
            mRewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", context);
        mRewardedAd.loadAd();
    }

    /**
     * The interstitial is shown only when it exists and is ready, and any exception from showing
     * it is swallowed.
     */
    public void showIntersticial(AppCompatActivity context){
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isReady()) {
                try{
                    mInterstitialAd.showAd();
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Takes one listener path: the rewarded ad if it exists, otherwise the interstitial, otherwise
     * pass straight away. With only an interstitial, pass runs right after showAd without waiting
     * for the ad to close, and also runs when the ad is not ready.
     */
    public void showAd(AppCompatActivity context, AdPassListener listener){
        // With a rewarded ad present, pass runs on reward or on a display failure; merely closing
        // the ad never calls it. A load failure belongs to the reload below, not to this call.
        if(mRewardedAd != null){
            mRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    listener.pass();
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    listener.pass();
                }
            });
        }else if (mInterstitialAd != null) {
            if (mInterstitialAd.isReady()) {
                try{
                    mInterstitialAd.showAd();
                    if(listener != null)
                        listener.pass();
                }catch (Exception e){
                    listener.pass();
                }
            }else{
                if(listener != null)
                    listener.pass();
            }
        }else{
            if(listener != null)
                listener.pass();
        }

        // The rewarded ad is shown only when it is ready; if it is not, pass runs at once, so the
        // caller's action still goes ahead.
        if(mRewardedAd != null) {
            if(mRewardedAd.isReady())
                mRewardedAd.showAd();
            else
                listener.pass();
        }

        // If loadAd has not run before, both ads are null here, so this call went straight to
        // pass, and this line creates and loads them for the next call.
        loadAd(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Outdated when last_update was never written (0) or is more than a week old. A stamp from 8
     * days ago returns true; one from 6 days ago returns false.
     */
    public boolean isOutdated(){
        long lastUpdate = preferences.getLong("last_update", 0);
        long current = System.currentTimeMillis();
        if(lastUpdate == 0){
            return true;
        }
        return (current - lastUpdate) > DateUtils.WEEK_IN_MILLIS;
    }

    /**
     * Asks PackageManager for the package; a NameNotFoundException means it is not installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only on the first call ever, because isHintDone clears the key.
     */
    public static boolean isFirstAppUse(){
        return isHintDone("first_app_use");
    }

    public static void setActionDid(){
        instance.editor = instance.preferences.edit();
        instance.editor.putBoolean("action_did", true);
        instance.editor.commit();
    }

    public static boolean isActionDid(){
        return instance.preferences.getBoolean("action_did", false);
    }

    /**
     * Reads the key with a default of true, then always writes false. The first call for a key
     * returns true and every later call returns false; commit writes synchronously.
     */
    public static boolean isHintDone(String key){
        boolean b = instance.preferences.getBoolean(key, true);
        instance.editor = instance.preferences.edit();
        instance.editor.putBoolean(key, false);
        instance.editor.commit();
        return b;
    }

    public static boolean isTextHintDelivered(){
        return isHintDone("text_hint_delivered");
    }

    public static boolean isBackgroundHintDelivered(){
        return isHintDone("background_hint_delivered");
    }

    public static boolean isColorsHintDelivered(){
        return isHintDone("colors_hint_delivered");
    }

    public static boolean isFontHintDelivered(){
        return isHintDone("font_hint_delivered");
    }

    public static boolean isBorderHintDelivered(){
        return isHintDone("border_hint_delivered");
    }

    public static boolean isAlignHintDelivered(){
        return isHintDone("align_hint_delivered");
    }

    public static boolean isEffectHintDelivered(){
        return isHintDone("effect_hint_delivered");
    }

    /**
     * Stamps last_update with the current time, which isOutdated measures against.
     */
    public void registerUpdate(){
        editor = preferences.edit();
        editor.putLong("last_update", System.currentTimeMillis());
        editor.commit();
    }


    public static DatabaseHandler getDatabase() {
        return database;
    }

    public static String getPostURL() {
        return getInstance().getString(R.string.api_upload_url);
    }

    public static String getBitURL() {
        return getInstance().getString(R.string.api_bit_url);
    }

    /**
     * The resource text is directly followed by the package name, with no separator added.
     */
    public static String getAdText() {
        return getInstance().getString(R.string.txt_share) + getInstance().getPackageName();
    }

    public static String getShareText() {
        return getInstance().getString(R.string.txt_share_app) + getInstance().getPackageName();
    }

    /**
     * Appends two CRLF line breaks and then the ad text after the given text.
     */
    public static String getSharingString(String text) {
        return text + "\r\n\r\n" + getAdText();
    }

    /**
     * MultiDex is installed right after the base context is attached, which happens before
     * onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
