/*
 * Hosts the pre-login screen: a three-page swipeable intro, buttons that open the login and signup
 * screens, and a legal text whose two clickable ranges open terms or privacy pages in full-screen
 * WebView overlays. The ViewPager's page-change listener keeps three indicator dots and a caption
 * in step with the visible page. The back key closes an open overlay first, then steps back
 * through the pages, and only leaves the activity from page 0. Two receivers are registered in
 * onCreate and unregistered in onDestroy: one closes this activity on a named broadcast, the other
 * warns with a popup when connectivity is lost.
 */
package com.jalsafen.wordsearch.aphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.fragments.LoginFragment;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class LoginActivity extends FragmentActivity{

	/**
	 * Must match the three positions handled in onPageSelected and the three dot views; the
	 * adapter reports this as its page count.
	 */
	private static final int NUM_PAGES = 3;
	private static ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	ImageView dot1, dot2, dot3;
	Typeface type_HLight, type_HBold, type_ERegular;
	WebView wv_tnc, wv_pp;
	RelativeLayout rl_tnc, rl_pp, actionbar_layout;
	LoginClass loginclassobj;
	Context mContext;
	BroadcastReceiver finishLoginActivity;
	ViewPager.OnPageChangeListener pagechangedlistener;
	/**
	 * Set in onDestroy and cleared in onResume; onBackPressed only changes the page while it is
	 * false.
	 */
	private boolean isDestroyed = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_loginactivity);
		loginclassobj = new LoginClass(this);
		mContext = LoginActivity.this;
		Button loginbtn = (Button)findViewById(R.id.loginactivity_btn_login);
		Button signupbtn = (Button)findViewById(R.id.loginactivity_btn_signup);
		rl_tnc = (RelativeLayout)findViewById(R.id.rellay_tnc);
		rl_pp = (RelativeLayout)findViewById(R.id.rellay_pp);
		wv_tnc = (WebView)findViewById(R.id.webView_tnc);
		wv_pp = (WebView)findViewById(R.id.webView_pp);
		actionbar_layout = (RelativeLayout)findViewById(R.id.action_bar_layout);

		TextView tv_termsNconditions = (TextView)findViewById(R.id.login_tv_termsncontitions);
		TextView tv_nopost = (TextView)findViewById(R.id.login_tv_nopost);
		final TextView searchforwordtext = (TextView)findViewById(R.id.login_tv_searchforwordtext1);

		try{
			// If any font asset fails to load, the exception skips every later setTypeface call in
			// this block, so those views keep their default font.
			type_HLight = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue_reg.otf");
			type_HBold = Typeface.createFromAsset(getAssets(), "fonts/helveticaneuebold.ttf");
			type_ERegular = Typeface.createFromAsset(getAssets(), "fonts/effra_regular.ttf");
			tv_termsNconditions.setTypeface(type_HLight);
			tv_nopost.setTypeface(type_HLight);
			searchforwordtext.setTypeface(type_HBold);
			
			loginbtn.setTypeface(type_ERegular);
			signupbtn.setTypeface(type_ERegular);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		loginbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginintent = new Intent(LoginActivity.this, LoginSubViewActivity.class);
				startActivity(loginintent);
			}
		});
		
		signupbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent signupIntent = new Intent(LoginActivity.this, SignupSubviewActivity.class);
				startActivity(signupIntent);
			}
		});
		
		((ImageView)findViewById(R.id.profileview_tv_backbutton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((RelativeLayout)v.getParent()).setVisibility(View.GONE);
				rl_pp.setVisibility(View.GONE);
				rl_tnc.setVisibility(View.GONE);
			}
		});
		
		// Offsets 78–94 and 99–113 are character positions in this string resource, so editing its
		// text requires updating both ranges or the links land on the wrong characters.
		SpannableString ss = new SpannableString(getResources().getString(R.string.termsnconditions_launch));
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Each click re-applies the WebView settings and reloads the page, so reopening
				// the overlay always starts from the URL rather than from the last-viewed page.
				widget.invalidate();
				rl_tnc.setVisibility(View.VISIBLE);
				wv_tnc.getSettings().setJavaScriptEnabled(true);
				wv_tnc.getSettings().setLoadWithOverviewMode(true);
				wv_tnc.getSettings().setDomStorageEnabled(true);
				wv_tnc.getSettings().setUseWideViewPort(true);
				wv_tnc.loadUrl(Urlconstants.TERMS_AND_CONDITIONS_URL);
				
				// The visible action bar is what onBackPressed checks to decide whether an overlay
				// is open.
				actionbar_layout.setVisibility(View.VISIBLE);
				
			}
		};
		ClickableSpan clickableSpan1 = new ClickableSpan(){

			@Override
			public void onClick(View widget) {
				widget.invalidate();
				rl_pp.setVisibility(View.VISIBLE);
				wv_pp.getSettings().setJavaScriptEnabled(true);
				wv_pp.getSettings().setLoadWithOverviewMode(true);
				wv_pp.getSettings().setDomStorageEnabled(true);
				wv_pp.getSettings().setUseWideViewPort(true);
				wv_pp.loadUrl(Urlconstants.PRIVACY_POLICY_URL);
				
				actionbar_layout.setVisibility(View.VISIBLE);
				
			}
		};
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a range from joining the
		// link.
		ss.setSpan(clickableSpan,78,94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(clickableSpan1,99,113, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 78, 94, 0);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 99, 113, 0);
		tv_termsNconditions.setText(ss);
		// LinkMovementMethod is what routes touches to the ClickableSpans; without it the ranges
		// are only coloured and do nothing.
		tv_termsNconditions.setMovementMethod(LinkMovementMethod.getInstance());
		
		finishLoginActivity = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any component that sends a broadcast with this action closes the activity; the
				// filter below admits only this action.
				if(intent.getAction().equals("finish_loginactivity")){
					LoginActivity.this.finish();
				}
			}
		};
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("finish_loginactivity");
		this.registerReceiver(finishLoginActivity, intentfilter);
		
		
		

		//internet receiver
		registerReceiver(this.internetReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		
		//initialize pagination images 
		mPager = (ViewPager)findViewById(R.id.login_pager);
		dot1 = (ImageView)findViewById(R.id.login_pagination1);
		dot2 = (ImageView)findViewById(R.id.login_pagination2);
		dot3 = (ImageView)findViewById(R.id.login_pagination3);
		
		
		// ViewPager does not call onPageSelected for the page shown at start, so page 0's dots and
		// caption come from the layout until the user swipes.
		pagechangedlistener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Positions outside 0–2 leave the dots and caption unchanged.
				if(position == 0){
					dot1.setImageResource(R.drawable.pagination_active);
					dot2.setImageResource(R.drawable.pagination_inactive);
					dot3.setImageResource(R.drawable.pagination_inactive);
					searchforwordtext.setText("Find Words & Win Prizes");
					
				}else if(position == 1){
					dot1.setImageResource(R.drawable.pagination_inactive);
					dot2.setImageResource(R.drawable.pagination_active);
					dot3.setImageResource(R.drawable.pagination_inactive);
					searchforwordtext.setText("Earn Points & Get Gift Cards");
				}else if(position == 2){
					dot1.setImageResource(R.drawable.pagination_inactive);
					dot2.setImageResource(R.drawable.pagination_inactive);
					dot3.setImageResource(R.drawable.pagination_active);
					searchforwordtext.setText("Advertisers & Perk Rewards");
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		};
		
		
		mPager.setOnPageChangeListener(pagechangedlistener);
		
		
		mPagerAdapter = new LoginPagerAdapterV2(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
	 * when a page's fragment is not already there.
	 */
	private class LoginPagerAdapterV2 extends FragmentPagerAdapter{

		public LoginPagerAdapterV2(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a LoginFragment built from its index, 0 to NUM_PAGES - 1.
			return LoginFragment.newInstance(position); 
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// An open terms or privacy overlay takes priority: back hides both overlays and the action
		// bar instead of leaving or paging.
		if(actionbar_layout.getVisibility() == View.VISIBLE){
			rl_pp.setVisibility(View.GONE);
			rl_tnc.setVisibility(View.GONE);
			actionbar_layout.setVisibility(View.GONE);
		}else{
			// Example: on page 2 the first press goes to page 1, the next to page 0, and a third
			// press leaves through the default back handling.
			if (mPager.getCurrentItem() == 0) {
	            // If the user is currently looking at the first step, allow the system to handle the
	            // Back button. This calls finish() on this activity and pops the back stack.
	            super.onBackPressed();
	        } else {
	        	if(!isDestroyed){
	        		// Otherwise, select the previous step.
		            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
	        	}
	        }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK results reach LoginClass; cancelled or failed results are dropped, and
	    // any exception from the handler is printed instead of crashing the activity.
	    if(resultCode == RESULT_OK){
			try{
				loginclassobj.handleActivityResult(requestCode,resultCode,data);			
			}
			catch(Exception e){
				e.printStackTrace();
			}
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set only after super.onDestroy() has returned.
		isDestroyed = true;
		// This receiver is registered unconditionally in onCreate, so it is unregistered without a
		// guard.
		this.unregisterReceiver(finishLoginActivity);
    	try{
    		this.unregisterReceiver(internetReceiver);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isDestroyed = false;
	}
	
	private BroadcastReceiver internetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The popup appears only when the check reports no network; a broadcast while online
			// does nothing. Each broadcast received while offline builds and shows a new dialog.
			if(!Utils.isNetworkAvailable(getApplicationContext())){
				// mContext is the activity, which a Dialog needs for its window; the fullscreen
				// no-title theme makes the popup cover the whole screen.
				final Dialog popup = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
				popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2050b0d")));
				popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popup.setContentView(R.layout.v2_in_app_alert_popup_onebtn);

				final ImageView iv_closebtn = (ImageView)popup.findViewById(R.id.alert_iv_closebtn);
				final Button btn_gotit = (Button)popup.findViewById(R.id.popup_button);
				// With cancel and outside-touch dismissal both disabled, the button and the close
				// icon are the only ways to dismiss the popup.
				popup.setCancelable(false);
				popup.setCanceledOnTouchOutside(false);
				btn_gotit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try{
							popup.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});

				iv_closebtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try{
							popup.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				// show() is wrapped because the broadcast can arrive while the activity window
				// cannot host a dialog; any failure is printed and the popup is skipped.
				try{
					popup.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};



}
