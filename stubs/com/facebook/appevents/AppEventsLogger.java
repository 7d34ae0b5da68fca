// Stand-in for the Facebook SDK's AppEventsLogger: writes each app event to the Android log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private final Context context;

	private AppEventsLogger(Context context) {
		this.context = context;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, context.getPackageName() + " event: " + eventName + (parameters != null ? " " + parameters : ""));
	}
}
