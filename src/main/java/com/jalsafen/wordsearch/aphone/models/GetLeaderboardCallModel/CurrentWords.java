/*
 * Carries two word counts, one daily and one all-time, which Gson reads from daily_words and
 * alltime_words; a missing key leaves its count at 0.
 */
package com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel;

import com.google.gson.annotations.SerializedName;

public class CurrentWords {

	@SerializedName("daily_words")
	private int mDailyWords;
	@SerializedName("alltime_words")
	private int mAlltimeWords;

	public int getDailyWords() {
		return mDailyWords;
	}
	public int getAlltimeWords() {
		return mAlltimeWords;
	}
}
