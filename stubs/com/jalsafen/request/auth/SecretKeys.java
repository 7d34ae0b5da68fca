// Replacement for the maker's library (com.jalsafen.request.auth.SecretKeys): holds the five client
// strings of BuildConfig; the auth routes of the server stand-in need none of them.
package com.jalsafen.request.auth;

public final class SecretKeys {

    private final String mKey1;
    private final String mKey2;
    private final String mKey3;
    private final String mKey4;
    private final String mKey5;

    public SecretKeys(String key1, String key2, String key3, String key4, String key5) {
        mKey1 = key1;
        mKey2 = key2;
        mKey3 = key3;
        mKey4 = key4;
        mKey5 = key5;
    }
}
