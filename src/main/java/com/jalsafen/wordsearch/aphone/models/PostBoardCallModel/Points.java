/*
 * Result of posting a board: the points awarded as an int, 0 if absent, and an optional
 * notification string, both filled by Gson.
 */
package com.jalsafen.wordsearch.aphone.models.PostBoardCallModel;

import com.google.gson.annotations.SerializedName;

public class Points {

    @SerializedName("points_awarded")
    private int mPointsAwarded;
    @SerializedName("notification")
    private String mNotification;

	public String getNotification() {
		return mNotification;
	}
	public int getPointsAwarded() {
		return mPointsAwarded;
	}
}
