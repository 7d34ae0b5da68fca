/*
 * Drives the invite screen, the like page and the plain web page screen under Robolectric. home()
 * signs in to a new account on each call and builds Home. tap clicks a Home button and returns the
 * intent Home started; the callers build the next activity from it. signedInLikePage completes the
 * like screen's sign-in round trip: it builds the SDK's sign-in activity from the for-result
 * intent, presses Continue, hands its result back and waits for the web page fragment. invite()
 * either keeps that session or logs out before opening the invite screen.
 */
package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Invite friends, the like page and the web page screen. */
public class InviteLikeWebTest extends ServerTestBase {

	private HomeScreen home() throws Exception {
		// nanoTime makes each call's email unique, so accounts never clash between tests.
		signIn("friend" + System.nanoTime() + "@mail.service.example");
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	/**
	 * Returns null when the click started nothing.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Home's like button: the stand-in sign-in, then the page in the web fragment. */
	private FBLikeWebActivity signedInLikePage(HomeScreen home) {
		// The like screen asks for sign-in through startActivityForResult, and the next line reads
		// that request.
		FBLikeWebActivity like = Robolectric.buildActivity(FBLikeWebActivity.class, tap(home, R.id.home_like)).setup().get();
		ShadowActivity.IntentForResult signIn = shadowOf(like).getNextStartedActivityForResult();
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup().get();
		clickText(facebook, "Continue");
		// Feeds the sign-in activity's result code and data back, as the system would when it
		// closes.
		shadowOf(like).receiveResult(signIn.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
		// The page fragment is added only after the sign-in result is handled, so this polls for
		// its tag.
		waitFor(() -> like.getSupportFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview") != null);
		return like;
	}

	/** Invite from Home, signed in to Facebook through the like page or signed out of it. */
	private InviteMultiselector invite(boolean facebook) throws Exception {
		HomeScreen home = home();
		if (facebook) {
			// The sign-in done on the like page leaves an SDK session for the invite screen to
			// use.
			signedInLikePage(home);
		} else {
			// Clears the SDK session, so the invite screen has no friends to load.
			LoginManager.getInstance().logOut();
		}
		return Robolectric.buildActivity(InviteMultiselector.class, tap(home, R.id.home_invite)).setup().get();
	}

	private static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match; it throws IndexOutOfBoundsException when no view shows the text.
		found.get(0).performClick();
	}

	@Test
	public void likePageSignsInShowsThePageAndClosesOnItsLink() throws Exception {
		HomeScreen home = home();
		ViewPager pager = home.findViewById(R.id.home_pager);
		// Page 2 holds the like button, which exists only once that page is inflated, hence the
		// wait.
		pager.setCurrentItem(2);
		waitFor(() -> home.findViewById(R.id.dual_frag_fblikebtn) != null);
		assertTrue(home.findViewById(R.id.dual_frag_fblikebtn) instanceof LikeView);

		FBLikeWebActivity like = signedInLikePage(home);
		Fragment page = like.getSupportFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview");
		assertEquals("https://m.facebook.com/GetPerk", shadowOf((WebView) page.getView()).getLastLoadedUrl());

		// This local broadcast is the signal the like screen listens for to finish.
		LocalBroadcastManager.getInstance(like).sendBroadcast(new Intent("com.jalsafen.action.PERK_WEB_PAGE_CLOSED"));
		waitFor(like::isFinishing);
	}

	@Test
	public void inviteListsFiltersSelectsAllAndSends() throws Exception {
		InviteMultiselector invite = invite(true);
		ListView list = invite.findViewById(R.id.invite_lv_friends);
		// The signed-in session lists five friends; the adapter appears only after they load.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

		// The search keeps the names that hold the text, in any case.
		EditText search = invite.findViewById(R.id.invite_et_search);
		// A single watcher means the filter listener is registered once, so each edit filters
		// once.
		assertEquals(1, shadowOf(search).getWatchers().size());
		// "AN" matches three of the five names regardless of case.
		search.setText("AN");
		assertEquals(3, list.getAdapter().getCount());
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.invite_frndname);
		assertEquals("Casey Morgan", first.getText().toString());
		search.setText("");
		assertEquals(5, list.getAdapter().getCount());

		((CheckBox) invite.findViewById(R.id.invite_frnd_checked_selectall)).setChecked(true);
		// Clearing the log makes get(0) the message of this send.
		ShadowLog.clear();
		invite.findViewById(R.id.invite_btn_send).performClick();
		String sent = ShadowLog.getLogsForTag("GameRequestDialog").get(0).msg;
		// Select-all puts all five ids in the request, in list order.
		assertTrue(sent, sent.endsWith("to [AVkFriend0001, AVkFriend0002, AVkFriend0003, AVkFriend0004, AVkFriend0005]"));
	}

	@Test
	public void inviteSignedOutOfFacebookSendsToNobody() throws Exception {
		InviteMultiselector invite = invite(false);
		// Runs pending main-looper work, so the screen settles before the send.
		idle(0);
		ShadowLog.clear();
		invite.findViewById(R.id.invite_btn_send).performClick();
		assertTrue(ShadowLog.getLogsForTag("GameRequestDialog").get(0).msg.endsWith("to []"));
	}

	@Test
	public void webPageShowsItsUrlAndBackCloses() {
		// The web screen loads whatever URL it gets in the "url" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", baseUrl + "/v1/rewards.html");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(baseUrl + "/v1/rewards.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.profileview_tv_backbutton).performClick();
		assertTrue(web.isFinishing());
	}
}
