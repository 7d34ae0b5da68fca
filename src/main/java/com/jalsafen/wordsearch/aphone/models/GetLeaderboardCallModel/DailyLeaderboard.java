/*
 * Holds one row of the daily leaderboard with the same JSON keys and getters as the all-time row,
 * but as a separate type so the two lists keep distinct element types.
 */
package com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel;

import com.google.gson.annotations.SerializedName;

public class DailyLeaderboard {

	@SerializedName("words_found")
	private int mWordsFound;
	@SerializedName("profile_image")
	private String mProfileImage;
	@SerializedName("username")
	private String mUsername;
	@SerializedName("name")
	private String mName;

	public String getName() {
		return mName;
	}
	public String getUsername() {
		return mUsername;
	}
	public String getProfileImage() {
		return mProfileImage;
	}
	public int getWordsFound() {
		return mWordsFound;
	}
}
