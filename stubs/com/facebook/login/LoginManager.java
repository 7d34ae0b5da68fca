// Stand-in for the Facebook SDK's LoginManager: starts the stand-in sign-in screen
// (com.facebook.FacebookActivity) for result; the result fed to CallbackManager.onActivityResult
// (or a cancel reported by that screen) reaches the registered FacebookCallback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class LoginManager {

	public static final int REQUEST_CODE = 64206;

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;
	private boolean pending;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	// The stand-in has one sign-in screen, whatever the behavior.
	public void setLoginBehavior(LoginBehavior loginBehavior) {
	}

	// A later registration replaces the earlier one; the callback may be null.
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		this.callback = callback;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				finishLogin(resultCode, data, callback);
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		pending = true;
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	// Called by the sign-in screen's Cancel.
	public void cancelLogin() {
		finishLogin(Activity.RESULT_CANCELED, null, callback);
	}

	private void finishLogin(int resultCode, Intent data, final FacebookCallback<LoginResult> callback) {
		if (!pending) {
			return;
		}
		pending = false;
		LoginResult result = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
					data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
					new Date(data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, 0)));
			AccessToken.setCurrentAccessToken(accessToken);
			result = new LoginResult(accessToken,
					new HashSet<>(data.getStringArrayListExtra(FacebookActivity.EXTRA_DENIED_PERMISSIONS)));
		}
		if (callback == null) {
			return;
		}
		final LoginResult loginResult = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loginResult != null) {
					callback.onSuccess(loginResult);
				} else {
					callback.onCancel();
				}
			}
		});
	}
}
