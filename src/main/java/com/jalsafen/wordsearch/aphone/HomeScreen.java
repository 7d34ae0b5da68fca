/*
 * Entry screen after login: it fills the header from shared preferences, starts the startup
 * requests and swaps the pager's pages as lists arrive. Fragments and other screens reach it
 * through global broadcasts handled by homeReceiver, while the list requests answer through the
 * three interface callbacks. The quickplays and themes fields hold the last fetched lists, and a
 * card's broadcast position indexes them, so the pages built from a list and the list itself must
 * stay in step. Static fields carry choices from MissionsActivity and the bonus-ad state across
 * screens.
 */
package com.jalsafen.wordsearch.aphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.webview.PerkPageType;
import com.jalsafen.wordsearch.aphone.apis.APIRequestController;
import com.jalsafen.wordsearch.aphone.apis.GetAvailableCheatList;
import com.jalsafen.wordsearch.aphone.apis.GetMissionsProgress;
import com.jalsafen.wordsearch.aphone.apis.GetQuickPlayGames;
import com.jalsafen.wordsearch.aphone.apis.GetThemePlayGames;
import com.jalsafen.wordsearch.aphone.apis.GetUserInfoCall;
import com.jalsafen.wordsearch.aphone.apis.GetWaterFallData;
import com.jalsafen.wordsearch.aphone.apis.ListCheatsCall;
import com.jalsafen.wordsearch.aphone.apis.VersionCheckCall;
import com.jalsafen.wordsearch.aphone.fragments.DualTileFragment;
import com.jalsafen.wordsearch.aphone.fragments.GamesFragment;
import com.jalsafen.wordsearch.aphone.fragments.QuickplayFragment;
import com.jalsafen.wordsearch.aphone.fragments.ThemePlayFragment;
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.GetQuickplayModel;
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.GetThemePlayModel;
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.Quickplays;
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.Themes;
import com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel.GetMissionsProgressCallModel;
import com.jalsafen.wordsearch.aphone.models.SettingsCallModel.SettingsCallModel;
import com.jalsafen.wordsearch.aphone.utils.GlideImageLoader;
import com.jalsafen.wordsearch.aphone.utils.StringConstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub (launcher). Without a session it hands over to LoginActivity. Otherwise it shows the
 * points, the profile picture and a pager that starts with the quickplay and themeplay tiles and the
 * Like tile; a tile pages the level or theme cards, and a card starts its board in GridSetup.
 */
public class HomeScreen extends FragmentActivity implements View.OnClickListener,
		GetMissionsProgress.IGetMissionsResponse, GetQuickPlayGames.IQuickPlayGames,
		GetThemePlayGames.IGetThemePlayGames {

	private static final String TAG = "HomeScreen";

	/**
	 * Set by MissionsActivity before it finishes: 1 quickplay, 2 theme (playtheme names one, or
	 * null for any) and 0 a words mission (any game). -1 means nothing was asked; onResume reads
	 * and clears it.
	 */
	public static int gameChosenFromMission = -1;
	public static String playtheme;
	/**
	 * Once true, showBonusButton hides the bonus video button whatever the settings say; being
	 * static, it outlives this activity instance.
	 */
	public static boolean isBonusADSeen = false;

	ViewPager mPager;
	TextView tv_points;
	ImageView iv_profile;
	View bonusvideo;
	Typeface type_EBold;
	GlideImageLoader glideImageLoader;
	BroadcastReceiver homeReceiver;
	/**
	 * Missions progress in the form MissionsActivity takes; null until getMissionsResponse gets a
	 * model.
	 */
	Bundle missionsBundle;
	/**
	 * Last quickplay list from quickPlayGamesResponse, null before the first one arrives;
	 * item_clicked positions index it.
	 */
	List<Quickplays> quickplays;
	/**
	 * Last theme list from getThemePlayGamesResponse, null before the first one arrives;
	 * item_clicked_tp positions index it.
	 */
	List<Themes> themes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No stored access token means no session, so the user goes to LoginActivity and this
		// screen stops before any view or receiver is set up, which is why onDestroy checks
		// homeReceiver for null.
		if (Utils.sharedPreferences.getString(StringConstants.PERK_ACCESS_TOKEN, "").length() == 0) {
			startActivity(new Intent(HomeScreen.this, LoginActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.homescreen_layout);

		type_EBold = Typeface.createFromAsset(getAssets(), "fonts/effra_bold.ttf");
		glideImageLoader = new GlideImageLoader(this);

		tv_points = (TextView) findViewById(R.id.home_points);
		iv_profile = (ImageView) findViewById(R.id.home_profile);
		bonusvideo = findViewById(R.id.home_bonusvideo);
		mPager = (ViewPager) findViewById(R.id.home_pager);

		iv_profile.setOnClickListener(this);
		bonusvideo.setOnClickListener(this);
		findViewById(R.id.home_leaderboard).setOnClickListener(this);
		findViewById(R.id.home_missions).setOnClickListener(this);
		findViewById(R.id.home_redeem).setOnClickListener(this);
		findViewById(R.id.home_invite).setOnClickListener(this);
		findViewById(R.id.home_like).setOnClickListener(this);

		// The header picture comes from the stored profile_image URL, and showGames puts the three
		// start tiles in the pager.
		showProfilePic(Utils.sharedPreferences.getString("profile_image", ""));
		showGames();

		// One receiver serves every broadcast to the hub, and each action must also be added to
		// the filter below. The position extra defaults to 0, so a game_selected without it opens
		// the quickplay list and any nonzero position opens the themes.
		homeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d(TAG, "onReceive: " + action);
				if (action.equals("game_selected")) {
					if (intent.getIntExtra("position", 0) == 0) {
						new GetQuickPlayGames(HomeScreen.this).makeCall();
					} else {
						new GetThemePlayGames(HomeScreen.this).makeCall();
					}
				} else if (action.equals("item_clicked")) {
					// These positions index the lists kept by the last list response, so the
					// broadcast must come from pages built from that same list.
					startQuickplay(quickplays.get(intent.getIntExtra("position", 0)));
				} else if (action.equals("item_clicked_tp")) {
					startTheme(themes.get(intent.getIntExtra("position", 0)));
				} else if (action.equals("update_points")) {
					showPoints();
				} else if (action.equals("show_updatepopup")) {
					// The forceUpdate extra is passed on as force, and it is false when absent.
					Intent versionIntent = new Intent(HomeScreen.this, VersionCheckActivity.class);
					versionIntent.putExtra("force", intent.getBooleanExtra("forceUpdate", false));
					startActivity(versionIntent);
				} else if (action.equals("finish_activity")) {
					finish();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("game_selected");
		intentFilter.addAction("item_clicked");
		intentFilter.addAction("item_clicked_tp");
		intentFilter.addAction("update_points");
		intentFilter.addAction("show_updatepopup");
		intentFilter.addAction("finish_activity");
		// The receiver stays registered for the activity's whole life and is unregistered in
		// onDestroy.
		registerReceiver(homeReceiver, intentFilter);

		// These requests start together and may answer in any order; GetMissionsProgress answers
		// through getMissionsResponse.
		new GetUserInfoCall(this).makeCall();
		new VersionCheckCall(this).makeCall();
		new ListCheatsCall(this).makeCall();
		new GetAvailableCheatList(this).makeCall();
		new GetMissionsProgress(this).makeCall();

		APIRequestController.INSTANCE.getSettings(this, new OnRequestFinishedListener<SettingsCallModel>() {
			@Override
			public void onSuccess(@NonNull SettingsCallModel response, @Nullable String message) {
				// Without the app's entry the bonus video is off.
				int bonus_ads = response.getPerkwordsearch() != null ? response.getPerkwordsearch().getBonusAds() : 0;
				// The value is stored before showBonusButton runs, because that method reads it
				// back from preferences rather than from the response.
				Utils.editor.putInt("bonus_ads", bonus_ads);
				Utils.editor.commit();
				showBonusButton();
				// Only the value 1 turns the bonus video on, and only then is the bonus_v2
				// waterfall fetched.
				if (bonus_ads == 1) {
					new GetWaterFallData(HomeScreen.this).makecall("bonus_v2");
				}
			}

			@Override
			public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<SettingsCallModel> errorResponse) {
				// The server's message is used when there is one, otherwise the generic
				// invalid_state text.
				String errorMessage = errorResponse != null && errorResponse.getMessage() != null
						? errorResponse.getMessage() : getResources().getString(R.string.invalid_state);
				Utils.handleAPIErrors(HomeScreen.this, errorType, errorMessage);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the screen is finishing, nothing is refreshed and no mission choice is acted on.
		if (isFinishing()) {
			return;
		}
		showPoints();
		showBonusButton();

		// A mission chosen in MissionsActivity opens its game here.
		if (gameChosenFromMission == 0) {
			// A words mission can use any game, so the pager goes back to the start tiles.
			showGames();
		} else if (gameChosenFromMission == 1) {
			new GetQuickPlayGames(this).makeCall();
		} else if (gameChosenFromMission == 2) {
			new GetThemePlayGames(this).makeCall();
		}
		// Reset so each mission choice is acted on once; a later return from another screen leaves
		// the pager as it is.
		gameChosenFromMission = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homeReceiver != null) {
			unregisterReceiver(homeReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_profile:
			startActivity(new Intent(HomeScreen.this, V2_profileActivity.class));
			break;
		case R.id.home_leaderboard:
			startActivity(new Intent(HomeScreen.this, V2_LeaderboardActivity.class));
			break;
		case R.id.home_missions:
			Intent missionsIntent = new Intent(HomeScreen.this, MissionsActivity.class);
			// isInfoAvailable tells MissionsActivity whether missionsBundle holds progress; it
			// stays false until getMissionsResponse gets a model.
			missionsIntent.putExtra("isInfoAvailable", missionsBundle != null);
			missionsIntent.putExtra("missionsBundle", missionsBundle);
			startActivity(missionsIntent);
			break;
		case R.id.home_redeem:
			Intent rewardsIntent = new Intent(HomeScreen.this, RewardsFragmentActivity.class);
			rewardsIntent.putExtra("pagetype", PerkPageType.REDEMPTION_POINTS);
			startActivity(rewardsIntent);
			break;
		case R.id.home_bonusvideo:
			Intent bonusIntent = new Intent(HomeScreen.this, BonusAdActivity.class);
			bonusIntent.putExtra("toHomePage", true);
			startActivity(bonusIntent);
			break;
		case R.id.home_invite:
			startActivity(new Intent(HomeScreen.this, InviteMultiselector.class));
			break;
		case R.id.home_like:
			startActivity(new Intent(HomeScreen.this, FBLikeWebActivity.class));
			break;
		default:
			break;
		}
	}

	public void showProfilePic(String url) {
		glideImageLoader.displayCircularImage(url, iv_profile);
	}

	private void showPoints() {
		// With no stored balance the header reads "0 Points"; the balance is stored as a string
		// and shown as stored.
		tv_points.setText(Utils.sharedPreferences.getString("perkAvailableCurrency", "0") + " Points");
	}

	private void showBonusButton() {
		// Shown only when the settings stored bonus_ads as 1 and no bonus ad has been seen; a
		// missing setting reads 0, so the button starts hidden.
		if (isBonusADSeen || Utils.sharedPreferences.getInt("bonus_ads", 0) != 1) {
			bonusvideo.setVisibility(View.GONE);
		} else {
			bonusvideo.setVisibility(View.VISIBLE);
		}
	}

	private void showGames() {
		List<Fragment> pages = new ArrayList<Fragment>();
		// The page order is the quickplay tile, then the theme tile, then the dual tile.
		pages.add(GamesFragment.newInstance(0, type_EBold));
		pages.add(GamesFragment.newInstance(1, type_EBold));
		pages.add(DualTileFragment.newInstance(type_EBold));
		mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), pages));
	}

	/**
	 * Writes what GridSetup, PostBoardComplete and V2_ResultsPage read for the board, then starts
	 * it. The board request always asks for difficulty 2.
	 */
	private void startQuickplay(Quickplays quickplay) {
		// Values are committed before GridSetup starts so it reads this board's settings;
		// themeselected and game_name both hold the quickplay id.
		Utils.editor.putString("game_type", "quickplay");
		Utils.editor.putString("themeselected", quickplay.getId());
		Utils.editor.putString("category_name", "quickplay");
		Utils.editor.putString("game_name", quickplay.getId());
		Utils.editor.putInt("game_points", quickplay.getPoints());
		Utils.editor.putInt("game_pitty_points", quickplay.getPittyPoints());
		Utils.editor.putString("difficulty_level", "2");
		Utils.editor.commit();
		startActivity(new Intent(HomeScreen.this, GridSetup.class));
	}

	private void startTheme(Themes theme) {
		Utils.editor.putString("game_type", "theme");
		Utils.editor.putString("themeselected", theme.getId());
		Utils.editor.putString("category_name", theme.getName());
		Utils.editor.putString("game_name", theme.getName());
		// A theme board carries no points of its own, so both values are reset to 0; otherwise the
		// last quickplay's values would stay in preferences.
		Utils.editor.putInt("game_points", 0);
		Utils.editor.putInt("game_pitty_points", 0);
		Utils.editor.putString("difficulty_level", "2");
		Utils.editor.commit();
		startActivity(new Intent(HomeScreen.this, GridSetup.class));
	}

	@Override
	public void quickPlayGamesResponse(GetQuickplayModel quickplayModel) {
		// The list is kept so item_clicked can map a card back to its quickplay, and each card
		// gets its index i for that.
		quickplays = quickplayModel.getQuickplays();
		List<Fragment> pages = new ArrayList<Fragment>();
		for (int i = 0; i < quickplays.size(); i++) {
			Quickplays quickplay = quickplays.get(i);
			pages.add(QuickplayFragment.newInstance(quickplay.getWords(), quickplay.getPoints(),
					quickplay.getTime(), i, type_EBold));
		}
		// A fresh adapter replaces the start tiles with one card per quickplay; an empty list
		// leaves the pager empty.
		mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), pages));
	}

	@Override
	public void getThemePlayGamesResponse(GetThemePlayModel themePlayModel) {
		// Kept for item_clicked_tp and for the playtheme search below, and each card gets its
		// index i.
		themes = themePlayModel.getThemes();
		List<Fragment> pages = new ArrayList<Fragment>();
		for (int i = 0; i < themes.size(); i++) {
			pages.add(ThemePlayFragment.newInstance(themes.get(i).getName(),
					themes.get(i).getImageUrl(), type_EBold, i, glideImageLoader));
		}
		mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), pages));

		// A "theme-<x>" mission starts the theme named (or with the id) x once.
		if (playtheme != null) {
			for (int i = 0; i < themes.size(); i++) {
				// A theme matches by name or by id with case ignored, and the first match wins.
				if (playtheme.equalsIgnoreCase(themes.get(i).getName())
						|| playtheme.equalsIgnoreCase(themes.get(i).getId())) {
					startTheme(themes.get(i));
					break;
				}
			}
			// Cleared whether or not a theme matched, so an old name never starts a board on a
			// later theme load.
			playtheme = null;
		}
	}

	@Override
	public void getMissionsResponse(GetMissionsProgressCallModel callModel) {
		// A failed request leaves missionsBundle null, so MissionsActivity asks for itself.
		if (callModel != null) {
			missionsBundle = MissionsActivity.toMissionsBundle(callModel);
		}
	}

	/**
	 * Pages a fixed list of fragments. A new adapter replaces the pages whole.
	 */
	private class HomePagerAdapter extends FragmentStatePagerAdapter {

		List<Fragment> pages;

		public HomePagerAdapter(FragmentManager fm, List<Fragment> pages) {
			super(fm);
			this.pages = pages;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in advance, one per page; position runs from 0 to
			// getCount() - 1.
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}
	}
}
