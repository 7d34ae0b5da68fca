/*
 * Drives the sign-in screens through Robolectric against the local server from the base class, so
 * network answers arrive on other threads and are awaited with waitFor. Each test builds the login
 * screen, opens the Log In or Sign Up screen from it, types or taps, then checks the stored token,
 * the screen started next and the shown errors, toasts or popups. Facebook log-in is played by
 * building the Facebook activity the screen starts and returning its result by hand. A new account
 * shows 500 Points on Home.
 */
package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;

/** Email sign-up, email log-in and Facebook log-in from the login screen to Home. */
public class SignInTest extends ServerTestBase {

	/**
	 * The login screen from the latest open call; each call replaces it, and assertHomeOpens
	 * checks that this one closed.
	 */
	private LoginActivity login;

	/** Builds the login screen, taps its Log In or Sign Up button and builds the screen it starts. */
	private <T extends Activity> T open(int button, Class<T> type) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so a later peek on the login
		// screen sees only activities started after this.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * An empty string means no token is stored, which the tests read as signed out.
	 */
	private static String token() {
		return Utils.sharedPreferences.getString("prefAccess_token", "");
	}

	/** Taps the Facebook button, answers the stand-in's sign-in screen with the button named and hands its result back. */
	private static void facebook(Activity screen, int button, String answer) {
		screen.findViewById(button).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());
		FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, request).setup().get();
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the answer, ignoring case; the
		// first match is tapped, and get(0) throws if none matched.
		fb.getWindow().getDecorView().findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The tap must have finished the Facebook screen, so its result code and intent are final
		// before they are handed back.
		assertTrue(fb.isFinishing());
		// Delivers the result to the screen's onActivityResult as the system would, and idle then
		// runs what that posts.
		shadowOf(screen).receiveResult(request, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen started Home and left, the login screen closed, and Home shows the account's points. */
	private void assertHomeOpens(Activity screen, String points) {
		// Home starts only after the server answers on another thread; peek waits without taking
		// the intent, which the next line then takes.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertTrue(login.isFinishing());
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
		assertFalse(home.isFinishing());
		// The points text is filled by a later request, so it is polled rather than read once.
		waitFor(() -> text(home, R.id.home_points).equals(points));
	}

	@Test
	public void emailSignUpMakesTheAccountAndOpensHome() throws Exception {
		SignupSubviewActivity signup = open(R.id.loginactivity_btn_signup, SignupSubviewActivity.class);
		type(signup, R.id.signup_et_email, "new.player@service.example");
		type(signup, R.id.signup_et_password, "letmein");
		signup.findViewById(R.id.signup_btn_signup).performClick();
		// The token is stored only when the sign-up answer arrives.
		waitFor(() -> !token().isEmpty());

		assertEquals("new.player@service.example", Utils.sharedPreferences.getString("prefEmailId", ""));
		// Logging in on the server with the same password shows the account really exists there.
		assertTrue(post("/v1/auth/login.json", "{\"email\":\"new.player@service.example\",\"password\":\"letmein\"}")
				.has("access_token"));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Thanks for Signing Up!", ((TextView) popup.findViewById(R.id.popup_tv_title)).getText().toString());
		// Home waits for the popup's button; nothing is started before the tap.
		assertNull(shadowOf(signup).peekNextStartedActivity());

		popup.findViewById(R.id.popup_button).performClick();
		assertFalse(popup.isShowing());
		assertHomeOpens(signup, "500 Points");
	}

	@Test
	public void emailLogInOpensHomeWithTheAccount() {
		LoginSubViewActivity sub = open(R.id.loginactivity_btn_login, LoginSubViewActivity.class);
		type(sub, R.id.login_et_email, "ann@service.example");
		type(sub, R.id.login_et_password, "secret1");
		sub.findViewById(R.id.login_btn_login).performClick();

		assertHomeOpens(sub, "120 Points");
		assertEquals("ann@service.example", Utils.sharedPreferences.getString("prefEmailId", ""));
	}

	@Test
	public void facebookFromBothScreensOpensHome() {
		SignupSubviewActivity signup = open(R.id.loginactivity_btn_signup, SignupSubviewActivity.class);
		facebook(signup, R.id.signup_fbconnect_button, "Continue");
		assertHomeOpens(signup, "500 Points");
		assertEquals("robin.avery@mail.service.example", Utils.sharedPreferences.getString("prefEmailId", ""));
		// Kept so the second log-in can be shown to store a different token.
		String first = token();

		// Signed out, the same Facebook account logs in again from the log-in screen.
		Utils.clearAtSignOut(login);
		LoginSubViewActivity sub = open(R.id.loginactivity_btn_login, LoginSubViewActivity.class);
		facebook(sub, R.id.login_fbconnect_button, "Continue");
		assertHomeOpens(sub, "500 Points");
		assertEquals("robin.avery@mail.service.example", Utils.sharedPreferences.getString("prefEmailId", ""));
		// Passes only if a token is stored and it differs from the first one.
		assertFalse(token().isEmpty() || token().equals(first));
	}

	@Test
	public void facebookCancelShowsLoginCanceled() {
		LoginSubViewActivity sub = open(R.id.loginactivity_btn_login, LoginSubViewActivity.class);
		facebook(sub, R.id.login_fbconnect_button, "Cancel");

		assertEquals("Login canceled", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sub).peekNextStartedActivity());
		assertFalse(sub.isFinishing());
		assertTrue(token().isEmpty());
	}

	@Test
	public void facebookErrorTriesOnceMoreThenStops() throws Exception {
		LoginSubViewActivity sub = open(R.id.loginactivity_btn_login, LoginSubViewActivity.class);
		sub.findViewById(R.id.login_fbconnect_button).performClick();
		// The private callback field of the LoginManager singleton is read by reflection, so
		// errors can be fed to it straight away without building the Facebook screen.
		Field callback = LoginManager.class.getDeclaredField("callback");
		callback.setAccessible(true);
		// Round 0 takes the start from the tap, and its error starts a retry; round 1 takes that
		// retry, and its error starts nothing, which the final assertNull checks.
		for (int error = 0; error < 2; error++) {
			assertNotNull(shadowOf(sub).getNextStartedActivity());
			((FacebookCallback<?>) callback.get(LoginManager.getInstance())).onError(new FacebookException("No network"));
			assertEquals("Login error", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(sub).getNextStartedActivity());
	}

	@Test
	public void emailMistakesShowInline() {
		SignupSubviewActivity signup = open(R.id.loginactivity_btn_signup, SignupSubviewActivity.class);
		type(signup, R.id.signup_et_email, "new.player@service");
		type(signup, R.id.signup_et_password, "letmein");
		signup.findViewById(R.id.signup_btn_signup).performClick();
		// Checked right after the click with no waiting, so the bad address is rejected on the
		// device before any request.
		assertEquals("Invalid Email ID", text(signup, R.id.signup_tv_error));

		type(signup, R.id.signup_et_email, "new.player2@service.example");
		type(signup, R.id.signup_et_password, "");
		signup.findViewById(R.id.signup_btn_signup).performClick();
		assertEquals("Enter Password", ((EditText) signup.findViewById(R.id.signup_et_password)).getError().toString());
		// An empty password shows as the field's own error and clears the text error left from the
		// last try.
		assertEquals("", text(signup, R.id.signup_tv_error));

		type(signup, R.id.signup_et_email, "ann@service.example");
		type(signup, R.id.signup_et_password, "letmein");
		signup.findViewById(R.id.signup_btn_signup).performClick();
		// A taken address is only known from the server's answer, so the error text is polled.
		waitFor(() -> !text(signup, R.id.signup_tv_error).isEmpty());
		assertEquals("Email has already been taken.", text(signup, R.id.signup_tv_error));

		// Builds a new login screen and replaces login; the signup screen stays open for the
		// checks below.
		LoginSubViewActivity sub = open(R.id.loginactivity_btn_login, LoginSubViewActivity.class);
		type(sub, R.id.login_et_email, "ann@service.example");
		type(sub, R.id.login_et_password, "secret2");
		sub.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> !text(sub, R.id.login_tv_error).isEmpty());
		assertEquals("Invalid email or password.", text(sub, R.id.login_tv_error));

		// No failed try stored a token or started another screen.
		assertTrue(token().isEmpty());
		assertNull(shadowOf(signup).peekNextStartedActivity());
		assertNull(shadowOf(sub).peekNextStartedActivity());
	}

	@Test
	public void noServerShowsTheNoNetworkPopup() throws Exception {
		LoginSubViewActivity sub = open(R.id.loginactivity_btn_login, LoginSubViewActivity.class);
		type(sub, R.id.login_et_email, "ann@service.example");
		type(sub, R.id.login_et_password, "secret1");
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the request is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("wordsearch.api.url", "http://127.0.0.1:" + closedPort);
		try {
			sub.findViewById(R.id.login_btn_login).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popup_button) != null);
		} finally {
			System.setProperty("wordsearch.api.url", baseUrl);
		}
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// Tapping the popup's button dismisses it and keeps the log-in screen open.
		popup.findViewById(R.id.popup_button).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(sub).peekNextStartedActivity());
	}
}
