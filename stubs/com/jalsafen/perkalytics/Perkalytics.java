// Stand-in for the maker's analytics service (com.jalsafen.perkalytics.Perkalytics): the service
// can't be had, so an event is only logged.
package com.jalsafen.perkalytics;

import android.util.Log;

import java.util.Map;

public final class Perkalytics {

    private static final String TAG = "Perkalytics";

    private Perkalytics() {
    }

    public static void event(String name, Map<String, Object> data) {
        Log.d(TAG, name + " " + data);
    }
}
