/*
 * Adds a single points object to whatever Data holds; it is null when the points key is absent.
 */
package com.jalsafen.wordsearch.aphone.models.PostBoardCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class PostBoardCallModel extends Data {

	@SerializedName("points")
	private Points mPoints;

	public Points getPoints() {
		return mPoints;
	}
}
