/*
 * Runs a waterfall of bonus-ad sources read from shared preferences, trying each entry in order
 * until one rewards the user, then leaves for the next screen. onCreate fills the parallel arrays
 * adOrder, unitID and adTimeOut. adHandler then advances adCount and dispatches each entry through
 * showad to AerServ, the CommercialBreak SDK or WebViewAdActivity. Each source answers
 * asynchronously. On success the code calls makeBonusVideoCallback, fires a filled "fill" event
 * and navigates through waterfallFailed. On failure it clears isSuccessful and calls adHandler
 * again for the next entry. When the list runs out without success, a not-filled event is sent and
 * an ad-block check chooses between unblockAd and navigation.
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.aerserv.sdk.view.ASVastInterstitialActivity;
import com.appsaholic.CommercialBreakSDK;
import com.appsaholic.CommercialBreakSDKVideoCallback;
import com.jalsafen.perkalytics.Perkalytics;
import com.jalsafen.perksecurity.PerkSecurity;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.model.Data;
import com.jalsafen.wordsearch.aphone.apis.APIRequestController;
import com.jalsafen.wordsearch.aphone.models.PostBonusVideoCallbackCallModel.PostBonusVideoCallbackRequestModel;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.webview.WebViewAdActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BonusAdActivity extends Activity {

    AerServInterstitial interstitial;
    AerServEventListener listener;
    FrameLayout layout;
    View view;
    ProgressBar progressbar;
    /**
     * Overwritten in onCreate with the stored waterfall length, which is 0 when nothing is stored.
     */
    int length_adOrder =2;
    /**
     * Number of entries already attempted. adHandler increments it before showing an ad, so the
     * current entry's index is adCount - 1.
     */
    int adCount=0;
    /**
     * adOrder, unitID and adTimeOut are parallel arrays: index i comes from the keys
     * "bonus_adOrder_i", "bonus_unitID_i" and "bonus_Timeout_i".
     */
    String[] adOrder;
    String[] unitID;
    String[] adTimeOut;
    LinearLayout linearLayoutBonusAd;
    /**
     * Set true when a source succeeds. adHandler reads it only once the list is exhausted, to
     * decide whether to run the not-filled close-out.
     */
    boolean isSuccessful = false;
    /**
     * Chooses the destination in waterfallFailed: HomeScreen when true, GridSetup otherwise.
     */
    boolean toHomePage = false;
    String network = "appsaholic_combre";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonusadactivity_layout);
        progressbar = (ProgressBar) findViewById(R.id.progressBar_bonusad);
        progressbar.setIndeterminate(true);

        layout = (FrameLayout)findViewById(R.id.liverail_layout);
        view= findViewById(R.id.aerserve_view);

        linearLayoutBonusAd = (LinearLayout) findViewById(R.id.linearLayoutBonusAd);
        Intent intent= getIntent();
        toHomePage = intent.getBooleanExtra("toHomePage", false);

        System.out.println("xxxx: inside bonus ad class ");
        length_adOrder = Utils.sharedPreferences.getInt("adOrder_length_bonus", 0);
        // no stored ad waterfall, so skip the ads and move on
        if(length_adOrder == 0 && Utils.sharedPreferences.getString("bonus_adOrder_" + 0, "").equalsIgnoreCase("") ) {
            System.out.println("xxxx: waterfall resp==> failed");
            // Marks the bonus ads as handled on the static results-page flag before leaving.
            V2_ResultsPage.isBonusAdsShown=true;
            waterfallFailed();
        } else {
            // primary inventory event
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("is_primary", true);
            event_data.put("placement_ID", "bonus_v2");
            Perkalytics.event("inventory", event_data);
            adOrder = new String[length_adOrder];
            unitID = new String[length_adOrder];
            adTimeOut = new String[length_adOrder];
            System.out.println("xxxx: waterfall resp==> success");

            // A missing key reads as "". showad treats an empty source as unknown and moves on to
            // the next entry.
            for(int i=0;i<length_adOrder;i++){
                adOrder[i]= Utils.sharedPreferences.getString("bonus_adOrder_"+i, "");
                unitID[i]= Utils.sharedPreferences.getString("bonus_unitID_"+i, "");
                adTimeOut[i]= Utils.sharedPreferences.getString("bonus_Timeout_"+i, "");
            }

            adHandler();
        }
    }

    /**
     * Called both after a rewarded ad and when no ad fills. It starts HomeScreen with
     * FLAG_ACTIVITY_CLEAR_TOP when toHomePage is set, otherwise GridSetup, and finishes this
     * activity either way.
     */
    public void waterfallFailed(){
        System.out.println("xxxx: adOrder waterfallFailed");
        if(toHomePage){
            Intent intent=new Intent(BonusAdActivity.this,HomeScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            startActivity(new Intent(BonusAdActivity.this,GridSetup.class));
            finish();
        }
    }

    /**
     * Example with length 2: the first call moves adCount from 0 to 1 and shows entry 0, and the
     * second moves it to 2 and shows entry 1. A third call finds adCount == 2 and runs the
     * close-out only if isSuccessful is false; otherwise it does nothing.
     */
    public void adHandler() {
        // display ads according to adorder
        try {
            if (adCount < length_adOrder) {
                adCount++;
                showad(adOrder[adCount - 1], unitID[adCount - 1], adTimeOut[adCount-1]);
            } else if (adCount == length_adOrder) {
                if(!isSuccessful) {
                    V2_ResultsPage.isBonusAdsShown = true;
                    // primary fill event
                    Map<String, Object> event_data = new HashMap<>();
                    event_data.put("is_primary", true);
                    event_data.put("placement_ID", "bonus_v2");
                    event_data.put("filled", false);
                    Perkalytics.event("fill", event_data);

                    // check whether ad is blocked or not (ex: unblock ad)
                    if( !isCallable(new Intent(this, ASVastInterstitialActivity.class))) {
                        Utils.unblockAd(BonusAdActivity.this, "ads.aerserv.com");
                    } else {
                        waterfallFailed();
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any exception while dispatching runs the same close-out as an exhausted list,
            // whatever isSuccessful and adCount hold at that moment.
            ex.printStackTrace();
            V2_ResultsPage.isBonusAdsShown = true;
            // fallback -> failed event
            // primary fill event
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("is_primary", true);
            event_data.put("placement_ID", "bonus_v2");
            event_data.put("filled", false);
            Perkalytics.event("fill", event_data);

            // check whether ad is blocked or not (ex: unblock ad)
            if( !isCallable(new Intent(this, ASVastInterstitialActivity.class))) {
                Utils.unblockAd(BonusAdActivity.this, "ads.aerserv.com");
            } else {
                waterfallFailed();
            }
        }
    }

    /**
     * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Source names are matched case-insensitively. Any other name, including "", recurses into
     * adHandler to try the next entry. The timeout is passed on only for the webview source.
     */
    public void showad(String adsource, String adsource_unitid, String timeout) {
        if (adsource.equalsIgnoreCase("aerserv")) {
            System.out.println(" SHOW AERSERV");
            showAerserv(adsource_unitid);
        } else if (adsource.equalsIgnoreCase("appsaholic_combre")) {
            System.out.println(" SHOW appsaholic_combre");
            showCommBrkAds();
             } else if (adsource.equalsIgnoreCase("webview")) {
            System.out.println(" SHOW webview");
            showWebviewAd(adsource_unitid,timeout);
        } else {
            System.out.println(" SHOW unknown ad ");
            adHandler();
        }
    }

    private void showWebviewAd(String adsource_unitid,String timeout) {
        Intent ad_intent=new Intent(BonusAdActivity.this,WebViewAdActivity.class);
        ad_intent.putExtra("unit_id",adsource_unitid);
        ad_intent.putExtra("timeout",timeout);
        // Request code 7589 is what onActivityResult checks to pick up the webview outcome.
        startActivityForResult(ad_intent, 7589);
    }


    public void showCommBrkAds() {
        // Options are passed as strings: no countdown screen, at most one ad and no close button.
        Map<String, String> customOptions = new HashMap<>();
        customOptions.put("show_countdown_screen", "false");
        customOptions.put("max_ads", "1");
        customOptions.put("close_button", "false");

        CommercialBreakSDK.showVideoAd(BonusAdActivity.this, customOptions, new CommercialBreakSDKVideoCallback() {
            @Override
            public void onCommercialBreakStart() {
                System.out.println("CommercialBreakAdActivity VideoCallback : onCommercialBreakStart");
            }

            @Override
            public void onCommercialBreakAdStart() {
                System.out.println("CommercialBreakAdActivity VideoCallback : onCommercialBreakAdStart");
            }

            @Override
            public void onCommercialBreakAdComplete() {
            }

            @Override
            public void onCommercialBreakComplete(int noOfAdsShown, int noOfReward) {
                System.out.println("CommercialBreakAdActivity VideoCallback : onCommercialBreakComplete: " + noOfAdsShown + " : " + noOfReward);
                // reward only when the break reports a non-zero reward count
                if (noOfReward == 0) {
                    isSuccessful = false;
                    adHandler();
                } else {
                    isSuccessful = true;
                    // reward user  -> make api call of bonusvideo callback
                    makeBonusVideoCallback();

                    V2_ResultsPage.isBonusAdsShown=true;

                    // primary fill event
                    Map<String, Object> event_data = new HashMap<>();
                    event_data.put("is_primary", true);
                    event_data.put("placement_ID", "bonus_v2");
                    event_data.put("filled", true);
                    // The network name for this fill event comes from
                    // WordSearch.combreNetworkName, not from a literal.
                    event_data.put("network", WordSearch.combreNetworkName);
                    Perkalytics.event("fill", event_data);

                    //call next page
                    waterfallFailed();
                }
            }
        });
    }


    public void showAerserv(String adsourceunitid) {
            String unit_id = adsourceunitid;
            // An empty unit id from preferences falls back to the fixed default id.
            if (unit_id.equals("")) {
                unit_id = "1004075";
            }

        listener = new AerServEventListener() {
            @Override
            public void onAerServEvent(final AerServEvent event, final List<Object> args) {


                // Runs on the UI thread because branches touch the progress bar, start activities
                // and may call adHandler.
                BonusAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (event) {
                            case PRELOAD_READY:
                                Log.d("Aerserv", "Preload ready");
                                break;
                            case AD_LOADED:
                                Log.d("Aerserv", "Ad Loaded");
                                progressbar.setIndeterminate(false);
                                progressbar.setVisibility(View.GONE);
                                // Marked successful as soon as the ad loads, before it has been
                                // watched; AD_FAILED resets the flag.
                                isSuccessful = true;
                                break;
                            case AD_IMPRESSION:
                                Log.d("Aerserv", "Ad Impression");
                                break;
                            case AD_CLICKED:
                                Log.d("Aerserv", "Ad Clicked");
                                break;
                            case AD_DISMISSED:
                                // Dismissal takes no action. Moving on happens in AD_COMPLETED or
                                // VIDEO_COMPLETED, and the back button is ignored.
                                Log.d("Aerserv", "Ad Dismissed");

                                break;

                            case AD_COMPLETED:
                                Log.d("Aerserv", "Ad Completed ");

                                //reward user about bonus point -> make api call for bonus video callback
                                makeBonusVideoCallback();

                                V2_ResultsPage.isBonusAdsShown=true;

                                // primary fill event
                                Map<String, Object> event_data = new HashMap<>();
                                event_data.put("is_primary", true);
                                event_data.put("placement_ID", "bonus_v2");
                                event_data.put("filled", true);
                                event_data.put("network", "aerserv");
                                Perkalytics.event("fill", event_data);

                                // After rewarding and logging the fill, leaves for the next
                                // screen.
                                waterfallFailed();

                                break;


                            case AD_FAILED:
                                Log.d("Aerserv", "Ad Failed with message: " + args.get(0).toString());
                                // check whether ad is blocked or not (ex: unblock ad)
                                PerkSecurity.detectAdBlock(BonusAdActivity.this, "ads.aerserv.com", new PerkSecurity.PerkSecurityCallback() {
                                    @Override
                                    public void completionHandler(boolean adBlocked) {
                                        if (adBlocked) {
                                            Utils.unblockAd(BonusAdActivity.this, "ads.aerserv.com");
                                        }
                                    }
                                });
                                // Reset before adHandler so that, if this was the last entry, the
                                // not-filled close-out runs.
                                isSuccessful = false;
                                // decision to display next ad
                                adHandler();

                                break;
                            case VIDEO_START:
                                Log.d("Aerserv", "Video Started");
                                break;

                            case VIDEO_COMPLETED:
                                Log.d("Aerserv", "VIDEO_COMPLETED");

                                // Navigates on video completion without calling
                                // makeBonusVideoCallback or sending a fill event.
                                V2_ResultsPage.isBonusAdsShown=true;
                                waterfallFailed();
                                break;
                            case VC_READY:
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

        // An exception here is only printed. The waterfall advances only through listener events,
        // so adHandler is not called from this catch.
        try {
            AerServConfig config = new AerServConfig(this, unit_id)
                    .setEventListener(listener);
            interstitial = new AerServInterstitial(config);

            interstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the request with an access token, Urlconstants.DEVICE_TYPE as product identifier and
     * a random value, then posts it. On success it sets HomeScreen.isBonusADSeen and shows a
     * toast; on failure it passes the error to Utils.handleAPIErrors.
     */
    public void makeBonusVideoCallback() {

        // call APIRequestController -> postBonusVideoCallback
        PostBonusVideoCallbackRequestModel postBonusVideoCallbackRequestModel= new PostBonusVideoCallbackRequestModel();
        postBonusVideoCallbackRequestModel.setAccessToken("___perk___access___token___");
        postBonusVideoCallbackRequestModel.setProductIdentifier(Urlconstants.DEVICE_TYPE);
        // nextInt(40000) yields a value from 0 to 39999 inclusive.
        postBonusVideoCallbackRequestModel.setRand(new Random().nextInt(40000));

        APIRequestController.INSTANCE.postBonusVideoCallback(BonusAdActivity.this, postBonusVideoCallbackRequestModel, new OnRequestFinishedListener<Data>() {
            @Override
            public void onSuccess(@NonNull final Data data, @Nullable String s) {
                HomeScreen.isBonusADSeen = true;
                Toast.makeText(BonusAdActivity.this, "You earned an extra point!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<Data> perkResponse) {
                // use the server message if there is one, else a generic error
                String error_str= !(perkResponse==null || perkResponse.getMessage()==null) ? perkResponse.getMessage(): getResources().getString(R.string.invalid_state);
                Utils.handleAPIErrors(BonusAdActivity.this, errorType, error_str);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the webview request code is handled; other results are ignored here.
        if(requestCode == 7589) {
            // Result code 7001 counts as success. Any other code, including a cancelled result,
            // clears isSuccessful and tries the next entry.
            if(resultCode == 7001){
                isSuccessful = true;
                // reward user -> make api call of video callback
                makeBonusVideoCallback();
                V2_ResultsPage.isBonusAdsShown=true;

                // primary fill event
                Map<String, Object> event_data = new HashMap<String, Object>();
                event_data.put("is_primary", true);
                event_data.put("placement_ID", "bonus_v2");
                event_data.put("filled", true);
                event_data.put("network", "webview");
                Perkalytics.event("fill", event_data);

                //call next page
                waterfallFailed();
            } else {
                isSuccessful=false;
                adHandler();
            }
        }
    }
    /**
     * Back is ignored, so the user cannot skip out of the waterfall with the back button.
     */
    @Override
    public void onBackPressed(){
        // do not allow this activity to be closed when pressing 'back' button.
    }
}
