/*
 * Shows a full-screen prompt to update the app from the Play Store. A true boolean "force" extra,
 * on the starting intent or on a later one, hides the close button, and since back presses are
 * ignored the update button is then the only way forward. The static isVersionPopupShowing is true
 * only between onResume and onPause, so other code can tell whether the prompt is on screen.
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class VersionCheckActivity extends Activity {
    Button btn_versionUpdate;
    ImageButton ib_close_versionUpdate;
    public static boolean isVersionPopupShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_update);
        btn_versionUpdate = (Button) findViewById(R.id.btn_versionUpdate);
        ib_close_versionUpdate = (ImageButton) findViewById(R.id.ib_close_versionUpdate);

        Intent fromNotification = getIntent();
        // The close button is hidden only when the extra exists and is true; a missing or false
        // extra leaves it visible.
        if (fromNotification != null && fromNotification.hasExtra("force") && fromNotification.getBooleanExtra("force", false)) {
            ib_close_versionUpdate.setVisibility(View.GONE);
        } else {
            ib_close_versionUpdate.setVisibility(View.VISIBLE);
        }

        btn_versionUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent();
                    // Opens the market details page for this app's own package name.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // When no app can handle the market link, a toast is shown and the prompt
                    // closes even in forced mode.
                    Toast.makeText(getApplicationContext(), "Couldn't launch the Playstore!", Toast.LENGTH_SHORT).show();
                    VersionCheckActivity.this.finish();
                }
            }
        });

        ib_close_versionUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VersionCheckActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null
                    && intent.hasExtra("force")
                    && intent
                    .getBooleanExtra("force", false)) {
                if (ib_close_versionUpdate != null) {
                    ib_close_versionUpdate.setVisibility(View.GONE);
                }
            } else {
                if (ib_close_versionUpdate != null) {
                    ib_close_versionUpdate.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVersionPopupShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVersionPopupShowing = false;
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
