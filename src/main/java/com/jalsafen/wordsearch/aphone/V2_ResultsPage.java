/*
 * Shows the post-game results screen and then runs an interstitial ad waterfall before leaving it.
 * onCreate updates game counters in shared preferences, fills in the time, words found and points,
 * and starts a five-second countdown. Play Next, Home or the end of the countdown calls loadad,
 * which walks the parallel adOrder/adUnitID/adTimeOut arrays with adnumber as the cursor and
 * launches one ad at a time. Each outcome comes back through onActivityResult, onResume or the
 * commercial break callback, and either advances the cursor or ends in showBonusAds, which opens
 * BonusAdActivity or leaves through waterfallFailed. When "playnext_count" is 7, an extra ad fires
 * at three seconds left, after which the countdown resumes.
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerserv.sdk.view.ASVastInterstitialActivity;
import com.appsaholic.CommercialBreakSDK;
import com.appsaholic.CommercialBreakSDKVideoCallback;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdActivity;
import com.jalsafen.perkalytics.Perkalytics;
import com.jalsafen.wordsearch.aphone.apis.GetWaterFallData;
import com.jalsafen.wordsearch.aphone.googleima.GoogleInteractivemedia;
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.Sdks;
import com.jalsafen.wordsearch.aphone.utils.BannerAdWidgets;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;
import com.jalsafen.wordsearch.aphone.webview.WebViewAdActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class V2_ResultsPage extends Activity implements View.OnClickListener {

    // Declaring and Initialising the Variables
    Button result_btn_playnext;
    ImageView result_btn_leaderboard, result_btn_home, frown_frame;
    TextView result_tv_time, result_tv_wordsfound, results_title,
            result_tv_points, result_tv_timer_intro, result_tv_timer;
    ImageView results_iv_perkpoints, results_iv_perkpoints_bg;
    AnimationDrawable stars_anim;
    CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds; it is also the fallback whenever the saved "timeleft"
     * preference is absent.
     */
    int startTime = 5000;
    int interval = 1000;
    LinearLayout ad_parent_container;
    LinearLayout results_linlay_parent;
    View result_view_space;
    private NativeAd nativeAd;
    /**
     * True while a countdown is running. onPause saves the remaining time only when this is set,
     * and onResume and the ad callbacks restart the timer only when it is cleared.
     */
    private boolean timerHasStarted = true;
    /**
     * Set only by the Home button. It is forwarded to ad activities and makes waterfallFailed open
     * HomeScreen instead of GridSetup.
     */
    private boolean toHomePage = false;
    /**
     * Read and cleared in onResume only when isVungleAd is set; it decides whether that return
     * counts as a filled or an unfilled ad.
     */
    public static boolean isVungleAdFinished = false;
    WordSearchApplication wsapp;
    int points = 0;
    boolean isVungleAd = false;
    /**
     * Milliseconds left on the countdown, refreshed on every tick and written to the "timeleft"
     * preference by onPause and the leaderboard button. The local of the same name in onCreate
     * reads "time_left" and does not touch this field.
     */
    int timeleft = startTime;
	boolean iswaterfallCalled = false;
    /**
     * Marks that the ad flow has been requested, so processFinishWF starts an ad at once instead
     * of only loading the arrays.
     */
    boolean isPlayNextClicked = false;
    /**
     * Extra-ad mode: when set, a finished or exhausted waterfall resets the Play Next counters and
     * restarts the countdown instead of leaving the page.
     */
    boolean needExtraAd = false;
    boolean didPretioLoad = false;
    boolean isPretioAdAvailable = false;
    Typeface type_EBold, type_ERegular, type_HNBold;
	/**
	 * Parallel arrays filled by processFinishWF from the "adOrder_i", "unitID_i" and "Timeout_i"
	 * preferences; entry i of each describes the same network.
	 */
	String [] adOrder,adUnitID,adTimeOut;
	static boolean isBonusAdsShown=false;
	public static boolean bonusad;
	boolean vungleExtraAd = false;
	/**
	 * Starts true. processFinishWF clears it when no waterfall is stored, and loadadwf then goes
	 * straight to showBonusAds.
	 */
	boolean isWaterfallSucessfull =true;
	String placement = "game_p";
    BroadcastReceiver waterfallReceiver;
    View adView;
    String banner_placement;
    /**
     * Index of the waterfall network being tried. Every failed ad result increments it, and it is
     * reset to 0 when an extra ad completes.
     */
    int adnumber =0;
	int totalAds = 0;
    String unit_id = Urlconstants.GMI_UNIT_ID;
	/**
	 * Read when the instance is constructed, so Utils.sharedPreferences must already be
	 * initialised before this activity is created.
	 */
	String wf_placement = Utils.sharedPreferences.getString("wf_placement","game_p");
    /**
     * Set by the countdown's onFinish and by loadad outside extra-ad mode; it stops onResume from
     * restarting the countdown once the ad flow has taken over.
     */
    boolean isTimerCompleted = false;


    // Called when the activity is first created.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_resultspage_layout);

		// Used only as the target of the analytics logging methods below.
		wsapp = new WordSearchApplication();


        // Total games played is bumped once per results screen and committed right away.
        int games = Utils.sharedPreferences.getInt("gamesPlayed", 0);
        games++;
        Utils.editor.putInt("gamesPlayed", games);
        Utils.editor.commit();


        // to get id for all the design elements
        results_title = (TextView) findViewById(R.id.results_title);
        result_tv_points = (TextView) findViewById(R.id.result_tv_points);
        result_tv_time = (TextView) findViewById(R.id.result_tv_time);
        result_tv_wordsfound = (TextView) findViewById(R.id.result_tv_wordsfound);
        result_tv_timer_intro = (TextView) findViewById(R.id.result_tv_timer_intro);
        result_tv_timer = (TextView) findViewById(R.id.result_tv_timer);
        results_iv_perkpoints_bg = (ImageView) findViewById(R.id.results_iv_perkpoints_bg);
        results_iv_perkpoints = (ImageView) findViewById(R.id.results_iv_perkpoints);
        result_btn_leaderboard = (ImageView) findViewById(R.id.result_btn_leaderboard);
        result_btn_home = (ImageView) findViewById(R.id.result_btn_home);
        result_view_space = (View) findViewById(R.id.result_view_space4);
        result_btn_playnext = (Button) findViewById(R.id.result_btn_playnext);
        ad_parent_container = (LinearLayout) findViewById(R.id.ad_parent_container);
        results_linlay_parent = (LinearLayout) findViewById(R.id.results_linlay_parent);
        frown_frame=(ImageView) findViewById(R.id.results_frame);


        type_EBold = Typeface.createFromAsset(getAssets(),
                "fonts/effra_bold.ttf");
        type_ERegular = Typeface.createFromAsset(getAssets(),
                "fonts/effra_regular.ttf");
        type_HNBold = Typeface.createFromAsset(getAssets(),
                "fonts/ag_helvetica_bold.ttf");

        // To Set Font to all the textViews
        results_title.setTypeface(type_EBold);
        result_tv_points.setTypeface(type_EBold);
        result_tv_time.setTypeface(type_EBold);
        result_tv_wordsfound.setTypeface(type_EBold);
        result_btn_playnext.setTypeface(type_ERegular);
        result_tv_timer_intro.setTypeface(type_ERegular);
        result_tv_timer.setTypeface(type_ERegular);

        // To get the words found
        int wordsfound = Utils.sharedPreferences.getInt("wordsfound", 0);

        //psv ad is shown if wordsfound is none
        if (wordsfound >= 1) {
            Utils.editor.putBoolean("isPsv", false);
            Utils.editor.commit();
        } else {
            Utils.editor.putBoolean("isPsv", true);
            Utils.editor.commit();
        }
        // request the banner waterfall for this placement
        if (wordsfound > 0) {
            banner_placement = "banner_a";
            new GetWaterFallData(V2_ResultsPage.this).makecall("banner_a");
        }else {
            banner_placement = "banner_p";
            new GetWaterFallData(V2_ResultsPage.this).makecall("banner_p");
        }


        // incrementing the quick play game count
        if (Utils.sharedPreferences.getString("game_type", "quickplay").equals(
                "quickplay")) {
            int game_count_p = Utils.sharedPreferences.getInt("game_count_p", 0);
            int game_count_e = Utils.sharedPreferences.getInt("game_count_e", 0);

             // A game with at least one word bumps "game_count_e"; a game with none bumps
             // "game_count_p".
             if (wordsfound >= 1) {
                game_count_e++;
                Utils.editor.putInt("game_count_e", game_count_e);
            } else {
                game_count_p++;
                Utils.editor.putInt("game_count_p", game_count_p);
            }

            Utils.editor.commit();
        }

        // The timer is created here but started only after the click listeners are wired.
        countDownTimer = new Countdowntimer(startTime, interval);

        // Elapsed time is game_time - time_left + 1 seconds. For example, 120 and 45 give 76,
        // which displays as 1:16, and 65 seconds displays as 1:05 through the zero-padding branch.
        int time = Utils.sharedPreferences.getInt("game_time", 120);
        int timeleft = Utils.sharedPreferences.getInt("time_left", 0);
        time = (time - timeleft) + 1;
        int mins = time / 60;
        int secs = time % 60;
        if (secs < 10)
            result_tv_time.setText("Time: " + String.valueOf(mins) + ":0"
                    + String.valueOf(secs));
        else
            result_tv_time.setText("Time: " + String.valueOf(mins) + ":"
                    + String.valueOf(secs));

        // Points awarded come from the launching intent and default to 0 when the extra is absent.
        points = getIntent().getIntExtra("points_awarded", 0);
        // to display the words found
        result_tv_wordsfound.setText(Integer.toString(wordsfound)
                + " Words Found");

        // checking for the game result and displaying the needed image and text
        if (Utils.sharedPreferences.getString("game_type", "theme").equals(
                "theme")) {
            if (wordsfound == 10) {
                results_title.setText("You Won!");
            } else if (wordsfound < 10 && wordsfound > 0) {
                results_title.setText("Time's up!");
            } else if (wordsfound == 0) {
                results_title.setText("You Lost!");
            }
            frown_frame.setVisibility(View.INVISIBLE);

            // Only 0 to 4 points are handled. For any other value the texts and images keep their
            // layout defaults and stars_anim stays null, so onWindowFocusChanged animates nothing.
            if (points == 0) {
                result_tv_points.setText("+0 Points");
                results_iv_perkpoints.setVisibility(View.INVISIBLE);
                results_iv_perkpoints_bg.setVisibility(View.INVISIBLE);
                frown_frame.setVisibility(View.VISIBLE);
            	frown_frame.setImageResource(R.drawable.frown);
            } else if (points == 1) {
                result_tv_points.setText("+1 Point");
                results_iv_perkpoints.setImageResource(R.drawable.result_1point);
                // An OutOfMemoryError while inflating the star frames is caught so the page still
                // opens; stars_anim then stays null and no animation runs.
                try {
                    results_iv_perkpoints_bg
                            .setBackgroundResource(R.drawable.twinking_stars_1point);
                    stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                            .getBackground();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (points == 2) {
                result_tv_points.setText("+2 Points");
                results_iv_perkpoints.setImageResource(R.drawable.result_2points);
                try {
                    results_iv_perkpoints_bg
                            .setBackgroundResource(R.drawable.twinkling_stars_2points);
                    stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                            .getBackground();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (points == 3) {
                result_tv_points.setText("+3 Points");
                results_iv_perkpoints.setImageResource(R.drawable.result_3points);

                try {
                    results_iv_perkpoints_bg
                            .setBackgroundResource(R.drawable.twinkling_stars_3points);
                    stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                            .getBackground();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (points == 4) {
                result_tv_points.setText("+4 Points");
                results_iv_perkpoints.setImageResource(R.drawable.result_4points);
                try {
                    results_iv_perkpoints_bg
                            .setBackgroundResource(R.drawable.twinkling_stars_4points);
                    stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                            .getBackground();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

        } else {

            // Outside theme mode the game counts as won when the awarded points equal
            // "game_points". With both at 0 this branch is taken and none of the 1 to 4 cases
            // match, so the points text keeps its layout default.
            if (points == Utils.sharedPreferences.getInt("game_points", 0)) {
                results_title.setText("You Won!");
                frown_frame.setVisibility(View.INVISIBLE);
                if (points == 1) {
                    result_tv_points.setText("+1 Point");
                    results_iv_perkpoints.setImageResource(R.drawable.result_1point);
                    // to set the twinkling stars background
                    try {
                        // In this branch the star animation is set as the image drawable and read
                        // back with getDrawable, while the other branches go through the
                        // background; either way stars_anim holds the AnimationDrawable.
                        results_iv_perkpoints_bg
                                .setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.twinking_stars_1point));
                        stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                .getDrawable();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (points == 2) {
                    result_tv_points.setText("+2 Points");
                    results_iv_perkpoints.setImageResource(R.drawable.result_2points);
                    try {
                        results_iv_perkpoints_bg
                                .setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.twinkling_stars_2points));
                        stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                .getDrawable();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (points == 3) {
                    result_tv_points.setText("+3 Points");
                    results_iv_perkpoints.setImageResource(R.drawable.result_3points);
                    try {
                        results_iv_perkpoints_bg
                                .setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.twinkling_stars_3points));
                        stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                .getDrawable();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (points == 4) {
                    result_tv_points.setText("+4 Points");
                    results_iv_perkpoints.setImageResource(R.drawable.result_4points);
                    try {
                        results_iv_perkpoints_bg
                                .setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.twinkling_stars_4points));
                        stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                .getDrawable();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Points that were awarded but fall short of "game_points" show "Time's up!" with
                // the matching star animation.
                if (points != 0) {
                    results_title.setText("Time's up!");
                    frown_frame.setVisibility(View.INVISIBLE);
                    if (points == 1) {
                        result_tv_points.setText("+1 Point");
                        results_iv_perkpoints.setImageResource(R.drawable.result_1point);
                        // to set the twinkling stars background
                        try {
                            results_iv_perkpoints_bg
                                    .setBackgroundResource(R.drawable.twinking_stars_1point);
                            stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                    .getBackground();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else if (points == 2) {

                        result_tv_points.setText("+2 Points");
                        results_iv_perkpoints.setImageResource(R.drawable.result_2points);
                        try {
                            results_iv_perkpoints_bg
                                    .setBackgroundResource(R.drawable.twinkling_stars_2points);
                            stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                    .getBackground();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (points == 3) {

                        result_tv_points.setText("+3 Points");
                        results_iv_perkpoints.setImageResource(R.drawable.result_3points);
                        try {
                            results_iv_perkpoints_bg
                                    .setBackgroundResource(R.drawable.twinkling_stars_3points);
                            stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                    .getBackground();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (points == 4) {
                        result_tv_points.setText("+4 Points");
                        results_iv_perkpoints.setImageResource(R.drawable.result_4points);
                        try {
                            results_iv_perkpoints_bg
                                    .setBackgroundResource(R.drawable.twinkling_stars_4points);
                            stars_anim = (AnimationDrawable) results_iv_perkpoints_bg
                                    .getBackground();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (points == 0
                        && Utils.sharedPreferences.getInt("game_pitty_points", 0) == 0) {
                    results_title.setText("Time's up!");
                    result_tv_points.setText("+0 Points");
                    results_iv_perkpoints.setVisibility(View.INVISIBLE);
                    results_iv_perkpoints_bg.setVisibility(View.INVISIBLE);
                    frown_frame.setImageResource(R.drawable.frown);

                } else if (points == 0
                        && Utils.sharedPreferences.getInt("game_pitty_points", 0) != 0) {
                    results_title.setText("Time's up!");
                    result_tv_points.setText("+0 Points");
                    results_iv_perkpoints.setVisibility(View.INVISIBLE);
                    results_iv_perkpoints_bg.setVisibility(View.INVISIBLE);
                    frown_frame.setImageResource(R.drawable.frown);
                }
            }

        }

        result_btn_leaderboard.setOnClickListener(this);
        result_btn_home.setOnClickListener(this);
        result_btn_playnext.setOnClickListener(this);

        // The countdown drives the automatic ad flow: at zero, onFinish calls loadad unless an ad
        // blocker was detected.
        countDownTimer.start();
        timerHasStarted = true;

        // "playnext_count" is incremented on each Play Next tap and reset to 0 by the countdown
        // finishing or by an extra ad ending. It reaches 7 only after seven taps in a row without
        // either reset, and then this page shows an extra ad.
        if (Utils.sharedPreferences.getInt("playnext_count", 0) == 7) {
               needExtraAd = true;
        } else {
            needExtraAd = false;
        }

        // A broadcast without a "placement" extra passes an empty string, and
        // onWaterfallDataRecieved acts only on "banner_a" and "banner_p".
        waterfallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("waterfall_update".equals(intent.getAction())) {
                    String placement = intent.hasExtra("placement") ? intent.getStringExtra("placement") : "";
                    onWaterfallDataRecieved(placement);
                }
            }
        };
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(waterfallReceiver, new IntentFilter("waterfall_update"));
        // At this point no button has been pressed, so isPlayNextClicked is still false and this
        // call only loads the stored waterfall and logs inventory events.
        processFinishWF();
    }

    /**
     * AnimationDrawable.start only runs once the view is attached to a window, so the star
     * animation is started here rather than in onCreate. This runs on every focus change,
     * including loss of focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (stars_anim != null) {
                stars_anim.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback detaches the running animation from the view before the references
        // are dropped.
        try {
            if (stars_anim != null) {
                stars_anim.setCallback(null);
            }
            stars_anim = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        results_iv_perkpoints_bg = null;
        nativeAd = null;
        countDownTimer = null;
        adOrder = null;
        unregisterReceiver(waterfallReceiver);
    }

    /**
     * Adds the banner only while the container is empty, so repeated waterfall broadcasts do not
     * stack a second banner.
     */
    private void showNativeAd() {
        if (ad_parent_container.getChildCount() == 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("is_primary", false);
            params.put("placement_ID",banner_placement);
            Perkalytics.event("inventory", params);
            // The native ad object is handed to BannerAdWidgets, which attaches the listeners;
            // this activity keeps only the reference.
            nativeAd = new NativeAd(V2_ResultsPage.this,
                    "YOUR_FAN_PLACEMENT_ID");
            BannerAdWidgets.setViews(adView,ad_parent_container,V2_ResultsPage.this,banner_placement);
            BannerAdWidgets.setFanAdListeners(nativeAd);
        }

    }

	/**
	 * Copies the stored interstitial waterfall into the parallel arrays and logs inventory events.
	 * If the user has already asked to leave, it also starts the ad flow.
	 */
	public void processFinishWF(){
        // "adOrder_length" defaults to 1, so a count of 1 with an empty "adOrder_0" is read as no
        // stored waterfall at all.
        int size = Utils.sharedPreferences.getInt("adOrder_length", 1);
		totalAds = size;
		if(size == 1 && Utils.sharedPreferences.getString("adOrder_0","").equalsIgnoreCase("")) {
			isWaterfallSucessfull = false;
			System.out.println("waterfall resp==> failed");
			iswaterfallCalled = true;
			// With no waterfall, a pending Play Next or Home request skips the ads and goes
			// straight to the bonus check or exit.
			if (isPlayNextClicked) {
				showBonusAds();
			}
		}else {
			isWaterfallSucessfull = true;
			adOrder = new String[size];
			adUnitID = new String[size];
			adTimeOut = new String[size];
			// Empty names are still copied. showFullscreenAd returns false for them, and loadadwf
			// skips past them.
			for (int i = 0; i < size; i++) {
				adOrder[i] = Utils.sharedPreferences.getString("adOrder_"+i, "");
				adUnitID[i] = Utils.sharedPreferences.getString("unitID_"+i, "");
				adTimeOut[i] = Utils.sharedPreferences.getString("Timeout_"+i, "");
			}
			iswaterfallCalled = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("is_primary", true);
			params.put("placement_ID",Utils.sharedPreferences.getString("wf_placement","game_p"));
			Perkalytics.event("inventory", params);
			// A second inventory event with is_primary false is logged when this page will also
			// show the extra ad.
			if(needExtraAd) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("is_primary", false);
				param.put("placement_ID", wf_placement);
				Perkalytics.event("inventory", param);
			}
			if (isPlayNextClicked) {
				loadad();
			}
			Log.d("extra ad","waterfall done");
			System.out.println("waterfall resp==> success");
		}
	}

	/**
	 * Final exit from the results page: it stops the countdown and then opens HomeScreen with
	 * CLEAR_TOP if Home was pressed, or GridSetup for a new game otherwise. finish() keeps back
	 * navigation from returning here.
	 */
	public void waterfallFailed(){
        System.out.println("xxxx: adOrder waterfallFailed");
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (toHomePage) {
            Intent intent = new Intent(V2_ResultsPage.this, HomeScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(V2_ResultsPage.this, GridSetup.class));
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Play Next stops the countdown, bumps "playnext_count", and runs the waterfall; the
            // page is left only once the waterfall ends in waterfallFailed.
            case R.id.result_btn_playnext:
                countDownTimer.cancel();
                timerHasStarted = false;
                int playnext_count = Utils.sharedPreferences.getInt("playnext_count", 0);
                playnext_count++;
                Utils.editor.putInt("playnext_count", playnext_count);
                Utils.editor.commit();
                logeventsplaynext();
                isPlayNextClicked = true;
                loadad();

                break;

            case R.id.result_btn_leaderboard:
                // timerHasStarted is cleared before the leaderboard opens, so onPause skips its
                // save and keeps the "timeleft" value written here. On return, onResume restarts
                // the countdown from that value; for example, 3200 ms left resumes a 3.2-second
                // countdown.
                countDownTimer.cancel();
                timerHasStarted = false;
                Utils.editor.putInt("timeleft", timeleft);
                Utils.editor.commit();
                logeventscore();
                startActivity(new Intent(V2_ResultsPage.this,
                        V2_LeaderboardActivity.class));

                break;
            case R.id.result_btn_home:
                // toHomePage must be set before loadad so that ad activities receive it and
                // waterfallFailed picks HomeScreen.
                toHomePage = true;
                isPlayNextClicked = true;
                logeventhome();
                countDownTimer.cancel();
                timerHasStarted = false;
                loadad();

                break;

            default:
                break;
        }
    }

    /**
     * Runs after every ad activity returns as well as after the leaderboard, so it acts as both an
     * ad-result handler and the countdown restarter.
     */
    protected void onResume() {
        super.onResume();
        System.out.println("xxxx: inside on resume  ");
        System.out.println("xxxx: on resume inside other ad ");
        if (result_btn_playnext != null)
            result_btn_playnext.setClickable(true);

        // Return from a Vungle ad: a finished ad logs a fill, while an unfinished one advances to
        // the next network.
        if(isVungleAd){
            isVungleAd = false;
            System.out.println(" vungle ads: isVungleAdFinished" + isVungleAdFinished);
            System.out.println(" vungle ads: vungleExtraAd" + vungleExtraAd + "timeleft " + Integer.toString(Utils.sharedPreferences.getInt("timeleft", startTime)));
            if (isVungleAdFinished) {
                isVungleAdFinished = false;
                // In extra-ad mode a completed ad resets both Play Next counters and resumes the
                // countdown from the saved "timeleft"; otherwise the page moves to the bonus check
                // or exit.
                if (vungleExtraAd) {
                    vungleExtraAd = false;
                    needExtraAd = false;
                    Utils.editor.putInt("playnext_count", 0);
                    Utils.editor.putInt("playnext_times", 0);
                    Utils.editor.commit();
                    adnumber = 0;
                    countDownTimer = new Countdowntimer(Utils.sharedPreferences.getInt("timeleft", startTime), interval);
                    countDownTimer.start();
                    timerHasStarted = true;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("is_primary", true);
                    params.put("placement_ID", wf_placement);
                    params.put("filled", true);
                    params.put("network", "vungle");
                    Perkalytics.event("fill", params);
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("is_primary", true);
                    params.put("placement_ID", wf_placement);
                    params.put("filled", true);
                    params.put("network", "vungle");
                    Perkalytics.event("fill", params);
                    showBonusAds();
                }
            }else{
                // An unfinished ad moves the cursor. Reaching totalAds means every network failed;
                // below that, the next network is tried.
                ++adnumber;
                if (adnumber == totalAds) {
                    if (vungleExtraAd) {
                        vungleExtraAd = false;
                        needExtraAd = false;
                        adnumber = 0;
                        Utils.editor.putInt("playnext_count", 0);
                        Utils.editor.putInt("playnext_times", 0);
                        Utils.editor.commit();
                        if(!timerHasStarted) {
                            countDownTimer = new Countdowntimer(Utils.sharedPreferences.getInt("timeleft", startTime), interval);
                            countDownTimer.start();
                            timerHasStarted = true;
                        }
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("is_primary", true);
                        params.put("placement_ID", wf_placement);
                        params.put("filled", false);
                        Perkalytics.event("fill", params);
                    } else {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("is_primary", true);
                        params.put("placement_ID", wf_placement);
                        params.put("filled", false);
                        Perkalytics.event("fill", params);
                        showBonusAds();
                    }
                }else if (adnumber < totalAds) {
                    loadadwf();
                }
            }
        }else if (!timerHasStarted && !isTimerCompleted) {
            countDownTimer = new Countdowntimer(Utils.sharedPreferences.getInt("timeleft", startTime), interval);
            countDownTimer.start();
            timerHasStarted = true;
        }
    }

    /**
     * Pausing cancels the countdown and stores the remaining time for onResume.
     */
    protected void onPause() {
        super.onPause();
        if (timerHasStarted) {
            System.out.println(" vungle ads: onpause");
            countDownTimer.cancel();
            timerHasStarted = false;
            // With "playnext_count" at 7, the extra ad fires when the display reads 3 (3000 to
            // 3999 ms left). Saving a flat 3000 means the resumed timer's first tick reads 2, so
            // the extra ad does not fire a second time.
            if (Utils.sharedPreferences.getInt("playnext_count", 0) == 7)
                Utils.editor.putInt("timeleft", 3000);
            else
                Utils.editor.putInt("timeleft", timeleft);

            Utils.editor.commit();
        }
    }

    /**
     * The five-second countdown that runs on this page. It updates the on-screen seconds, saves
     * the remaining milliseconds and launches ads at three seconds in extra-ad mode and at zero.
     */
    public class Countdowntimer extends CountDownTimer {
        public Countdowntimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Marked complete first, so onResume does not restart the countdown after the ad
            // returns, even when an ad blocker stops the ad flow.
            isTimerCompleted = true;
            if (!Utils.isAdblockdetected) {
                timerHasStarted = false;
                // The Play Next streak is reset whenever the countdown runs out, so the extra-ad
                // count of 7 only builds up through consecutive taps.
                Utils.editor.putInt("playnext_count", 0);
                Utils.editor.commit();
                loadad();
                isPlayNextClicked = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example, 3999 ms displays as 3 and
            // 999 ms as 0.
            int left = (int) (millisUntilFinished / 1000);
            result_tv_timer.setText(String.valueOf(left));
            timeleft = (int) millisUntilFinished;
            if (Utils.sharedPreferences.getInt("playnext_count", 0) == 7
                    && left == 3) {
                needExtraAd = true;
                isPlayNextClicked = true;
                loadad();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// Request code 7589 comes from showWebviewAd, and a result code of 7001 is treated as a
		// filled ad.
		if(requestCode == 7589){
			if(resultCode == 7001) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("is_primary", true);
				params.put("placement_ID", wf_placement);
				params.put("filled", true);
				params.put("network", "webview");
				Perkalytics.event("fill", params);
				if (needExtraAd) {
					needExtraAd = false;
					adnumber = 0;
					Utils.editor.putInt("playnext_count", 0);
					Utils.editor.putInt("playnext_times", 0);
					Utils.editor.commit();
					if (!timerHasStarted) {
						countDownTimer = new Countdowntimer(Utils.sharedPreferences.getInt("timeleft", startTime), interval);
						countDownTimer.start();
						timerHasStarted = true;
					}
				}else {
					showBonusAds();
				}
			}else {
				// Any other webview result logs a no-fill and tries the next network. loadadwf
				// itself handles a cursor that has run past the end.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("is_primary", true);
				params.put("placement_ID", wf_placement);
				params.put("filled", false);
				Perkalytics.event("fill", params);
				adnumber++;
				loadadwf();
			}
		}else if (data != null) {
			if (requestCode == 100 || requestCode == 200) {

				String result = "", adProvider = "";
				try {
					// Codes 100 and 200 come from the fan, aerserv and ima launches in
					// showFullscreenAd; they report the outcome in the "result" and "adProvider"
					// extras.
					result = data.getStringExtra("result");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				adProvider = data.getStringExtra("adProvider");

				// handling success case
				if (result.equalsIgnoreCase("success")
						&& resultCode == RESULT_OK) {

					if (needExtraAd) {
						needExtraAd = false;
						adnumber = 0;
						Utils.editor.putInt("playnext_count", 0);
						Utils.editor.putInt("playnext_times", 0);
						Utils.editor.commit();
						if (!timerHasStarted) {
							countDownTimer = new Countdowntimer(
									Utils.sharedPreferences
											.getInt("timeleft", startTime),
									interval);
							countDownTimer.start();
							timerHasStarted = true;
						}

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("is_primary", true);
						params.put("placement_ID", wf_placement);
						params.put("filled", true);
						params.put("network", adProvider);
						Perkalytics.event("fill", params);

					} else {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("is_primary", true);
						params.put("placement_ID", wf_placement);
						params.put("filled", true);
						params.put("network", adProvider);
						Perkalytics.event("fill", params);
						showBonusAds();
					}

				} else {
					// A failed ad advances the cursor. The cursor reaching totalAds ends the
					// waterfall, while a smaller value tries the next network.
					adnumber++;
					if (adnumber == totalAds) {
						if (needExtraAd) {
							needExtraAd = false;
							adnumber = 0;
							Utils.editor.putInt("playnext_count", 0);
							Utils.editor.putInt("playnext_times", 0);
							Utils.editor.commit();
							if (!timerHasStarted) {
								countDownTimer = new Countdowntimer(
										Utils.sharedPreferences
												.getInt("timeleft", startTime),
										interval);
								countDownTimer.start();
								timerHasStarted = true;
							}
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("is_primary", true);
							params.put("placement_ID", wf_placement);
							params.put("filled", false);
							Perkalytics.event("fill", params);
							System.out.println("Perkalytics:extra ad filled false "+wf_placement);
						} else {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("is_primary", true);
							params.put("placement_ID", wf_placement);
							params.put("filled", false);
							Perkalytics.event("fill", params);
							System.out.println("Perkalytics: filled false "+wf_placement);
							Intent intent = null;
							// At the end of the waterfall, the failing provider's SDK activity is
							// checked. aerserv and ima map to their SDK activities and fan maps to
							// none, so fan goes straight to showBonusAds.
							if (adProvider.equalsIgnoreCase("fan")) {
							} else if (adProvider.equalsIgnoreCase("aerserv")) {
								intent = new Intent(V2_ResultsPage.this, ASVastInterstitialActivity.class);
							} else if (adProvider.equalsIgnoreCase("ima")) {
								intent = new Intent(V2_ResultsPage.this, AdActivity.class);
							}
							if (intent != null) {
								// If that SDK activity cannot be resolved, Utils.unblockAd is
								// called with the aerserv host and the bonus check is skipped; if
								// it resolves, the bonus check runs.
								if (!isCallable(intent)) {
									Utils.unblockAd(V2_ResultsPage.this, "ads.aerserv.com");
								} else {
									showBonusAds();
								}
							} else {
								showBonusAds();
							}
						}
					}else if (adnumber < totalAds) {
						loadadwf();
					}
				}
			}
		} else {
			System.out.println("Perkalytics: data intent is null");
			showBonusAds();
		}
    }

    /**
     * Returns true when at least one activity matching the intent can be resolved with
     * MATCH_DEFAULT_ONLY.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * Entry point for the ad flow. Outside extra-ad mode the countdown is marked complete so it
     * never restarts; in extra-ad mode it is left open so the countdown can resume after the ad.
     */
    public void loadad() {
		Log.d("extra ad","inside loadad=>");
        if (!needExtraAd) {
            isTimerCompleted  = true;
        }
        loadadwf();
    }


    /**
     * Opens BonusAdActivity only when the "bonus_ads" preference is 1 and the game found no words;
     * in every other case it leaves through waterfallFailed. This activity is not finished on the
     * bonus path.
     */
    public void showBonusAds() {
        if (Utils.sharedPreferences.getInt("bonus_ads", 0) == 1 && Utils.sharedPreferences.getBoolean("isPsv", false)) {
            System.out.println("xxxxx: inside show bonus ad ");
            Intent intent = new Intent(V2_ResultsPage.this, BonusAdActivity.class);
            intent.putExtra("toHomePage", toHomePage);
            startActivity(intent);
            bonusad = true;
        } else {
            waterfallFailed();
        }
    }

	/**
	 * Launches the network at adnumber. Names that showFullscreenAd does not recognise are skipped
	 * in a loop, and running off the end ends in showBonusAds.
	 */
	public void loadadwf(){
		isBonusAdsShown = false;
		// There is nothing to try when no waterfall was stored or the cursor is past the end, so a
		// no-fill is logged and the bonus check runs.
		if (isWaterfallSucessfull == false || adOrder == null || adnumber >= adOrder.length) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("is_primary", true);
			params.put("placement_ID", wf_placement);
			params.put("filled", false);
			Perkalytics.event("fill", params);
			showBonusAds();
		} else {
				Log.d("extra ad","inside if");
				boolean adloaded = showFullscreenAd(adOrder[adnumber], needExtraAd, adUnitID[adnumber],adTimeOut[adnumber]);
				// For example, with ["x", "ima"] the unknown "x" returns false, the cursor moves
				// to 1, and ima is launched. With ["x", "y"] the cursor reaches 2, equal to the
				// length, and showBonusAds runs, leaving adnumber at 2.
				while (!adloaded) {
					adnumber++;
					if(adnumber < adOrder.length) {
						adloaded = showFullscreenAd(adOrder[adnumber], needExtraAd, adUnitID[adnumber],adTimeOut[adnumber]);
					}else {
						if(adnumber == adOrder.length) {
							showBonusAds();
							adloaded = true;
						}
					}
				}
		}
	}

    /**
     * Matches the network name, ignoring case, and starts that network's ad. fan and aerserv use
     * request code 100, ima uses 200, webview uses 7589, and appsaholic_combre reports through an
     * SDK callback. It returns true when an ad was started and false for any other name.
     */
    public boolean showFullscreenAd(String name, boolean isExtraAd,String unitId,String timeout) {
		Log.d("extra ad","inside showFullscreenAd"+name);
        if (name.equalsIgnoreCase("fan")) {
            Intent intent = new Intent(V2_ResultsPage.this,
                    FullScreenNativeAdActivity.class);
            intent.putExtra("toHomePage", toHomePage);
            startActivityForResult(intent, 100);
            return true;
        } else if (name.equalsIgnoreCase("aerserv")) {
            Intent intent = new Intent(V2_ResultsPage.this,AerServeAdActivity.class);
            intent.putExtra("plc", unitId);
            startActivityForResult(intent, 100);
            return true;
        }else if (name.equalsIgnoreCase("ima")) {
            Intent intent = new Intent(V2_ResultsPage.this,GoogleInteractivemedia.class);
			System.out.println(" i  am  in ima ");
            intent.putExtra("toHomePage",toHomePage);
            intent.putExtra("isExtraAd",isExtraAd);
            // ima gets the class-level unit_id field, not the unitId passed in from the waterfall
            // entry.
            intent.putExtra("unit_id", unit_id);
            startActivityForResult(intent, 200);
            return true;
        } else if (name.equalsIgnoreCase("appsaholic_combre")) {
            showCommBrkAds();
            return true;
        } else if(name.equalsIgnoreCase("webview")){
			System.out.println(" SHOW webview");
			showWebviewAd(unitId,timeout);
			return true;}


        return false;
    }

    /**
     * The unit ID and timeout are passed on as the raw strings stored in the waterfall
     * preferences.
     */
    private void showWebviewAd(String unitid,String timeout){
        Intent intent = new Intent(V2_ResultsPage.this, WebViewAdActivity.class);
        intent.putExtra("unit_id",unitid);
        intent.putExtra("timeout",timeout);
			startActivityForResult(intent,7589);
    }

    /**
     * Plays one commercial break video without the countdown screen or close button; its outcome
     * arrives in onCommercialBreakComplete instead of onActivityResult.
     */
    public void showCommBrkAds(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("show_countdown_screen","false");
        params.put("max_ads","1");
        params.put("close_button","false");

        CommercialBreakSDK.showVideoAd(V2_ResultsPage.this, params, new CommercialBreakSDKVideoCallback() {
            @Override
            public void onCommercialBreakStart() {
                System.out.println("CommercialBreakAdActivity VideoCallback : onCommercialBreakStart");
            }

            @Override
            public void onCommercialBreakAdStart() {
                System.out.println("CommercialBreakAdActivity VideoCallback : onCommercialBreakAdStart");
            }

            @Override
            public void onCommercialBreakAdComplete() {

            }

            @Override
            public void onCommercialBreakComplete(int breakPosition, int ad_status) {
                System.out.println("CommercialBreakAdActivity VideoCallback : onCommercialBreakComplete: "+breakPosition+" : "+ad_status);
                // An ad_status of 0 is treated as no fill and moves on to the next network; any
                // other status counts as filled.
                if(ad_status == 0){
                    adnumber++; loadadwf(); }else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("is_primary", true);
                    params.put("placement_ID", wf_placement);
                    params.put("filled", true);
                    params.put("network", WordSearch.combreNetworkName);
                    Perkalytics.event("fill", params);
                    if (needExtraAd) {
                        needExtraAd = false;
                        adnumber = 0;
                        Utils.editor.putInt("playnext_count", 0);
                        Utils.editor.putInt("playnext_times", 0);
                        Utils.editor.commit();
                        if (!timerHasStarted) {
                            countDownTimer = new Countdowntimer(Utils.sharedPreferences.getInt("timeleft", startTime), interval);
                            countDownTimer.start();
                            timerHasStarted = true;
                        }
                    } else {
                        showBonusAds();
                    }
                }
            }
        });
    }


    /**
     * The Facebook event is always sent; the Countly and Apsalar events are sent only when
     * Urlconstants.isAnalyticsON is set.
     */
    public void logeventsplaynext() {
        wsapp.fbEvents("Select Play Next", null);
        if (Urlconstants.isAnalyticsON) {
            wsapp.countlyEvents("Select Play Next", null, null, 0);
            wsapp.apsalarEvents("Select Play Next", null);
        }
    }

    public void logeventshare() {
        wsapp.fbEvents("Select Share", null);
        if (Urlconstants.isAnalyticsON) {
            wsapp.countlyEvents("Select Share", null, null, 0);
            wsapp.apsalarEvents("Select Share", null);
        }
    }

    public void logeventscore() {
        System.out.println("View Leaderboard");
        Bundle params = new Bundle();
        params.putString("Source", "Results page");

        wsapp.fbEvents("View Leaderboard", params);
        if (Urlconstants.isAnalyticsON) {
            // The keys and values arrays are parallel, so entry i of each forms one parameter pair
            // for both Countly and the Apsalar JSON payload.
            String keys[] = {"Source"};
            String values[] = {"Results page"};
            wsapp.countlyEvents(
                    "View Leaderboard",
                    keys,
                    values, 0);
            try {
                JSONObject params1 = new JSONObject();
                int i = 0;
                for (i = 0; i < keys.length; i++)
                    params1.put(keys[i], values[i]);
                wsapp.apsalarEvents("View Leaderboard", params1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logeventhome() {
        wsapp.fbEvents("Select Home", null);
        if (Urlconstants.isAnalyticsON) {
            wsapp.countlyEvents("Select Home", null, null, 0);
            wsapp.apsalarEvents("Select Home", null);
        }
    }

    /**
     * Handles the "waterfall_update" broadcast. Only the two banner placements are acted on, and a
     * placement with no stored data is ignored.
     */
    private void onWaterfallDataRecieved(String placementID) {
        Map<Integer,Sdks> sdks = WordSearchApplication.getWaterFalldata().get(placementID);
        if(sdks == null) {}else {
            if ("banner_a".equals(placementID) || "banner_p".equals(placementID)) {
                String[] adOrderBanner = new String[sdks.size()];
                boolean isAdLoaded = false;
                // The SDK map is keyed by position, so this expects integer keys 0 to size - 1; an
                // empty map leaves the banner order empty and nothing is shown.
                for (int j = 0; j < sdks.size(); j++) {
                    adOrderBanner[j] = sdks.get(j).getName();
                }
                // only the first network in the banner order is considered
                for (int i = 0; i < adOrderBanner.length && !isAdLoaded; i++) {
                    isAdLoaded = true;
                    // The native banner is shown only when the first network is fan; any other
                    // first network shows nothing.
                    if (adOrderBanner[i].equalsIgnoreCase("fan")) {
                        showNativeAd();
                    }
                }
            }
        }
    }

}
