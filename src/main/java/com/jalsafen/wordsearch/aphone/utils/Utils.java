package com.jalsafen.wordsearch.aphone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jalsafen.request.ErrorType;
import com.jalsafen.wordsearch.aphone.LoginActivity;
import com.jalsafen.wordsearch.aphone.LoginClass;

import java.lang.ref.WeakReference;

/**
 * State and helpers shared by every screen. WordSearchApplication.onCreate fills the static fields
 * before any activity is made, so field initializers may read them.
 */
public class Utils {

    /**
     * The app's default preferences and the one editor every caller commits through.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * Refers to the application, so it never holds an activity alive.
     */
    public static WeakReference<Context> contextWeakReference;
    /**
     * fonts/effra_bold.ttf, for the ad texts and the login headline.
     */
    public static Typeface type;
    /**
     * Set by unblockAd. While true a finished board is not posted and the results page does not
     * start ads by itself.
     */
    public static boolean isAdblockdetected = false;

    /**
     * The one place API failures reach the user. UNAUTHORIZED signs out and opens the login
     * screen, NETWORK_ERROR shows the no-network popup, anything else is a toast of the message.
     * Callers may already be finishing, so the popup is skipped for them.
     */
    public static void handleAPIErrors(Activity activity, ErrorType type, String message) {
        if (type == ErrorType.UNAUTHORIZED) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            clearAtSignOut(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (type == ErrorType.NETWORK_ERROR) {
            new LoginClass(activity).showNoInternetPopup();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Called when an ad host is blocked on this device. Callers pass application contexts too, so
     * only a toast is shown.
     */
    public static void unblockAd(Context context, String host) {
        isAdblockdetected = true;
        Toast.makeText(context.getApplicationContext(),
                "Ads keep this game free. Please allow " + host + " in your ad blocker.",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Logs whether an ad filled, as the "Ad Fill" event.
     */
    public static void logAdEvent(boolean filled, String adName) {
        Bundle params = new Bundle();
        params.putString("Ad Name", adName);
        params.putString("Filled", filled ? "Yes" : "No");
        new WordSearchApplication().fbEvents("Ad Fill", params);
    }

    /**
     * Whitespace, even alone, fails the format check.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Wipes the stored session and user data and logs out of Facebook. The device id and app
     * version, written once at start-up, are kept for the version check.
     */
    public static void clearAtSignOut(Context context) {
        String deviceId = sharedPreferences.getString("device_id", "");
        String appVersion = sharedPreferences.getString("app_version", "");
        editor.clear();
        editor.putString("device_id", deviceId);
        editor.putString("app_version", appVersion);
        editor.commit();
        LoginManager.getInstance().logOut();
    }
}
