// Stand-in for the Appsaholic Commercial Break SDK's CommercialBreakSDK: showVideoAd plays a break
// of "max_ads" ads (1 when not given) on the main looper: onCommercialBreakStart, then
// onCommercialBreakAdStart and onCommercialBreakAdComplete per ad, and always ends with
// onCommercialBreakComplete(ads shown, rewards); a break of 0 ads is a no fill: (0, 0).
package com.appsaholic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CommercialBreakSDK {

	public static void showVideoAd(Activity activity, final Map<String, String> options, final CommercialBreakSDKVideoCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String maxAds = options != null ? options.get("max_ads") : null;
				int ads = maxAds != null ? Integer.parseInt(maxAds) : 1;
				callback.onCommercialBreakStart();
				for (int i = 0; i < ads; i++) {
					callback.onCommercialBreakAdStart();
					callback.onCommercialBreakAdComplete();
				}
				callback.onCommercialBreakComplete(ads, ads);
			}
		});
	}
}
