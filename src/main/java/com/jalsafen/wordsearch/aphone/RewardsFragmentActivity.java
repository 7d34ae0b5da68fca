/*
 * Shows the rewards web page for the signed-in user inside this activity. onCreate reads the
 * current authenticated session. Without a session it broadcasts "finish_activity", opens
 * LoginActivity and clears sign-out state. With one it builds the web page fragment for the
 * requested page type, using the session's access token, and places it in content_frame. Local
 * broadcasts for log-out, points updates and page closing are handled only after onClick has
 * registered a receiver. That receiver is unregistered on page close, on the next click or in
 * onDestroy.
 */
package com.jalsafen.wordsearch.aphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.webview.PerkPageType;
import com.jalsafen.webview.PerkWebViewController;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

public class RewardsFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    private Fragment perkWebPageFragment;
    private PerkWebPageBroadcastsReceiver receiver;
    WordSearchApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_fragment);
        application = (WordSearchApplication) getApplicationContext();

        AuthenticatedSession session = AuthAPIRequestController.INSTANCE.getCurrentAuthenticatedSessionDetails(this);

        String accessToken = "";

        if (session != null) {
            accessToken = session.getAccessToken();
        } else {
            Toast.makeText(this, "Session expired!", Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.setAction("finish_activity");
            // This goes out through the Context's sendBroadcast, not LocalBroadcastManager, and
            // its action differs from the three local actions this class listens for.
            sendBroadcast(i);
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP together with NEW_TASK starts LoginActivity and removes any activities
            // above an existing LoginActivity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Utils.clearAtSignOut(this);
            // Returning here skips the fragment setup, so no web page is loaded without an access
            // token.
            return;
        }

        //To get the default page to show when clicked on Redeem Points
        PerkPageType TYPE = null;
        // With no extras, getSerializableExtra returns null, so the REDEMPTION_POINTS default below
        // applies.
        try {
            Intent intent = getIntent();
            // An extra that is not a PerkPageType throws ClassCastException, which the catch
            // absorbs.
            TYPE = (PerkPageType)intent.getSerializableExtra("pagetype");
            if(TYPE == null){
                TYPE = PerkPageType.REDEMPTION_POINTS;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // TYPE is REDEMPTION_POINTS when the intent carried no page type. The two trailing nulls
        // are passed as they stand.
        perkWebPageFragment = PerkWebViewController.INSTANCE.getPerkWebPageFragment(this, TYPE,
                accessToken, null, null);
        _fragmentTransition(perkWebPageFragment, "rewards");
    }

    /**
     * Puts the given fragment in content_frame in place of whatever fragment is there now.
     */
    private void _fragmentTransition (Fragment fragment, String str){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.content_frame, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved. The cost
        // is that this transaction can be lost if the activity is later restored from that saved
        // state.
        t.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button finishes the activity and then returns false. Any other item goes
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is only created in onClick, so it is still null here if onClick never ran.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click replaces the receiver instance. A receiver unregisters itself when it gets
        // PERK_WEB_PAGE_CLOSED, and the last one is unregistered in onDestroy.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        receiver = new PerkWebPageBroadcastsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalsafen.action.LOG_OUT");
        intentFilter.addAction("com.jalsafen.action.POINTS_UPDATED");
        intentFilter.addAction("com.jalsafen.action.PERK_WEB_PAGE_CLOSED");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    public class PerkWebPageBroadcastsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
            String action = intent.getAction();
            // TextUtils.isEmpty also catches a null action, which would otherwise throw
            // NullPointerException in the string switch.
            if(TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.jalsafen.action.PERK_WEB_PAGE_CLOSED":
                    // The receiver removes itself from inside onReceive before the activity
                    // finishes, so it gets no further broadcasts.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    finish();
                    break;
                case "com.jalsafen.action.LOG_OUT":
                    // Log-out only finishes this activity; the receiver stays registered until
                    // onDestroy unregisters it.
                    finish();
                    break;
                case "com.jalsafen.action.POINTS_UPDATED":
                    // A missing POINTS extra gives 0. So does an extra stored with a type other
                    // than long, such as an Integer, because getLongExtra then returns its
                    // default.
                    final long points = intent.hasExtra("com.jalsafen.key.POINTS")
                            ? intent.getLongExtra("com.jalsafen.key.POINTS", 0L) : 0;
                    break;
            }
        }
    }

}
