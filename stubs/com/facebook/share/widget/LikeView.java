// Stand-in for the Facebook SDK's LikeView: a "Like" button for an object. Tapping it likes or
// unlikes the object for the signed-in Facebook account; with no account it reports an error.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

public class LikeView extends TextView {

	public enum ObjectType {
		PAGE
	}

	public interface OnErrorListener {
		void onError(FacebookException e);
	}

	private String objectId;
	private boolean liked;
	private OnErrorListener onErrorListener;

	public LikeView(Context context) {
		this(context, null);
	}

	public LikeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setText("Like");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLike();
			}
		});
	}

	public void setForegroundColor(int color) {
		setTextColor(color);
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType) {
		this.objectId = objectId;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	private void toggleLike() {
		if (AccessToken.getCurrentAccessToken() == null) {
			if (onErrorListener != null) {
				onErrorListener.onError(new FacebookException("Log in to Facebook to like " + objectId));
			}
			return;
		}
		liked = !liked;
		setText(liked ? "Liked" : "Like");
	}
}
