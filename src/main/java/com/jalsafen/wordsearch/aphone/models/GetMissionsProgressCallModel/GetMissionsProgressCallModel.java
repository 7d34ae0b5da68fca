/*
 * Gson fills a list of Tasks plus strings for the image, end time, winner, prize title, promo
 * image, promo text and restrictions. The end time stays an unparsed String, so any date handling
 * falls to the caller.
 */
package com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class GetMissionsProgressCallModel extends Data {

	/**
	 * Null when the tasks key is absent; an empty JSON array gives an empty list instead.
	 */
	@SerializedName("tasks")
	private List<Tasks> mTasks;
	@SerializedName("image_url")
	private String mImageUrl;
	@SerializedName("end_time")
	private String mEndTime;
	@SerializedName("winner")
	private String mWinner;
	@SerializedName("prize_title")
	private String mPrizeTitle;
	@SerializedName("promo_img")
	private String mPromoImg;
	@SerializedName("promo_text")
	private String mPromoText;
	@SerializedName("restrictions")
	private String mRestrictions;

	public List<Tasks> getTasks() {
		return mTasks;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public String getWinner() {
		return mWinner;
	}
	public String getPrizeTitle() {
		return mPrizeTitle;
	}
	public String getPromoImg() {
		return mPromoImg;
	}
	public String getPromoText() {
		return mPromoText;
	}
	public String getRestrictions() {
		return mRestrictions;
	}
}
