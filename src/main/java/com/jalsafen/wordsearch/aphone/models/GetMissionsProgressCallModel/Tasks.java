/*
 * One mission task with a title, type, progress count and sweepstakes entries, read by Gson; the
 * int fields default to 0 when their keys are missing.
 */
package com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel;

import com.google.gson.annotations.SerializedName;

public class Tasks {

	@SerializedName("progress")
	private int mProgress;
	@SerializedName("title")
	private String mTitle;
	/**
	 * The type is kept as raw text, so callers compare the string themselves.
	 */
	@SerializedName("type")
	private String mType;
	@SerializedName("sweepstakes_entries")
	private int mSweepstakesEntries;

	public String getType() {
		return mType;
	}
	public String getTitle() {
		return mTitle;
	}
	public int getProgress() {
		return mProgress;
	}
	public int getSweepstakesEntries() {
		return mSweepstakesEntries;
	}
}
