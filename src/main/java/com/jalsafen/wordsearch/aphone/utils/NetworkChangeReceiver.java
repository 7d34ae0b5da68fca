/*
 * Broadcast receiver that calls Utils.isNetworkAvailable with the application context on each
 * broadcast it receives and discards the result.
 */
package com.jalsafen.wordsearch.aphone.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Utils.isNetworkAvailable(context.getApplicationContext());
    }
}
