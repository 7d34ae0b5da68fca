// Replacement for the maker's library (com.jalsafen.request.auth.AuthenticatedSession): a signed-in
// session, as the auth routes answer it ({"access_token": ...}) or as the app stored it.
package com.jalsafen.request.auth;

import com.google.gson.annotations.SerializedName;

public class AuthenticatedSession {

    @SerializedName("access_token")
    private String mAccessToken;

    // For Gson.
    private AuthenticatedSession() {
    }

    AuthenticatedSession(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
