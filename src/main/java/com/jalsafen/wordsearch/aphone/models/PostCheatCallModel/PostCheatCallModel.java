/*
 * Carries one Cheat object under the cheat key alongside Data's content; it is null if that key is
 * absent.
 */
package com.jalsafen.wordsearch.aphone.models.PostCheatCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class PostCheatCallModel extends Data {

	@SerializedName("cheat")
	private Cheat mCheat;

	public Cheat getCheat() {
		return mCheat;
	}
}
