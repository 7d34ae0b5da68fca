package com.jalsafen.wordsearch.aphone;

import com.jalsafen.request.auth.SecretKeys;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalsafen.wordsearch.aphone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "2.3.8";
  public static final SecretKeys secretKeys = new SecretKeys(
          "YOUR_SECRET_KEY_1",
          "YOUR_CLIENT_ID",
          "YOUR_CLIENT_ID",
          "YOUR_SECRET_KEY_2",
          "YOUR_SECRET_KEY_3"
  );
}
