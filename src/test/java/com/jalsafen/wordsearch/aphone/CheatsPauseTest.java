/*
 * Runs board screens under Robolectric and checks both what they show and what the server then
 * reports. Each test signs in, or logs in with post and stores the token itself, then opens a
 * board through a new Home, moves the main looper's clock on with idle to get past the 3-2-1
 * countdown, and taps cheat, popup or pause controls. serverCount and serverPoints read the
 * server's JSON, so each tap is checked against the stored amount and not only the on-screen
 * label. The pause tests move the GridSetup controller through pause/stop and restart/resume by
 * hand, and build the pause screen from the intent the board started.
 */
package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The cheats of a board (used, bought in the pack popup) and the pause screen. */
public class CheatsPauseTest extends ServerTestBase {

	/**
	 * The same default preferences file that WordSearchApplication points Utils.sharedPreferences
	 * at, read and written here directly.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The server's count of the user's cheat of that name. */
	private static int serverCount(String token, String name) throws Exception {
		// Scans the available-cheats list by name. A name that is not listed throws instead of
		// returning 0, so the popup test's 0 for Freeze Time relies on a used-up cheat still being
		// listed with amount 0.
		for (JsonElement e : getJson("/v2/word-search/cheats/available.json?access_token=" + token).getAsJsonArray("cheats")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("amount").getAsInt();
			}
		}
		throw new AssertionError("no cheat " + name);
	}

	private static int serverPoints(String token) throws Exception {
		// available_tokens is the points balance the pack popup spends: Raj starts at 60 and has
		// 40 after the 20-point pack.
		return getJson("/v2/users/" + token + ".json").getAsJsonObject("user").get("available_tokens").getAsInt();
	}

	/**
	 * A new Home ({@link #newHome}): taps the game tile (0 quickplay,
	 * 1 theme), then the first card, and builds the board screen Home starts; answers it once the
	 * board is loaded (the 3-2-1 countdown then begins).
	 */
	private ActivityController<GridSetup> openBoard(int tile) {
		HomeScreen home = newHome();
		File map = new File(home.getDir("data", Context.MODE_PRIVATE), "map");
		// Waits until Home has written its map file and both preference keys, so the tile is
		// tapped only once that start-up data is stored.
		waitFor(() -> map.exists() && prefs().contains("Available_Freeze_Time") && prefs().contains("perkAvailableCurrency"));
		return openBoard(home, tile, 0);
	}

	/** Seconds the board's clock shows. */
	private static int clock(GridSetup game) {
		// Reads the clock's "m:ss" text as seconds, e.g. "1:01" gives 1 * 60 + 1 = 61.
		String[] t = text(game, R.id.tv_colon).split(":");
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	private static String words(GridSetup game) {
		GridView list = game.findViewById(R.id.gridsetup_wordlist_gridView);
		StringBuilder s = new StringBuilder();
		// Each row is built through the adapter's getView with no recycled view, so the words can
		// be read without a laid-out list. They are joined by single spaces and trimmed, e.g. "CAT
		// DOG SUN TREE BOOK".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.textView_element)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	private static PausegameActivity pauseScreen(Intent intent) {
		// Checks the intent's target before building it, so a wrong screen fails here rather than
		// in a later lookup.
		assertEquals(PausegameActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PausegameActivity.class, intent).setup().get();
	}

	@Test
	public void eachCheatUsedTakesOneFromTheServer() throws Exception {
		String token = signIn("cheats@service.example");

		// A theme board shows Add Time and Highlight Words.
		ActivityController<GridSetup> themeBoard = openBoard(1);
		GridSetup game = themeBoard.get();
		// Ten seconds takes the theme board past its countdown; the Add Time counter starts at 2.
		idle(10000);
		assertEquals("2", text(game, R.id.gridsetup_textView_timer));
		int before = clock(game);
		game.findViewById(R.id.gridsetup_imageButton_timer).performClick();
		// No time passes between the two reads, so the difference is exactly what one Add Time tap
		// adds: six seconds.
		assertEquals(before + 6, clock(game));
		// The label is polled until it drops from 2 to 1, and then the server's count must match
		// it.
		waitFor(() -> text(game, R.id.gridsetup_textView_timer).equals("1"));
		assertEquals(1, serverCount(token, "Add Time"));

		game.findViewById(R.id.gridsetup_imageButton_highlighter).performClick();
		idle(200);
		assertEquals("TIGER", text(game, R.id.gamepage_tv_formedWord));
		waitFor(() -> text(game, R.id.gridsetup_textView_highlighter).equals("1"));
		assertEquals(1, serverCount(token, "Highlight Words"));
		// Tears down the theme board before a second board is opened through a new Home.
		themeBoard.pause().stop().destroy();

		// A quickplay board shows Freeze Time: the clock stands for four seconds.
		GridSetup quick = openBoard(0).get();
		idle(4000);
		int frozen = clock(quick);
		quick.findViewById(R.id.gridsetup_imageButton_freezetime).performClick();
		waitFor(() -> text(quick, R.id.gridsetup_textView_freezetime).equals("1"));
		assertEquals(1, serverCount(token, "Freeze Time"));
		// Still the same reading 3.5 s after the tap, yet lower after 5.5 s, so the freeze ends
		// between those two points.
		idle(3500);
		assertEquals(frozen, clock(quick));
		idle(2000);
		assertTrue(clock(quick) < frozen);
	}

	@Test
	public void packPopupSellsForPointsAndRefusesTooFew() throws Exception {
		// Raj has 60 points; his Freeze Time cheats are used up.
		String token = post("/v1/auth/login.json", "{\"email\":\"raj@service.example\",\"password\":\"secret2\"}")
				.get("access_token").getAsString();
		prefs().edit().putString("prefAccess_token", token).commit();
		// Two uses of cheat_id "3" leave Raj's Freeze Time at 0, as the counter then shows.
		post("/v1/word-search/cheats/use.json?access_token=" + token, "{\"cheat_id\":\"3\"}");
		post("/v1/word-search/cheats/use.json?access_token=" + token, "{\"cheat_id\":\"3\"}");

		GridSetup game = openBoard(0).get();
		idle(4000);
		assertEquals("0", text(game, R.id.gridsetup_textView_freezetime));
		game.findViewById(R.id.gridsetup_imageButton_freezetime).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("Freeze Time", ((TextView) popup.findViewById(R.id.cheatpopup_new_title)).getText().toString());
		TextView dearest = popup.findViewById(R.id.cheatpopup_new_option3_btn);
		assertEquals("Spend 70 points", dearest.getText().toString());

		// 70 points is more than Raj has: refused before the server is asked.
		dearest.performClick();
		idle(400);
		assertEquals("You don't have enough points to redeem for this cheat", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertEquals(0, serverCount(token, "Freeze Time"));
		assertEquals(60, serverPoints(token));

		// The 20-point pack is bought: one Freeze Time, and the clock runs again.
		int stopped = clock(game);
		popup.findViewById(R.id.cheatpopup_new_option1_btn).performClick();
		idle(400);
		waitFor(() -> !popup.isShowing());
		assertEquals("1", text(game, R.id.gridsetup_textView_freezetime));
		assertEquals(1, serverCount(token, "Freeze Time"));
		// 60 − 20 = 40 points left after the cheapest pack.
		assertEquals(40, serverPoints(token));
		idle(2000);
		// The clock stood still while the popup was open and runs again once the pack is bought.
		assertTrue(clock(game) < stopped);
	}

	@Test
	public void pauseScreenResumesRestartsQuitsAndShowsAfterLeavingTheApp() throws Exception {
		signIn("pause@service.example");
		ActivityController<GridSetup> board = openBoard(0);
		GridSetup game = board.get();
		idle(4000);
		String shownWords = words(game);
		assertEquals("CAT DOG SUN TREE BOOK", shownWords);

		game.findViewById(R.id.gridsetup_pausebutton).performClick();
		Intent pauseIntent = shadowOf(game).getNextStartedActivity();
		// The extra marks a pause opened from the button, unlike the one shown after leaving the
		// app.
		assertTrue(pauseIntent.getBooleanExtra("isPauseClicked", false));
		// Moves the board behind the pause screen; its clock must then stay at the paused reading
		// for three seconds.
		board.pause().stop();
		PausegameActivity pause = pauseScreen(pauseIntent);
		int paused = clock(game);
		idle(3000);
		assertEquals(paused, clock(game));

		// The sound toggle writes sounds_on.
		CheckBox sound = pause.findViewById(R.id.pause_sound);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(prefs().getBoolean("sounds_on", true));

		// Resume: back on the board, the clock runs and no second pause screen opens.
		pause.findViewById(R.id.pause_resume).performClick();
		assertTrue(pause.isFinishing());
		// Coming back after Resume must start no second pause screen, whereas the same
		// restart/resume after leaving the app does.
		board.restart().resume();
		assertNull(shadowOf(game).getNextStartedActivity());
		idle(3000);
		assertTrue(clock(game) < paused);

		// Leaving the app mid-board and coming back shows the pause screen.
		board.pause().stop();
		board.restart().resume();
		pause = pauseScreen(shadowOf(game).getNextStartedActivity());

		// Restart: this board closes and the same board starts again.
		pause.findViewById(R.id.pause_restart).performClick();
		// Runs the queued main-thread work so the finish started by the pause screen has reached
		// the board.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		Intent again = shadowOf(pause).getNextStartedActivity();
		assertEquals(GridSetup.class.getName(), again.getComponent().getClassName());
		// A board started by Restart carries restart=true and must show the same words as the
		// first board.
		assertTrue(again.getBooleanExtra("restart", false));
		GridSetup restarted = Robolectric.buildActivity(GridSetup.class, again).setup().get();
		// The cheats bar showing marks the loaded board; the next four seconds cover its
		// countdown.
		waitFor(() -> restarted.findViewById(R.id.gamepage_rellay_cheats).getVisibility() == View.VISIBLE);
		idle(4000);
		assertEquals(shownWords, words(restarted));

		// Quit: the board closes and Home opens.
		restarted.findViewById(R.id.gridsetup_pausebutton).performClick();
		pause = pauseScreen(shadowOf(restarted).getNextStartedActivity());
		pause.findViewById(R.id.pause_quit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(restarted.isFinishing());
		assertEquals(HomeScreen.class.getName(), shadowOf(pause).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pausedDuringTheCountdownTheClockRunsOnResume() throws Exception {
		signIn("countdown@service.example");
		ActivityController<GridSetup> board = openBoard(0);
		GridSetup game = board.get();
		idle(1000);
		// One second in, the countdown still shows 3.
		assertEquals("3", text(game, R.id.countdown_tv));

		game.findViewById(R.id.gridsetup_pausebutton).performClick();
		board.pause().stop();
		PausegameActivity pause = pauseScreen(shadowOf(game).getNextStartedActivity());
		// The countdown ends behind the pause screen.
		idle(3000);
		// The countdown keeps running behind the pause screen and has ended by the time Resume is
		// tapped.
		assertEquals(View.GONE, game.findViewById(R.id.countdown_layout_bg).getVisibility());

		pause.findViewById(R.id.pause_resume).performClick();
		board.restart().resume();
		// The clock reads 61 s when play resumes and 58 s three seconds later, so it starts
		// running only after Resume.
		assertEquals("1:01", text(game, R.id.tv_colon));
		idle(3000);
		assertEquals(58, clock(game));
	}
}
