/*
 * Shows a leaderboard with two pages, daily and all time, which the user can swipe between or pick
 * by tapping the page headers. onCreate starts a GetLeaderboardCall with this activity as its
 * ILeaderBoardData listener and wires up the headers, the close button and the page listener. The
 * pager gets no adapter until leaderboardResponse has copied the response into parallel per-page
 * arrays and the current user's positions and word counts. The adapter then builds each page's
 * LeaderboardFragment from those fields. The page listener moves the underline to the selected
 * header.
 */
package com.jalsafen.wordsearch.aphone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsafen.wordsearch.aphone.apis.GetLeaderboardCall;
import com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel.AlltimeLeaderboard;
import com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel.DailyLeaderboard;
import com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel.GetLeaderboardCallModel;

import java.util.Map;

public class V2_LeaderboardActivity extends FragmentActivity implements
		View.OnClickListener, GetLeaderboardCall.ILeaderBoardData {

	/**
	 * The number of leaderboard pages (daily and all time).
	 */
	private static final int NUM_PAGES = 2;

	/**
	 * The pager widget, which allows swiping horizontally between the
	 * leaderboard pages.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;

	Typeface type_EBold, type_ERegular;

	LinearLayout daily_title, alltime_title;
	View alltime_tab, daily_tab;
	
	ViewPager.OnPageChangeListener pagechangedlistener;
	/**
	 * Set in onDestroy and cleared again in onResume. It starts as false.
	 */
	private boolean isDestroyed;
	
	/**
	 * Parallel arrays indexed by leaderboard row: entry i of name, username, profpic and
	 * wordsfound all describe the same player.
	 */
	String[] daily_name, daily_username, daily_profpic,
	alltime_name, alltime_username, alltime_profpic;
	
	int[] daily_wordsfound, alltime_wordsfound;
	
	/**
	 * Holds the current user's position and word count for each board. A position is 0 when the
	 * response gives no numeric value for it.
	 */
	int daily_pos, alltime_pos, daily_words, alltime_words;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_leaderboard_layout);
		// The request starts before the views are looked up. leaderboardResponse uses mPager, so
		// the response must be handled after onCreate has finished.
		new GetLeaderboardCall(V2_LeaderboardActivity.this).makeCall();
		type_EBold = Typeface.createFromAsset(getAssets(),
				"fonts/effra_bold.ttf");
		type_ERegular = Typeface.createFromAsset(getAssets(),
				"fonts/effra_regular.ttf");
		((TextView) findViewById(R.id.leaderboard_tv_title))
				.setTypeface(type_EBold);

			TextView daily = (TextView) findViewById(R.id.lb_tv_daily);
			TextView alltime = (TextView) findViewById(R.id.lb_tv_alltime);

			daily.setTypeface(type_ERegular);
			alltime.setTypeface(type_ERegular);
		mPager = (ViewPager) findViewById(R.id.pager);
		daily_title = (LinearLayout) findViewById(R.id.lb_linlay_daily);
		alltime_title = (LinearLayout) findViewById(R.id.lb_linlay_alltime);

		daily_tab = findViewById(R.id.lb_underline_daily);
		alltime_tab = findViewById(R.id.lb_underline_alltime);
		ImageView leaderboard_closebutton = (ImageView) findViewById(R.id.leaderboard_closebutton);
		leaderboard_closebutton.setClickable(true);
		// Only positions 0 and 1 exist, so each selection shows one underline and hides the other.
		pagechangedlistener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					alltime_tab.setVisibility(View.INVISIBLE);
					daily_tab.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					alltime_tab.setVisibility(View.VISIBLE);
					daily_tab.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		leaderboard_closebutton.setOnClickListener(this);
		mPager.setOnPageChangeListener(pagechangedlistener);
		daily_title.setOnClickListener(this);
		alltime_title.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here lets a resumed activity accept header taps and Back page changes
		// again.
		isDestroyed = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leaderboard_closebutton:
			finish();
			break;
		case R.id.lb_linlay_daily:
			// Page changes are skipped once onDestroy has set isDestroyed.
			if (!isDestroyed) {
				mPager.setCurrentItem(0);
			}
			break;
		case R.id.lb_linlay_alltime:
			if (!isDestroyed) {
				mPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Go back to the first screen in the leaderboard viewpager
		if (mPager.getCurrentItem() == 0) {
			// If the user is currently looking at screen 0, allow the system to handle the
			// Back button. This calls finish() on this activity and pops the back stack.
			super.onBackPressed();
		} else {
			// Otherwise, select the previous page.
			if (!isDestroyed) {
				// From page 1, Back moves to page 0; the next Back leaves the activity.
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
		}
	}

	/**
	 * A pager adapter that provides the daily and all time leaderboard pages.
	 */
	private class ScreenSlidePagerAdapterV2 extends FragmentPagerAdapter {

		public ScreenSlidePagerAdapterV2(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			try {
				super.finishUpdate(container);
			} catch (NullPointerException nullPointerException) {
				// Ignore a NullPointerException from the superclass.
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The titles follow getItem's positions; any other position gets null.
			switch (position) {
			case 0:
				return "DAILY";
			case 1:
				return "ALL TIME";
			}
			return null;
		}

		@Override
		public Fragment getItem(int position) {

			// The fields are read when each fragment is created, so they must already hold the
			// response data. That is why the adapter is only set in leaderboardResponse. The daily
			// arrays are null here if the first response had no daily list.
			switch (position) {
			case 0:
				
				return LeaderboardFragment.newInstance(daily_name, daily_username, daily_profpic, daily_wordsfound, daily_pos, daily_words, "Today");
			case 1:
				return LeaderboardFragment.newInstance(alltime_name, alltime_username, alltime_profpic, alltime_wordsfound, alltime_pos, alltime_words, "alltime");
			}

			return null;
		}

		@Override
		public int getCount() {
			// This count must match the positions that getItem and getPageTitle handle, which are
			// 0 and 1.
			return NUM_PAGES;
		}
	}

	@Override
	public void leaderboardResponse(GetLeaderboardCallModel responseObj) {
			// A null response leaves nothing to show, so the user is told and the activity closes
			// before any field is set.
			if (responseObj == null) {
				Toast.makeText(
						V2_LeaderboardActivity.this,
						"Unable to load leaderboard. Please try again later.",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Each array is sized to the list's length, so an empty all-time list gives
			// zero-length arrays rather than null.
			alltime_name = new String [responseObj.getAlltimeLeaderboard().size()];
			alltime_username = new String [responseObj.getAlltimeLeaderboard().size()];
			alltime_profpic = new String [responseObj.getAlltimeLeaderboard().size()];
			alltime_wordsfound = new int [responseObj.getAlltimeLeaderboard().size()];
			for (int i = 0; i < responseObj.getAlltimeLeaderboard().size(); i++) {
				AlltimeLeaderboard alltime_leader = responseObj.getAlltimeLeaderboard().get(
						i);
				alltime_name[i] = alltime_leader.getName();
				alltime_username[i] = alltime_leader.getUsername();
				alltime_profpic[i] = alltime_leader.getProfileImage();
				alltime_wordsfound[i] = alltime_leader.getWordsFound();
				
			}
			
			// Without a daily list, the daily arrays keep their previous value, which is null on
			// the first response.
			if(responseObj.getDailyLeaderboard() != null){
				daily_name = new String [responseObj.getDailyLeaderboard().size()];
				daily_username = new String [responseObj.getDailyLeaderboard().size()];
				daily_profpic = new String [responseObj.getDailyLeaderboard().size()];
				daily_wordsfound = new int [responseObj.getDailyLeaderboard().size()];
				for (int i = 0; i < responseObj.getDailyLeaderboard().size(); i++) {
					DailyLeaderboard daily_leader = responseObj.getDailyLeaderboard().get(
							i);
					daily_name[i] = daily_leader.getName();
					daily_username[i] = daily_leader.getUsername();
					daily_profpic[i] = daily_leader.getProfileImage();
					daily_wordsfound[i] = daily_leader.getWordsFound();
				}
			}
			
			Map<String, Object> current_user = responseObj.getCurrentUser();
			// Only a Double counts as a position, and intValue truncates it: 3.0 gives 3. A
			// missing key, a null value or any other type gives 0.
			if(current_user.get("is_daily_leader") instanceof Double){
				daily_pos = ((Double) current_user.get("is_daily_leader")).intValue();
			}else{
				daily_pos = 0;
			}
			if(current_user.get("is_alltime_leader") instanceof Double){
				alltime_pos = ((Double) current_user.get("is_alltime_leader")).intValue();
			}else{
				alltime_pos = 0;
			}
			// If reading the word counts throws, the exception is printed and the fields keep
			// their previous values. If only the all-time read fails, daily_words has already been
			// updated.
			try {
			daily_words = responseObj.getCurrentWords().getDailyWords();
			alltime_words = responseObj.getCurrentWords().getAlltimeWords();
			}catch (Exception e) {
				e.printStackTrace();
			}
			

			// A new adapter is built for each response, after all fields are filled, because
			// getItem reads those fields when it creates the pages.
			mPagerAdapter = new ScreenSlidePagerAdapterV2(
					getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);
		
	}

}
