package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalsafen.wordsearch.aphone.utils.Utils;

/**
 * Pause screen over GridSetup, opened by its pause button (extra isPauseClicked) or when the game
 * comes back from the background. GridSetup restarts its timer in onResume, so resuming only
 * finishes this screen, and so does Back.
 */
public class PausegameActivity extends Activity implements View.OnClickListener {

	Button resume, restart, quit;
	CheckBox sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pausegame_layout);

		resume = (Button) findViewById(R.id.pause_resume);
		restart = (Button) findViewById(R.id.pause_restart);
		quit = (Button) findViewById(R.id.pause_quit);
		sound = (CheckBox) findViewById(R.id.pause_sound);

		resume.setOnClickListener(this);
		restart.setOnClickListener(this);
		quit.setOnClickListener(this);

		// A missing preference counts as on, as in SoundHandler.
		sound.setChecked(Utils.sharedPreferences.getBoolean("sounds_on", true));
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.editor.putBoolean("sounds_on", isChecked);
				Utils.editor.commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pause_resume:
			finish();
			break;
		case R.id.pause_restart:
			// The running board closes on "finish_activity"; the new one reloads the board saved
			// under boardId.
			sendBroadcast(new Intent("finish_activity"));
			Intent game = new Intent(PausegameActivity.this, GridSetup.class);
			game.putExtra("restart", true);
			startActivity(game);
			finish();
			break;
		case R.id.pause_quit:
			sendBroadcast(new Intent("finish_activity"));
			Intent home = new Intent(PausegameActivity.this, HomeScreen.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
			break;
		}
	}
}
