/*
 * Robolectric tests that start HomeScreen, check that it hands off to LoginActivity and finishes,
 * then drive LoginActivity built from that same intent. Each test calls launch() for a fresh pair
 * of activities. The tests cover the three-page walkthrough with its dot images and headline, the
 * two clickable spans in the terms text that open overlays, and the popup raised by a connectivity
 * broadcast with no active network.
 */
package com.jalsafen.wordsearch.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launcher with no session opens the login walkthrough, its terms overlays and popups. */
public class StartTest extends ServerTestBase {

	private LoginActivity launch() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		// Robolectric only records the started intent, so LoginActivity is built from it here to
		// receive the extras HomeScreen put in.
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	private static int drawableOf(ImageView dot) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which lets the
		// dots be compared with R.drawable values.
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void walkthroughDotsAndHeadlineFollowThePage() {
		LoginActivity login = launch();
		ViewPager pager = login.findViewById(R.id.login_pager);
		TextView headline = login.findViewById(R.id.login_tv_searchforwordtext1);
		assertEquals(3, pager.getAdapter().getCount());

		// Pages count from 0, so item 1 is the second page and lights login_pagination2.
		pager.setCurrentItem(1);
		assertEquals("Earn Points & Get Gift Cards", headline.getText().toString());
		assertEquals(R.drawable.pagination_active, drawableOf((ImageView) login.findViewById(R.id.login_pagination2)));
		assertEquals(R.drawable.pagination_inactive, drawableOf((ImageView) login.findViewById(R.id.login_pagination1)));
		pager.setCurrentItem(2);
		assertEquals("Advertisers & Perk Rewards", headline.getText().toString());
		assertEquals(R.drawable.pagination_active, drawableOf((ImageView) login.findViewById(R.id.login_pagination3)));

		// Back pages back before it leaves the screen.
		login.onBackPressed();
		// From page 2, one back press moves to page 1 instead of closing the activity.
		assertEquals(1, pager.getCurrentItem());
		assertFalse(login.isFinishing());
	}

	@Test
	public void termsSpansOpenTheirOverlaysAndBackClosesThem() {
		LoginActivity login = launch();
		TextView terms = login.findViewById(R.id.login_tv_termsncontitions);
		Spanned text = (Spanned) terms.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		// The test relies on spans[0] covering "Terms of Service" and spans[1] covering "Privacy
		// Policy", as these two checks confirm before clicking.
		assertEquals("Terms of Service", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

		// Calling onClick directly skips touch dispatch and runs the span's own handler.
		spans[0].onClick(terms);
		assertEquals(View.VISIBLE, login.findViewById(R.id.rellay_tnc).getVisibility());
		login.onBackPressed();
		assertEquals(View.GONE, login.findViewById(R.id.rellay_tnc).getVisibility());
		assertFalse(login.isFinishing());

		spans[1].onClick(terms);
		assertEquals(View.VISIBLE, login.findViewById(R.id.rellay_pp).getVisibility());
		// The overlay's own back button also closes it, and the action bar must stay hidden
		// afterwards.
		login.findViewById(R.id.profileview_tv_backbutton).performClick();
		assertEquals(View.GONE, login.findViewById(R.id.rellay_pp).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.action_bar_layout).getVisibility());
	}

	@Test
	public void lostNetworkShowsThePopup() {
		LoginActivity login = launch();
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		login.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// The receiver runs on the main looper, so idling it lets the popup appear before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.popup_button).performClick();
		assertFalse(popup.isShowing());
	}
}
