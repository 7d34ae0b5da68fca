// Stand-in for the Facebook SDK's GameRequestDialog: show() sends the request and answers the
// registered callback with success (a new request id and the recipients) on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

	private static int lastRequestId = 0;

	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(GameRequestContent content) {
		final List<String> recipients = new ArrayList<>();
		if (content.getTo() != null) {
			for (String id : content.getTo().split(",")) {
				if (!id.isEmpty()) {
					recipients.add(id);
				}
			}
		}
		final String requestId = String.valueOf(++lastRequestId);
		Log.i("GameRequestDialog", "request " + requestId + " \"" + content.getMessage() + "\" to " + recipients);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(new Result(requestId, recipients));
				}
			}
		});
	}

	public static class Result {
		private final String requestId;
		private final List<String> requestRecipients;

		Result(String requestId, List<String> requestRecipients) {
			this.requestId = requestId;
			this.requestRecipients = requestRecipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}
}
