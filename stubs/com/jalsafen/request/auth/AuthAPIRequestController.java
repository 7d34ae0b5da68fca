// Replacement for the maker's library (com.jalsafen.request.auth.AuthAPIRequestController): signs in
// or registers by POSTing JSON to the auth routes on the PROD base URL (through APIRequestFacade, so
// "wordsearch.api.url" applies) and answers an AuthenticatedSession. The app itself stores the
// token under "prefAccess_token"; the current session is read back from there.
package com.jalsafen.request.auth;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalsafen.request.APIRequestFacade;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public enum AuthAPIRequestController {
    INSTANCE;

    private static final String PROD_PERK_API_REQUEST_URL = "https://api-v2.service.example";
    private static final String PREF_ACCESS_TOKEN = "prefAccess_token";

    interface AuthRequests {

        @POST("v1/auth/login.json")
        PerkRequest<AuthenticatedSession> login(@Body Map<String, String> body);

        @POST("v1/auth/register.json")
        PerkRequest<AuthenticatedSession> register(@Body Map<String, String> body);

        @POST("v1/auth/facebook.json")
        PerkRequest<AuthenticatedSession> facebook(@Body Map<String, String> body);
    }

    private AuthRequests getAuthRequests() {
        return APIRequestFacade.INSTANCE.create(PROD_PERK_API_REQUEST_URL).create(AuthRequests.class);
    }

    public void authenticateWithEmail(Context context, String email, String password,
            OnRequestFinishedListener<AuthenticatedSession> listener) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        getAuthRequests().login(body).executeAsync(context, listener);
    }

    /**
     * extra1 and extra2 are always null from the app and are not sent.
     */
    public void registerWithEmail(Context context, String email, String password,
            String passwordConfirmation, String extra1, String extra2,
            OnRequestFinishedListener<AuthenticatedSession> listener) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        body.put("password_confirmation", passwordConfirmation);
        getAuthRequests().register(body).executeAsync(context, listener);
    }

    /**
     * expiry is the text of the Facebook token's expiry date.
     */
    public void authenticateWithFacebook(Context context, String fbAccessToken, String expiry,
            OnRequestFinishedListener<AuthenticatedSession> listener) {
        Map<String, String> body = new HashMap<>();
        body.put("fb_access_token", fbAccessToken);
        body.put("fb_expires", expiry);
        getAuthRequests().facebook(body).executeAsync(context, listener);
    }

    /**
     * The session of the token under "prefAccess_token", or null when none is stored.
     */
    public AuthenticatedSession getCurrentAuthenticatedSessionDetails(Context context) {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACCESS_TOKEN, "");
        if (token.length() == 0) {
            return null;
        }
        return new AuthenticatedSession(token);
    }
}
