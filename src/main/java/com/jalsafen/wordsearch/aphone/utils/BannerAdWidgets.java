/*
 * Loads a Facebook Audience Network native ad and renders it into a banner layout, keeping all
 * state in static fields shared by every caller. setViews must run first, because the listener
 * installed by setFanAdListeners reads the layout, context and placement it stores. On error the
 * listener hides the parent and runs an ad-block check; on load it shows the parent and passes the
 * ad's fields to showAdBanner. Each outcome is reported as a fill event only when the context is a
 * V2_ResultsPage or GridSetup, and every path returns early once the weakly held context or layout
 * has been collected.
 */
package com.jalsafen.wordsearch.aphone.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.jalsafen.perkalytics.Perkalytics;
import com.jalsafen.perksecurity.PerkSecurity;
import com.jalsafen.wordsearch.aphone.GridSetup;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.V2_ResultsPage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BannerAdWidgets {

    static View adView;
    static AdChoicesView adChoicesView;
    /**
     * The most recent ad handed to setFanAdListeners; callbacks compare against it to drop results
     * from an ad that has been replaced.
     */
    static NativeAd nativeAd;
    /**
     * Weak references, so these static fields do not keep the layout or screen alive; every reader
     * must expect get() to return null.
     */
    private static WeakReference<LinearLayout> parentLayoutWeakReference;
    private static WeakReference<Context> weakReferenceContext;
    /**
     * Placement id copied into each fill event; it is whatever the last setViews call passed.
     */
    static String placement;
    static Typeface type_EBold;
    static Typeface type_ERegular;


    /**
     * Replaces all shared targets at once, so a later call redirects the callbacks of an ad that
     * is still loading to the new layout and context.
     */
    public static void setViews(View adV, LinearLayout adParentLayout,
                                Context context, String placementString) {
        adView = adV;
        parentLayoutWeakReference = new WeakReference<>(adParentLayout);
        weakReferenceContext = new WeakReference<>(context);
        placement = placementString;
    }


    /**
     * Stores the ad, attaches the listener and only then starts the load, so a callback can arrive
     * only after the listener is set and nativeAd already points at this ad.
     */
    public static void setFanAdListeners(NativeAd fanNativeAd) {
        nativeAd = fanNativeAd;
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {

                // Like onAdLoaded, ignores an ad that has since been replaced.
                if (ad != nativeAd) {
                    return;
                }

                Context mContext = weakReferenceContext.get();
                LinearLayout adParentLayout = parentLayoutWeakReference.get();

                if (mContext == null || adParentLayout == null) {
                    return;
                }

                // INVISIBLE rather than GONE, so the banner's space stays reserved in the layout.
                adParentLayout.setVisibility(View.INVISIBLE);

                Utils.logAdEvent(false, "FAN Native Banner");

                System.out.println("Perkalytics: inside on error " + placement);

                if (mContext instanceof V2_ResultsPage ||
                        mContext instanceof GridSetup) {

                    Map<String, Object> mPerkalyticsMap = new HashMap<String, Object>();
                    mPerkalyticsMap.put("is_primary", false);
                    mPerkalyticsMap.put("placement_ID", placement);
                    mPerkalyticsMap.put("filled", false);
                    Perkalytics.event("fill", mPerkalyticsMap);// Perkalytics call

                    System.out.println("Perkalytics: banner filled false " + placement);
                }

                // Every error that gets past the early returns triggers the ad-block check against
                // graph.facebook.com.
                checkAdBlocker();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (ad != nativeAd) {
                    return;
                }

                Context mContext = weakReferenceContext.get();
                LinearLayout adParentLayout = parentLayoutWeakReference.get();

                if (mContext == null || adParentLayout == null) {
                    return;
                }

                adParentLayout.setVisibility(View.VISIBLE);

                Utils.logAdEvent(true, "FAN Native Banner");

                if (mContext instanceof V2_ResultsPage ||
                        mContext instanceof GridSetup) {

                    Map<String, Object> mPerkalyticsMap = new HashMap<String, Object>();
                    mPerkalyticsMap.put("is_primary", false);
                    mPerkalyticsMap.put("placement_ID", placement);
                    mPerkalyticsMap.put("filled", true);
                    mPerkalyticsMap.put("network", "fan");
                    Perkalytics.event("fill", mPerkalyticsMap);// Perkalytics call
                }

                // With a star rating, the social context and rating fill the second line and the
                // body is ignored; otherwise the body, if any, becomes promotional text. With
                // neither, promotionalText stays null and showAdBanner shows an empty promotional
                // line.
                boolean noStarRating = true;
                String AdHeadline = nativeAd.getAdTitle();

                NativeAd.Image adIcon = nativeAd.getAdIcon();

                String saveButtonText = nativeAd.getAdCallToAction();

                String promotionalText = null;
                String socialContext = null;
                NativeAd.Rating rating = null;

                try {

                    if (nativeAd.getAdStarRating() != null) {
                        noStarRating = false;
                        socialContext = nativeAd.getAdSocialContext();
                        rating = nativeAd.getAdStarRating();
                    } else if (nativeAd.getAdBody() != null) {
                        promotionalText = nativeAd.getAdBody();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                showAdBanner(AdHeadline, adIcon, promotionalText,
                        socialContext, saveButtonText, rating, noStarRating);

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

    /**
     * Inflates the banner and fills it from the given fields, but it uses the static nativeAd for
     * interaction and AdChoices, so it must be called only after setFanAdListeners.
     */
    public static void showAdBanner(String AdHeadline,
                                    NativeAd.Image icon, String promotionalText,
                                    String socialContext, String saveButtonText,
                                    NativeAd.Rating rating, boolean noStarRating) {

        Context mContext = weakReferenceContext.get();
        LinearLayout adParentLayout = parentLayoutWeakReference.get();

        if (mContext == null || adParentLayout == null) {
            return;
        }

        // Both typefaces are read from assets again on every call and kept in static fields.
        type_EBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/effra_bold.ttf");
        type_ERegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/effra_regular.ttf");

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to adParentLayout and returns that
        // root, so adView becomes the parent and the lookups below search its whole subtree.
        adView = inflater.inflate(R.layout.fan_ad_banner_v2, adParentLayout);

        TextView ad_title = (TextView) adView.findViewById(R.id.ad_title);
        TextView ad_promotional_text = (TextView) adView.findViewById(R.id.ad_promotional_text);
        ImageView icon_view = (ImageView) adView.findViewById(R.id.ad_icon);
        RatingBar ratingForAd = (RatingBar) adView.findViewById(R.id.ad_ratingBar);
        LinearLayout ratingLayout = (LinearLayout) adView.findViewById(R.id.layout_rating);
        TextView socialContextForAd = (TextView) adView.findViewById(R.id.ad_socialContextForAd);
        Button bottomButton = (Button) adView.findViewById(R.id.ad_button);
        TextView tvSponsored = (TextView) adView.findViewById(R.id.ad_sponsored);

        bottomButton.setText(saveButtonText);

        ad_title.setText(AdHeadline);

        NativeAd.downloadAndDisplayImage(icon, icon_view);

        // Only one of the promotional text and the rating row is made visible here, chosen by
        // noStarRating.
        if (noStarRating) {
            ad_promotional_text.setVisibility(View.VISIBLE);
            ad_promotional_text.setText(promotionalText);
        } else {
            ratingLayout.setVisibility(View.VISIBLE);
            // rating is set only on the branch that cleared noStarRating, so this branch
            // expects it to be non-null.
            ratingForAd.setRating((float) rating.getValue());
            socialContextForAd.setText(socialContext);
        }

        ad_title.setTypeface(type_EBold);
        ad_promotional_text.setTypeface(type_ERegular);
        socialContextForAd.setTypeface(type_EBold);
        bottomButton.setTypeface(type_EBold);
        tvSponsored.setTypeface(Utils.type);

        // Registers the inflated view so the SDK handles taps and impressions on it.
        nativeAd.registerViewForInteraction(adView);

        LinearLayout nativeAdContainer = (LinearLayout) adView.findViewById(R.id.ad_view);
        adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        nativeAdContainer.addView(adChoicesView);

    }


    /**
     * Asks PerkSecurity whether graph.facebook.com is blocked and, if so, passes the same context
     * to Utils.unblockAd; it does nothing once the context is gone.
     */
    public static void checkAdBlocker() {
        // Declared final so the anonymous callback can capture it, which holds the context
        // strongly while detection runs.
        final Context mContext = weakReferenceContext.get();

        if (mContext == null) {
            return;
        }

        PerkSecurity.detectAdBlock(mContext, "graph.facebook.com",
                new PerkSecurity.PerkSecurityCallback() {
                    @Override
                    public void completionHandler(boolean adBlocked) {
                        if (adBlocked) {
                            Utils.unblockAd(mContext, "graph.facebook.com");
                        }
                    }
                });
    }

}
