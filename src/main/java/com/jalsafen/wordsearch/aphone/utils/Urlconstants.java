package com.jalsafen.wordsearch.aphone.utils;

/**
 * Fixed URLs and flags shared by the screens. countlyEvents and apsalarEvents are sent only while
 * isAnalyticsON is true; fbEvents is always sent.
 */
public class Urlconstants {

    public static boolean isAnalyticsON = true;

    /**
     * Sent as the product identifier and as the device type of the version check.
     */
    public static final String DEVICE_TYPE = "android";

    public static final String TERMS_AND_CONDITIONS_URL = "https://www.service.example/terms";
    public static final String PRIVACY_POLICY_URL = "https://www.service.example/privacy";

    /**
     * WebService leaves the parameters out of its request log for URLs containing these.
     */
    public static final String LOGIN_URL = "https://api-v2.service.example/v1/auth/login.json";
    public static final String REGISTER_URL = "https://api-v2.service.example/v1/auth/register.json";

    /**
     * The video the "ima" network plays, whatever unit id the waterfall names.
     */
    public static final String GMI_UNIT_ID = "https://ads.service.example/ima/video.mp4";
}
