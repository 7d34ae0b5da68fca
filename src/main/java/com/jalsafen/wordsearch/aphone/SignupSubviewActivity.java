/*
 * Runs the sign-up screen: email and password fields, a Facebook button, and a terms line with two
 * linked ranges that open the terms or privacy page in web views on this screen. The email path
 * checks input in signupWithEmail and passes valid values to LoginClass.doEmailSignUp together
 * with signup_error. The Facebook path calls LoginClass.loginWithFacebook, and results that come
 * back through onActivityResult go to the same LoginClass instance. Both web view panels share
 * actionbar_layout, and onBackPressed reads its visibility to tell whether a panel is open.
 */
package com.jalsafen.wordsearch.aphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

public class SignupSubviewActivity extends Activity{

	EditText email_et;
    EditText password_et;
	TextView signup_error;
	
	RelativeLayout rl_tnc;
	RelativeLayout rl_pp;
	RelativeLayout actionbar_layout;
	
	WebView wv_tnc, wv_pp;
	
	Typeface type_ERegular, type_EBold;

    LoginClass loginclass;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signupsubview_layout);

        loginclass = new LoginClass(SignupSubviewActivity.this);

		type_ERegular = Typeface.createFromAsset(getAssets(),
				"fonts/effra_regular.ttf");
		type_EBold = Typeface.createFromAsset(getAssets(),
				"fonts/effra_bold.ttf");
		
		rl_tnc = (RelativeLayout)findViewById(R.id.rellay_tnc);
		rl_pp = (RelativeLayout)findViewById(R.id.rellay_pp);

		wv_tnc = (WebView) findViewById(R.id.webView_tnc);
		wv_pp = (WebView) findViewById(R.id.webView_pp);
		actionbar_layout = (RelativeLayout) findViewById(R.id.action_bar_layout);
		
		TextView tv_tnc = (TextView) findViewById(R.id.login_tv_termsncontitions);
		tv_tnc.setTypeface(type_ERegular);

		ImageView back = (ImageView) findViewById(R.id.profileview_tv_backbutton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RelativeLayout)v.getParent()).setVisibility(View.GONE);
				rl_pp.setVisibility(View.GONE);
				rl_tnc.setVisibility(View.GONE);
			}
		});
		
		SpannableString tnc = new SpannableString(getResources().getString(R.string.termsnconditions));

		ClickableSpan terms_clickableSpan = new ClickableSpan(){

			@Override
			public void onClick(View widget) {
				// Both span handlers turn on JavaScript, overview mode and wide viewport before
				// loading the page. They then show actionbar_layout so the back arrow and
				// onBackPressed can close the panel.
				widget.invalidate();
				rl_tnc.setVisibility(View.VISIBLE);
				wv_tnc.getSettings().setJavaScriptEnabled(true);
				wv_tnc.getSettings().setLoadWithOverviewMode(true);
				wv_tnc.getSettings().setUseWideViewPort(true);
				
				wv_tnc.loadUrl(Urlconstants.TERMS_AND_CONDITIONS_URL);
                actionbar_layout.setVisibility(View.VISIBLE);
			}
		};
		
		ClickableSpan privacy_clickableSpan = new ClickableSpan(){

			@Override
			public void onClick(View widget) {
				widget.invalidate();
				rl_pp.setVisibility(View.VISIBLE);
				wv_pp.getSettings().setJavaScriptEnabled(true);
				wv_pp.getSettings().setLoadWithOverviewMode(true);
				wv_pp.getSettings().setUseWideViewPort(true);
				wv_pp.loadUrl(Urlconstants.PRIVACY_POLICY_URL);
                actionbar_layout.setVisibility(View.VISIBLE);
			}
		};		
		
		// The offsets are fixed character positions in the termsnconditions string: 78 to 94 and
		// 99 to 113, end exclusive. The string must be at least 113 characters long or setSpan
		// throws IndexOutOfBoundsException. Changing the string's text changes which words are
		// clickable.
		tnc.setSpan(terms_clickableSpan, 78, 94,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tnc.setSpan(privacy_clickableSpan, 99, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The colour spans use the same ranges as the clickable spans, so only the linked words
		// turn grey.
		tnc.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 78, 94, 0);
		tnc.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 99, 113, 0);
		
		tv_tnc.setText(tnc);
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		tv_tnc.setMovementMethod(LinkMovementMethod.getInstance());
		
		ImageView cancel = (ImageView)findViewById(R.id.signup_tv_cancel);
		TextView title = (TextView)findViewById(R.id.signup_tv_title);
		TextView create_new = (TextView)findViewById(R.id.signup_tv_create);
		TextView or = (TextView)findViewById(R.id.signup_tv_or);
		signup_error = (TextView)findViewById(R.id.signup_tv_error);
		TextView no_post_text = (TextView)findViewById(R.id.login_tv_nopost);
		email_et = (EditText)findViewById(R.id.signup_et_email);
		password_et = (EditText)findViewById(R.id.signup_et_password);
		
		Button btn_signup = (Button)findViewById(R.id.signup_btn_signup);
		Button btn_fb = (Button)findViewById(R.id.signup_fbconnect_button);
		
		title.setTypeface(type_EBold);
		create_new.setTypeface(type_ERegular);
		or.setTypeface(type_ERegular);
		signup_error.setTypeface(type_ERegular);
		email_et.setTypeface(type_ERegular);
		password_et.setTypeface(type_ERegular);
		btn_signup.setTypeface(type_ERegular);
		btn_fb.setTypeface(type_ERegular);
		no_post_text.setTypeface(type_ERegular);
		
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        btn_signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// signin is set on the shared LoginClass before each of the two sign-up paths
				// starts.
				loginclass.signin = true;
				signupWithEmail();
			}

		});
        
        btn_fb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginclass.signin = true;
				loginclass.loginWithFacebook();
			}

		});
	}
	
	@Override
	public void onBackPressed() {
		// A visible actionbar_layout means a terms or privacy panel is open. In that case Back
		// closes the panels instead of leaving the activity.
		if(actionbar_layout.getVisibility() == View.VISIBLE){
			rl_pp.setVisibility(View.GONE);
			rl_tnc.setVisibility(View.GONE);
			actionbar_layout.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	public void signupWithEmail() {
		// Clears the previous message first, so an old error does not remain next to a new result.
		signup_error.setText("");
		String user_mail_id = email_et.getText().toString();
		String user_password = password_et.getText().toString();

		// If either field is empty, no request is made and each empty field gets its own inline
		// error. For example, an empty email with password "abc" marks only the email field.
		if (user_mail_id.equals("") | user_password.equals("")) {
			if (user_mail_id.length() == 0) {
				email_et.setError("Enter Email ID");
			}
			if (user_password.length() == 0) {
				password_et.setError("Enter Password");
			}

		} else {
			if (Utils.isEmailValid(user_mail_id)) {
				// The check counts characters: "abc12" (5) is refused and "abc123" (6) passes.
				if (user_password.length() < 6) {
					signup_error.setText("The Password field must be at least 6 characters in length.");
				} else {
                    // The soft keyboard is hidden for both fields' windows before the request
                    // starts.
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
                    manager.hideSoftInputFromWindow(password_et.getWindowToken(), 0);
                    // The password is passed in two argument positions, followed by two empty
                    // strings.
                    loginclass.doEmailSignUp(signup_error, user_mail_id, user_password, user_password, "", "");
				}

			}else{
				signup_error.setText("Invalid Email ID");
			}
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK results reach LoginClass; cancelled or failed results are dropped. Any
		// exception thrown while handling the result is printed and not rethrown.
		if (resultCode == RESULT_OK) {
			try {
				loginclass.handleActivityResult(requestCode, resultCode, intent);
			}catch (Exception e) {
                e.printStackTrace();
            }

		}

	}
	
}
