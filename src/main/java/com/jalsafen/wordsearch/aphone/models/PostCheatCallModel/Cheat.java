package com.jalsafen.wordsearch.aphone.models.PostCheatCallModel;

import com.google.gson.annotations.SerializedName;

/**
 * The used cheat and how many of it are left.
 */
public class Cheat {

	@SerializedName("id")
	private String mId;
	@SerializedName("name")
	private String mName;
	@SerializedName("amount")
	private int mAmount;

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getAmount() {
		return mAmount;
	}
}
