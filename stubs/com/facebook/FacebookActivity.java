// Stand-in for the Facebook SDK's FacebookActivity: the sign-in screen LoginManager starts for
// result. It shows the account of fb_account.json; Continue answers RESULT_OK with that account's
// token, Cancel (or Back) answers RESULT_CANCELED and tells LoginManager the login was canceled.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FacebookActivity extends Activity {

	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_EXPIRES = "expires";
	public static final String EXTRA_DENIED_PERMISSIONS = "denied_permissions";

	private JSONObject account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Unlike the SDK's activity, which signs the user in with Facebook, this one reads a
			// local account from fb_account.json on the class path; a missing file or key makes
			// onCreate throw FacebookException.
			account = readAccountFile().getJSONObject("account");
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(account.optString("name"));
		layout.addView(name);
		Button continueButton = new Button(this);
		continueButton.setText("Continue");
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		layout.addView(continueButton);
		Button cancelButton = new Button(this);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancelButton);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	// The permissions asked for that the account has not granted come back as denied.
	private void signIn() {
		try {
			ArrayList<String> granted = new ArrayList<>();
			JSONArray permissions = account.getJSONArray("permissions");
			for (int i = 0; i < permissions.length(); i++) {
				granted.add(permissions.getString(i));
			}
			ArrayList<String> denied = new ArrayList<>(getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
			denied.removeAll(granted);
			Intent data = new Intent();
			data.putExtra(EXTRA_TOKEN, account.getString("token"));
			data.putExtra(EXTRA_USER_ID, account.getString("id"));
			// The expiry is made locally as now plus expiry_days; for example, 60 days adds
			// 5,184,000,000 ms.
			data.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + account.getLong("expiry_days") * 24L * 60 * 60 * 1000);
			data.putStringArrayListExtra(EXTRA_DENIED_PERMISSIONS, denied);
			setResult(RESULT_OK, data);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		finish();
	}

	// The app passes only RESULT_OK on to its CallbackManager, so the canceled login is also
	// reported to LoginManager directly.
	private void cancel() {
		setResult(RESULT_CANCELED);
		LoginManager.getInstance().cancelLogin();
		finish();
	}

	static JSONObject readAccountFile() throws JSONException {
		InputStream in = FacebookActivity.class.getResourceAsStream("fb_account.json");
		if (in == null) {
			throw new FacebookException("fb_account.json is not on the class path");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			throw new FacebookException(e.getMessage());
		}
	}
}
