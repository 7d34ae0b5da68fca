/*
 * Signs the user in with Facebook, email sign-up or email login, saves the resulting server
 * session in shared preferences and moves on to HomeScreen. The Facebook path runs
 * loginWithFacebook, which receives its result only through handleActivityResult; then
 * getFBUserData fetches the email, doFacebookAuthentication exchanges the Facebook token for a
 * server token, and handleFBSuccess or handleFBError finishes the flow. The email paths call
 * AuthAPIRequestController directly and route to their own success handlers or to
 * handleErrorSignup. State is shared through Utils.editor/Utils.sharedPreferences keys and the
 * pDialog field. The context must be an Activity, since success paths cast it and call finish().
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClass {
    public static final String PERK_PROFILE_UPDATED = "android.perk.PERK_PROFILE_UPDATED";
	/**
	 * Starts from the weak reference held in Utils, but the constructor always replaces it with
	 * its argument.
	 */
	Context mContext = Utils.contextWeakReference.get();
	
	/**
	 * Created by getFBUserData and read later by doFacebookAuthentication, handleFBSuccess and
	 * autologin, so it stays null until a Facebook login has fetched user data.
	 */
	ProgressDialog pDialog;
	WordSearchApplication appUtils;
	AppEventsLogger logger;
	WordSearchApplication wsapp;
	private CallbackManager callbackManager;
	private String FB_accessToken = "";
	private String FB_userID;
	private String FB_emailID;
	/**
	 * Read by handleFBSuccess to pick which analytics event to send; if neither flag is set, no
	 * event is sent. The shown code never assigns them.
	 */
	boolean login = false;
	boolean signin = false;
	/**
	 * Lets onError in loginWithFacebook retry exactly once; it is cleared by any later success or
	 * by the second consecutive error.
	 */
	boolean fbErrorRetried = false;
	Object perk_svc = null;
	/**
	 * Server-issued token from AuthenticatedSession, stored as prefAccess_token, which autologin
	 * checks before skipping the login screen.
	 */
	private String loginAccessToken;
    private String refreshToken;
	private String loginUserId;

    public LoginClass(Context mContext) {
    	this.mContext = mContext;
    	appUtils = (WordSearchApplication) mContext.getApplicationContext();
		logger = AppEventsLogger.newLogger(mContext.getApplicationContext());

    	// A separate WordSearchApplication instance used only to send analytics events (fbEvents,
    	// countlyEvents, apsalarEvents).
    	wsapp = new WordSearchApplication();
    	// The same manager must receive onActivityResult calls through handleActivityResult, or
    	// the callback registered in loginWithFacebook never fires.
    	callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Goes straight to HomeScreen when a server token is already stored and the current Facebook
	 * token is unexpired; otherwise it starts a fresh Facebook login.
	 */
	public void autologin() {
		try
		{
			// When no Facebook session exists this is null, so getToken throws; the catch below
			// then logs out and starts a new login.
			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			String accessTok = accessToken.getToken();
			FB_userID = accessToken.getUserId();
			// All three must hold: the stored server token is non-empty, and the Facebook token is
			// unexpired and non-null. A saved email session alone does not skip login here.
			if((!Utils.sharedPreferences.getString("prefAccess_token", "").equals("")) && (!accessToken.isExpired()) && (accessTok!=null)) {
				FB_accessToken = accessTok;

				// The broadcast asks listeners to close the login screen before HomeScreen is
				// started on a cleared task.
				Intent intentFinishLoginActivity = new Intent();
				intentFinishLoginActivity.setAction("finish_loginactivity");
				mContext.sendBroadcast(intentFinishLoginActivity);

				Intent intent = new Intent(mContext, HomeScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
				try {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				loginWithFacebook();
			}
		}catch (Exception e){
			e.printStackTrace();
			LoginManager.getInstance().logOut();
			loginWithFacebook();
		}
	}
	
	/**
	 * Precondition: pDialog must already exist, as getFBUserData creates it, because isShowing is
	 * called on it without a null check. The server call receives the expiry as Date.toString().
	 */
	public void doFacebookAuthentication(String accessToken, final Date expiryDate, final boolean isSigninFlow) {
		if(pDialog.isShowing()){
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final ProgressDialog pdia = new ProgressDialog(mContext);
		pdia.setMessage("Logging you in!");
		pdia.show();
		// The callback swaps the progress dialog out for the result: success passes the server
		// token on, failure passes the error type and response.
		AuthAPIRequestController.INSTANCE.authenticateWithFacebook(mContext,accessToken,expiryDate.toString(), new OnRequestFinishedListener<AuthenticatedSession>() {
			@Override
			public void onSuccess(AuthenticatedSession model, String message) {
				if (pdia.isShowing()) {
					try {
						pdia.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				String accessTok = model.getAccessToken();
				handleFBSuccess(accessTok,isSigninFlow);
			}

			@Override
			public void onFailure(ErrorType errorType, PerkResponse<AuthenticatedSession> response) {
				if (pdia.isShowing()) {
					try {
						pdia.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				handleFBError(errorType,response);
			}
		});
	}
	
	/**
	 * The analytics branch depends on the signin and login fields, not on isSigninFlow. The
	 * Facebook event is sent whenever a flag is set; the Countly and Apsalar events are sent only
	 * when Urlconstants.isAnalyticsON is true.
	 */
	private void handleFBSuccess(String accessTok,boolean isSigninFlow) {
			if(signin){
				Bundle params = new Bundle();
				params.putString("Registration Method", "Facebook");
				wsapp.fbEvents("Complete Sign Up", params);
				if(Urlconstants.isAnalyticsON){

                    String[] keys = new String[1];
                    String[] values = new String[1];
                    keys[0] = "Registration Method";
                    values[0] = "Facebook";
					wsapp.countlyEvents("Complete Sign Up", keys, values, 0);
					try {
						JSONObject jsonobj = new JSONObject();
						// Converts the parallel keys/values arrays into one JSON object; with one
						// pair this gives {"Registration Method":"Facebook"}.
						for(int i = 0; i < keys.length; i++){
							jsonobj.put(keys[i], values[i]);
						}
						wsapp.apsalarEvents("Complete Sign Up", jsonobj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(login){
                Bundle params = new Bundle();
                params.putString("Login Method", "Facebook");
				wsapp.fbEvents("Complete Login", params);
				if(Urlconstants.isAnalyticsON){
                    String[] keys = new String[1];
                    String[] values = new String[1];
					keys[0] = "Login Method";
					values[0] = "Facebook";
					wsapp.countlyEvents("Complete Login", keys, values, 0);
					try {
						JSONObject jsonobj = new JSONObject();
						for(int i = 0; i < keys.length; i++){
							jsonobj.put(keys[i], values[i]);
						}
						wsapp.apsalarEvents("Complete Login", jsonobj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		loginAccessToken = accessTok;
		Utils.editor.putString("loginCheck", "usingFacebook");
		// Copies the email saved by getFBUserData's Graph callback; if that request gave no email,
		// this stores the default empty string.
		Utils.editor.putString("prefEmailId", Utils.sharedPreferences.getString("FB_emailID", ""));
		Utils.editor.putString("prefAccess_token", loginAccessToken);
		Utils.editor.putBoolean("walkthrough",true);
		Utils.editor.putLong("prefSystemMills", System.currentTimeMillis());
		// commit writes synchronously, so the token is persisted before HomeScreen starts and
		// autologin can find it next time.
		Utils.editor.commit();
		Intent intent = new Intent();
		intent.setAction("finish_loginactivity");
		mContext.sendBroadcast(intent);
		Intent i = new Intent(mContext, HomeScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		((Activity) mContext).finish();
		
		if((login) || (signin)){
			System.out.println("login is true" + login +" signin=>" + signin);
		}
		try {
			if(pDialog != null && pDialog.isShowing()){
				pDialog.dismiss();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * UNAUTHORIZED and ACCOUNT_SUSPENDED show a fixed toast, NETWORK_ERROR shows the popup, and
	 * any other error shows the server message when it is non-empty, else a generic one.
	 */
	private void handleFBError(ErrorType errorType, PerkResponse<AuthenticatedSession> response) {
		String message;
		if (errorType == ErrorType.UNAUTHORIZED || errorType == ErrorType.ACCOUNT_SUSPENDED) {
			message = "Invalid Access! Username and password do not match.";
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		} else if (errorType == ErrorType.NETWORK_ERROR){
			showNoInternetPopup();
		}else {
			message = "Authentication failed.Please try again.";
			if (response != null) {
				if (response.getMessage() != null && response.getMessage().length() > 0) {
					message = response.getMessage();
				}
			}
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			// A server message containing "Facebook Error" clears the Facebook session and
			// restarts the Facebook login.
			if(message.contains("Facebook Error")){
				LoginManager.getInstance().logOut();
				loginWithFacebook();
			}
		}
	}
	
	/**
	 * Only email, userName and password are sent; the two null arguments go to the request as-is.
	 * Unlike the login dialogs, this progress dialog can be cancelled by the user.
	 */
	public void doEmailSignUp(final TextView error_tv, final String email, String userName,
							  String password, String emailTxt, String passwordTxt) {
		final ProgressDialog pdia = new ProgressDialog(mContext);
		pdia.setMessage("Setting up an account for you!");
		pdia.setCanceledOnTouchOutside(true);
		pdia.setCancelable(true);
		pdia.show();
		AuthAPIRequestController.INSTANCE.registerWithEmail(mContext, email, userName, password,
				null, null, new OnRequestFinishedListener<AuthenticatedSession>() {
			@Override
			public void onSuccess(AuthenticatedSession model, String message) {
				Log.d("TAG", "onSuccess: ");
				if (pdia.isShowing()) {
					try {
						pdia.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				String accessTok = model.getAccessToken();

				handleSuccessEmailSignup(accessTok, email);
			}

			@Override
			public void onFailure(ErrorType errorType, PerkResponse<AuthenticatedSession> response) {
				Log.d("TAG", "onFailure: ");
				if (pdia.isShowing()) {
					try {
						pdia.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				handleErrorSignup(error_tv, errorType, response);
			}
		});
	}
	
	/**
	 * Saves the session like email login does, but sets walkthrough only once the user taps Okay
	 * on the confirmation popup.
	 */
	private void handleSuccessEmailSignup(String accessTok, String emailTxt) {
		loginAccessToken = accessTok;
		Utils.editor.putString("loginCheck", "usingEmail");
		Utils.editor.putString("prefEmailId", emailTxt);
		Utils.editor.putLong("prefSystemMills", System.currentTimeMillis());
		Utils.editor.putString("prefAccess_token", loginAccessToken);
		Utils.editor.commit();
		
		Bundle params = new Bundle();
		params.putString("Registration Method", "Email");
		wsapp.fbEvents("Complete Sign Up", params);
		if(Urlconstants.isAnalyticsON){
            String[] keys = new String[1];
            String[] values = new String[1];
            keys[0] = "Registration Method";
            values[0] = "Email";
			wsapp.countlyEvents("Complete Sign Up", keys, values, 0);
			try {
				JSONObject jsonobj = new JSONObject();
					for(int i = 0; i < keys.length; i++){
						jsonobj.put(keys[i], values[i]);
					}
				wsapp.apsalarEvents("Complete Sign Up", jsonobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A full-screen, non-cancelable dialog over a translucent background, so the Okay button
		// is the only way to leave it.
		final Dialog popup = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2050b0d")));
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.v2_in_app_alert_popup_onebtn);
		popup.setCancelable(false);
        popup.setCanceledOnTouchOutside(false);
		final TextView popup_tv_title = (TextView) popup.findViewById(R.id.popup_tv_title);
		TextView popup_tv_msg = (TextView) popup.findViewById(R.id.popup_tv_msg);
		popup_tv_title.setText("Thanks for Signing Up!");
		popup_tv_msg.setText("Don't forget to confirm your email to unlock your points.");

		Button popup_button = (Button) popup.findViewById(R.id.popup_button);
		popup_button.setText("Okay");
		popup_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the walkthrough flag before leaving; HomeScreen starts here without the
				// clear-task flags used on the Facebook path.
				Utils.editor.putBoolean("walkthrough",true);
				Utils.editor.commit();
				try {
					popup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext,HomeScreen.class);
				mContext.startActivity(intent);
                ((Activity) mContext).finish();
			}
		});
		try {
			popup.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Sent right after showing the popup, without waiting for the Okay tap.
		Intent intent = new Intent();
		intent.setAction("finish_loginactivity");
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Shared by email sign-up and email login, and writes its message into error_tv instead of a
	 * toast. For UNAUTHORIZED and ACCOUNT_SUSPENDED a non-empty server message replaces the
	 * default text; NETWORK_ERROR shows the popup and leaves error_tv unchanged.
	 */
	private void handleErrorSignup(final TextView error_tv,ErrorType errorType, PerkResponse<AuthenticatedSession> response) {
		if (errorType == ErrorType.UNAUTHORIZED || errorType == ErrorType.ACCOUNT_SUSPENDED) {
			String message = "Invalid Access! Username and password do not match.";
			if (response != null) {
				if (!TextUtils.isEmpty(response.getMessage())) {
					message = response.getMessage();
				}
			}
			error_tv.setText(message);
		} else if (errorType == ErrorType.NETWORK_ERROR) {
			showNoInternetPopup();
		}else {
			String message = "Authentication failed.Please try again.";
			if (response != null) {
				if (response.getMessage() != null && response.getMessage().length() > 0) {
					message = response.getMessage();
				}
			}
			error_tv.setText(message);
		}
	}

	public void doEmailLogin(final TextView error_tv, final String emailTxt, String passTxt){
		// The progress dialog is built with the Holo Light theme regardless of the activity's own
		// theme.
		ContextThemeWrapper cw = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light);

		final ProgressDialog pdia = new ProgressDialog(cw);
		pdia.setMessage("Logging you in!");
		pdia.show();
		AuthAPIRequestController.INSTANCE.authenticateWithEmail(mContext, emailTxt, passTxt, new OnRequestFinishedListener<AuthenticatedSession>() {
			@Override
			public void onSuccess(AuthenticatedSession model, String message) {
				if (pdia.isShowing()) {
					try {
						pdia.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				String accessTok = model.getAccessToken();
				handleSuccessEmailLogin(accessTok,emailTxt);
			}

			@Override
			public void onFailure(ErrorType errorType, PerkResponse<AuthenticatedSession> response) {
				if (pdia.isShowing()) {
					try {
						pdia.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				handleErrorSignup(error_tv, errorType, response);
			}
		});
	}
	
	/**
	 * Writes the same preference keys as sign-up, then goes straight to HomeScreen with no popup
	 * and without setting walkthrough.
	 */
	private void handleSuccessEmailLogin(String accessTok,String emailTxt) {
		loginAccessToken = accessTok;
		Utils.editor.putString("loginCheck", "usingEmail");
		Utils.editor.putString("prefEmailId", emailTxt);
		Utils.editor.putLong("prefSystemMills", System.currentTimeMillis());
		Utils.editor.putString("prefAccess_token", loginAccessToken);
		Utils.editor.commit();
		
		Bundle params = new Bundle();
		params.putString("Login Method", "Email");
		wsapp.fbEvents("Complete Login", params);
		if(Urlconstants.isAnalyticsON){
            String[] keys = new String[1];
            String[] values = new String[1];
			keys[0] = "Login Method";
			values[0] = "Email";
			wsapp.countlyEvents("Complete Login", keys, values, 0);
			try {
				JSONObject jsonobj = new JSONObject();
				for(int x = 0; x < keys.length; x++){
					jsonobj.put(keys[x], values[x]);
				}
				wsapp.apsalarEvents("Complete Login", jsonobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent();
		intent.setAction("finish_loginactivity");
		mContext.sendBroadcast(intent);
		Intent i = new Intent(mContext, HomeScreen.class);
		mContext.startActivity(i);
		((Activity) mContext).finish();
	}

	public void showNoInternetPopup() {
		// Skips the dialog when there is no context or the activity is finishing, since a dialog
		// on a finishing window can fail with BadTokenException.
		if( mContext != null && !((Activity) mContext).isFinishing()) {
			final Dialog popup = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
			popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2050b0d")));
			popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popup.setContentView(R.layout.v2_in_app_alert_popup_onebtn);
			popup.setCancelable(false);
			popup.setCanceledOnTouchOutside(false);


			// The layout is shared with the sign-up popup; only here is the close icon made
			// visible, and both it and the button just dismiss the dialog.
			ImageView alert_iv_closebtn = (ImageView) popup.findViewById(R.id.alert_iv_closebtn);
			alert_iv_closebtn.setVisibility(View.VISIBLE);
			alert_iv_closebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						popup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			Button popup_button = (Button) popup.findViewById(R.id.popup_button);

			popup_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popup.isShowing()) {
						try {
							popup.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			if (!popup.isShowing()) {
				popup.show();
			}
		}
	}
	
	/**
	 * Starts the Facebook login requesting the email permission, then registers the callback that
	 * handles its result; each call registers the callback again.
	 */
	public void loginWithFacebook(){
		System.out.println("login in loginWithFacebook");
		LoginManager loginManager =  LoginManager.getInstance();
		loginManager.logInWithReadPermissions((Activity) mContext, Arrays.asList("email"));


			loginManager.registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							System.out.println("login in onSuccess");
							fbErrorRetried = false;
							if (loginResult.getAccessToken()!= null) {
								// If the user declined email, the permission is asked for again
								// instead of continuing, so the flow only goes on once email is
								// granted.
								if (loginResult.getRecentlyDeniedPermissions().contains("email")) {
									LoginManager.getInstance().logInWithReadPermissions((Activity) mContext
											, Arrays.asList("email"));
								} else {
									getFBUserData(loginResult);
								}
							}

						}

						@Override
						public void onError(FacebookException error) {
							Toast.makeText(mContext,"Login error",Toast.LENGTH_SHORT).show();
							// A fresh login is tried once; a second error in a row (no network, say)
							// ends the flow, and the next tap starts over.
							if (fbErrorRetried) {
								fbErrorRetried = false;
								return;
							}
							fbErrorRetried = true;
							try{
								LoginManager.getInstance().logOut();
								loginWithFacebook();
							}catch (Exception e){
								// Even if logOut throws, a new login is still started.
								loginWithFacebook();
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {
							// Cancelling only shows a toast; the fbErrorRetried state is left
							// unchanged.
							Toast.makeText(mContext,"Login canceled",Toast.LENGTH_SHORT).show();
						}
					});
	}
	
	/**
	 * Runs after a successful Facebook login: it shows a blocking progress dialog, saves the
	 * Facebook token and user id, then asks the Graph API for the email before handing off to
	 * server authentication.
	 */
	public void getFBUserData(LoginResult loginResult){
		ContextThemeWrapper cw = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light);

		pDialog = new ProgressDialog(cw);

		pDialog.setMessage("Loading... Please Wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
		// If the window is already gone, show throws BadTokenException; it is caught so the login
		// continues without a visible dialog.
		try {
			pDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		FB_accessToken =  loginResult.getAccessToken().getToken();
		FB_userID = loginResult.getAccessToken().getUserId();
		final Date expiry_date = loginResult.getAccessToken().getExpires();
		Utils.editor.putString("FB_accessToken", FB_accessToken);
		Utils.editor.putString("FB_userID", FB_userID);
		Utils.editor.commit();
		System.out.println("aboyt to call register url 1");
		GraphRequest request = GraphRequest.newMeRequest(
				loginResult.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(
							JSONObject object,
							GraphResponse response) {
						// A missing email field throws JSONException, and a null object throws in
						// the broader catch. Either way the email is not saved, but authentication
						// still proceeds.
						try {
							FB_emailID = object.getString("email");

							System.out.println("xxxxxxxemail=>"+ FB_emailID);
							System.out.println("xxxxxxxemail=>"+ response.getRawResponse().toString());
							Utils.editor.putString("FB_emailID", FB_emailID);
							Utils.editor.putString("prefEmailId", FB_emailID);
							Utils.editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e){
							e.printStackTrace();
						}
						System.out.println("aboyt to call register url 2");

						// Passes the signin field as the flow flag, using the token and expiry
						// captured before the request.
						doFacebookAuthentication(FB_accessToken,expiry_date,signin);
					}
				});
		Bundle parameters = new Bundle();
		// Requests only the email field from the /me endpoint.
		parameters.putString("fields", "email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Must be called from the host activity's onActivityResult; without it the Facebook login
	 * result never reaches the callbacks registered in loginWithFacebook.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
