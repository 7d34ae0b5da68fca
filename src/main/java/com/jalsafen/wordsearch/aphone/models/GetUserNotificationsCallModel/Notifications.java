/*
 * One notification entry decoded by Gson. It mixes text fields (date, state, status, currency
 * type, text, hyperlink) with numeric ones (amount, type, source id, user id) and one boolean
 * flag. The date is kept as an unparsed string.
 */
package com.jalsafen.wordsearch.aphone.models.GetUserNotificationsCallModel;

import com.google.gson.annotations.SerializedName;

public class Notifications {

	@SerializedName("date")
	private String mDate;
	@SerializedName("amount")
	private int mAmount;
	@SerializedName("hyperlink")
	private String mHyperlink;
	/**
	 * type is an int while state and status are strings; a non-numeric type value in the JSON
	 * makes Gson fail the whole parse.
	 */
	@SerializedName("type")
	private int mType;
	@SerializedName("points_for_tokens")
	private boolean mPointsForTokens;
	@SerializedName("state")
	private String mState;
	@SerializedName("currency_type")
	private String mCurrencyType;
	@SerializedName("source_id")
	private int mSourceId;
	/**
	 * The JSON key is spelled exactly uID, and Gson matches keys case-sensitively.
	 */
	@SerializedName("uID")
	private int mUid;
	@SerializedName("status")
	private String mStatus;
	@SerializedName("text")
	private String mText;

	public boolean getPointsForTokens() {
		return mPointsForTokens;
	}
	public int getUid() {
		return mUid;
	}
	public String getDate() {
		return mDate;
	}
	public int getSourceId() {
		return mSourceId;
	}
	public int getType() {
		return mType;
	}
	public String getHyperlink() {
		return mHyperlink;
	}
	public String getText() {
		return mText;
	}
	public String getState() {
		return mState;
	}
	public int getAmount() {
		return mAmount;
	}
	public String getCurrencyType() {
		return mCurrencyType;
	}
	public String getStatus() {
		return mStatus;
	}
}
