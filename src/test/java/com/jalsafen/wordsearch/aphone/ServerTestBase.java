package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsafen.request.APIRequestFacade;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import gameserver.GameServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Runs the app against the game-server stand-in, started on this machine for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static GameServer server;
	protected static String baseUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameServer.start(0, new File("stubs/gameserver/data"));
		baseUrl = "http://127.0.0.1:" + server.getPort();
		System.setProperty("wordsearch.api.url", baseUrl);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Lets the requests still on their way answer now; after each test too, as an answer posted to
	 * the main looper later would run in the next test, against an application that is gone.
	 */
	@After
	public void answerPendingRequests() throws Exception {
		Field client = APIRequestFacade.class.getDeclaredField("mClient");
		client.setAccessible(true);
		Dispatcher dispatcher = ((OkHttpClient) client.get(APIRequestFacade.INSTANCE)).dispatcher();
		waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
	}

	/** Runs the main looper until the condition holds: the network answers on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a page of the pager as a user does: a game tile or a card. */
	protected static void tap(ViewPager pager, int page) {
		pager.setCurrentItem(page);
		idle(0);
		((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().performClick();
		idle(0);
	}

	private ActivityController<HomeScreen> home;

	/**
	 * Home as the launcher opens it for the stored session. A Home left from an earlier board goes
	 * first, as the results page's Home button with CLEAR_TOP makes it go; else it would take the taps too.
	 */
	protected HomeScreen newHome() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		home = Robolectric.buildActivity(HomeScreen.class).setup();
		return home.get();
	}

	/**
	 * From Home's game tiles: taps the tile (0 quickplay, 1 themeplay), then the card, and builds the
	 * board screen Home starts, answering it once it has its board (the 3-2-1 then begins).
	 */
	protected static ActivityController<GridSetup> openBoard(HomeScreen home, int tile, int card) {
		ViewPager pager = home.findViewById(R.id.home_pager);
		PagerAdapter tiles = pager.getAdapter();
		tap(pager, tile);
		waitFor(() -> pager.getAdapter() != tiles);
		tap(pager, card);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GridSetup.class.getName(), next.getComponent().getClassName());
		ActivityController<GridSetup> game = Robolectric.buildActivity(GridSetup.class, next).setup();
		waitFor(() -> game.get().findViewById(R.id.gamepage_rellay_cheats).getVisibility() == View.VISIBLE);
		return game;
	}

	/** The server's JSON answer to a GET. */
	protected static JsonObject getJson(String path) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(baseUrl + path).openStream(), StandardCharsets.UTF_8)) {
			return new JsonParser().parse(in).getAsJsonObject();
		}
	}

	/** Sends a JSON body to the server and answers its parsed JSON (tests set up state with it). */
	protected static JsonObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		boolean ok = c.getResponseCode() < 400;
		return new JsonParser().parse(new InputStreamReader(ok ? c.getInputStream() : c.getErrorStream(),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Starts a server on a copy of the stand-in's data in the folder, with one file's text replaced. */
	protected static GameServer startServerWith(File folder, String name, String text) throws Exception {
		Path from = Paths.get("stubs/gameserver/data"), data = folder.toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.write(data.resolve(name), text.getBytes(StandardCharsets.UTF_8));
		return GameServer.start(0, folder);
	}

	/** Makes an account on the server and stores its token the way a sign-in does. */
	protected static String signIn(String email) throws Exception {
		String token = post("/v1/auth/register.json", "{\"email\":\"" + email
				+ "\",\"password\":\"secret1\",\"password_confirmation\":\"secret1\"}").get("access_token").getAsString();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefAccess_token", token).putString("prefEmailId", email).commit();
		return token;
	}
}
