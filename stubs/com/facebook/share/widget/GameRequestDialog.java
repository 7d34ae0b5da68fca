// Stand-in for the Facebook SDK's GameRequestDialog: show() sends the request and answers the
// registered callback with success on the main looper.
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

	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
	}

	/**
	 * callbackManager is ignored: the SDK returns the dialog result through
	 * CallbackManager.onActivityResult, while here the callback is kept and called directly.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(GameRequestContent content) {
		List<String> recipients = new ArrayList<>();
		if (content.getTo() != null) {
			for (String id : content.getTo().split(",")) {
				if (!id.isEmpty()) {
					recipients.add(id);
				}
			}
		}
		Log.i("GameRequestDialog", "request \"" + content.getMessage() + "\" to " + recipients);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(new Result());
				}
			}
		});
	}

	public static class Result {
	}
}
