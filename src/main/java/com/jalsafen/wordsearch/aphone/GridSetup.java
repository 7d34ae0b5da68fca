/*
 * Runs one word-search game screen. It requests a board, shows a 3-2-1 countdown, then turns
 * finger drags over the letter grid into word selections checked against each word's start and end
 * cells, while a countdown timer scoped to this activity runs. Board data arrives through the
 * getBoardDataResult callback, and the game ends when every word is found or the timer finishes,
 * which posts the found words through gameOver. Three cheats (add time, highlight, freeze) are
 * spent or bought through popups and network calls whose results come back as broadcasts handled
 * by the receiver set up in onCreate, which also carries ad waterfall updates. The lifecycle
 * methods share the timer, the music and the showPause counter to pause and resume play.
 */
package com.jalsafen.wordsearch.aphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.jalsafen.perkalytics.Perkalytics;
import com.jalsafen.wordsearch.aphone.adapters.MainGridViewAdapter;
import com.jalsafen.wordsearch.aphone.adapters.TextViewAdapter;
import com.jalsafen.wordsearch.aphone.apis.GetBoardData;
import com.jalsafen.wordsearch.aphone.apis.GetUserInfoCall;
import com.jalsafen.wordsearch.aphone.apis.GetWaterFallData;
import com.jalsafen.wordsearch.aphone.apis.PostBoardComplete;
import com.jalsafen.wordsearch.aphone.apis.PostRedeemCheat;
import com.jalsafen.wordsearch.aphone.apis.UseCheatCall;
import com.jalsafen.wordsearch.aphone.helper.GameCountDownTimer;
import com.jalsafen.wordsearch.aphone.helper.ProcessBoardData;
import com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel.Cheats;
import com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel.Packs;
import com.jalsafen.wordsearch.aphone.models.PostBoardCallModel.PostBoardsRequestModel;
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatRequestModel;
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.Sdks;
import com.jalsafen.wordsearch.aphone.utils.BannerAdWidgets;
import com.jalsafen.wordsearch.aphone.utils.SoundHandler;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as click listener for the pause and cheat buttons, touch listener for the letter grid, and
 * board-data callback. Most state lives in package-private fields shared between these entry
 * points and the runnables posted through Handlers.
 */
public class GridSetup extends FragmentActivity implements OnClickListener, OnTouchListener, GetBoardData.IGetBoardData {

	/**
	 * The three cheat names serve as keys into the serialized cheat map read by useCheat and
	 * showCheatPopup, and as the cheatused value compared in executecheat and the analytics
	 * methods.
	 */
	public static final String FREEZE_TIME = "Freeze Time";
	public static final String ADD_TIME = "Add Time";
	public static final String HIGHLIGHT = "Highlight Words";
	/**
	 * Static, so the guard set in gameOver is shared by every instance of this screen in the
	 * process rather than reset with each new game.
	 */
	public static boolean isBoardCompleteRunning;

	int gridsize;
	String[] Items;
	private GameCountDownTimer gameCountDownTimer;
	AnimationDrawable countdown_anim;
	int startTime;
	int totalwords;
	private NativeAd nativeAd;
	View adView;
	LinearLayout ad_parent_container;
	float startX, startY, endX, endY, previousX, previousY, endX1, endY1;
	GridView gridView;
	LineView DrawLine;
	SoundHandler soundhandler;
	GridView wrdlistGridView;
	TextViewAdapter tvad;
	int wordsfound = 0;
	/**
	 * Parallel to wordList: 1 marks a found word and 0 an open one. getPoints only scores a word
	 * while its flag is still 0, so finding the same word again adds nothing.
	 */
	int[] foundwords;
	boolean _found = false;
	Context mContext;
	boolean mSelecting;
	WordSearchApplication wsapp;
	AppEventsLogger logger;
	int min = 0, max = 2, startcolor;
	MediaPlayer mp1;
	/**
	 * Fill colors for found-word lines, taken in turn through startcolor and handed over in
	 * Constants.last_color.
	 */
	String colors[] = { "#96df9a", "#8fd6f3", "#f47587" };
	boolean restart = false, isPauseClicked = false, isMusicPlaying = false, useCheatClicked = false, isfreezeTimeOn = false, isGameOver = false, _start = true,
			_inword = false, _myfound = false;
	String category, wordList[], wordId[], packID;
	/**
	 * idStart and idEnd hold each word's first and last cell as a flat grid position, the same
	 * numbering GridView positions use. showPause counts lifecycle steps so that onResume can tell
	 * a return from the background apart from other resumes.
	 */
	int cStart[], cEnd[], rStart[], rEnd[], idStart[], idEnd[], startorEnd = 0, idpos, endpos, showPause = 0;
	FrameLayout gridFrame;
	Button pausebutton;
	ImageView cell_highlight1, cell_highlight2, cellView, cellView1, highlighter_ibutton,
			 freezetime_ibutton, timer_ibutton;
	LinearLayout freezetime_layout, timer_layout, countdown_layout;
	TextView tv_timer, tv_highlighter, tv_freezetime, formedWord, countdown_tv;
	private NetworkChangeReceiver networkChangeReceiver;
	TextView timertext;
	Animation clock_pulse, cheats_bounce;
	BroadcastReceiver broadcast_reciever;
	String cheatused = null;
	Dialog popup;
	boolean pausedFlag = false;
	/**
	 * Counts highlight cheats used in this game; onClick refuses a third.
	 */
	int ishighlightCheatUsed = 0;
	/**
	 * Board time before any added time; onClick compares the timer's updated time against it to
	 * decide whether Add Time may be spent.
	 */
	int orginalgametime = 0, cheatCost = 0;
	boolean redeemClicked = false, inGameOver = false;
	int previousId = 0;
	boolean cheatClosedClicked = false;
	/**
	 * Letters under the finger during the current drag, shown in formedWord and cleared on lift or
	 * when the finger leaves the grid.
	 */
	StringBuffer formedWrd = new StringBuffer();
	/**
	 * Set when connectivity is lost, so a later reconnect can call gameOver again for a finished
	 * game.
	 */
	private boolean shouldMakeCalls = false;

	/**
	 * Works with onPause and onStop through showPause. Example: going to the background runs
	 * onPause (showPause 1) and then onStop (2), so this resume opens the pause screen and stores
	 * 1000. Launching that screen runs onPause again (1001) and onStop (1002), so the later return
	 * does not reopen it. A pause without a stop leaves 1, and no pause screen appears.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println(" appp resumed");

		// Coming back from the background with a stopped timer shows the pause screen
		if (!gameCountDownTimer.isTimerRunning()) {
			if (!isPauseClicked) {
				if (showPause == 2) {
					Intent i = new Intent(GridSetup.this, PausegameActivity.class);
					startActivity(i);
					showPause = 1000;
				}
			}
		}
		// Cleared here so that only the resume right after the pause button's own pause screen
		// skips the pause-screen step.
		isPauseClicked = false;

		if (!gameCountDownTimer.isTimerRunning()) {
			if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay") && !isMusicPlaying) {
				try {
					soundhandler.setMuted(false);
					isMusicPlaying = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Any resume with a stopped timer restarts it, including the return from the pause
			// screen. When this same resume has just launched the pause screen, the onPause that
			// follows stops the timer again.
			startTimer();
			pausedFlag = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Adds to the value onPause has just set; the resulting 2 is what onResume checks for.
		showPause += 1;

	}

	@Override
	protected void onPause() {
		super.onPause();

		// 1000 marks that onResume launched the pause screen. Counting up from it keeps showPause
		// away from 2 until the next ordinary pause resets it to 1.
		if (showPause != 1000) {
			showPause = 1;
		} else {
			showPause += 1;
		}

		// pausedFlag makes startGame hold the timer if the countdown ends while the activity is
		// paused. It also stops onTimerFinished and the freeze callback from acting.
		pausedFlag = true;
		if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay")) {
			if (isMusicPlaying) {
				try {
					soundhandler.setMuted(true);
					isMusicPlaying = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		gameCountDownTimer.pauseTimer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_gamepage);

		// The timer is a ViewModel scoped to this activity, so the same instance survives a
		// configuration change. resetTimeLeft clears any leftover time before a board loads.
		gameCountDownTimer = ViewModelProviders.of(this).get(GameCountDownTimer.class);
		gameCountDownTimer.setTimerUpdateListener(iGameTimerUpdate);
		gameCountDownTimer.resetTimeLeft();

		soundhandler = new SoundHandler();
		timer_layout = (LinearLayout) findViewById(R.id.linearlayout_timer);
		freezetime_layout = (LinearLayout) findViewById(R.id.gridsetup_linlay_freezetime);
		tv_timer = (TextView) findViewById(R.id.gridsetup_textView_timer);
		tv_highlighter = (TextView) findViewById(R.id.gridsetup_textView_highlighter);
		tv_freezetime = (TextView) findViewById(R.id.gridsetup_textView_freezetime);
		formedWord = (TextView) findViewById(R.id.gamepage_tv_formedWord);
		// Per-game analytics counters, raised by redeemCheatEvent and useCheatEvent.
		Utils.editor.putInt("RedeemedCheatPacks", 0);
		Utils.editor.putInt("UsedCheats", 0);
		Utils.editor.commit();
		try {
			mp1 = MediaPlayer.create(this, R.raw.wordfound_tune);
		} catch (Exception e) {
			e.printStackTrace();
		}

		gridView = (GridView) findViewById(R.id.grid);
		gridFrame = (FrameLayout) findViewById(R.id.gridFrame);

		wsapp = new WordSearchApplication();
		logger = AppEventsLogger.newLogger(this);

		// Registered here and unregistered in onDestroy; a change to one side has to keep the pair
		// matched.
		networkChangeReceiver = new NetworkChangeReceiver();
		registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		shouldMakeCalls = false;

		// Picks the first found-word color at random among the three entries of colors.
		startcolor = new Random().nextInt(3);

		// Requests the banner placement chosen by the isPsv preference. The answer comes back as
		// the waterfall_update broadcast and reaches onWaterfallDataRecieved.
		if (Utils.sharedPreferences.getBoolean("isPsv", true)) {
			new GetWaterFallData(GridSetup.this).makecall("banner_p");
		} else {
			new GetWaterFallData(GridSetup.this).makecall("banner_a");
		}

		try {
			restart = getIntent().getBooleanExtra("restart", false);
			category = getIntent().getStringExtra("category");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The theme preference overwrites any category passed in the intent, so getgrid, called
		// below, always uses the preference value.
		category = Utils.sharedPreferences.getString("themeselected", "");

		mContext = GridSetup.this;

		ad_parent_container = findViewById(R.id.ad_parent_container);

		clock_pulse = AnimationUtils.loadAnimation(this, R.anim.clock_pulse);

		// Starts the board request; the result arrives later in getBoardDataResult.
		getgrid();
		timertext = (TextView) findViewById(R.id.tv_colon);
		pausebutton = (Button) findViewById(R.id.gridsetup_pausebutton);

		timer_ibutton = (ImageView) findViewById(R.id.gridsetup_imageButton_timer);
		highlighter_ibutton = (ImageView) findViewById(R.id.gridsetup_imageButton_highlighter);
		freezetime_ibutton = (ImageView) findViewById(R.id.gridsetup_imageButton_freezetime);

		pausebutton.setOnClickListener(this);

		// Receives the results of network calls as broadcasts. For update_cheats, useCheatClicked
		// tells the two flows apart. When useCheat set it, a cheat was spent, so the buttons are
		// re-enabled and a use is logged. Otherwise a pack was bought from showCheatPopup, so the
		// popup closes, user info is refreshed and the timer resumes, unless the popup's close
		// button was used.
		broadcast_reciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Replaces mContext with the broadcast's context; later popups and network checks
				// use mContext.
				mContext = context;

				String action = intent.getAction();
				if (action.equals("finish_activity")) {
					finish();

				} else if (action.equals("update_cheats")) {

					setCheatData();

					if (useCheatClicked) {

						if (cheatused != null) {
							enableClickable();
							useCheatClicked = false;
							useCheatEvent(cheatused, false);
						}

					} else {

						redeemCheatEvent(cheatused, cheatCost);
						if (popup != null)
							try {
								if (popup.isShowing())
									popup.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						// Refreshes the user's info after a purchase.
						new GetUserInfoCall(GridSetup.this).makeCall();

						if (cheatused != null && !cheatClosedClicked) {
							startTimer();
						}

					}

				} else if (action.equals("cheats_initialUpdate")) {
					setCheatData();


				} else if (action.equals("waterfall_update")) {
					String placement = "";
					if (intent.hasExtra("placement")) {
						placement = intent.getStringExtra("placement");
					}
					onWaterfallDataRecieved(placement);
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish_activity");
		intentFilter.addAction("update_cheats");
		intentFilter.addAction("cheats_initialUpdate");
		intentFilter.addAction("waterfall_update");

		registerReceiver(broadcast_reciever, intentFilter);

		// The view lookups and the animation background are both guarded. On failure
		// countdown_anim stays null, and the countdown still runs on the countdown_tv text alone.
		try {
			countdown_layout = (LinearLayout) findViewById(R.id.countdown_layout);
			countdown_tv = (TextView) findViewById(R.id.countdown_tv);
			try {
				countdown_layout.setBackgroundResource(R.drawable.countdown_animation);
				countdown_anim = (AnimationDrawable) countdown_layout.getBackground();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the countdown AnimationDrawable here rather than in onCreate, because the drawable
	 * needs an attached window. After hideCountdownAndStartGame sets countdown_anim to null, later
	 * focus changes do nothing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		try {
			if (countdown_anim != null)
				countdown_anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When online, fetches a new board for the saved game type and theme or, when the intent asked
	 * for a restart, refreshes the board saved as boardId. When offline, shows a blocking popup
	 * whose Retry calls this method again 300 ms after dismissing. This repeats until a connection
	 * is found or the user closes the popup and the screen finishes.
	 */
	public void getgrid() {

		if (Utils.isNetworkAvailable(GridSetup.this)) {
			String gameType = Utils.sharedPreferences.getString("game_type", "quickplay");
			gameCountDownTimer.resetTimeLeft();

			if (!restart) {
				new GetBoardData(GridSetup.this).makeCall(gameType, category);
			} else {
				new GetBoardData(GridSetup.this).refreshBoard(Utils.sharedPreferences.getString("boardId", ""));
			}
		} else {
			// A local popup, separate from the popup field used by the cheat screens.
			final Dialog popup = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
			popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2050b0d")));
			popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popup.setContentView(R.layout.v2_in_app_alert_popup_onebtn);
			popup.setCancelable(false);
			popup.setCanceledOnTouchOutside(false);

			ImageView closebtn = (ImageView) popup.findViewById(R.id.alert_iv_closebtn);
			closebtn.setVisibility(View.VISIBLE);

			closebtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						popup.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// With no board and back disabled, closing leaves the screen.
					finish();
				}
			});

			Button yes = (Button) popup.findViewById(R.id.popup_button);
			yes.setText("Retry");

			yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						if (popup.isShowing())
							popup.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getgrid();
						}
					}, 300);
				}
			});
			try {
				popup.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases the word-found player and, in quickplay, the music, then unregisters both receivers
	 * registered in onCreate. Clearing the animation callback keeps the drawable from holding on
	 * to this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (countdown_anim != null)
				countdown_anim.setCallback(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mp1 != null) {

			try {
				mp1.stop();
				mp1.reset();
				mp1.release();
				mp1 = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay")) {

			try {
				soundhandler.quit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		unregisterReceiver(broadcast_reciever);
		unregisterReceiver(networkChangeReceiver);
	}

	/**
	 * Callback from GetBoardData. It copies the board's arrays, saves the per-game values, builds
	 * both grids, creates the timer and runs the 3-2-1 countdown before play. rStart, cStart, rEnd
	 * and cEnd are read by word index, so each needs at least one entry per word.
	 */
	@Override
	public void getBoardDataResult(ProcessBoardData data) {
		if (data == null) {
            Toast.makeText(GridSetup.this, "Unable to load board. Please try again.", Toast.LENGTH_SHORT).show();
            finish();
			return;
		}
		
		String grid[][] = data.getGrid();
		gridsize = data.getGridsize();

		wordId = data.getWordId();

		this.wordList = data.getWordList();
		
		String wordList[] = data.getWordList();
		
		rEnd = data.getrEnd();
		rStart = data.getrStart();
		cStart = data.getcStart();
		cEnd = data.getcEnd();

		orginalgametime = data.getTime();
		int gameTime = data.getTime();
		
		totalwords = this.wordList.length;
		
		// One second is added to the board time; for example, a 60 second board creates the timer
		// with 61.
		startTime = gameTime+1;
		Log.d("zzzzz", "getBoardDataResult: " +startTime);
		// game_count rises by one for every board loaded. wordsfound is saved at its current
		// count, which is 0 for a fresh activity.
		int gameCount = Utils.sharedPreferences.getInt("game_count", 0) + 1;

		Utils.editor.putInt("game_count", gameCount);
		Utils.editor.putInt("totalwords", totalwords);
		Utils.editor.putInt("game_time", gameTime);
		Utils.editor.putInt("wordsfound", wordsfound);

		Utils.editor.commit();

		// Flattens the grid row by row into Items, so the cell at row i, column j sits at i *
		// gridsize + j. With gridsize 8, row 2 column 3 is position 19.
		Items = new String[gridsize * gridsize];
		int count = 0;
		for (int i = 0; i < gridsize; i++) {
			for (int j = 0; j < gridsize; j++) {
				Items[count] = grid[i][j];
				count++;
			}
		}

		MainGridViewAdapter adapter = new MainGridViewAdapter(GridSetup.this, Items);
		gridView.setAdapter(adapter);
		gridView.setOnTouchListener(this);

		foundwords = new int[wordList.length];

		for (int i = 0; i < wordList.length; i++)
			foundwords[i] = 0;

		wrdlistGridView = (GridView) findViewById(R.id.gridsetup_wordlist_gridView);
		// Sets the word-list columns: one column for 1 word, two for 2 words, three for 3 to 6
		// words, and four for anything else, including 7 or more.
		if (wordList.length == 1) {
			wrdlistGridView.setNumColumns(1);
		} else if (wordList.length == 2) {
			wrdlistGridView.setNumColumns(2);
		} else if (wordList.length >= 3 && wordList.length <= 6) {
			wrdlistGridView.setNumColumns(3);
		} else {
			wrdlistGridView.setNumColumns(4);
		}

		tvad = new TextViewAdapter(this, wordList, foundwords);
		wrdlistGridView.setAdapter(tvad);

		idStart = new int[wordList.length];
		idEnd = new int[wordList.length];

		// Uses the same row-major numbering as Items, so these values compare directly with
		// GridView positions in onTouch. Example: on a 6 by 6 grid, a word from row 1 column 0 to
		// row 1 column 4 gives 6 and 10.
		for (int i = 0; i < wordList.length; i++) {
			idStart[i] = (rStart[i] * gridsize) + cStart[i];
			idEnd[i] = (rEnd[i] * gridsize) + cEnd[i];
		}

		LinearLayout linearLayout_Cheats = (LinearLayout) findViewById(R.id.gamepage_rellay_cheats);
		linearLayout_Cheats.setVisibility(View.VISIBLE);

		setCheatData();

		// The default here is theme, not the quickplay default used elsewhere. A theme game shows
		// timer_layout, and any other type shows freezetime_layout.
		String theme = Utils.sharedPreferences.getString("game_type", "theme");

		if (theme.equals("theme")) {

			timer_layout.setVisibility(View.VISIBLE);

		} else {

			freezetime_layout.setVisibility(View.VISIBLE);
		}

		// The timer is created here but not started; startGame or onResume starts it.
		gameCountDownTimer.createTimer(startTime);

		final FrameLayout gridFrame = (FrameLayout) findViewById(R.id.gridFrame);

		// The grid stays invisible during the countdown, so its letters can be neither seen nor
		// touched before play.
		findViewById(R.id.grid).setVisibility(View.INVISIBLE);

		// Chained 600 ms steps show 3, 2 and 1, and a fourth step ends the countdown, about 2.4
		// seconds in all. Each step checks countdown_tv, because hideCountdownAndStartGame sets it
		// to null.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (countdown_tv != null) {

					countdown_tv.setTextSize(150);

					countdown_tv.setText("3");

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (countdown_tv != null)
								countdown_tv.setText("2");
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									if (countdown_tv != null)
										countdown_tv.setText("1");

									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {

											try {
												countdown_anim.stop();
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												hideCountdownAndStartGame();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, 600);

								}
							}, 600);
						}
					}, 600);
				} else {

					hideCountdownAndStartGame();
				}
			}
		}, 600);

	}

	/**
	 * Hides and drops the countdown views, shows the grid with 4 dp padding, then starts play and
	 * requests the in-game ad placement. The views are looked up again if their references were
	 * lost, because they must be found before they can be hidden.
	 */
	private void hideCountdownAndStartGame() {

		LinearLayout countdown_bg_layout = (LinearLayout) findViewById(R.id.countdown_layout_bg);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		if (countdown_layout == null) {
			countdown_layout = (LinearLayout) findViewById(R.id.countdown_layout);
		}
		if (countdown_tv == null) {
			countdown_tv = (TextView) findViewById(R.id.countdown_tv);
		}

		countdown_layout.setVisibility(View.GONE);
		countdown_tv.setVisibility(View.GONE);
		countdown_bg_layout.setVisibility(View.GONE);

		// Nulling these ends the countdown for good, since onWindowFocusChanged and the pending
		// countdown steps check them.
		countdown_layout = null;
		countdown_tv = null;
		countdown_anim = null;

		gridFrame.setPadding(padding, padding, padding, padding);
		findViewById(R.id.grid).setVisibility(View.VISIBLE);

		startGame();

		callWaterfall();
	}

	/**
	 * Chooses game_p or game_a from isPsv, clears the counter stored under the other key, saves
	 * the placement as wf_placement and requests it. One second later, a quickplay game with
	 * bonus_ads set to 1 also requests bonus_v2.
	 */
	public void callWaterfall() {

		String placement = "";

		if (Utils.sharedPreferences.getBoolean("isPsv", true)) {
			placement = "game_p";
			Utils.editor.putInt("game_count_e", 0);
			Utils.editor.commit();

		} else {
			placement = "game_a";
			Utils.editor.putInt("game_count_p", 0);
			Utils.editor.commit();
		}

		Utils.editor.putString("wf_placement", placement);
		Utils.editor.commit();

		new GetWaterFallData(GridSetup.this).makecall(placement);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Utils.sharedPreferences.getInt("bonus_ads", 0) == 1) {
					if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay")) {
						new GetWaterFallData(GridSetup.this).makecall("bonus_v2");
					}
				}
			}
		}, 1000);
	}

	/**
	 * The cheat buttons get their listeners only one second after play starts, so taps during that
	 * second do nothing.
	 */
	public void startGame() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setlisteners();
			}
		}, 1000);

		if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay")) {

			try {
				soundhandler.setContext(this);
				soundhandler.playMusic(R.raw.audio_quickplay);
				isMusicPlaying = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// If the activity was paused during the countdown, the timer is not started; it keeps the
		// starting time stored by createTimer, and onResume starts it from there later.
		if (pausedFlag) {
			dontStartYet();
		} else {
			gameCountDownTimer.startTimer();
		}
	}

	/**
	 * Registers this activity as the click listener; onClick tells the buttons apart by view id.
	 */
	public void setlisteners() {

		timer_ibutton.setOnClickListener(this);
		highlighter_ibutton.setOnClickListener(this);
		freezetime_ibutton.setOnClickListener(this);

	}

	/**
	 * Blocks all three cheats while a cheat call or the end of the game is in progress.
	 */
	public void disableClickable() {
		timer_ibutton.setClickable(false);
		highlighter_ibutton.setClickable(false);
		freezetime_ibutton.setClickable(false);
	}

	/**
	 * Freeze stays blocked while a freeze is running; the freeze callback in executecheat unblocks
	 * it after 4000 ms.
	 */
	public void enableClickable() {
		timer_ibutton.setClickable(true);
		highlighter_ibutton.setClickable(true);
        if (!isfreezeTimeOn) {
        	freezetime_ibutton.setClickable(true);
        }
	}

	/**
	 * Mutes quickplay music and holds the timer. It runs when the countdown ends while the
	 * activity is paused, and onResume later restarts both.
	 */
	public void dontStartYet() {
		if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay")) {
			if (isMusicPlaying) {
				try {
					soundhandler.setMuted(true);
					isMusicPlaying = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		gameCountDownTimer.pauseTimer();
	}

	/**
	 * Handles drags over the grid. A drag starts at the cell under the finger and draws a trace
	 * line to the current cell when the direction is straight or at 45 degrees, collecting letters
	 * on the way. A word is marked found when the drag's two ends match its start and end cells,
	 * in either order. Lifting the finger or leaving the grid removes the trace. The method always
	 * returns true, so the grid consumes the whole gesture.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// There is no break here, so a down event then runs the same code as move and up.
			_start = true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:

			// _found stops a new trace from being created for the rest of a drag that has already
			// found a word.
			if (DrawLine == null && _found == false) {
				DrawLine = new LineView(this);
				gridFrame.addView(DrawLine);
			}

			int x = 0, y = 0;
			try {
				x = (int) event.getX();
				y = (int) event.getY();
			} catch (Exception e) {
				e.printStackTrace();
			}

			int position = gridView.pointToPosition(x, y);
			System.out.println("position==" + position);
			if (position != GridView.INVALID_POSITION) {
				// Keeps a scrolling parent from taking over the gesture once the finger is on a
				// cell.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				cellView = (ImageView) gridView.getChildAt(position);

				// On the first event of a drag, records whether the touched cell is a word's start
				// (startorEnd 1) or, failing that, a word's end (2). The loops do not break, so
				// when two words share the cell, the last index wins.
				if (_start) {
					_start = false;
					for (int i = 0; i < idStart.length; i++) {
						if (position == idStart[i]) {
							idpos = i;
							_inword = true;
							startorEnd = 1;
						}
					}

					if (!_inword) {
						for (int i = 0; i < idEnd.length; i++) {
							if (position == idEnd[i]) {
								idpos = i;
								_inword = true;
								startorEnd = 2;
							}
						}
					}

				}

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Set one below the cell's id so that the first move event, even on the same
					// cell, appends its letter. Items is indexed by the cell's id, so cell ids
					// have to equal their grid positions.
					previousId = cellView.getId() - 1;
					try {
						startX = cellView.getX() + (cellView.getWidth() / 2);
						startY = cellView.getY() + (cellView.getHeight() / 2);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (DrawLine != null)
						DrawLine.setPoints(startX, startY, startX, startY, false);
					break;

				case MotionEvent.ACTION_UP:
					// On lift, the text shows the found word from wordList[idpos], or is cleared
					// if no word was found.
					formedWrd.setLength(0);
					if (!_found) {
						formedWord.setText("");
					} else {
						formedWord.setText(wordList[idpos]);
					}

					if (DrawLine != null) {
						gridFrame.removeView(DrawLine);
						DrawLine = null;
					}
					_inword = false;
					_start = true;
					_found = false;
					break;

				case MotionEvent.ACTION_MOVE:

					try {
						endX = cellView.getX() + (cellView.getWidth() / 2);
						endY = cellView.getY() + (cellView.getHeight() / 2);
					} catch (Exception e) {
						e.printStackTrace();
					}

					boolean isProperDirection = false;

					// Only horizontal, vertical and diagonal drags are accepted
					try {
						int angle = 0;
						if (startX == endX || startY == endY) {
							isProperDirection = true;
						} else {
							// Offsets are measured in cells, so the angle does not depend on cell
							// width and height. Example: two cells right and two down gives
							// atan2(2, 2) = 45, which is accepted. One right and two down gives
							// about 26.6, truncated to 26, which is rejected, and the end point
							// snaps back to the last accepted cell.
							float relX = (endX - startX) / cellView.getWidth();
							float relY = (endY - startY) / cellView.getHeight();
							angle = (int) Math.toDegrees(Math.atan2(relX, relY));
							if (angle % 45 == 0) {
								isProperDirection = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (isProperDirection) {

						if (cellView.getId() != previousId) {
							// Appends each new cell's letter, and stops once the buffer holds 10
							// or more characters.
							if (formedWrd.length() < 10) {
								formedWrd = formedWrd.append(Items[cellView.getId()]);
								formedWord.setText(formedWrd);
								previousId = cellView.getId();
							}
						}

						previousX = endX;
						previousY = endY;

					} else {
						endX = previousX;
						endY = previousY;
					}

					if (!_start && !_found) {
						if (DrawLine != null) {
							DrawLine.setPoints(startX, startY, endX, endY, false);
						}
					}

					// Compares the drag's start cell and current cell with every word's endpoints
					// in both directions, so a word can be dragged backward. A word found a second
					// time still advances the color, but draws no new line and scores nothing,
					// because getPoints checks foundwords.
					if (!_start && _inword) {
						int pos1 = gridView.pointToPosition((int) startX, (int) startY);
						for (int i = 0; i < wordList.length; i++) {
							if (position == idEnd[i] && pos1 == idStart[i] || position == idStart[i] && pos1 == idEnd[i]) {
								_inword = false;
								_found = true;
								try {

									endpos = position;
									cellView1 = (ImageView) gridView.getChildAt(endpos);
									endX1 = cellView1.getX() + (cellView1.getWidth() / 2);
									endY1 = cellView1.getY() + (cellView1.getHeight() / 2);
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (foundwords[i] == 0) {
									LineView foundLine = new LineView(this);
									foundLine.setPoints(startX, startY, endX1, endY1, true);
									gridFrame.addView(foundLine);
								}

								// Colors cycle through the three entries; for example, startcolor
								// 2 uses the last color and then wraps to 0.
								Constants.last_color = colors[startcolor];
								startcolor++;
								if (startcolor >= colors.length)
									startcolor = 0;

								getPoints(i);

								if (DrawLine != null) {
									gridFrame.removeView(DrawLine);
									DrawLine = null;
								}

							}
						}
					}
					break;
				}

			} else {
				// Off the grid, the trace line and the collected letters are dropped, but the
				// drag's start state stays until the finger lifts.
				if (mSelecting) {
					mSelecting = false;
				}

				if (DrawLine != null) {
					gridFrame.removeView(DrawLine);
					DrawLine = null;
				}
				formedWrd.setLength(0);
				formedWord.setText("");
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			mSelecting = false;
			break;
		}

		return true;
	}

	/**
	 * Scores a word only the first time it is found: plays the tune if sounds are on, marks the
	 * word, and rebuilds the word-list adapter so the found state shows. Finding the last word
	 * saves the count, stops the timer, sets isGameOver so pending cheat callbacks do not restart
	 * the timer, and calls gameOver unless it has already run.
	 */
	public void getPoints(int pos) {
		if (foundwords[pos] == 0) {
			

			try {
				if (Utils.sharedPreferences.getBoolean("sounds_on", true) && mp1 != null)
					mp1.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			wordsfound += 1;

			foundwords[pos] = 1;
			tvad = new TextViewAdapter(this, wordList, foundwords);
			wrdlistGridView.setAdapter(tvad);

			
			if (wordsfound == totalwords) {

				Utils.editor.putInt("wordsfound", wordsfound);
				Utils.editor.commit();

				gameCountDownTimer.pauseTimer();
				isGameOver = true;

				if (!inGameOver)
					gameOver();
			}

			
		}
		
	}
	

	/**
	 * Builds the board-completion request from the found words only, taking each word's id and
	 * text by the same index as in found; totalwords must not exceed any array's length. rand is a
	 * number from 0 to 39999, and the board id comes from the saved boardId.
	 */
	private PostBoardsRequestModel generateReqModel(int[] found, int totalwords,
			String[] wordid, String[] words) {
		PostBoardsRequestModel boardReq = new PostBoardsRequestModel();

		boardReq.setAccessToken("___perk___access___token___");
		boardReq.setProductIdentifier(Urlconstants.DEVICE_TYPE);
		boardReq.setRand(new Random().nextInt(40000));

		PostBoardsRequestModel.Board board = new PostBoardsRequestModel.Board();

		board.setId(Utils.sharedPreferences.getString("boardId", ""));

		List<PostBoardsRequestModel.Words> wordsarray = new ArrayList<PostBoardsRequestModel.Words>();

		PostBoardsRequestModel.Words wordsobj;

		for (int i = 0; i < totalwords; i++) {
			if (found[i] == 1) {
				wordsobj = new PostBoardsRequestModel.Words();
				wordsobj.setId(wordid[i]);
				wordsobj.setWord(words[i]);
				wordsarray.add(wordsobj);
			}
		}

		board.setWords(wordsarray);

		boardReq.setBoard(board);

		return boardReq;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Cheat counts are read back from the labels filled by setCheatData; a label that is not a
		// number makes parseInt throw NumberFormatException.
		case R.id.gridsetup_imageButton_timer:
			if (Utils.isNetworkAvailable(mContext.getApplicationContext())) {
				String timeString = tv_timer.getText().toString();
				int time = Integer.parseInt(timeString);

				// When the timer's updated time is above the board's original time, a tap does
				// nothing unless the count is 0, in which case the purchase popup opens. Otherwise
				// the timer pauses and the cheat is spent, or the popup opens when the count is 0.
				if (gameCountDownTimer.checkUpdatedTime() > orginalgametime) {
					if (time == 0) {
						gameCountDownTimer.pauseTimer();
						showCheatPopup(GridSetup.ADD_TIME);
					}
				} else {
					gameCountDownTimer.pauseTimer();
					if (time == 0) {
						showCheatPopup(GridSetup.ADD_TIME);
					} else {
						disableClickable();
						useCheat(GridSetup.ADD_TIME);

					}
				}
			} else {
				noInternetPopup();
			}

			break;

		case R.id.gridsetup_imageButton_highlighter:

			if (Utils.isNetworkAvailable(mContext.getApplicationContext())) {
				String highlightString = tv_highlighter.getText().toString();
				int highlight = Integer.parseInt(highlightString);

				if (highlight == 0) {
					gameCountDownTimer.pauseTimer();
					showCheatPopup(GridSetup.HIGHLIGHT);

				} else {

					// Highlight is limited to two uses per game and is spent only while some word
					// is still open. The timer pauses only when the cheat is actually spent or a
					// purchase is offered.
					if (ishighlightCheatUsed < 2) {

						if (wordsfound < totalwords) {
							disableClickable();
							gameCountDownTimer.pauseTimer();
							useCheat(GridSetup.HIGHLIGHT);
						}
					} else {
						Toast.makeText(GridSetup.this, "Oops, you can only use this twice per game.", Toast.LENGTH_SHORT).show();

					}
				}
			} else {
				noInternetPopup();
			}

			break;

		case R.id.gridsetup_imageButton_freezetime:
			if (Utils.isNetworkAvailable(mContext.getApplicationContext())) {
				String freezeString = tv_freezetime.getText().toString();

				// Freeze works by pausing the countdown; executecheat resumes it after 4000 ms.
				gameCountDownTimer.pauseTimer();
				int freeze = Integer.parseInt(freezeString);

				if (freeze == 0) {

					showCheatPopup(GridSetup.FREEZE_TIME);
				} else {
					disableClickable();
					useCheat(GridSetup.FREEZE_TIME);
				}
			} else {
				noInternetPopup();
			}

			break;

		case R.id.gridsetup_pausebutton:
			gameCountDownTimer.pauseTimer();

			logeventspause();
			// isPauseClicked tells onResume not to open the pause screen again when this activity
			// comes back; onResume then restarts the timer.
			Intent i = new Intent(GridSetup.this, PausegameActivity.class);
			i.putExtra("isPauseClicked", true);
			startActivity(i);
			isPauseClicked = true;

			break;

		}
	}

	/**
	 * Applies the cheat locally first, through executecheat, then reports it with the cheat's id
	 * taken from the cheat map serialized in the private data directory. The update_cheats branch
	 * of the receiver in onCreate re-enables the buttons while useCheatClicked is set.
	 */
	public void useCheat(String cheat) {
		this.cheatused = cheat;

		useCheatClicked = true;

		executecheat();

		Map<String, Cheats> map = null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getDir("data", MODE_PRIVATE), "map")))) {
			map = (Map<String, Cheats>) in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		}

		PostCheatRequestModel cheatreqmodel = new PostCheatRequestModel();
		cheatreqmodel.setAccessToken("___perk___access___token___");

		if (cheat.equals(ADD_TIME)) {
			cheatreqmodel.setCheatId(map.get(ADD_TIME).getId());

		} else if (cheat.equals(HIGHLIGHT)) {
			cheatreqmodel.setCheatId(map.get(HIGHLIGHT).getId());
		} else if (cheat.equals(FREEZE_TIME)) {
			cheatreqmodel.setCheatId(map.get(FREEZE_TIME).getId());
		}

		new UseCheatCall(GridSetup.this).makeCall(cheatreqmodel);

	}

	/**
	 * Applies the effect named by cheatused. Add Time calls updateGameTime on the timer and raises
	 * the saved game_time by 5, for example from 60 to 65, then resumes unless a freeze is
	 * running. Highlight runs after 100 ms and resumes unless the game is frozen or, because the
	 * highlighted word was the last one, over. Freeze keeps the paused timer stopped for 4000 ms.
	 */
	public void executecheat() {

		useCheatClicked = true;

		if (cheatused.equals(ADD_TIME)) {
			gameCountDownTimer.updateGameTime();

			int gameTime = Utils.sharedPreferences.getInt("game_time", 0);
			
			gameTime = gameTime + 5;

			Utils.editor.putInt("game_time", gameTime);
			Utils.editor.commit();

			// A running freeze resumes the timer, with the added time, when it ends.
			if (!isfreezeTimeOn)
				startTimer();

		} else if (cheatused.equals(HIGHLIGHT)) {

			ishighlightCheatUsed += 1;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					executeHighlightCheat();

					if (!isfreezeTimeOn && !isGameOver) {
						startTimer();
					}

				}
			}, 100);

		} else if (cheatused.equals(FREEZE_TIME)) {
			isfreezeTimeOn = true;
			timertext.startAnimation(clock_pulse);

			// Freeze lasts 4000 ms. The timer then resumes only if the game was not paused or
			// over in the meantime.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isfreezeTimeOn = false;
					freezetime_ibutton.setClickable(true);

					if (!isPauseClicked && !pausedFlag && !isGameOver)
						startTimer();
				}
			}, 4000);

		}

	}

	/**
	 * Refreshes the timer label, then resumes counting from the time left.
	 */
	public void startTimer() {


		gameCountDownTimer.setTimerText();

		gameCountDownTimer.resumeTimer();

	}

	/**
	 * Reveals the first open word in list order: scores it through getPoints, then draws a
	 * permanent line between the centers of its start and end cells. With every word found the
	 * index would stay 0, but onClick only calls this while a word is still open. The trace line
	 * is created and removed here so that only the permanent line remains.
	 */
	public void executeHighlightCheat() {


		int highlightIndex = 0;
		for (int i = 0; i < totalwords; i++) {
			if (foundwords[i] == 0) {
				highlightIndex = i;
				formedWord.setText(wordList[i]);
				getPoints(i);
				break;
			}
		}

		float startX = 0;
		float startY = 0;
		float endX = 0;
		float endY = 0;
		
		try {
			cell_highlight1 = (ImageView) gridView.getChildAt(idStart[highlightIndex]);
			startX = cell_highlight1.getX() + (cell_highlight1.getWidth() / 2);
			startY = cell_highlight1.getY() + (cell_highlight1.getHeight() / 2);
			cell_highlight2 = (ImageView) gridView.getChildAt(idEnd[highlightIndex]);
			endX = cell_highlight2.getX() + (cell_highlight2.getWidth() / 2);
			endY = cell_highlight2.getY() + (cell_highlight2.getHeight() / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (DrawLine == null) {
			DrawLine = new LineView(this);
			gridFrame.addView(DrawLine);
		}

		if (DrawLine != null)
			DrawLine.setPoints(startX, startY, endX, endY, false);

		LineView DrawLine1 = new LineView(this);
		DrawLine1.setPoints(startX, startY, endX, endY, true);
		gridFrame.addView(DrawLine1);

		Constants.last_color = colors[startcolor];
		startcolor++;
		if (startcolor >= colors.length)
			startcolor = 0;

		if (DrawLine != null) {
			gridFrame.removeView(DrawLine);
			DrawLine = null;
		}
	}

	/**
	 * Pauses the timer behind a blocking popup; either button dismisses the popup and resumes the
	 * timer.
	 */
	public void noInternetPopup() {
		gameCountDownTimer.pauseTimer();

		final Dialog popup = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2050b0d")));
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.v2_in_app_alert_popup_onebtn);
		popup.setCancelable(false);
		popup.setCanceledOnTouchOutside(false);

		ImageView closebtn = (ImageView) popup.findViewById(R.id.alert_iv_closebtn);
		closebtn.setVisibility(View.VISIBLE);

		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					popup.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				startTimer();
			}
		});

		Button yes = (Button) popup.findViewById(R.id.popup_button);
		yes.setText("Okay");

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					popup.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				startTimer();
			}
		});
		try {
			popup.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the purchase popup for one cheat, showing up to four packs from the cached cheat map.
	 * Tapping a pack looks up its cost and bounces its option; when the bounce ends,
	 * checkRedeemable decides whether to buy. popup is a field so that the update_cheats receiver
	 * can dismiss it after a purchase. redeemClicked and cheatClosedClicked start at false for
	 * each popup.
	 */
	public void showCheatPopup(final String clicked) {

		redeemClicked = false;
		cheatClosedClicked = false;

		popup = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2050b0d")));
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.cheatpopup_four_elements);
		popup.setCancelable(false);
		popup.setCanceledOnTouchOutside(false);

		final TextView title = popup.findViewById(R.id.cheatpopup_new_title);
		final TextView message = popup.findViewById(R.id.cheatpopup_new_msg);
		ImageView close_btn = popup.findViewById(R.id.cheatpopup_new_close_btn);

		final ImageView[] images = new ImageView[4];
		final TextView[] texts = new TextView[4];

		final int[] layout_options = new int[] {
				R.id.cheatpopup_new_option1,    //0
				R.id.cheatpopup_new_option2,    //1
				R.id.cheatpopup_new_option3,    //2
				R.id.cheatpopup_new_option4 };  //3

		final int[] text_resources = new int[] { R.id.cheatpopup_new_option1_text, R.id.cheatpopup_new_option2_text,
				R.id.cheatpopup_new_option3_text, R.id.cheatpopup_new_option4_text };

		final int[] image_resources = new int[] { R.id.cheatpopup_new_option1_image, R.id.cheatpopup_new_option2_image,
				R.id.cheatpopup_new_option3_image, R.id.cheatpopup_new_option4_image };

		final int[] button_resources = new int[] { R.id.cheatpopup_new_option1_btn, R.id.cheatpopup_new_option2_btn,
				R.id.cheatpopup_new_option3_btn, R.id.cheatpopup_new_option4_btn };

		// Fills the shared btn and bg_option fields with this popup's views; the four id arrays
		// are matched by index.
		for (int i = 0; i < btn.length; i++) {

			btn[i] = (Button) popup.findViewById(button_resources[i]);
			images[i] = (ImageView) popup.findViewById(image_resources[i]);
			texts[i] = (TextView) popup.findViewById(text_resources[i]);
			bg_option[i] = (LinearLayout) popup.findViewById(layout_options[i]);

        }

		close_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Marks the close so the update_cheats receiver does not resume the timer a second
				// time; a close with no purchase is logged as a cancel.
				cheatClosedClicked = true;

				try {
					if (!redeemClicked) {
						useCheatEvent(clicked, true);
					}

					if (popup.isShowing())
						popup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				startTimer();

			}
		});

		Map<String, Cheats> map = null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getDir("data", MODE_PRIVATE), "map")))) {
			map = (Map<String, Cheats>) in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		String title_str = "";
		String message_str = "";
		Cheats cheatobj = null;
		int[] icons = null;

		if (clicked.equals(ADD_TIME)) {
			title_str = getResources().getString(R.string.add_time);
			message_str = getResources().getString(R.string.add_time_description);
			cheatobj = map.get(ADD_TIME);
			icons = new int[] { R.drawable.time_option1, R.drawable.time_option2, R.drawable.time_option3, R.drawable.time_option4 };

		} else if (clicked.equals(HIGHLIGHT)) {
			title_str = getResources().getString(R.string.highlight);
			message_str = getResources().getString(R.string.highlight_description);
			cheatobj = map.get(HIGHLIGHT);
			icons = new int[] { R.drawable.highlight_option1, R.drawable.highlight_option2, R.drawable.highlight_option3,
					R.drawable.highlight_option4 };

		} else if (clicked.equals(FREEZE_TIME)) {
			title_str = getResources().getString(R.string.freeze);
			message_str = getResources().getString(R.string.freeze_description);
			cheatobj = map.get(FREEZE_TIME);
			icons = new int[] { R.drawable.freeze_option1, R.drawable.freeze_option2, R.drawable.freeze_option3, R.drawable.freeze_option4 };
		}

		title.setText(title_str);
		message.setText(message_str);

		// Pack i fills option slot i with its icon, amount and cost, and the pack's id goes into
		// the button's tag for the click listener.
		List<Packs> packslist = cheatobj.getPacks();
		for (int i = 0; i < packslist.size(); i++) {
			images[i].setImageDrawable(getResources().getDrawable(icons[i]));
			texts[i].setText(packslist.get(i).getAmount() + " Pack");
			btn[i].setText("Spend " + packslist.get(i).getCost() + " points");
			btn[i].setTag(packslist.get(i).getId());
		}

		// cheatCost and packID are fields that the click listener sets before the bounce starts,
		// so the end of the animation reads the tapped pack's values.
		cheats_bounce = AnimationUtils.loadAnimation(mContext, R.anim.cheat_bounce);

		cheats_bounce.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				checkRedeemable(cheatCost, packID, clicked, btn);

			}
		});

		final String[] cheatnames = { ADD_TIME, HIGHLIGHT, FREEZE_TIME };
		final Map<String, Cheats> cheatPacks = map;

		// Looks up the tapped pack's id across all three cheats and bounces the option at that
		// pack's index. The tapped button becomes unclickable at once, so a second tap during the
		// bounce does nothing.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				packID = (String) v.getTag();
				v.setClickable(false);
				for (int i = 0; i < cheatPacks.size(); i++) {
					Cheats cheats = cheatPacks.get(cheatnames[i]);

					for (int j = 0; j < cheats.getPacks().size(); j++) {
						Packs packobj = cheats.getPacks().get(j);

						if (packID.equalsIgnoreCase(packobj.getId())) {

							cheatCost = packobj.getCost();
							bg_option[j].startAnimation(cheats_bounce);
							break;
						}
					}
				}
			}
		};
		for (int i = 0; i < btn.length; i++)
			btn[i].setOnClickListener(listener);

		try {
			popup.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The balance is stored as a string preference, parsed and compared with the pack's cost. For
	 * example, a balance of 150 against a cost of 200 only shows the toast. Otherwise all four
	 * buttons are blocked and the purchase starts.
	 */
	public void checkRedeemable(int cost, String packId, String cheat, Button[] packbutton) {

		if (Integer.parseInt(Utils.sharedPreferences.getString("perkAvailableCurrency", "0")) < cost) {
			Toast.makeText(GridSetup.this, "You don't have enough points to redeem for this cheat", Toast.LENGTH_SHORT).show();
		} else {
			redeemClicked = true;

			for (int i = 0; i < 4; i++) {
				packbutton[i].setClickable(false);
			}

			redeemCheat(packId, cheat);
		}
	}

	/**
	 * Keeps the cheat name so the update_cheats receiver can log the purchase and resume the
	 * timer, since it checks cheatused.
	 */
	public void redeemCheat(String id, String cheat) {
		cheatused = cheat;

		new PostRedeemCheat(GridSetup.this).makeCall(id);

	}

	/**
	 * Logs an inventory event for the placement, then builds a native ad only while the container
	 * is still empty, so repeated waterfall updates do not stack ads.
	 */
	private void showNativeAd(String placement_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("is_primary", false);
		map.put("placement_ID", placement_id);
		Perkalytics.event("inventory", map);

		if (ad_parent_container.getChildCount() == 0) {
			nativeAd = new NativeAd(GridSetup.this, "YOUR_FAN_PLACEMENT_ID");

			BannerAdWidgets.setViews(adView, ad_parent_container, GridSetup.this, placement_id);
			BannerAdWidgets.setFanAdListeners(nativeAd);

		}
	}


	/**
	 * Handles only the banner placements. The waterfall map is read with keys 0 to size-1 to list
	 * network names in order, and the first name equal to fan, ignoring case, shows the native ad
	 * once.
	 */
	private void onWaterfallDataRecieved(String placement) {

		Map<Integer, Sdks> waterFall = WordSearchApplication.getWaterFalldata().get(placement);
		if (waterFall != null && ("banner_a".equals(placement) || "banner_p".equals(placement))) {

			String[] tobeFetched = new String[waterFall.size()];
			for (int i = 0; i < waterFall.size(); i++) {
				Sdks obj = waterFall.get(i);
				tobeFetched[i] = obj.getName();
			}

			boolean flagfan = false;

			for (int i = 0; i < tobeFetched.length && !flagfan; i++) {

				if (tobeFetched[i].equalsIgnoreCase("fan")) {
					showNativeAd(placement);
					flagfan = true;
				}

			}
		}

	}

	/**
	 * The body is empty, so back does nothing; the game is left through the popups, the pause
	 * screen or the finish_activity broadcast.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * fbEvents always receives the pause event; the other two analytics calls run only when
	 * isAnalyticsON is set.
	 */
	public void logeventspause() {

		String eventname1 = "Pause Game";

		wsapp.fbEvents(eventname1, null);

		if (Urlconstants.isAnalyticsON) {

			wsapp.countlyEvents(eventname1, null, null, 0);
			wsapp.apsalarEvents(eventname1, null);
		}

	}

	/**
	 * Counts a purchase in RedeemedCheatPacks, which onCreate resets, and logs it with its type
	 * and cost. HIGHLIGHT is logged as Highlight and the other two under their own names. For
	 * example, a 200 point Highlight Words pack gives Type Highlight and Sum 200. A null cheat
	 * logs nothing.
	 */
	public void redeemCheatEvent(String cheat, int cost) {

		if (cheat != null) {

			int redeemedPacks = Utils.sharedPreferences.getInt("RedeemedCheatPacks", 0);
			redeemedPacks = redeemedPacks + 1;

			Utils.editor.putInt("RedeemedCheatPacks", redeemedPacks);
			Utils.editor.commit();

			String eventname2 = "Redeem Cheat Pack";
			String Type = cheat;

			if (Type.equals(ADD_TIME))
				Type = "Add Time";
			else if (Type.equals(HIGHLIGHT))
				Type = "Highlight";
			else if (Type.equals(FREEZE_TIME))
				Type = "Freeze Time";

			String sum = Integer.toString(cost);
			System.out.println("eventname=>" + eventname2 + " " + "type=" + Type + " " + "cost=" + sum);

			Bundle parameters = new Bundle();
			parameters.putString("Type", Type);
			parameters.putString("Sum", sum);

			wsapp.fbEvents(eventname2, parameters);

			if (Urlconstants.isAnalyticsON) {
				wsapp.countlyEvents(eventname2, new String[] { "Type" }, new String[] { Type }, cost);
				String[] keys = { "Type", "Sum" };
				String[] values = { Type, sum };

				try {
					JSONObject json = new JSONObject();
					for (int i = 0; i < keys.length; i++) {
						json.put(keys[i], values[i]);
					}
					wsapp.apsalarEvents(eventname2, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs a spent cheat as Use Cheat and counts it in UsedCheats. With cancel set, it logs Cancel
	 * Redeem Cheat Pack instead and counts nothing. Unlike redeemCheatEvent, the second and third
	 * analytics calls here do not check isAnalyticsON.
	 */
	public void useCheatEvent(String cheat, boolean cancel) {

		if (cheat != null) {

			String eventname = "Use Cheat";

			if (cancel) {
				eventname = "Cancel Redeem Cheat Pack";
			}

			if (!cancel) {
				int usedCheats = Utils.sharedPreferences.getInt("UsedCheats", 0);
				usedCheats = usedCheats + 1;

				Utils.editor.putInt("UsedCheats", usedCheats);
				Utils.editor.commit();
			}

			String Type = cheat;

			System.out.println("eventname=>" + eventname + " " + "type=" + Type);

			if (Type.equals(ADD_TIME))
				Type = "Add Time";
			else if (Type.equals(HIGHLIGHT))
				Type = "Highlight";
			else if (Type.equals(FREEZE_TIME))
				Type = "Freeze Time";

			Bundle parameters = new Bundle();
			parameters.putString("Type", Type);

			wsapp.fbEvents(eventname, parameters);

			wsapp.countlyEvents(eventname, new String[] { "Type" }, new String[] { Type }, 0);

			String[] keys = { "Type" };
			String[] values = { Type };
			try {
				JSONObject json = new JSONObject();
				for (int i = 0; i < keys.length; i++) {
					json.put(keys[i], values[i]);
				}
				wsapp.apsalarEvents(eventname, json);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shared by showCheatPopup and checkRedeemable; each popup overwrites them with its own views.
	 */
	Button[] btn = new Button[4];
	LinearLayout[] bg_option = new LinearLayout[4];

	/**
	 * Shows the available counts saved in preferences; onClick parses these labels back to choose
	 * between spending a cheat and buying more.
	 */
	public void setCheatData() {
		tv_timer.setText(Integer.toString(Utils.sharedPreferences.getInt("Available_Add_Time", 0)));
		tv_highlighter.setText(Integer.toString(Utils.sharedPreferences.getInt("Available_Highlight_Words", 0)));
		tv_freezetime.setText(Integer.toString(Utils.sharedPreferences.getInt("Available_Freeze_Time", 0)));
	}

	/**
	 * Listener the timer calls on each tick and when it finishes.
	 */
	GameCountDownTimer.IGameTimerUpdate iGameTimerUpdate = new GameCountDownTimer.IGameTimerUpdate() {

		@Override
		public void onTick(long millis, String time) {
			timertext.setText(time);

		}

		// Turns off input on the grid first. Without a detected ad blocker, it saves the found
		// count and ends the game, unless gameOver has already run or the activity is paused; with
		// one detected, it calls unblockAd instead.
		@Override
		public void onTimerFinished() {

			gridView.setOnTouchListener(null);

			if (!Utils.isAdblockdetected) {

				Utils.editor.putInt("wordsfound", wordsfound);
				Utils.editor.commit();

				if (!inGameOver && !pausedFlag) {
					gameOver();
				}
			} else {
				Utils.unblockAd(GridSetup.this, "graph.facebook.com");
			}
		}

		@Override
		public void setTimerText(String textWithPadding) {
			timertext.setText(textWithPadding);
		}
	};

	/**
	 * inGameOver is set first so that getPoints and the timer finish do not call this again; the
	 * network receiver still calls it after a reconnect. The board is posted only while the static
	 * isBoardCompleteRunning is false, and this method never clears that flag.
	 */
	public void gameOver() {

		inGameOver = true;

		disableClickable();

		if (!Utils.isAdblockdetected) {

			if (!isBoardCompleteRunning) {
				isBoardCompleteRunning = true;
				PostBoardsRequestModel boardreq = generateReqModel(foundwords, totalwords, wordId, wordList);
				new PostBoardComplete(GridSetup.this).makeCall(boardreq);
			}
		} else {
			Utils.unblockAd(GridSetup.this, "graph.facebook.com");
		}
	}

	/**
	 * Tracks connectivity through the system broadcast registered in onCreate; when no active
	 * network is found, it sets shouldMakeCalls.
	 */
	final class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			if (activeNetwork != null) { // connected to the internet

				Log.d("Network_Available ", "Flag No 1");

				// A reconnect after a recorded loss of connection calls gameOver again for a game
				// already over, whose board post may have failed offline.
				if (shouldMakeCalls && inGameOver) {

					shouldMakeCalls = false;
					gameOver();


				}

			} else {
				// not connected to the internet
				Log.d("Network_Available ", "Flag No 2");
				shouldMakeCalls = true;
			}

		}
	}
}
