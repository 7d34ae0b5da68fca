package com.jalsafen.wordsearch.aphone.utils;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.jalsafen.wordsearch.aphone.BuildConfig;
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.Sdks;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The application. onCreate sets up Utils before any activity exists. Screens also make plain
 * instances with new only to send analytics, so the event methods use no context of their own.
 */
public class WordSearchApplication extends Application {

    private static final String TAG = "WordSearchApplication";

    /**
     * Waterfall per placement, each keyed 0..n-1 in ad order. Null until the first waterfall
     * arrives.
     */
    private static Map<String, Map<Integer, Sdks>> waterFalldata;

    private ArrayList<String> loggerList = new ArrayList<String>();
    private String perkPointsBalance, perkAvailablePointsBalance, perkPendingPointsBalance, perkTokensBalance;

    public WordSearchApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Utils.editor = Utils.sharedPreferences.edit();
        Utils.contextWeakReference = new WeakReference<>(getApplicationContext());
        Utils.type = Typeface.createFromAsset(getAssets(), "fonts/effra_bold.ttf");

        // Read by VersionCheckCall.
        Utils.editor.putString("device_id", ODIN.getODIN1(this));
        Utils.editor.putString("app_version", BuildConfig.VERSION_NAME);
        Utils.editor.commit();
    }

    public static Map<String, Map<Integer, Sdks>> getWaterFalldata() {
        return waterFalldata;
    }

    public static void setWaterFalldata(Map<String, Map<Integer, Sdks>> waterFalldata) {
        WordSearchApplication.waterFalldata = waterFalldata;
    }

    /**
     * Sent through the Facebook events logger of the application context; params may be null.
     */
    public void fbEvents(String eventName, Bundle params) {
        AppEventsLogger.newLogger(Utils.contextWeakReference.get()).logEvent(eventName, params);
    }

    /**
     * keys and values are parallel arrays (both may be null); sum is the event's amount.
     */
    public void countlyEvents(String eventName, String[] keys, String[] values, int sum) {
        Log.d(TAG, "countly event: " + eventName + " keys=" + Arrays.toString(keys)
                + " values=" + Arrays.toString(values) + " sum=" + sum);
    }

    public void apsalarEvents(String eventName, JSONObject attributes) {
        Log.d(TAG, "apsalar event: " + eventName + " " + attributes);
    }

    /**
     * Value of the Device-Info request header.
     */
    public String getDeviceInfo() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL
                + "; " + BuildConfig.APPLICATION_ID + " " + BuildConfig.VERSION_NAME;
    }

    /**
     * The same list on every call; WebService keeps the newest 50 request logs in it.
     */
    public ArrayList<String> getLoggerList() {
        return loggerList;
    }

    /**
     * Kept in this order for the four getters below.
     */
    public void setUpGetCurrencyData(String perkBalance, String availableCurrency, String pendingCurrency, String nonPerkBalance) {
        perkPointsBalance = perkBalance;
        perkAvailablePointsBalance = availableCurrency;
        perkPendingPointsBalance = pendingCurrency;
        perkTokensBalance = nonPerkBalance;
    }

    public String getPerkPointsBalance() {
        return perkPointsBalance;
    }

    /**
     * Stored as "perkAvailableCurrency" and parsed with Integer.parseInt, so it is returned as
     * given: a plain integer string.
     */
    public String getPerkAvailablePointsBalance() {
        return perkAvailablePointsBalance;
    }

    public String getPerkPendingPointsBalance() {
        return perkPendingPointsBalance;
    }

    public String getPerkTokensBalance() {
        return perkTokensBalance;
    }
}
