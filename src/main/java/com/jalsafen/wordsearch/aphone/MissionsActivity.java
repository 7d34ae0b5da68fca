/*
 * Shows the current missions with their prize image, a countdown to the mission end time and a
 * restrictions popup. Mission data arrives as a Bundle from one of three places: the launching
 * intent, a missions_info broadcast, or the GetMissionsProgress response converted by
 * toMissionsBundle. Each arrival goes through processInfo, which rebuilds the list and restarts
 * the countdown. Tapping a mission either records a choice in HomeScreen static fields and
 * finishes, or, for video missions, opens MissionsAdActivity once the ad order from the waterfall
 * broadcast is loaded. The countdown is cancelled in onPause and rebuilt from endTime in onResume,
 * and when it ends the progress call is made again.
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.adapters.MissionsListAdapter;
import com.jalsafen.wordsearch.aphone.apis.GetMissionsProgress;
import com.jalsafen.wordsearch.aphone.apis.GetWaterFallData;
import com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel.GetMissionsProgressCallModel;
import com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel.Tasks;
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.Sdks;
import com.jalsafen.wordsearch.aphone.utils.GlideImageLoader;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MissionsActivity extends Activity implements
		GetMissionsProgress.IGetMissionsResponse {

	ListView missionList;
	MissionsListAdapter mAdapter;
	ImageView promoImage, closeButton, info_icon;
	TextView mission_tv_title, mission_tv_giftcard, mission_tv_time;
	Typeface type_EBold, type_EMedium;
	private GlideImageLoader glideImageLoader;
	/**
	 * missionsComplete is created and registered only when the intent carries no mission data.
	 * onDestroy uses isInfoAvailable to decide whether to unregister it, so that flag must not
	 * change after onCreate.
	 */
	BroadcastReceiver missionsComplete, waterfallResponse;
	CountDownTimer countdowntimer;
	/**
	 * True while countdowntimer runs; onResume and onPause read it so a timer is started or
	 * cancelled only when needed.
	 */
	boolean isTimerStarted = false;
	/**
	 * The end time string from the last processInfo, kept so onResume can rebuild the countdown.
	 * While it is still empty, parsing in findDiff fails and no timer starts.
	 */
	String endTime = "";
	boolean isInfoAvailable = false;
	/**
	 * isVideoClicked records a video tap, and isWFloaded says whether adOrder_missions and
	 * unitID_missions are filled. Between them, MissionsAdActivity starts on the tap if the data
	 * is already loaded, or else when the waterfall data arrives.
	 */
	boolean isVideoClicked = false;
	boolean isWFloaded = false;
	/**
	 * Parallel arrays indexed by waterfall position, holding each ad source name and its unit ID.
	 */
	String[] adOrder_missions, unitID_missions;
	Dialog popupInfo;
	WordSearchApplication wsapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.mission_layout);

		wsapp = new WordSearchApplication();

		// The progress request runs even when the intent already carried mission data, so
		// processInfo can run twice; the second run replaces the adapter and restarts the timer.
		new GetMissionsProgress(this).makeCall();

		// Nothing is returned here; handleWaterfallResponse reads the data under the same
		// mission_video key after a waterfall_update broadcast.
		new GetWaterFallData(this).makecall("mission_video");

		type_EBold = Typeface.createFromAsset(getAssets(),
				"fonts/effra_bold.ttf");
		type_EMedium = Typeface.createFromAsset(getAssets(),
				"fonts/effra_medium.ttf");

		glideImageLoader = new GlideImageLoader(this);

		promoImage = (ImageView) findViewById(R.id.mission_iv_image);
		closeButton = (ImageView) findViewById(R.id.mission_closebutton);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mission_tv_title = (TextView) findViewById(R.id.mission_tv_title);
		mission_tv_giftcard = (TextView) findViewById(R.id.mission_tv_giftcard);
		mission_tv_time = (TextView) findViewById(R.id.mission_tv_time);

		mission_tv_title.setTypeface(type_EBold);
		mission_tv_giftcard.setTypeface(type_EBold);
		mission_tv_time.setTypeface(type_EBold);

		isInfoAvailable = getIntent().getBooleanExtra("isInfoAvailable", false);

		if (isInfoAvailable) {
			Bundle missionsBundle = getIntent().getBundleExtra("missionsBundle");
			processInfo(missionsBundle);
		} else {

			missionsComplete = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					try {
						if (action.equals("missions_info")) {
							Bundle missionsBundle = intent
									.getBundleExtra("missionsBundle");
							processInfo(missionsBundle);
						} else if (action.equals("finish_missions")) {
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction("missions_info");
			filter.addAction("finish_missions");
			// Registering with the C2D_MESSAGE permission means only senders holding that
			// permission can deliver these broadcasts.
			registerReceiver(missionsComplete, filter,
					Manifest.permission.C2D_MESSAGE, null);
		}

		waterfallResponse = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("waterfall_update".equals(intent.getAction())) {
					handleWaterfallResponse();
				}
			}
		};

		registerReceiver(waterfallResponse, new IntentFilter("waterfall_update"),
				Manifest.permission.C2D_MESSAGE, null);

		// Values cached by the last getMissionsResponse fill the image and prize title until fresh
		// data arrives; before any response both default to empty strings.
		try {
			String image_url = Utils.sharedPreferences.getString(
					"missions_image_url", "");
			glideImageLoader.displayImage(image_url, promoImage);
			mission_tv_giftcard
					.setText(Utils.sharedPreferences.getString(
							"missions_prize_title", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isInfoAvailable) {
			unregisterReceiver(missionsComplete);
		}
		unregisterReceiver(waterfallResponse);
	}

	public void processInfo(Bundle missionsBundle) {
		// These arrays are parallel and indexed by list position. The click listener below
		// captures them as finals, so each processInfo call binds clicks to its own data.
		final String[] mission_title = missionsBundle
				.getStringArray("mission_title");
		final String[] mission_id = missionsBundle
				.getStringArray("mission_id");
		final int[] mission_progress = missionsBundle
				.getIntArray("mission_progress");
		String image_url = missionsBundle.getString("image_url");
		String prize_title = missionsBundle.getString("prize_title");
		String end_time = missionsBundle.getString("end_time");
		missionsBundle.getString("winner");
		final int[] sweepstakes_entries = missionsBundle
				.getIntArray("sweepstakes_entries");
		final String restrictions = missionsBundle.getString("restrictions");

		glideImageLoader.displayImage(image_url, promoImage);
		mission_tv_giftcard.setText(prize_title);

		endTime = end_time;

		findDiff(end_time);

		mAdapter = new MissionsListAdapter(this, type_EBold, type_EMedium,
				mission_title, mission_id, mission_progress,
				sweepstakes_entries);
		missionList = (ListView) findViewById(R.id.mission_listView);
		missionList.setAdapter(mAdapter);

		missionList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Ids are matched by substring in this order, so an id containing both
						// quickplay and theme counts as quickplay. An id matching none of them
						// does nothing beyond the optional log event.
						String missionType = mission_id[position];
						System.out.println("logeventsMissions mission_progress[position] " + mission_progress[position]);
						// Only missions with zero progress log a Start Task event.
						if (mission_progress[position] == 0) {
							logeventsMissions(missionType);
						}
						if (missionType.contains("quickplay")) {
							HomeScreen.gameChosenFromMission = 1;
							finish();
						} else if (missionType.contains("theme")) {

							if (missionType.contains("theme-")) {
								// The theme is the text after the first dash, so theme-animals
								// gives animals; a bare theme id sets playtheme to null.
								int pos = missionType.indexOf("-");
								HomeScreen.playtheme = missionType
										.substring(pos + 1);
								System.out.println("aaaaaa==>"
												+ HomeScreen.playtheme);
							} else {
								HomeScreen.playtheme = null;
							}

							HomeScreen.gameChosenFromMission = 2;
							finish();
						} else if (missionType.contains("video")) {
							try {
								isVideoClicked = true;
								// Without loaded waterfall data the tap is only remembered, and
								// handleWaterfallResponse starts the ad activity when the data
								// comes in.
								if (isWFloaded) {

									Intent iAdActivity = new Intent(
											MissionsActivity.this,
											MissionsAdActivity.class);
									iAdActivity.putExtra("adOrder",
											adOrder_missions);
									iAdActivity.putExtra("unitID",
											unitID_missions);
									startActivity(iAdActivity);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (missionType.contains("words")) {
							HomeScreen.gameChosenFromMission = 0;
							finish();
						}
					}
				});

		info_icon = (ImageView) findViewById(R.id.mission_iv_info);
		info_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showinfopopup(v, restrictions);
			}
		});
	}

	public void showinfopopup(View v, String restrictions) {
		// A full-screen dialog that closes when its background is tapped. The restrictions text is
		// rendered as HTML, with LinkMovementMethod so its links respond to taps.
		popupInfo = new Dialog(MissionsActivity.this,
				android.R.style.Theme_NoTitleBar_Fullscreen);
		popupInfo.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#b2050b0d")));
		popupInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupInfo.setContentView(R.layout.info_popup);
		TextView info_text = (TextView) popupInfo.findViewById(R.id.info_text);
		LinearLayout infoBackground = (LinearLayout) popupInfo
				.findViewById(R.id.infopopup_background);
		infoBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					popupInfo.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		info_text.setText(Html.fromHtml(restrictions));
		info_text.setMovementMethod(LinkMovementMethod.getInstance());
		info_text.setTypeface(type_EMedium);
		try {
			popupInfo.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After onPause cancels the timer, the countdown is recomputed from the clock rather than
		// resumed, so time spent paused still counts.
		if (!isTimerStarted) {
			findDiff(endTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isTimerStarted) {

			countdowntimer.cancel();
			isTimerStarted = false;
		}
	}

	public void findDiff(String end_time) {

		long diffMinutes = 0;
		long diffHours = 0;
		long time = 0;

		String dateFormat = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

		// Formatting the current time and parsing it back with the same pattern drops the
		// milliseconds, so both dates have second precision. end_time is parsed in the device's
		// default time zone.
		String systime = sdf.format(Calendar.getInstance().getTime());
		try {
			Date date1 = sdf.parse(systime);
			Date date2 = sdf.parse(end_time);
			long difference = date2.getTime() - date1.getTime();

			// Seconds are dropped and whole days count as hours. For example, 26 h 30 m left gives
			// 26 hours and 30 minutes, so time is 95,400,000 ms. A past end time gives zero or
			// negative parts, and the timer then finishes at once.
			diffMinutes = difference / (60 * 1000) % 60;
			diffHours = difference / (60 * 60 * 1000);

			time = (diffHours * 60 * 60 * 1000) + (60 * diffMinutes * 1000);

			// Any earlier timer is cancelled first, so only one TimeLeft updates mission_tv_time.
			try {
				if (countdowntimer != null) {
					countdowntimer.cancel();
					countdowntimer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Ticks once a minute, which matches the minute resolution of the label.
			countdowntimer = new TimeLeft(time, (60 * 1000));
			mission_tv_time.setText(diffHours + " Hours " + diffMinutes
					+ " Minutes Left");
			countdowntimer.start();
			isTimerStarted = true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public class TimeLeft extends CountDownTimer {

		public TimeLeft(long time, long interval) {
			super(time, interval);
		}

		@Override
		public void onFinish() {
			// A fresh progress call lets its response run processInfo with the next end time,
			// which starts a new timer.
			mission_tv_time.setText("0 Hours 0 Minutes Left");
			new GetMissionsProgress(MissionsActivity.this).makeCall();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole hours, then the leftover whole minutes, with seconds truncated; 5,430,000 ms
			// gives 1 Hours 30 Minutes.
			int HH = (int) (millisUntilFinished / (1000 * 60 * 60));
			int MM = (int) (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);

			mission_tv_time.setText(HH + " Hours " + MM + " Minutes Left");
		}
	}

	@Override
	public void getMissionsResponse(GetMissionsProgressCallModel callModel) {
		if (callModel == null) {
			return;
		}
		String image_url = callModel.getImageUrl();
		String prize_title = callModel.getPrizeTitle();
		// The image URL and prize title are cached so the next onCreate can show them before the
		// network responds.
		Utils.editor.putString("missions_image_url", image_url);
		Utils.editor.putString("missions_prize_title", prize_title);
		Utils.editor.commit();
		processInfo(toMissionsBundle(callModel));
	}

	/** The response in the Bundle shape that processInfo reads; HomeScreen hands on the same. */
	static Bundle toMissionsBundle(GetMissionsProgressCallModel callModel) {
		List<Tasks> tasks = callModel.getTasks();
		// Each task fills the same index in all four arrays: its title goes to mission_title and
		// its type to mission_id, which the click handling matches by substring. An empty task
		// list gives empty arrays and an empty mission list.
		String mission_type[] = new String[tasks.size()];
		String mission_progress_string[] = new String[tasks.size()];
		int mission_progress[] = new int[tasks.size()];
		int sweepstakes_entries[] = new int[tasks.size()];
		for (int i = 0; i < tasks.size(); i++) {
			Tasks task = tasks.get(i);
			mission_type[i] = task.getType();
			mission_progress_string[i] = task.getTitle();
			mission_progress[i] = task.getProgress();
			sweepstakes_entries[i] = task.getSweepstakesEntries();
		}
		String image_url = callModel.getImageUrl();
		String prize_title = callModel.getPrizeTitle();
		String end_time = callModel.getEndTime();
		String winner = callModel.getWinner();
		String restrictions = callModel.getRestrictions();

		Bundle missionsBundle = new Bundle();
		missionsBundle.putStringArray("mission_title", mission_progress_string);
		missionsBundle.putStringArray("mission_id", mission_type);
		missionsBundle.putIntArray("mission_progress", mission_progress);
		missionsBundle.putIntArray("sweepstakes_entries", sweepstakes_entries);
		missionsBundle.putString("image_url", image_url);
		missionsBundle.putString("prize_title", prize_title);
		missionsBundle.putString("end_time", end_time);
		missionsBundle.putString("winner", winner);
		missionsBundle.putString("restrictions", restrictions);
		return missionsBundle;
	}

	public void logeventsMissions(String missionType) {
		System.out.println("logeventsMissions Type " + missionType);
		Bundle bundle = new Bundle();
		bundle.putString("Task", missionType);

		// fbEvents is called on every call of this method; countlyEvents and apsalarEvents run
		// only when Urlconstants.isAnalyticsON is set. The key and value arrays are paired by
		// index into the JSON object.
		wsapp.fbEvents("Start Task", bundle);
		if (Urlconstants.isAnalyticsON) {
			String[] key = { "Task" }, value = { missionType };

			wsapp.countlyEvents("Start Task", key, value, 0);

			try {
				JSONObject eData = new JSONObject();
				for (int i = 0; i < key.length; i++) {
					eData.put(key[i], value[i]);
				}

				wsapp.apsalarEvents("Start Task", eData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void handleWaterfallResponse() {
		String key = "mission_video";

		// Returns without changing anything if no mission_video entry exists yet.
		Map<Integer, Sdks> sdksmap = WordSearchApplication.getWaterFalldata().get(key);

		if (sdksmap == null) {
			return;
		}
		adOrder_missions = new String[sdksmap.size()];
		unitID_missions = new String[sdksmap.size()];
		// The map is read by Integer keys 0 through size minus 1, which fixes the ad order, so
		// every key in that range must be present.
		for (int j = 0; j < sdksmap.size(); j++) {
			adOrder_missions[j] = sdksmap.get(j).getName();
			unitID_missions[j] = sdksmap.get(j).getUnitId();
		}
		isWFloaded = true;
		// Serves a video tap that was made before the data arrived.
		if (isVideoClicked) {

			Intent iAdActivity = new Intent(MissionsActivity.this, MissionsAdActivity.class);
			iAdActivity.putExtra("adOrder", adOrder_missions);
			iAdActivity.putExtra("unitID", unitID_missions);
			startActivity(iAdActivity);
		}
	}
}
