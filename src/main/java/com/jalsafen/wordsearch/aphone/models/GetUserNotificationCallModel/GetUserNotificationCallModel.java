/*
 * Wraps a notifications list in which each entry stays an untyped key-to-value map, unlike the
 * typed Notifications list; @Expose counts only under Gson's expose-only mode.
 */
package com.jalsafen.wordsearch.aphone.models.GetUserNotificationCallModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;
import java.util.Map;

public class GetUserNotificationCallModel extends Data {

	@Expose
	@SerializedName("notifications")
	private List<Map<String, Object>> mNotifications;

	public List<Map<String, Object>> getNotifications() {
		return mNotifications;
	}
}
