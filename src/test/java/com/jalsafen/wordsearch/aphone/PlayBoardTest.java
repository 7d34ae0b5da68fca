package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** A board from Home's card through the 3-2-1 and the drags to the results page and its buttons. */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayBoardTest extends ServerTestBase {

	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void soundsAndNoBoardPending() {
		// Static: a board an earlier test left unposted must not hold back this test's post.
		GridSetup.isBoardCompleteRunning = false;
		ShadowMediaPlayer.addMediaInfo(source(R.raw.wordfound_tune), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The music loops; longer than any board, as the shadow's looping multiplies its events.
		ShadowMediaPlayer.addMediaInfo(source(R.raw.audio_quickplay), new ShadowMediaPlayer.MediaInfo(600_000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private static DataSource source(int raw) {
		return DataSource.toDataSource("android.resource://com.jalsafen.wordsearch.aphone/" + raw);
	}

	/** The state of the last player made for that sound. */
	private ShadowMediaPlayer.State sound(int raw) {
		ShadowMediaPlayer last = null;
		for (ShadowMediaPlayer p : players) {
			last = source(raw).equals(p.getDataSource()) ? p : last;
		}
		return last.getState();
	}

	/**
	 * A new Home ({@link #newHome}): taps the tile (0 quickplay,
	 * 1 themeplay), then the card, and builds the board screen Home starts, once it has its board.
	 */
	private GridSetup openBoard(int tile, int card) {
		return openBoard(newHome(), tile, card).get();
	}

	/** First and last cell (row-major) of each word of the board being played, in its word order, from the server's data. */
	private static int[][] words() throws Exception {
		String id = Utils.sharedPreferences.getString("boardId", "");
		JsonObject board = new JsonParser().parse(new String(Files.readAllBytes(
				Paths.get("stubs/gameserver/data/boards", id + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray words = board.getAsJsonArray("words"), rows = board.getAsJsonArray("board");
		int[][] ends = new int[words.size()][];
		for (int w = 0; w < ends.length; w++) {
			String word = words.get(w).getAsJsonObject().get("id").toString();
			for (int cell = 0; cell < 100; cell++) {
				JsonObject letter = rows.get(cell / 10).getAsJsonObject().getAsJsonArray("letters").get(cell % 10).getAsJsonObject();
				if (letter.has("words") && letter.getAsJsonArray("words").toString().contains(word)) {
					ends[w] = new int[] { ends[w] == null ? cell : ends[w][0], cell };
				}
			}
		}
		return ends;
	}

	private static void touch(GridView grid, int action, int cell) {
		View v = grid.getChildAt(cell);
		MotionEvent e = MotionEvent.obtain(0, 0, action, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger down on one cell, moved over the cells on the way to the other, and lifted there. */
	private static void drag(GridSetup game, int from, int to) {
		GridView grid = game.findViewById(R.id.grid);
		int dr = Integer.signum(to / 10 - from / 10), dc = Integer.signum(to % 10 - from % 10);
		touch(grid, MotionEvent.ACTION_DOWN, from);
		for (int cell = from; cell != to + dr * 10 + dc; cell += dr * 10 + dc) {
			touch(grid, MotionEvent.ACTION_MOVE, cell);
		}
		touch(grid, MotionEvent.ACTION_UP, to);
		idle(50);
	}

	private static boolean struck(GridSetup game, String word) {
		GridView list = game.findViewById(R.id.gridsetup_wordlist_gridView);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.textView_element);
			if (t.getText().toString().equals(word)) {
				return ((Spanned) t.getText()).getSpans(0, word.length(), StrikethroughSpan.class).length == 1;
			}
		}
		throw new AssertionError("no word " + word);
	}

	private static int lines(GridSetup game) {
		ViewGroup frame = game.findViewById(R.id.gridFrame);
		int n = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			n += frame.getChildAt(i) instanceof LineView ? 1 : 0;
		}
		return n;
	}

	/** Waits for the board's post and answers the results intent the board screen sent. */
	private static Intent resultsIntent(GridSetup game) {
		waitFor(game::isFinishing);
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(V2_ResultsPage.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The results page, read and left (pausing stops its 5-second countdown to the next board). */
	private static V2_ResultsPage results(GridSetup game) {
		return Robolectric.buildActivity(V2_ResultsPage.class, resultsIntent(game)).setup().pause().get();
	}

	/** Finds the words of those indexes (first to last cell), then lets the clock run out. */
	private static V2_ResultsPage findThenTimeUp(GridSetup game, int... found) throws Exception {
		idle(2400);
		int[][] ends = words();
		for (int w : found) {
			drag(game, ends[w][0], ends[w][1]);
		}
		idle(200_000);
		return results(game);
	}

	/** The signed-in user's record on the server. */
	private static JsonObject serverUser() throws Exception {
		String token = Utils.sharedPreferences.getString("prefAccess_token", "");
		return getJson("/v2/users/" + token + ".json?includes=word_search_stats").getAsJsonObject("user");
	}

	private static int serverPoints() throws Exception {
		return serverUser().get("available_tokens").getAsInt();
	}

	@Test
	public void aQuickplayBoardPlayedToTheEndOpensResultsWithTheServersPoints() throws Exception {
		signIn("player@service.example");
		GridSetup game = openBoard(0, 0);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.grid).getVisibility());
		idle(600);
		assertEquals("3", text(game, R.id.countdown_tv));
		idle(600);
		assertEquals("2", text(game, R.id.countdown_tv));
		idle(600);
		assertEquals("1", text(game, R.id.countdown_tv));
		idle(600);
		assertEquals(View.GONE, game.findViewById(R.id.countdown_layout_bg).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.grid).getVisibility());
		// Quickplay: its music, and the Freeze Time cheat beside a running clock (no Add Time).
		assertEquals(ShadowMediaPlayer.State.STARTED, sound(R.raw.audio_quickplay));
		assertEquals(View.VISIBLE, game.findViewById(R.id.gridsetup_linlay_freezetime).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.linearlayout_timer).getVisibility());
		String clock = text(game, R.id.tv_colon);
		idle(2000);
		assertTrue(clock + " then " + text(game, R.id.tv_colon), text(game, R.id.tv_colon).compareTo(clock) < 0);

		// CAT: struck through in the list, lined on the grid, with the tune.
		int[][] ends = words();
		assertFalse(struck(game, "CAT"));
		assertEquals(ShadowMediaPlayer.State.PREPARED, sound(R.raw.wordfound_tune));
		drag(game, ends[0][0], ends[0][1]);
		assertEquals("CAT", text(game, R.id.gamepage_tv_formedWord));
		assertTrue(struck(game, "CAT"));
		assertEquals(1, lines(game));
		assertEquals(ShadowMediaPlayer.State.STARTED, sound(R.raw.wordfound_tune));
		assertFalse(game.isFinishing());

		for (int w = 1; w < ends.length; w++) {
			drag(game, ends[w][0], ends[w][1]);
		}
		V2_ResultsPage results = results(game);
		assertEquals("You Won!", text(results, R.id.results_title));
		assertEquals("+1 Point", text(results, R.id.result_tv_points));
		assertEquals("5 Words Found", text(results, R.id.result_tv_wordsfound));
		JsonObject user = serverUser();
		assertEquals(501, user.get("available_tokens").getAsInt());
		assertEquals(5, user.getAsJsonObject("word_search_stats").get("words_found").getAsInt());
	}

	@Test
	public void aWordCountsDraggedEitherWayAndAWrongDragFindsNothing() throws Exception {
		signIn("drags@service.example");
		GridSetup game = openBoard(0, 0);
		idle(2400);
		int[][] ends = words();
		// CAT (cells 53-55) short of its end, DOG's first cell to CAT's last, and letters of no word.
		drag(game, ends[0][0], ends[0][1] - 1);
		drag(game, ends[1][0], ends[0][1]);
		drag(game, 0, 2);
		assertEquals("", text(game, R.id.gamepage_tv_formedWord));
		assertEquals(0, lines(game));
		assertFalse(struck(game, "CAT"));

		// Last letter to first finds it; found again, it is not lined twice.
		drag(game, ends[0][1], ends[0][0]);
		assertTrue(struck(game, "CAT"));
		assertEquals(1, lines(game));
		drag(game, ends[0][0], ends[0][1]);
		assertEquals(1, lines(game));
		assertEquals(ShadowMediaPlayer.State.STARTED, sound(R.raw.wordfound_tune));
	}

	@Test
	public void allWordsWinTheLevelSomeEarnItsPityPointsAndAThemeIsWonOnlyWithEveryWord() throws Exception {
		signIn("scores@service.example");
		// Quickplay level 2 (2 points, 1 pity point), one word of 7 when time is up.
		V2_ResultsPage some = findThenTimeUp(openBoard(0, 1), 0);
		assertEquals("Time's up!", text(some, R.id.results_title));
		assertEquals("+1 Point", text(some, R.id.result_tv_points));
		assertEquals(501, serverPoints());

		// Themes (4 points, 1 pity point): all ten words, nine, none.
		GridSetup animals = openBoard(1, 0);
		assertEquals(View.VISIBLE, animals.findViewById(R.id.linearlayout_timer).getVisibility());
		V2_ResultsPage all = findThenTimeUp(animals, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals("You Won!", text(all, R.id.results_title));
		assertEquals("+4 Points", text(all, R.id.result_tv_points));
		assertEquals(505, serverPoints());

		V2_ResultsPage nine = findThenTimeUp(openBoard(1, 1), 0, 1, 2, 3, 4, 5, 6, 7, 8);
		assertEquals("Time's up!", text(nine, R.id.results_title));
		assertEquals("+1 Point", text(nine, R.id.result_tv_points));
		assertEquals(506, serverPoints());

		V2_ResultsPage none = findThenTimeUp(openBoard(1, 2));
		assertEquals("You Lost!", text(none, R.id.results_title));
		assertEquals("+0 Points", text(none, R.id.result_tv_points));
		assertEquals(506, serverPoints());
	}

	@Test
	public void resultsAfterTimeUpLeaveForTheLeaderboardOrThroughTheAdForTheNextBoardOrHome() throws Exception {
		signIn("results@service.example");
		GridSetup game = openBoard(0, 0);
		idle(2400);
		// The ad order between boards comes with the game (no word found yet: game_p).
		waitFor(() -> Utils.sharedPreferences.contains("adOrder_0"));
		drag(game, words()[0][0], words()[0][1]);
		idle(200_000);
		Intent sent = resultsIntent(game);
		V2_ResultsPage results = Robolectric.buildActivity(V2_ResultsPage.class, sent).setup().get();
		assertEquals("Time's up!", text(results, R.id.results_title));
		assertEquals("+0 Points", text(results, R.id.result_tv_points));
		assertEquals("1 Words Found", text(results, R.id.result_tv_wordsfound));
		assertEquals("Time: 1:01", text(results, R.id.result_tv_time));

		results.findViewById(R.id.result_btn_leaderboard).performClick();
		assertEquals(V2_LeaderboardActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

		// Play Next: game_p's first network, whose completed ad hands on to the next board.
		results.findViewById(R.id.result_btn_playnext).performClick();
		assertEquals(GridSetup.class.getName(), afterAd(results).getComponent().getClassName());
		assertTrue(results.isFinishing());

		V2_ResultsPage again = Robolectric.buildActivity(V2_ResultsPage.class, sent).setup().get();
		again.findViewById(R.id.result_btn_home).performClick();
		Intent toHome = afterAd(again);
		assertEquals(HomeScreen.class.getName(), toHome.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(again.isFinishing());
	}

	@Test
	public void recycledCellsAndWordRowsShowTheirOwnLetterAndWord() throws Exception {
		signIn("recycled@service.example");
		GridSetup game = openBoard(0, 0);
		idle(2400);
		int[][] ends = words();
		drag(game, ends[0][0], ends[0][1]);
		// As on a scroll, each adapter is handed a view it made for another place: CAT's C for its A.
		GridView grid = game.findViewById(R.id.grid), list = game.findViewById(R.id.gridsetup_wordlist_gridView);
		int a = ends[0][0] + 1;
		ImageView cell = (ImageView) grid.getAdapter().getView(a, grid.getAdapter().getView(a - 1, null, grid), grid);
		assertEquals(a, cell.getId());
		assertSame(game.getDrawable(R.drawable.a).getConstantState(), cell.getDrawable().getConstantState());
		TextView row = (TextView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("DOG", row.getText().toString());
		assertEquals(0, ((Spanned) row.getText()).getSpans(0, 3, StrikethroughSpan.class).length);
		row = (TextView) list.getAdapter().getView(0, row, list);
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, 3, StrikethroughSpan.class).length);
	}

	@Test
	public void aNetworkDropMidBoardLeavesItPlayingAndWithNoneAtTheStartCloseLeaves() throws Exception {
		signIn("offline@service.example");
		GridSetup game = openBoard(0, 0);
		idle(4000);
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (NetworkInfo state : new NetworkInfo[] { null, online }) {
			shadowOf(cm).setActiveNetworkInfo(state);
			game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle(0);
		}
		// Not over: the cheats still take taps.
		assertTrue(game.findViewById(R.id.gridsetup_imageButton_freezetime).isClickable());

		// A board opened with no network: its popup's close button leaves it (back does nothing there).
		shadowOf(cm).setActiveNetworkInfo(null);
		GridSetup offline = Robolectric.buildActivity(GridSetup.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_iv_closebtn).performClick();
		assertTrue(offline.isFinishing());
	}

	/** Runs the ad the results page opened and hands its answer back; answers where the page goes next. */
	private static Intent afterAd(V2_ResultsPage results) {
		Intent ad = shadowOf(results).getNextStartedActivity();
		assertEquals(AerServeAdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("1000742", ad.getStringExtra("plc"));
		Activity shown = Robolectric.buildActivity(AerServeAdActivity.class, ad).setup().get();
		idle(0);
		assertTrue(shown.isFinishing());
		shadowOf(results).receiveResult(ad, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		return shadowOf(results).getNextStartedActivity();
	}
}
