/*
 * Shows the email login screen, whose form either validates an email and password or takes the
 * fb_connect path, with both handed to one LoginClass instance created in onCreate. A styled
 * footer string carries two clickable ranges that open full-screen WebView overlays for the terms
 * and privacy pages and reveal an action bar. The back arrow on that bar and the system back key
 * both hide the overlays before back can close the activity. Activity results come back through
 * onActivityResult and go to the same LoginClass, so loginclass must exist before any login
 * starts.
 */
package com.jalsafen.wordsearch.aphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class LoginSubViewActivity extends Activity {

	Typeface type_ERegular, type_EBold;
	EditText email_et, password_et;
	TextView login_error;
	/**
	 * Created once in onCreate and shared by both login paths and onActivityResult; loginWithEmail
	 * and loginWithFB set its login field to true before each call.
	 */
	LoginClass loginclass;
	WebView wv_tnc, wv_pp;
	/**
	 * The visibility of actionbar_layout is what onBackPressed reads to tell whether an overlay is
	 * open.
	 */
	RelativeLayout rl_tnc, rl_pp, actionbar_layout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loginsubview_layout);
		loginclass = new LoginClass(this);
		type_ERegular = Typeface.createFromAsset(getAssets(), "fonts/effra_regular.ttf");
		type_EBold = Typeface.createFromAsset(getAssets(), "fonts/effra_bold.ttf");

		rl_tnc = (RelativeLayout) findViewById(R.id.rellay_tnc);
		rl_pp = (RelativeLayout) findViewById(R.id.rellay_pp);
		wv_tnc = (WebView) findViewById(R.id.webView_tnc);
		wv_pp = (WebView) findViewById(R.id.webView_pp);
		actionbar_layout = (RelativeLayout) findViewById(R.id.action_bar_layout);

		TextView termsNConditions = (TextView) findViewById(R.id.login_tv_termsncontitions);
		termsNConditions.setTypeface(type_ERegular);

		ImageView back_button = (ImageView) findViewById(R.id.profileview_tv_backbutton);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow's parent layout is hidden together with both overlays, matching
				// what onBackPressed does when the action bar is showing.
				RelativeLayout parent = (RelativeLayout) v.getParent();
				parent.setVisibility(View.GONE);
				rl_pp.setVisibility(View.GONE);
				rl_tnc.setVisibility(View.GONE);
			}
		});

		String termsnconditions_login = getResources().getString(R.string.termsnconditions_login);
		SpannableString termsncond_spannable = new SpannableString(termsnconditions_login);

		ClickableSpan TNC = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				view.invalidate();

				rl_tnc.setVisibility(View.VISIBLE);

				// The WebView is configured and the URL loaded again on every tap, not once in
				// onCreate.
				wv_tnc.getSettings().setJavaScriptEnabled(true);
				wv_tnc.getSettings().setLoadWithOverviewMode(true);
				wv_tnc.getSettings().setUseWideViewPort(true);
				wv_tnc.loadUrl(Urlconstants.TERMS_AND_CONDITIONS_URL);
				actionbar_layout.setVisibility(View.VISIBLE);
			}

		};

		ClickableSpan PrivacyPolicy = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				view.invalidate();

				rl_pp.setVisibility(View.VISIBLE);

				wv_pp.getSettings().setJavaScriptEnabled(true);
				wv_pp.getSettings().setLoadWithOverviewMode(true);
				wv_pp.getSettings().setUseWideViewPort(true);
				wv_pp.loadUrl(Urlconstants.PRIVACY_POLICY_URL);
				actionbar_layout.setVisibility(View.VISIBLE);
			}

		};
		
		// The offsets are fixed character positions in the termsnconditions_login string resource,
		// with the end exclusive. Rewording or translating that text moves the link words, so
		// these numbers and the color ranges below must change with it. setSpan throws
		// IndexOutOfBoundsException if the text is shorter than 113 characters.
		termsncond_spannable.setSpan(TNC, 78, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsncond_spannable.setSpan(PrivacyPolicy, 99, 113, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
		// The color spans cover exactly the same ranges as the click spans, so only the tappable
		// words are recolored.
		termsncond_spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 78, 94, 0);
		termsncond_spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 99, 113, 0);

		termsNConditions.setText(termsncond_spannable);
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		termsNConditions.setMovementMethod(LinkMovementMethod.getInstance());

		ImageView cancel = (ImageView) findViewById(R.id.login_tv_cancel);
		TextView title = (TextView) findViewById(R.id.login_tv_title);
		TextView welcome = (TextView) findViewById(R.id.login_tv_welcome);
		TextView or = (TextView) findViewById(R.id.login_tv_or);
		login_error = (TextView) findViewById(R.id.login_tv_error);
		TextView nopost = (TextView) findViewById(R.id.login_tv_nopost);

		email_et = (EditText) findViewById(R.id.login_et_email);
		password_et = (EditText) findViewById(R.id.login_et_password);

		Button login = (Button) findViewById(R.id.login_btn_login);
		Button fb_connect = (Button) findViewById(R.id.login_fbconnect_button);

		title.setTypeface(type_EBold);
		welcome.setTypeface(type_ERegular);
		or.setTypeface(type_ERegular);
		login_error.setTypeface(type_ERegular);
		email_et.setTypeface(type_ERegular);
		password_et.setTypeface(type_ERegular);
		login.setTypeface(type_ERegular);
		fb_connect.setTypeface(type_ERegular);
		nopost.setTypeface(type_ERegular);

		// ##########click events###############//

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithEmail();
			}
		});

		fb_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithFB();
			}
		});

		// ##########click events###############//

	}

	@Override
	public void onBackPressed() {
		// While an overlay is open, back closes both overlays and the action bar instead of
		// finishing the activity.
		if (actionbar_layout.getVisibility() == View.VISIBLE) {
			rl_pp.setVisibility(View.GONE);
			rl_tnc.setVisibility(View.GONE);
			actionbar_layout.setVisibility(View.GONE);

		} else {
			super.onBackPressed();
		}
	}

	public void loginWithFB() {
		loginclass.login = true;
		loginclass.loginWithFacebook();
	}

	public void loginWithEmail() {
		loginclass.login = true;

		login_error.setText("");

		String email = email_et.getText().toString();
		String password = password_et.getText().toString();

		// Empty fields only get inline errors on the EditTexts; login_error stays cleared and no
		// login request is made.
		if (email.equals("") | password.equals("")) {
			if (email.length() == 0) {
				email_et.setError("Enter Email ID");
			}
			if (password.length() == 0) {
				password_et.setError("Enter Password");
			}
		} else {

			// Only a well-formed email reaches doEmailLogin. The keyboard is hidden from both
			// fields first, and login_error is passed along with the credentials.
			if (Utils.isEmailValid(email)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(password_et.getWindowToken(), 0);
				loginclass.doEmailLogin(login_error, email, password);

			} else {
				login_error.setText("Please use a valid Email ID for Login.");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Only RESULT_OK results reach LoginClass, so cancelled or failed results are dropped. Any
		// exception thrown while handling is printed instead of crashing the activity.
		if (responseCode == RESULT_OK) {
			try {
				loginclass.handleActivityResult(requestCode, responseCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
