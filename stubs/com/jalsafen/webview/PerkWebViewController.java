// Replacement for the maker's library (com.jalsafen.webview.PerkWebViewController): support
// fragments holding a WebView, either of the server's rewards page for a page type and token, or of
// any URL. The page's links perkwebview://close and perkwebview://logout send the local broadcasts
// com.jalsafen.action.PERK_WEB_PAGE_CLOSED and com.jalsafen.action.LOG_OUT.
package com.jalsafen.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsafen.request.APIRequestFacade;

import okhttp3.HttpUrl;

public enum PerkWebViewController {
    INSTANCE;

    private static final String PROD_PERK_API_REQUEST_URL = "https://api-v2.service.example";
    private static final String ARG_URL = "url";

    /**
     * Loads <base>/v1/rewards.html?type=<type>&access_token=<token>; a null type shows
     * REDEMPTION_POINTS. extra1 and extra2 are always null from the app and are not used.
     */
    public Fragment getPerkWebPageFragment(Context context, PerkPageType type, String accessToken,
            Object extra1, Object extra2) {
        HttpUrl base = APIRequestFacade.INSTANCE.applyApiUrlSetting(HttpUrl.parse(PROD_PERK_API_REQUEST_URL));
        String url = base.newBuilder()
                .addPathSegments("v1/rewards.html")
                .addQueryParameter("type", (type == null ? PerkPageType.REDEMPTION_POINTS : type).name())
                .addQueryParameter("access_token", accessToken)
                .build()
                .toString();
        return getPerkWebPageFragment(context, url, null);
    }

    /**
     * extra is always null from the app and is not used.
     */
    public Fragment getPerkWebPageFragment(Context context, String url, Object extra) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        PerkWebPageFragment fragment = new PerkWebPageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class PerkWebPageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(inflater.getContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    if (!"perkwebview".equals(uri.getScheme())) {
                        return false;
                    }
                    if ("close".equals(uri.getHost())) {
                        LocalBroadcastManager.getInstance(view.getContext())
                                .sendBroadcast(new Intent("com.jalsafen.action.PERK_WEB_PAGE_CLOSED"));
                    } else if ("logout".equals(uri.getHost())) {
                        LocalBroadcastManager.getInstance(view.getContext())
                                .sendBroadcast(new Intent("com.jalsafen.action.LOG_OUT"));
                    }
                    return true;
                }
            });
            webView.loadUrl(getArguments().getString(ARG_URL));
            return webView;
        }
    }
}
