/*
 * Opens the leaderboard, profile, missions and redeem screens from Home under Robolectric and
 * checks what each shows from the game server. home() builds one Home per test and keeps its
 * controller, so backToHome can pause and resume it. open() taps a Home button and builds the
 * activity from the intent Home started. logIn, play and get set up accounts and played boards
 * over HTTP before the screens load. The pages of a pager are found by the fragment tag
 * "android:switcher:<pager id>:<position>", and their rows are built by asking the list adapters
 * for views directly.
 */
package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsafen.wordsearch.aphone.fragments.QuickplayFragment;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Leaderboard, profile, missions and redeem, each opened from Home's button. */
public class ScreensTest extends ServerTestBase {

	/**
	 * Null until home() first runs; JUnit makes a new instance for each test, so each test gets
	 * its own Home.
	 */
	private ActivityController<HomeScreen> homeController;

	private HomeScreen home() {
		if (homeController == null) {
			// setup() takes the activity through create, start and resume.
			homeController = Robolectric.buildActivity(HomeScreen.class).setup();
		}
		return homeController.get();
	}

	/** Taps the Home button and builds the screen from the intent Home started. */
	private <T extends Activity> T open(int button, Class<T> type) {
		home().findViewById(button).performClick();
		// Takes the intent off the queue, so each intent is read once; a click that started
		// nothing gives null and a NullPointerException.
		Intent next = shadowOf(home()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Signs in to an account of the server's data file, as LoginClass stores the session. */
	private static String logIn(String email, String password) throws Exception {
		// Uses a password account of the server's data file and stores the token under the key the
		// screens read.
		String token = post("/v1/auth/login.json", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")
				.get("access_token").getAsString();
		Utils.editor.putString("prefAccess_token", token).commit();
		return token;
	}

	private static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		// For a status of 400 or more the body comes from the error stream, so get returns the
		// server's error text instead of throwing IOException.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Posts a played board with its first `words` words found, as PostBoardComplete does. */
	private static void play(String token, String boardId, int words) throws Exception {
		// Fetches the whole board in order to copy its first entries; asking for more words than
		// the board holds throws IndexOutOfBoundsException.
		JsonArray all = new JsonParser().parse(get("/v1/word-search/boards/" + boardId + ".json"))
				.getAsJsonObject().getAsJsonArray("words");
		JsonArray found = new JsonArray();
		for (int i = 0; i < words; i++) {
			found.add(all.get(i));
		}
		JsonObject board = new JsonObject();
		board.addProperty("id", boardId);
		board.add("words", found);
		// The body is {"board":{"id":...,"words":[...]}}, with the token in the query.
		post("/v1/word-search/boards.json?access_token=" + token, "{\"board\":" + board + "}");
	}

	private static Fragment page(FragmentActivity activity, int pagerId, int position) {
		// Null when the pager has not created the fragment for that position.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows a leaderboard page shows: "rank name words", with " *" on a highlighted row. */
	private static List<String> leaderboardRows(V2_LeaderboardActivity activity, int position) {
		ListView list = page(activity, R.id.pager, position).getView().findViewById(R.id.leaderboard_listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row for each position.
			View row = list.getAdapter().getView(i, null, list);
			// A row with a background counts as highlighted, e.g. "- You 0 *" for the user's
			// unranked daily row.
			rows.add(text(row, R.id.leaderboard_row_rank) + " " + text(row, R.id.leaderboard_row_name) + " "
					+ text(row, R.id.leaderboard_row_words) + (row.getBackground() != null ? " *" : ""));
		}
		return rows;
	}

	@Test
	public void leaderboardRanksDailyAndAllTimeAndPlacesTheUser() throws Exception {
		// Two new accounts post qp-1 with five and two words, giving today's ranking its first two
		// places.
		play(signIn("lb-first@service.example"), "qp-1", 5);
		play(signIn("lb-second@service.example"), "qp-1", 2);
		// Switches the session to the data-file account, whose view is checked.
		logIn("ann@service.example", "secret1");
		V2_LeaderboardActivity board = open(R.id.home_leaderboard, V2_LeaderboardActivity.class);
		ViewPager pager = board.findViewById(R.id.pager);
		// The pager gets its adapter only after the server answers.
		waitFor(() -> pager.getAdapter() != null);

		// Ann found no words today: she follows the daily ranking as an unranked "You" row.
		List<String> daily = leaderboardRows(board, 0);
		assertEquals("1 lb-first 5", daily.get(0));
		assertEquals("2 lb-second 2", daily.get(1));
		assertEquals("- You 0 *", daily.get(daily.size() - 1));
		// All time she leads with the 42 words of the data file, on her highlighted row.
		List<String> alltime = leaderboardRows(board, 1);
		assertEquals("1 Ann Lee 42 *", alltime.get(0));
		assertTrue(alltime.get(1).startsWith("2 Raj Patel "));
		assertFalse(alltime.get(alltime.size() - 1).contains("You"));

		// Tapping the all-time tab moves the pager to page 1 and swaps which underline is shown.
		board.findViewById(R.id.lb_linlay_alltime).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, board.findViewById(R.id.lb_underline_alltime).getVisibility());
		assertEquals(View.INVISIBLE, board.findViewById(R.id.lb_underline_daily).getVisibility());
	}

	@Test
	public void leaderboardOfAnUnknownSessionClosesAndSignsOut() {
		// A token the server does not know, which makes the leaderboard request fail.
		Utils.editor.putString("prefAccess_token", "expired-token").commit();
		V2_LeaderboardActivity board = open(R.id.home_leaderboard, V2_LeaderboardActivity.class);
		waitFor(board::isFinishing);

		assertTrue(ShadowToast.showedToast("Unable to load leaderboard. Please try again later."));
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		// Closing also clears the stored token, so the app falls back to login.
		assertEquals("", Utils.sharedPreferences.getString("prefAccess_token", ""));
	}

	@Test
	public void profileShowsStatsAndNotificationsAndSignOutClearsTheSession() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Read before the post, so the server's date for the notification lies between this
		// reading and the one after it.
		String dayBefore = day.format(new Date());
		play(logIn("raj@service.example", "secret2"), "qp-2", 1);
		TextView points = home().findViewById(R.id.home_points);
		// Waits until Home shows the balance that includes the posted board.
		waitFor(() -> points.getText().toString().equals("61 Points"));
		V2_profileActivity profile = open(R.id.home_profile, V2_profileActivity.class);
		ViewPager pager = profile.findViewById(R.id.profile_pager);
		waitFor(() -> pager.getAdapter() != null);

		assertEquals("Raj P", ((TextView) profile.findViewById(R.id.prfileact_tv_username)).getText().toString());
		View words = page(profile, R.id.profile_pager, 0).getView();
		assertEquals("5", text(words, R.id.wordsfound_tv_boards));
		// These totals come from the account's data-file stats together with the board just
		// posted.
		assertEquals("19", text(words, R.id.wordsfound_tv_words));

		profile.findViewById(R.id.prfileact_linlay_notifications).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.prfileact_underline_notifications).getVisibility());
		ListView list = page(profile, R.id.profile_pager, 1).getView().findViewById(R.id.notifications_frag_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Quickplay level 2: 1 of 7 words found", text(row, R.id.discription));
		assertEquals("1", text(row, R.id.amount));
		// The notification is dated by the server's clock between the two readings; a run may cross midnight.
		assertTrue(Arrays.asList(dayBefore, day.format(new Date())).contains(text(row, R.id.date)));

		profile.findViewById(R.id.prfileact_tv_signout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(profile).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen starts a new task and clears the activities above it, and Home finishes
		// too.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
		assertEquals("", Utils.sharedPreferences.getString("prefAccess_token", ""));
		assertTrue(home().isFinishing());
	}

	@Test
	public void profileOfANewAccountShowsBothPagesEmpty() throws Exception {
		// A new account has no boards and no notifications, so both pages load empty.
		signIn("pf-new@service.example");
		V2_profileActivity profile = open(R.id.home_profile, V2_profileActivity.class);
		ViewPager pager = profile.findViewById(R.id.profile_pager);
		waitFor(() -> pager.getAdapter() != null);

		View words = page(profile, R.id.profile_pager, 0).getView();
		assertEquals("0", text(words, R.id.wordsfound_tv_boards));
		assertEquals("0", text(words, R.id.wordsfound_tv_words));
		ListView list = page(profile, R.id.profile_pager, 1).getView().findViewById(R.id.notifications_frag_listview);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The first row of a page's list, as the list's adapter builds it. */
	private static View firstRow(FragmentActivity activity, int pagerId, int position, int listId) {
		ListView list = page(activity, pagerId, position).getView().findViewById(listId);
		// Builds a fresh row for position 0, so the row comes from the adapter's current context.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void leaderboardAndProfilePagesComeBackOnTheRecreatedScreen() throws Exception {
		play(signIn("pf-rotate@service.example"), "qp-1", 1);
		ActivityController<V2_LeaderboardActivity> board = Robolectric.buildActivity(V2_LeaderboardActivity.class).setup();
		ActivityController<V2_profileActivity> profile = Robolectric.buildActivity(V2_profileActivity.class).setup();
		waitFor(() -> ((ViewPager) profile.get().findViewById(R.id.profile_pager)).getAdapter() != null);
		// recreate() replaces each activity with a new instance, as on a configuration change.
		board.recreate();
		profile.recreate();
		waitFor(() -> ((ViewPager) board.get().findViewById(R.id.pager)).getAdapter() != null
				&& ((ViewPager) profile.get().findViewById(R.id.profile_pager)).getAdapter() != null);

		// The rows' context being the new activity shows that the pages were rebuilt for the
		// recreated screen and do not hold the old one.
		assertSame(board.get(), firstRow(board.get(), R.id.pager, 0, R.id.leaderboard_listView).getContext());
		assertSame(profile.get(), firstRow(profile.get(), R.id.profile_pager, 1, R.id.notifications_frag_listview).getContext());
	}

	/** Opens Missions from Home once Home holds the mission, and waits for its own answers. */
	private MissionsActivity openMissions() {
		// Home gets the mission from the server after it starts, and the Missions button needs it.
		waitFor(() -> home().missionsBundle != null);
		MissionsActivity missions = open(R.id.home_missions, MissionsActivity.class);
		// Missions sets the flag and writes the prize title only after its own requests are
		// answered.
		waitFor(() -> missions.isWFloaded && Utils.sharedPreferences.contains("missions_prize_title"));
		return missions;
	}

	private static void tapTask(MissionsActivity missions, int position) {
		ListView list = missions.findViewById(R.id.mission_listView);
		// Passes the position as the item id too, as a tap on that row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** After a task closes Missions, Home comes back to the front. */
	private void backToHome(MissionsActivity missions) {
		assertTrue(missions.isFinishing());
		// Pausing and resuming runs Home's onResume, where it acts on what the task chose.
		homeController.pause().resume();
	}

	@Test
	public void missionsListTasksTimeAndInfoAndAThemeTaskStartsItsBoard() throws Exception {
		signIn("ms-theme@service.example");
		MissionsActivity missions = openMissions();

		assertEquals("$50 Gift Card", ((TextView) missions.findViewById(R.id.mission_tv_giftcard)).getText().toString());
		ListAdapter tasks = ((ListView) missions.findViewById(R.id.mission_listView)).getAdapter();
		// Four tasks; the status text changes with the count, e.g. "1 Entry" but "3 Entries".
		assertEquals(4, tasks.getCount());
		View quickplay = tasks.getView(0, null, null), video = tasks.getView(2, null, null);
		assertEquals("Play 3 Quickplay boards", text(quickplay, R.id.mission_tv_list_title));
		assertEquals("Complete to Earn 1 Entry", text(quickplay, R.id.mission_tv_status));
		assertEquals("Start a Game", text(quickplay, R.id.mission_tv_taptostart));
		assertEquals("Tap to watch", text(video, R.id.mission_tv_taptostart));
		assertEquals("Complete to Earn 3 Entries", text(tasks.getView(3, null, null), R.id.mission_tv_status));

		// The mission ends 6 hours after the answer; the label counts down each minute. The wall clock
		// may pass a second before the countdown starts, and a frame may move the Android clock
		// before the first tick: each takes a minute off the first reading.
		TextView time = missions.findViewById(R.id.mission_tv_time);
		String left = time.getText().toString();
		List<String> readings = Arrays.asList("6 Hours 0 Minutes Left", "5 Hours 59 Minutes Left", "5 Hours 58 Minutes Left",
				"5 Hours 57 Minutes Left");
		// Worked case: a first reading of "5 Hours 59 Minutes Left" is index 1, so after a minute
		// the label must read index 2; the check first < 3 keeps first + 1 inside the list.
		int first = readings.indexOf(left);
		assertTrue(left, first >= 0 && first < 3);
		// Advances the looper clock by one minute, which fires one tick of the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(readings.get(first + 1), time.getText().toString());

		missions.findViewById(R.id.mission_iv_info).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("Complete a task to earn its sweepstakes entries. One winner is drawn when the mission ends.",
				((TextView) info.findViewById(R.id.info_text)).getText().toString().trim());
		// A tap on the popup's background dismisses it.
		info.findViewById(R.id.infopopup_background).performClick();
		assertFalse(info.isShowing());

		// "theme-102": Home finds that theme and starts its board.
		tapTask(missions, 1);
		backToHome(missions);
		waitFor(() -> shadowOf(home()).peekNextStartedActivity() != null);
		assertEquals(GridSetup.class.getName(), shadowOf(home()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("theme", Utils.sharedPreferences.getString("game_type", ""));
		assertEquals("102", Utils.sharedPreferences.getString("themeselected", ""));
		assertEquals("Fruits & Vegetables", Utils.sharedPreferences.getString("category_name", ""));
		// Home clears the theme it was handed once it has started the board.
		assertNull(HomeScreen.playtheme);
	}

	@Test
	public void missionsCountdownKeepsWholeDaysAndStopsWithTheScreen() throws Exception {
		signIn("ms-days@service.example");
		ActivityController<MissionsActivity> controller = Robolectric.buildActivity(MissionsActivity.class).setup();
		MissionsActivity missions = controller.get();
		// endTime stays empty until the server's mission answer arrives.
		waitFor(() -> !missions.endTime.isEmpty());
		TextView time = missions.findViewById(R.id.mission_tv_time);
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Half a minute over the whole minutes, so a second passing before the reading drops none.
		Calendar end = Calendar.getInstance();
		// 24 * 3600 + 90 = 86490 seconds, which is 24 hours, 1 minute and 30 seconds; whole
		// minutes are shown, so one second lost still reads 1 minute.
		end.add(Calendar.SECOND, 24 * 3600 + 90);
		missions.findDiff(at.format(end.getTime()));
		assertEquals("24 Hours 1 Minutes Left", time.getText().toString());

		// The screen goes with a minute and a half left: its countdown stops and never runs out.
		end = Calendar.getInstance();
		end.add(Calendar.SECOND, 90);
		missions.findDiff(at.format(end.getTime()));
		controller.pause().stop().destroy();
		// Two minutes would take a running countdown past zero, yet the label keeps its last
		// value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals("0 Hours 1 Minutes Left", time.getText().toString());
	}

	@Test
	public void quickplayTaskShowsHomesLevelCards() throws Exception {
		signIn("ms-quickplay@service.example");
		MissionsActivity missions = openMissions();
		tapTask(missions, 0);
		backToHome(missions);

		// Home's pager turns from the game tiles to the three quickplay level cards.
		ViewPager pager = home().findViewById(R.id.home_pager);
		// Polls because Home swaps the pager's adapter after the resume.
		waitFor(() -> ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof QuickplayFragment);
		assertEquals(3, pager.getAdapter().getCount());
		// Home resets the mission's game choice to -1 once it has acted on it.
		assertEquals(-1, HomeScreen.gameChosenFromMission);
	}

	@Test
	public void videoTaskFallsThroughTheWaterfallAndTheServerCountsIt() throws Exception {
		String token = signIn("ms-video@service.example");
		MissionsActivity missions = openMissions();
		// Home's waterfalls first: each one that arrives after the tap opens the ad screen again.
		answerPendingRequests();
		tapTask(missions, 2);

		Intent adIntent = shadowOf(missions).getNextStartedActivity();
		assertEquals(MissionsAdActivity.class.getName(), adIntent.getComponent().getClassName());
		// The order in which the ad networks are tried, passed in with the intent.
		assertArrayEquals(new String[] { "webview", "aerserv", "appsaholic_combre" }, adIntent.getStringArrayExtra("adOrder"));
		MissionsAdActivity ad = Robolectric.buildActivity(MissionsAdActivity.class, adIntent).setup().get();

		// The web page ad comes first; unfilled, the next network (AerServ) plays the video.
		ShadowActivity.IntentForResult web = shadowOf(ad).getNextStartedActivityForResult();
		assertEquals(baseUrl + "/files/ad.html", web.intent.getStringExtra("unit_id"));
		// A cancelled result stands for an unfilled ad, so the screen moves on to the next
		// network.
		shadowOf(ad).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad.isFinishing());

		// Polls the server until the video task, the third in its list, reports 100 progress.
		waitFor(() -> {
			try {
				JsonElement videoTask = new JsonParser().parse(get("/v2/word-search/missions.json?access_token=" + token))
						.getAsJsonObject().getAsJsonArray("tasks").get(2);
				return videoTask.getAsJsonObject().get("progress").getAsInt() == 100;
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so failures are rethrown as
				// AssertionError and end the wait.
				throw new AssertionError(e);
			}
		});
		waitFor(() -> "Thanks for watching!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void redeemShowsTheRewardsPageOfTheSession() throws Exception {
		String token = signIn("rd-user@service.example");
		RewardsFragmentActivity rewards = open(R.id.home_redeem, RewardsFragmentActivity.class);

		ViewGroup frame = rewards.findViewById(R.id.content_frame);
		// The page is the first child added to the frame.
		String url = shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
		assertEquals(baseUrl + "/v1/rewards.html?type=REDEMPTION_POINTS&access_token=" + token, url);
		// Fetches the same page over HTTP; a new account has 500 points.
		assertTrue(get(url.substring(baseUrl.length())).contains("you have <b id=\"points\">500</b> points."));
	}

	@Test
	public void redeemLetsGoOfItsPageReceiverWhenItIsDestroyed() throws Exception {
		signIn("rd-leave@service.example");
		ActivityController<RewardsFragmentActivity> rewards = Robolectric.buildActivity(RewardsFragmentActivity.class).setup();
		// Calls the screen's click handler directly with a null view.
		rewards.get().onClick(null);
		rewards.pause().stop().destroy();
		// sendBroadcastSync delivers at once; a receiver still registered would finish the
		// destroyed screen, so isFinishing staying false shows it was let go.
		LocalBroadcastManager.getInstance(rewards.get()).sendBroadcastSync(new Intent("com.jalsafen.action.PERK_WEB_PAGE_CLOSED"));
		assertFalse(rewards.get().isFinishing());
	}

	@Test
	public void redeemWithoutASessionSaysSoAndOpensLogin() throws Exception {
		signIn("rd-gone@service.example");
		home();
		// The session goes while Home is up (for example signed out elsewhere).
		Utils.editor.remove("prefAccess_token").commit();
		RewardsFragmentActivity rewards = open(R.id.home_redeem, RewardsFragmentActivity.class);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Session expired!", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(rewards).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		// No page is added to the frame when there is no session.
		assertEquals(0, ((ViewGroup) rewards.findViewById(R.id.content_frame)).getChildCount());
		// Home finishes as well, leaving the login screen on its own.
		assertTrue(home().isFinishing());
	}
}
