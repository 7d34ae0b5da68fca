/*
 * Drives the home activity under Robolectric against the game server that ServerTestBase starts.
 * The first test signs in, waits for the points the server reports, taps pager tiles and cards,
 * and checks that the board screen Home starts gets its board id and the game settings in shared
 * preferences. The update test points the app at a second server that serves only a version file,
 * then builds the prompt from the intent Home started. Before each test, nothingChosenYet resets
 * Home's static fields.
 */
package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import gameserver.GameServer;

/** Home (points, game pager, level and theme cards start their boards) and the version update prompt. */
public class HomeScreenTest extends ServerTestBase {

	/**
	 * Gives each updatePrompt call a fresh folder for the version server's data file; the rule
	 * deletes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sets the three fields back to their no-choice values, so each test starts Home with no
	 * mission game, theme or bonus ad recorded.
	 */
	@Before
	public void nothingChosenYet() {
		// Home's statics outlive one test in the same sandbox.
		HomeScreen.gameChosenFromMission = -1;
		HomeScreen.playtheme = null;
		HomeScreen.isBonusADSeen = false;
	}

	/** The pager page (fragment view) that shows the text, or null while none does. */
	private static View pageShowing(ViewPager pager, String text) {
		// The list is only read after each child is searched, so the first child holding the text
		// wins and children without it leave the list empty.
		ArrayList<View> found = new ArrayList<>();
		// The pager's children are only the pages it has created so far, not all positions, so the
		// search can return null until the wanted page is attached.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Swipes to the page and taps it where it shows the text. */
	private static void tapPage(ViewPager pager, int position, String text) {
		// Idling the main looper lets the pager lay out and attach the page before the lookup;
		// without it pageShowing can return null and performClick throws NullPointerException.
		pager.setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		pageShowing(pager, text).performClick();
		// The second idle runs the work the click posted, such as Home swapping the pager's
		// content.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Builds the board screen Home started and waits until the server has served it its board. */
	private static void assertBoardStarted(HomeScreen home, String boardId) {
		// Home starts the board only after the server answers, so this polls; peek leaves the
		// intent queued for getNextStartedActivity.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GridSetup.class.getName(), next.getComponent().getClassName());
		// Robolectric does not launch a started activity itself, so the test builds GridSetup from
		// the same intent; the empty default on the next line means the board id is not stored
		// yet.
		Robolectric.buildActivity(GridSetup.class, next).setup();
		waitFor(() -> boardId.equals(Utils.sharedPreferences.getString("boardId", "")));
	}

	@Test
	public void homeShowsThePointsAndItsLevelAndThemeCardsStartTheirBoards() throws Exception {
		// Logs in through the JSON endpoint and stores the token under the key the app reads, so
		// Home loads that account's 120 points.
		String token = post("/v1/auth/login.json", "{\"email\":\"ann@service.example\",\"password\":\"secret1\"}")
				.get("access_token").getAsString();
		Utils.editor.putString("prefAccess_token", token).commit();

		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		HomeScreen home = controller.get();
		TextView points = home.findViewById(R.id.home_points);
		waitFor(() -> points.getText().toString().equals("120 Points"));
		ViewPager pager = home.findViewById(R.id.home_pager);
		assertEquals(3, pager.getAdapter().getCount());

		// Quickplay: the server's levels as cards; the second card starts level 2.
		tapPage(pager, 0, "QUICKPLAY");
		waitFor(() -> pageShowing(pager, "Win 1 point") != null);
		View first = pageShowing(pager, "Win 1 point");
		assertEquals("5 words", text(first, R.id.qp_tv_words));
		assertEquals("60 Seconds", text(first, R.id.qp_tv_time));
		// After the swap, position 1 is the second level card, found by its "Win 2 points" text.
		tapPage(pager, 1, "Win 2 points");
		assertBoardStarted(home, "qp-2");
		assertEquals("quickplay", Utils.sharedPreferences.getString("game_type", ""));
		assertEquals("2", Utils.sharedPreferences.getString("themeselected", ""));
		// The card stores level 2's prize (2) and its pity points (1) for the board screen.
		assertEquals(2, Utils.sharedPreferences.getInt("game_points", 0));
		assertEquals(1, Utils.sharedPreferences.getInt("game_pitty_points", 0));

		// Themeplay, with Home opened again: theme cards; "Outer Space" starts theme 103.
		controller.pause().stop().destroy();
		// The first Home's pager now holds level cards, so a new Home is built to get the game
		// tiles back.
		HomeScreen again = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ViewPager tiles = again.findViewById(R.id.home_pager);
		tapPage(tiles, 1, "THEMEPLAY");
		waitFor(() -> pageShowing(tiles, "Animals") != null);
		// The title is split over two views, the second starting with a space.
		View fruits = pageShowing(tiles, "Vegetables");
		assertEquals("Fruits &", text(fruits, R.id.tp_tv_title_top));
		assertEquals(" Vegetables", text(fruits, R.id.tp_tv_title_bottom));
		tapPage(tiles, 2, "Outer Space");
		assertBoardStarted(again, "th-103");
		assertEquals("theme", Utils.sharedPreferences.getString("game_type", ""));
		assertEquals("103", Utils.sharedPreferences.getString("themeselected", ""));
		assertEquals("Outer Space", Utils.sharedPreferences.getString("category_name", ""));
	}

	/** Home against a second server whose version.json names these versions; builds the prompt Home opens. */
	private VersionCheckActivity updatePrompt(String latest, String minimum) throws Exception {
		// The version server runs on its own port with only this file, so Home's version check
		// gets these values.
		GameServer versionServer = startServerWith(tmp.newFolder(), "version.json", "{\"latest_version\":\"" + latest
				+ "\",\"minimum_version\":\"" + minimum + "\",\"url\":\"https://service.example/apps/app\"}");
		// Kept so the finally block can point the test and the app back at the main server.
		String mainUrl = baseUrl;
		try {
			baseUrl = "http://127.0.0.1:" + versionServer.getPort();
			// Both the test's base URL and the app's API property are switched, so the sign-in and
			// Home's calls reach the version server.
			System.setProperty("wordsearch.api.url", baseUrl);
			signIn("update@service.example");
			HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
			waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent prompt = shadowOf(home).getNextStartedActivity();
			assertEquals(VersionCheckActivity.class.getName(), prompt.getComponent().getClassName());
			return Robolectric.buildActivity(VersionCheckActivity.class, prompt).setup().get();
		} finally {
			versionServer.stop();
			baseUrl = mainUrl;
			System.setProperty("wordsearch.api.url", mainUrl);
		}
	}

	/**
	 * With the app at 2.3.8, a minimum of 9.0.0 forces the update, while a minimum of 2.0.0 with a
	 * latest of 9.0.0 makes it optional.
	 */
	@Test
	public void anUpdateOpensThePromptWhichOnlyAnOptionalUpdateLetsClose() throws Exception {
		// The app is 2.3.8: below the minimum the update is forced.
		VersionCheckActivity forced = updatePrompt("9.0.0", "9.0.0");
		assertEquals(View.GONE, forced.findViewById(R.id.ib_close_versionUpdate).getVisibility());
		forced.onBackPressed();
		// The back press is ignored on a forced prompt, so the activity stays open.
		assertFalse(forced.isFinishing());

		VersionCheckActivity optional = updatePrompt("9.0.0", "2.0.0");
		View close = optional.findViewById(R.id.ib_close_versionUpdate);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(optional.isFinishing());
	}
}
