/*
 * Clears any current Facebook session, then starts a fresh login that runs only in a web view. A
 * successful login places a web page fragment from PerkWebViewController into this activity's
 * layout, and a login error closes the activity. Login results arrive through onActivityResult,
 * which hands them to the CallbackManager created when login starts. Two receivers are registered
 * in onCreate and removed in onDestroy: a local one for log-out, points and page-closed actions,
 * and a global one for a finish action. Log-out, page-closed and the finish action each end the
 * activity.
 */
package com.jalsafen.wordsearch.aphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalsafen.webview.PerkWebViewController;

import java.util.Arrays;

public class FBLikeWebActivity extends FragmentActivity {
    PerkWebPageBroadcastsReceiver broadcastReceiver;
    private CallbackManager callbackManager;
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Receivers are registered before login starts, so a close broadcast that arrives while
        // the login screen is still up is also acted on.
        registerBroadcastReceiver();
        loginFacebook();
    }

    //***** Facebook Login things ******
    private void loginFacebook() {
        try {
            // Logging out first means the login below starts from a signed-out state and does not
            // reuse an earlier session.
            if (null != com.facebook.login.LoginManager.getInstance()) {
                com.facebook.login.LoginManager.getInstance().logOut();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // The onActivityResult method depends on this field, so it has to be set before the
            // login request below can return a result.
            callbackManager = CallbackManager.Factory.create();
            LoginManager loginManager = com.facebook.login.LoginManager.getInstance();
            loginManager.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
            loginManager.registerCallback(callbackManager, null);
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Only a successful login loads the page. onCancel does nothing, so a
                    // cancelled login leaves this activity open without it.
                    loadFBWebPage();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                    finish();
                }
            });

            // The email and public_profile read permissions are requested here, and the outcome
            // comes back through onActivityResult.
            loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the callback manager, so a result with any other code fires
        // none of the login callbacks.
        if (RESULT_OK == resultCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //***** Facebook Login things End******


    void loadFBWebPage() {
        String url = "https://m.facebook.com/GetPerk";
        Fragment perkWebPageFragment = PerkWebViewController.INSTANCE.getPerkWebPageFragment(this, url, null);

        try {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged and added to the back stack under the same name.
        // commitAllowingStateLoss lets the commit go through even if the login callback arrives
        // after state has been saved. Any exception is swallowed, so the page just does not
        // appear.
        fragmentTransaction.replace(R.id.activity_spend_points, perkWebPageFragment,"com_jalsafen_web_view_perkwebview");
        fragmentTransaction.addToBackStack("com_jalsafen_web_view_perkwebview");
        fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void registerBroadcastReceiver() {
        broadcastReceiver = new PerkWebPageBroadcastsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalsafen.action.LOG_OUT");
        intentFilter.addAction("com.jalsafen.action.POINTS_UPDATED");
        intentFilter.addAction("com.jalsafen.action.PERK_WEB_PAGE_CLOSED");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // The finish receiver is registered globally, not through LocalBroadcastManager, so its
        // action can come from an ordinary Context broadcast.
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterFinishReceiver();
    }

    private void registerFinishReceiver() {
        try {
            // Removing any earlier receiver first keeps repeated calls from leaving more than one
            // receiver registered.
            unregisterFinishReceiver();
            finishReceiver = new FinishReceiver();
            registerReceiver(finishReceiver, new IntentFilter("PERKPOPQUIZ.ACTION_FINISH"));
        } catch (Exception e) {
        }
    }

    private void unregisterFinishReceiver() {
        try {
            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
                // Clearing the field makes a second call skip unregistering.
                finishReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public class PerkWebPageBroadcastsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "com.jalsafen.action.LOG_OUT":
                    Log.w("PerkSession","16");
                    FBLikeWebActivity.this.finish();
                    break;

                case "com.jalsafen.action.POINTS_UPDATED":
                    if (intent.hasExtra("com.jalsafen.key.POINTS")) {
                        long points = intent.getLongExtra("com.jalsafen.key.POINTS", 0);

                    }
                    break;
                case "com.jalsafen.action.PERK_WEB_PAGE_CLOSED":
                    // The receiver unregisters itself before finishing. onDestroy tries to
                    // unregister it again inside a try block.
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this);
                    FBLikeWebActivity.this.finish();
                    break;
            }
        }
    }

    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals("PERKPOPQUIZ.ACTION_FINISH")) {
                FBLikeWebActivity.this.finish();
            }
        }
    }

}
