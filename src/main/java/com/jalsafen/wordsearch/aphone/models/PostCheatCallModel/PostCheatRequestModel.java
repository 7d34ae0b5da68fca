/*
 * Request body pairing an access token with a cheat id, both strings set by the caller; default
 * Gson leaves out of the JSON either one that is still null.
 */
package com.jalsafen.wordsearch.aphone.models.PostCheatCallModel;

import com.google.gson.annotations.SerializedName;

public class PostCheatRequestModel {

	@SerializedName("access_token")
	private String mAccessToken;
	@SerializedName("cheat_id")
	private String mCheatId;

	public String getAccessToken() {
		return mAccessToken;
	}
	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
	public String getCheatId() {
		return mCheatId;
	}
	public void setCheatId(String cheatId) {
		mCheatId = cheatId;
	}
}
