/*
 * Gson fills the two ranked lists, the caller's word counts and a loosely typed current-user
 * object, on top of whatever Data contributes. The getters return the stored references as they
 * are, so a missing key comes back as null.
 */
package com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;
import java.util.Map;

public class GetLeaderboardCallModel extends Data {

	@SerializedName("alltime_leaderboard")
	private List<AlltimeLeaderboard> mAlltimeLeaderboard;
	@SerializedName("daily_leaderboard")
	private List<DailyLeaderboard> mDailyLeaderboard;
	@SerializedName("current_words")
	private CurrentWords mCurrentWords;
	@Expose
	@SerializedName("current_user")
	private Map<String, Object> mCurrentUser;

	public List<DailyLeaderboard> getDailyLeaderboard() {
		return mDailyLeaderboard;
	}
	public List<AlltimeLeaderboard> getAlltimeLeaderboard() {
		return mAlltimeLeaderboard;
	}
	public Map<String, Object> getCurrentUser() {
		return mCurrentUser;
	}
	public CurrentWords getCurrentWords() {
		return mCurrentWords;
	}
}
