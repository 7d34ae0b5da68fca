/*
 * Shows a full-screen native ad from the Audience Network SDK and reports back to the caller
 * through setResult. onCreate starts a 20000 ms countdown that ticks every 1000 ms. It also
 * updates the playnext_times counter in Utils.sharedPreferences. onStart then requests an ad, and
 * the placement is picked from that counter and the toHomePage extra. When the ad loads,
 * showAdFullScreen fills the layout and registers it for clicks. The close button appears on the
 * third tick, and it or the end of the countdown returns result "success". A load error returns
 * "error". The back button is ignored.
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.jalsafen.perksecurity.PerkSecurity;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class FullScreenNativeAdActivity extends Activity {
    View adView;
    ImageButton closebutton;
    CountDownTimer countDownTimer;
    /**
     * A 20000 ms countdown at 1000 ms intervals gives about twenty ticks before onFinish.
     */
    int startTime = 20000;
    int interval = 1000;
    /**
     * Counts onTick calls, and the close button is revealed when this reaches exactly 3.
     */
    int tickCount = 0;
    boolean toHomePage = false;

    AdChoicesView adChoicesView;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_native_ad_activity_layout);
        countDownTimer = new Countdowntimer(startTime, interval);
        countDownTimer.start();
        toHomePage = getIntent().getBooleanExtra("toHomePage",false);
        // When playnext_count is exactly 7, playnext_times is incremented, starting from a default
        // of 1. Example: with nothing stored it becomes 2, and showNativeAd picks the NEXT
        // placement. If the activity is created again while the count is still 7, it becomes 3,
        // and the home or fullscreen placement is used instead.
        if (Utils.sharedPreferences.getInt("playnext_count", 0) == 7) {
            int times = Utils.sharedPreferences.getInt("playnext_times",1)+1;
            Utils.editor.putInt("playnext_times",times);
            // commit writes synchronously, so the new counter is in place before showNativeAd
            // reads it during onStart.
            Utils.editor.commit();
        }

    }

    private void closeActivity()
    {
        // Nulling the timer lets the button, the timer's finish and onDestroy all reach this
        // cleanup without cancelling twice.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Intent intent = new Intent();
        intent.putExtra("result", "success");
        intent.putExtra("adProvider", "fan");
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // adView is set only once an ad has been shown, so each start before that requests an ad
        // again.
        if(adView == null) showNativeAd();
    }

    private void showNativeAd()
    {
        if(Utils.sharedPreferences.getInt("playnext_times",1) == 2){
            nativeAd = new NativeAd(this, "YOUR_FAN_PLACEMENT_ID_NEXT");
        }else {
            if(toHomePage){
                nativeAd = new NativeAd(this, "YOUR_FAN_PLACEMENT_ID_HOME");
            }else {
                nativeAd = new NativeAd(this, "YOUR_FAN_PLACEMENT_ID_FULLSCREEN");
            }
        }
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The ad-block check runs through a callback, and the activity finishes below
                // without waiting for its answer.
                PerkSecurity.detectAdBlock(getApplicationContext(), "graph.facebook.com", new PerkSecurity.PerkSecurityCallback() {
                    @Override
                    public void completionHandler(boolean blocked) {
                        if (blocked) Utils.unblockAd(getApplicationContext(), "graph.facebook.com");
                    }
                });
                if(countDownTimer != null)
                    countDownTimer.cancel();
                Utils.logAdEvent(false,"FAN Ad Interstitial");
                Intent intent = new Intent();
                intent.putExtra("result", "error");
                intent.putExtra("adProvider", "fan");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any NativeAd other than the current field are ignored.
                if (ad != nativeAd) return;
                Utils.logAdEvent(true,"FAN Ad Interstitial");
                String title = nativeAd.getAdTitle();
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
                String cta_text = nativeAd.getAdCallToAction();
                String ad_body = null;
                String ad_social = null;
                // true shows the body text, false shows the star rating with social context
                boolean noStarRating = true;
                NativeAd.Rating starRating = null;
                try {
                    // A star rating takes priority over the body text. If neither is present,
                    // noStarRating stays true and the body view is shown with null text.
                    if (nativeAd.getAdStarRating() != null) {
                        noStarRating = false;
                        ad_social = nativeAd.getAdSocialContext();
                        starRating = nativeAd.getAdStarRating();
                    } else {
                        if (nativeAd.getAdBody() != null) {
                            noStarRating = true;
                            ad_body = nativeAd.getAdBody();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAdFullScreen(title, adCoverImage, adIcon,ad_body, ad_social, cta_text,starRating ,noStarRating);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    public void showAdFullScreen(String title, NativeAd.Image adCoverImage, NativeAd.Image adIcon, String subTitle, String socialContext, String cta_text, NativeAd.Rating starRating, boolean noStarRating) {
        LinearLayout parent_wrapper = (LinearLayout) findViewById(R.id.ad_parent_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a parent is passed, inflate attaches the layout and returns the parent, so
        // adView is ad_parent_container and the lookups below search inside it.
        adView = inflater.inflate(R.layout.fullscreen_native_ad_layout, parent_wrapper);
        TextView title_text = (TextView) adView.findViewById(R.id.ad_title);
        TextView subtitle_text = (TextView) adView.findViewById(R.id.ad_promotional_text);
        ImageView ad_iconView = (ImageView) adView.findViewById(R.id.ad_icon);
        ImageView ad_coverImageView = (ImageView) adView.findViewById(R.id.ad_coverview);
        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.ad_ratingBar);
        LinearLayout rating_parent = (LinearLayout) adView.findViewById(R.id.layout_rating);
        TextView ad_socialContext = (TextView) adView.findViewById(R.id.ad_socialContextForAd);
        Button cta = (Button) adView.findViewById(R.id.ad_button);
        TextView textView = (TextView) adView.findViewById(R.id.ad_sponsored);
        cta.setText(cta_text);
        title_text.setText(title);
        // The SDK downloads both images and puts them into the views itself.
        nativeAd.downloadAndDisplayImage(adCoverImage, ad_coverImageView);
        nativeAd.downloadAndDisplayImage(adIcon, ad_iconView);
        if (noStarRating) {
            subtitle_text.setVisibility(View.VISIBLE);
            subtitle_text.setText(subTitle);
        } else {
            rating_parent.setVisibility(View.VISIBLE);
            // starRating is non-null on this branch, because noStarRating is false only when a
            // star rating was found.
            ratingBar.setRating((float) starRating.getValue());
            ad_socialContext.setText(socialContext);
        }
        // The shared Utils.type typeface is applied to every text view in the ad.
        title_text.setTypeface(Utils.type);
        subtitle_text.setTypeface(Utils.type);
        ad_socialContext.setTypeface(Utils.type);
        cta.setTypeface(Utils.type);
        textView.setTypeface(Utils.type);

        // Registering the whole container makes any part of the ad clickable for the SDK.
        nativeAd.registerViewForInteraction(adView);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_view);
        // The AdChoices control for this ad is added inside the ad_view container.
        adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here so its ticks and onFinish cannot reach a destroyed activity.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Leaving this empty blocks the back button, so the activity ends only through the close
     * button, the end of the timer or a load error.
     */
    @Override
    public void onBackPressed() {
        /*nothing*/
    }

    public class Countdowntimer extends CountDownTimer {
        public Countdowntimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount = tickCount + 1;
            if(tickCount == 3)
            {
                // Testing for exactly 3 means the view is looked up and the listener is attached
                // only once, even though ticks continue.
                closebutton = (ImageButton) findViewById(R.id.iv_closebutton);
                closebutton.setVisibility(View.VISIBLE);
                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeActivity();
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the activity closes with a "success" result even if no ad
            // ever loaded.
            closeActivity();
        }
    }


}
