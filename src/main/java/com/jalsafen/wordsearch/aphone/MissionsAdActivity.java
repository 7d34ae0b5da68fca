package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.view.ASVastInterstitialActivity;
import com.appsaholic.CommercialBreakSDK;
import com.appsaholic.CommercialBreakSDKVideoCallback;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.model.Data;
import com.jalsafen.wordsearch.aphone.apis.APIRequestController;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.webview.WebViewAdActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the video of a "video" mission. The networks of the mission_video waterfall (extras
 * adOrder and unitID, same order) are tried one after the other, as BonusAdActivity does; the
 * first watched video is reported to the server and the screen closes.
 */
public class MissionsAdActivity extends Activity {

	private static final String TAG = "MissionsAdActivity";

	String[] adOrder;
	String[] unitID;
	/**
	 * Counts the entries already tried. The entry showing now is adOrder[adCount - 1].
	 */
	int adCount = 0;
	AerServInterstitial interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missions_ad_layout);

		adOrder = getIntent().getStringArrayExtra("adOrder");
		unitID = getIntent().getStringArrayExtra("unitID");

		adHandler();
	}

	/**
	 * Shows the next entry; once every entry has failed the screen closes without a reward.
	 */
	public void adHandler() {
		if (adCount < adOrder.length) {
			adCount++;
			showad(adOrder[adCount - 1], unitID[adCount - 1]);
		} else {
			// check whether ad is blocked or not (ex: unblock ad)
			if (getPackageManager().queryIntentActivities(new Intent(this, ASVastInterstitialActivity.class),
					PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
				Utils.unblockAd(this, "ads.aerserv.com");
			}
			finish();
		}
	}

	/**
	 * Names are compared case-insensitively; an unknown name skips to the next entry.
	 */
	public void showad(String adsource, String adsource_unitid) {
		Log.d(TAG, "showing " + adsource);
		if (adsource.equalsIgnoreCase("aerserv")) {
			showAerserv(adsource_unitid);
		} else if (adsource.equalsIgnoreCase(WordSearch.combreNetworkName)) {
			showCommBrkAds();
		} else if (adsource.equalsIgnoreCase("webview")) {
			Intent ad_intent = new Intent(MissionsAdActivity.this, WebViewAdActivity.class);
			ad_intent.putExtra("unit_id", adsource_unitid);
			startActivityForResult(ad_intent, 7589);
		} else {
			adHandler();
		}
	}

	public void showCommBrkAds() {
		Map<String, String> customOptions = new HashMap<>();
		customOptions.put("show_countdown_screen", "false");
		customOptions.put("max_ads", "1");
		customOptions.put("close_button", "false");

		CommercialBreakSDK.showVideoAd(MissionsAdActivity.this, customOptions, new CommercialBreakSDKVideoCallback() {
			@Override
			public void onCommercialBreakStart() {
			}

			@Override
			public void onCommercialBreakAdStart() {
			}

			@Override
			public void onCommercialBreakAdComplete() {
			}

			@Override
			public void onCommercialBreakComplete(int noOfAdsShown, int noOfReward) {
				if (noOfReward == 0) {
					adHandler();
				} else {
					videoWatched();
				}
			}
		});
	}

	public void showAerserv(String plc) {
		AerServEventListener listener = new AerServEventListener() {
			@Override
			public void onAerServEvent(final AerServEvent event, final List<Object> args) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (event) {
						case AD_COMPLETED:
							videoWatched();
							break;
						case AD_FAILED:
							Log.d("Aerserv", "Ad Failed with message: " + args.get(0).toString());
							adHandler();
							break;
						default:
							Log.d("Aerserv", "event " + event);
						}
					}
				});
			}
		};

		try {
			AerServConfig config = new AerServConfig(this, plc).setEventListener(listener);
			interstitial = new AerServInterstitial(config);
			interstitial.show();
		} catch (Exception e) {
			e.printStackTrace();
			adHandler();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 7001 counts as a watched webview ad.
		if (requestCode == 7589) {
			if (resultCode == 7001) {
				videoWatched();
			} else {
				adHandler();
			}
		}
	}

	/**
	 * Reports the watched video to the server and closes; the answer arrives after the screen has
	 * gone.
	 */
	public void videoWatched() {
		APIRequestController.INSTANCE.postVideoViewCallback(MissionsAdActivity.this, new OnRequestFinishedListener<Data>() {
			@Override
			public void onSuccess(@NonNull Data data, @Nullable String s) {
				Toast.makeText(MissionsAdActivity.this, "Thanks for watching!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<Data> perkResponse) {
				String error_str = !(perkResponse == null || perkResponse.getMessage() == null) ? perkResponse.getMessage() : getResources().getString(R.string.invalid_state);
				Utils.handleAPIErrors(MissionsAdActivity.this, errorType, error_str);
			}
		});
		finish();
	}
}
