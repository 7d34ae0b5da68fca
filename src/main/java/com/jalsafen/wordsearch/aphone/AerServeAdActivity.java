/*
 * Shows one AerServ interstitial for the placement named in the "plc" extra and hands the outcome
 * back to the activity that started it. onCreate builds the event listener first and then loads
 * the ad, so the config always receives a listener. SDK events are moved onto the UI thread.
 * There, the dismissed, completed and failed events each set RESULT_OK with "result" and
 * "adProvider" extras and then finish. Only AD_COMPLETED reports "success"; the other two report
 * "error".
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.jalsafen.perksecurity.PerkSecurity;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.util.List;

public class AerServeAdActivity extends Activity {

    /**
     * Created in loadInterstitial and kept for the activity's lifetime.
     */
    AerServInterstitial interstitial;
    /**
     * Default unit id, which onCreate replaces with the caller's "plc" extra before anything is
     * loaded.
     */
    String unit_id = "1004075";
    /**
     * Indeterminate spinner shown while the ad loads; AD_LOADED hides it.
     */
    ProgressBar progressbar;
    /**
     * Assigned by setAerserveListener and read by loadInterstitial, so it must be set before any
     * load starts.
     */
    AerServEventListener listener;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aerserveactivity_layout);
        View view= findViewById(R.id.aerserve_view);
        progressbar = (ProgressBar) findViewById(R.id.aerserve_progressBar);
        progressbar.setIndeterminate(true);

        Intent intent= getIntent();
        unit_id = intent.getStringExtra("plc");
        // The order of these calls matters: loadInterstitial passes this field into AerServConfig,
        // so building the listener afterwards would configure the ad with a null listener.
        setAerserveListener(this);
        loadInterstitial(view);
    }

    /**
     * Builds the config from unit_id and the stored listener, then shows the ad. The outcome
     * arrives later through the listener, not as a return value.
     */
    public void loadInterstitial(View view) {

        // An exception here finishes with the "error" result, as a failed ad does.
        try {
            AerServConfig config = new AerServConfig(this, unit_id)
                    .setEventListener(listener);
           interstitial = new AerServInterstitial(config);

            interstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
            // The result code is RESULT_OK even on failure, so the caller tells outcomes apart by
            // the "result" extra alone.
            setResult(Activity.RESULT_OK, new Intent().putExtra("result", "error").putExtra("adProvider", "aerserv"));
            finish();
        }
    }

    /**
     * Stores the new listener in the field and also returns it. mContext is cast to Activity to
     * reach runOnUiThread, so it must be an Activity; onCreate passes this.
     */
    public AerServEventListener setAerserveListener(final Context mContext) {

        listener = new AerServEventListener() {
            @Override
            public void onAerServEvent(final AerServEvent event, final List<Object> args) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (event) {
                            case PRELOAD_READY:
                                Log.d("Aerserv", "Preload ready");
                                break;
                            case AD_LOADED:
                                Log.d("Aerserv", "Ad Loaded");
                                // Clears the indeterminate state and hides the spinner so it no
                                // longer shows once the ad is up.
                                progressbar.setIndeterminate(false);
                                progressbar.setVisibility(View.GONE);

                                break;
                            case AD_IMPRESSION:
                                Log.d("Aerserv", "Ad Impression");
                                break;
                            case AD_CLICKED:
                                Log.d("Aerserv", "Ad Clicked");
                                break;
                            case AD_DISMISSED:
                                Log.d("Aerserv", "Ad Dismissed");
                                // Logs the exit analytics before setting the result, so the event
                                // is sent even though the activity finishes right after.
                                logeventsexit();
                                // A dismissal is reported as "error", the same as a failure; only
                                // the completed branch reports "success".
                                Intent dismissedIntent=new Intent();
                                dismissedIntent.putExtra("result","error");
                                dismissedIntent.putExtra("adProvider","aerserv");
                                setResult(Activity.RESULT_OK, dismissedIntent);
                                finish();
                                break;
                            case AD_COMPLETED:
                                Log.d("Aerserv", "Ad Completed ");
                                // Logs a successful ad view before returning the "success" result.
                                Utils.logAdEvent(true,"Aerserv Interstitial Ad");
                                Intent completedIntent=new Intent();
                                completedIntent.putExtra("result","success");
                                completedIntent.putExtra("adProvider","aerserv");
                                setResult(Activity.RESULT_OK, completedIntent);
                                finish();

                                break;
                            case AD_FAILED:
                                // Assumes the first argument holds the failure message;
                                // args.get(0) throws if the list is empty.
                                Log.d("Aerserv", "Ad Failed with message: " + args.get(0).toString());
                                Utils.logAdEvent(false,"Aerserv Interstitial Ad");
                                // check whether ad is blocked or not (ex: unblock ad)
                                PerkSecurity.detectAdBlock(mContext, "ads.aerserv.com", new PerkSecurity.PerkSecurityCallback() {
                                    @Override
                                    public void completionHandler(boolean adBlocked) {
                                        System.out.println(" security sdk: isdetected = "+adBlocked);
                                        if(adBlocked)
                                        {
                                            Utils.unblockAd(mContext,"ads.aerserv.com");
                                        }
                                    }
                                });
                                Intent failedIntent=new Intent();
                                failedIntent.putExtra("result","error");
                                failedIntent.putExtra("adProvider","aerserv");
                                setResult(Activity.RESULT_OK, failedIntent);
                                finish();
                                break;
                            case VIDEO_START:
                                Log.d("Aerserv", "Video Started");
                                break;
                            case VIDEO_COMPLETED:
                                break;
                            case VC_READY:
                                // The first argument is cast to AerServVirtualCurrency. These
                                // virtual-currency values are only logged and are never put into
                                // the result intent.
                                AerServVirtualCurrency vTransaction = (AerServVirtualCurrency) args.get(0);
                                Log.d("Aerserv", "Virtual Currency PLC has loaded: " + vTransaction.getName() + ", " + vTransaction.getAmount().toString());
                                break;
                            case VC_REWARDED:
                                AerServVirtualCurrency vCurrency = (AerServVirtualCurrency) args.get(0);
                                Log.d("Aerserv", "Virtual Currency PLC has rewarded: " + vCurrency.getName() + ", " + vCurrency.getAmount().toString());
                                break;
                            default:
                                Log.d("Aerserv", "Ad default");
                        }
                    }
                });

            }
        };

        return listener;
    }

    /**
     * Sends "Aerserv Exit" through fbEvents every time, and through countlyEvents and
     * apsalarEvents only while Urlconstants.isAnalyticsON is true.
     */
    public  void logeventsexit(){
        // log the "Aerserv Exit" event.
        WordSearchApplication wordSearchApplication = new WordSearchApplication();
        wordSearchApplication.fbEvents("Aerserv Exit", null);
        if (Urlconstants.isAnalyticsON) {    // flag for analytics
            wordSearchApplication.countlyEvents("Aerserv Exit", null, null, 0);
            wordSearchApplication.apsalarEvents("Aerserv Exit", null);
        }
    }
    /**
     * The activity can close only through the dismissed, completed or failed branches or a failed
     * load, and each of them sets a result first.
     */
    @Override
    public void onBackPressed() {
        // do not allow this activity to be closed when pressing 'back' button.
    }
}
