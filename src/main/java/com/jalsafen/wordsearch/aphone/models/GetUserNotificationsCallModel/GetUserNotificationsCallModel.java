/*
 * Response model whose only field is a list of typed Notifications read by Gson from the
 * notifications key; it is null if that key is absent.
 */
package com.jalsafen.wordsearch.aphone.models.GetUserNotificationsCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class GetUserNotificationsCallModel extends Data {

	@SerializedName("notifications")
	private List<Notifications> mNotifications;

	public List<Notifications> getNotifications() {
		return mNotifications;
	}
}
