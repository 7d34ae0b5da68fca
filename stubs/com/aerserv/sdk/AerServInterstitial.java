// Stand-in for the AerServ SDK's AerServInterstitial: show() plays the ad of the config's
// placement. On the main looper it sends AD_LOADED, AD_IMPRESSION, VIDEO_START and, last,
// AD_COMPLETED when the placement is non-empty, and AD_FAILED [message] (no fill) when it is
// null or empty.
package com.aerserv.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AerServInterstitial {

	private final AerServConfig config;

	public AerServInterstitial(AerServConfig config) {
		this.config = config;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AerServEventListener listener = config.eventListener;
				if (config.plc == null || config.plc.isEmpty()) {
					List<Object> args = new ArrayList<>();
					args.add("No ad available for placement \"" + config.plc + "\"");
					listener.onAerServEvent(AerServEvent.AD_FAILED, args);
					return;
				}
				List<Object> none = Collections.emptyList();
				listener.onAerServEvent(AerServEvent.AD_LOADED, none);
				listener.onAerServEvent(AerServEvent.AD_IMPRESSION, none);
				listener.onAerServEvent(AerServEvent.VIDEO_START, none);
				listener.onAerServEvent(AerServEvent.AD_COMPLETED, none);
			}
		});
	}
}
