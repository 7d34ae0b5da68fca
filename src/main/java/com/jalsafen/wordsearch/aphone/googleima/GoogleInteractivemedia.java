package com.jalsafen.wordsearch.aphone.googleima;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import com.jalsafen.wordsearch.aphone.utils.Utils;

/**
 * The "ima" network of the results page: plays the video named by the "unit_id" extra. It always
 * answers RESULT_OK with "result" ("success" once the video has played to its end, "error" when it
 * cannot play or the user leaves with Back) and "adProvider" "ima".
 */
public class GoogleInteractivemedia extends Activity {

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String unit_id = getIntent().getStringExtra("unit_id");
		if (TextUtils.isEmpty(unit_id)) {
			sendResult("error");
			return;
		}

		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sendResult("success");
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				sendResult("error");
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(unit_id));
	}

	private void sendResult(String result) {
		Utils.logAdEvent(result.equals("success"), "IMA Video Ad");
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("adProvider", "ima");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		sendResult("error");
	}
}
