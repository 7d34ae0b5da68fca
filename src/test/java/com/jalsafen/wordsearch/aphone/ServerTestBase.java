package com.jalsafen.wordsearch.aphone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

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

	/** Makes an account on the server and stores its token the way a sign-in does. */
	protected static String signIn(String email) throws Exception {
		String token = post("/v1/auth/register.json", "{\"email\":\"" + email
				+ "\",\"password\":\"secret1\",\"password_confirmation\":\"secret1\"}").get("access_token").getAsString();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefAccess_token", token).putString("prefEmailId", email).commit();
		return token;
	}
}
