package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.aerserv.sdk.view.ASVastInterstitialActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsafen.wordsearch.aphone.googleima.GoogleInteractivemedia;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.webview.WebViewAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import gameserver.GameServer;

/** The bonus video from Home, banners, the full-screen waterfall between boards, the ad-block prompt. */
public class AdsTest extends ServerTestBase {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private GameServer own;

	@Before
	public void noBoardPending() {
		GridSetup.isBoardCompleteRunning = false;
	}

	@After
	public void back() {
		HomeScreen.isBonusADSeen = false;
		Utils.isAdblockdetected = false;
		if (own != null) {
			own.stop();
			baseUrl = "http://127.0.0.1:" + server.getPort();
			System.setProperty("wordsearch.api.url", baseUrl);
		}
	}

	/**
	 * For the rest of the test, a server on a copy of the stand-in's data whose waterfalls for the
	 * placements given (placement, then its networks' names) list those networks with empty unit ids.
	 */
	private void serveWaterfalls(String... placementAndNames) throws Exception {
		Path file = new File("stubs/gameserver/data/waterfalls.json").toPath();
		JsonObject waterfalls = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		for (int i = 0; i < placementAndNames.length; i += 2) {
			JsonArray sdks = new JsonArray();
			for (String name : placementAndNames[i + 1].split(" ")) {
				JsonObject sdk = new JsonObject();
				sdk.addProperty("name", name);
				sdk.addProperty("unit_id", "");
				sdk.addProperty("timeout", "10");
				sdks.add(sdk);
			}
			waterfalls.getAsJsonObject(placementAndNames[i]).add("sdks", sdks);
		}
		own = startServerWith(temp.newFolder("data"), "waterfalls.json", waterfalls.toString());
		baseUrl = "http://127.0.0.1:" + own.getPort();
		System.setProperty("wordsearch.api.url", baseUrl);
	}

	/** Home for a new account, once it has the settings and the bonus waterfall. */
	private HomeScreen home() throws Exception {
		signIn("ads" + System.nanoTime() + "@mail.service.example");
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		waitFor(() -> Utils.sharedPreferences.contains("bonus_adOrder_0"));
		return home;
	}

	/** The next screen the app started, which must be of that class, built and run. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T shown = Robolectric.buildActivity(type, intent).setup().get();
		idle(0);
		return shown;
	}

	/** Hands the finished ad screen's answer back to the screen that asked for it. */
	private static void handBack(Activity page, Activity ad) {
		assertTrue(ad.isFinishing());
		shadowOf(page).receiveResult(ad.getIntent(), shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
		idle(0);
	}

	/** Home's first quickplay level, after its 3-2-1 (when it asks for the ad order between boards). */
	private GridSetup board() throws Exception {
		GridSetup game = openBoard(home(), 0, 0).get();
		idle(3000); // the 3-2-1 takes a little over 2.4 s
		waitFor(() -> Utils.sharedPreferences.contains("adOrder_0"));
		return game;
	}

	/** Lets the board's time run out; answers the results page it opens, with Play Next tapped. */
	private static V2_ResultsPage playNextAfterTimeUp(GridSetup game) {
		idle(200_000);
		waitFor(game::isFinishing);
		V2_ResultsPage results = next(game, V2_ResultsPage.class);
		results.findViewById(R.id.result_btn_playnext).performClick();
		idle(0);
		return results;
	}

	@Test
	public void theBonusVideoFromHomePostsTheBonusAndHomeHidesTheOffer() throws Exception {
		HomeScreen home = home();
		View offer = home.findViewById(R.id.home_bonusvideo);
		assertEquals(View.VISIBLE, offer.getVisibility());
		offer.performClick();
		BonusAdActivity bonus = next(home, BonusAdActivity.class);
		waitFor(() -> HomeScreen.isBonusADSeen);
		assertEquals("You earned an extra point!", ShadowToast.getTextOfLatestToast());

		Intent back = shadowOf(bonus).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertTrue(bonus.isFinishing());
		HomeScreen again = Robolectric.buildActivity(HomeScreen.class, back).setup().get();
		waitFor(() -> text(again, R.id.home_points).equals("501 Points"));
		assertEquals(View.GONE, again.findViewById(R.id.home_bonusvideo).getVisibility());
	}

	@Test
	public void theBonusVideoWithNoFillAnywhereGoesBackHomeWithoutABonus() throws Exception {
		serveWaterfalls("bonus_v2", "webview");
		HomeScreen home = home();
		home.findViewById(R.id.home_bonusvideo).performClick();
		BonusAdActivity bonus = next(home, BonusAdActivity.class);
		handBack(bonus, next(bonus, WebViewAdActivity.class));

		HomeScreen again = next(bonus, HomeScreen.class);
		waitFor(() -> text(again, R.id.home_points).equals("500 Points"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.home_bonusvideo).getVisibility());
		assertFalse(HomeScreen.isBonusADSeen);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void betweenBoardsEachNoFillFallsThroughToTheNextNetworkAndBannersShow() throws Exception {
		serveWaterfalls("game_p", "aerserv webview ima fan");
		GridSetup game = board();
		ViewGroup banner = game.findViewById(R.id.ad_parent_container);
		waitFor(() -> banner.getChildCount() > 0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		V2_ResultsPage results = playNextAfterTimeUp(game);
		ViewGroup resultsBanner = results.findViewById(R.id.ad_parent_container);
		waitFor(() -> resultsBanner.getChildCount() > 0);
		assertEquals(View.VISIBLE, resultsBanner.getVisibility());

		AerServeAdActivity aerserv = next(results, AerServeAdActivity.class);
		assertEquals("error", shadowOf(aerserv).getResultIntent().getStringExtra("result"));
		handBack(results, aerserv);
		handBack(results, next(results, WebViewAdActivity.class));

		// The video of the "ima" network can't be had: the player answers with an error.
		GoogleInteractivemedia ima = next(results, GoogleInteractivemedia.class);
		VideoView video = (VideoView) ((ViewGroup) ima.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Urlconstants.GMI_UNIT_ID, shadowOf(video).getVideoURIString());
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		handBack(results, ima);

		// Audience Network fills: the ad shows until its close button (from the third second).
		FullScreenNativeAdActivity fan = next(results, FullScreenNativeAdActivity.class);
		assertFalse(text(fan, R.id.ad_title).isEmpty());
		idle(2000);
		fan.findViewById(R.id.iv_closebutton).performClick();
		handBack(results, fan);
		// No word found: the bonus video is offered before the next board.
		assertFalse(next(results, BonusAdActivity.class).getIntent().getBooleanExtra("toHomePage", true));
	}

	@Test
	public void theEndOfTheOrderGoesOnToTheNextBoardOrAsksToUnblockAMissingAdActivity() throws Exception {
		serveWaterfalls("game_p", "aerserv", "bonus_v2", "webview");
		V2_ResultsPage results = playNextAfterTimeUp(board());
		handBack(results, next(results, AerServeAdActivity.class));
		BonusAdActivity bonus = next(results, BonusAdActivity.class);
		handBack(bonus, next(bonus, WebViewAdActivity.class));
		next(bonus, GridSetup.class);

		// Without AerServ's ad activity the same end asks the user to unblock its host, and stays.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(
				new ComponentName(RuntimeEnvironment.getApplication(), ASVastInterstitialActivity.class));
		V2_ResultsPage again = Robolectric.buildActivity(V2_ResultsPage.class, results.getIntent()).setup().get();
		again.findViewById(R.id.result_btn_playnext).performClick();
		idle(0);
		handBack(again, next(again, AerServeAdActivity.class));
		assertEquals("Ads keep this game free. Please allow ads.aerserv.com in your ad blocker.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}
}
