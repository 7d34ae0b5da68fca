// Stand-in for the Facebook SDK's GraphRequest: answers "me" and "me/invitable_friends" from the
// stand-in's account file (fb_account.json) for the account's own token, on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final Callback callback;

	/**
	 * httpMethod is ignored here; every request is answered the same way.
	 */
	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = execute();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	/**
	 * Unlike the SDK, which calls the Graph API over the network, each run here rereads
	 * fb_account.json and answers only "me" and "me/invitable_friends".
	 */
	private GraphResponse execute() {
		try {
			JSONObject file = FacebookActivity.readAccountFile();
			JSONObject account = file.getJSONObject("account");
			if (accessToken == null || !account.getString("token").equals(accessToken.getToken())) {
				return error(190, "An active access token must be used to query information about the current user.");
			}
			if (graphPath.equals("me")) {
				return new GraphResponse(200, me(account));
			}
			if (graphPath.equals("me/invitable_friends")) {
				return new GraphResponse(200, friends(file.getJSONArray("invitable_friends")));
			}
			return error(2500, "Unknown path components: /" + graphPath);
		} catch (JSONException e) {
			return error(1, e.getMessage());
		}
	}

	// The fields asked for ("id,name" when none are), always with the id.
	private JSONObject me(JSONObject account) throws JSONException {
		String fields = parameters.getString("fields", "id,name");
		JSONObject me = new JSONObject();
		me.put("id", account.getString("id"));
		for (String field : fields.split(",")) {
			field = field.trim();
			if (account.has(field) && !field.equals("token")) {
				me.put(field, account.get(field));
			}
		}
		return me;
	}

	// The first "limit" friends (25 when not given).
	private JSONObject friends(JSONArray all) throws JSONException {
		Object limitParam = parameters.get("limit");
		int limit = limitParam != null ? Integer.parseInt(String.valueOf(limitParam)) : 25;
		JSONArray data = new JSONArray();
		for (int i = 0; i < Math.min(all.length(), limit); i++) {
			JSONObject friend = all.getJSONObject(i);
			String url = friend.getString("picture");
			// The picture counts as a silhouette exactly when its url is empty.
			JSONObject picture = new JSONObject()
					.put("is_silhouette", url.isEmpty())
					.put("url", url);
			data.put(new JSONObject()
					.put("id", friend.getString("id"))
					.put("name", friend.getString("name"))
					.put("picture", new JSONObject().put("data", picture)));
		}
		return new JSONObject().put("data", data);
	}

	private static GraphResponse error(int code, String message) {
		JSONObject error = new JSONObject();
		try {
			error.put("error", new JSONObject()
					.put("message", message)
					.put("type", "OAuthException")
					.put("code", code));
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		return new GraphResponse(400, error);
	}
}
