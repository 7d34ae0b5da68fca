/*
 * Gson model of the user object in a users response, holding identity, email and social-login
 * flags, perk and token counters, profile strings and a nested WordSearchStats. Each field is
 * filled only from its JSON key, so a missing key leaves an int at 0, a boolean at false and a
 * String or object at null. The class exposes getters only, so instances are read-only after
 * parsing.
 */
package com.jalsafen.wordsearch.aphone.models.UsersCallModel;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("u_id")
    private int mUId;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("u_email")
    private String mUEmail;

    /**
     * An absent flag reads false, the same as an explicit false, so callers cannot tell the two
     * apart.
     */
    @SerializedName("email_confirmed")
    private boolean mEmailConfirmed;

    @SerializedName("u_country")
    private String mUCountry;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    @SerializedName("facebook_user_id")
    private String mFacebookUserId;

    @SerializedName("fb_email")
    private String mFbEmail;

    @SerializedName("fb_like")
    private boolean mFbLike;

    @SerializedName("fb_connect")
    private boolean mFbConnect;

    @SerializedName("last_login_ua")
    private String mLastLoginUa;

    @SerializedName("referral_id")
    private String mReferralId;

    /**
     * Perk and token balances are plain ints copied as sent; nothing here checks that available,
     * pending, redeemed and cancelled add up to the lifetime figure.
     */
    @SerializedName("available_perks")
    private int mAvailablePerks;

    @SerializedName("available_tokens")
    private int mAvailableTokens;

    @SerializedName("pending_perks")
    private int mPendingPerks;

    @SerializedName("lifetime_perks")
    private int mLifetimePerks;

    @SerializedName("search_perks")
    private int mSearchPerks;

    @SerializedName("shopping_perks")
    private int mShoppingPerks;

    @SerializedName("misc_perks")
    private int mMiscPerks;

    @SerializedName("redeemed_perks")
    private int mRedeemedPerks;

    @SerializedName("cancelled_perks")
    private int mCancelledPerks;

    /**
     * The JSON key starts with a digit, which a Java identifier cannot, so the field and its
     * getter carry the m prefix into their names.
     */
    @SerializedName("21_and_over")
    private boolean m21_and_over;

    @SerializedName("user_name")
    private String mUserName;

    @SerializedName("profile_image")
    private String mProfileImage;

    /**
     * signed_up, gender and birthday are kept as raw strings; no date parsing or validation
     * happens in this class.
     */
    @SerializedName("signed_up")
    private String mSignedUp;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("birthday")
    private String mBirthday;

    @SerializedName("winback_awarded")
    private boolean mWinbackAwarded;

    @SerializedName("referral_team_earnings")
    private boolean mReferralTeamEarnings;

    /**
     * referred_by is an int while referral_id is a String, so the two cannot be compared without
     * converting one of them.
     */
    @SerializedName("referred_by")
    private int mReferredBy;

    @SerializedName("plastik")
    private String mPlastik;

    /**
     * Nested object parsed into WordSearchStats; it is null when the key is missing, so callers
     * must check it before reading its counters.
     */
    @SerializedName("word_search_stats")
    private WordSearchStats mWordSearchStats;

    /**
     * Getters return the stored field directly, with no defaulting or null checks.
     */
    public int getUId() {
        return mUId;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getUEmail() {
        return mUEmail;
    }

    public boolean getEmailConfirmed() {
        return mEmailConfirmed;
    }

    public String getUCountry() {
        return mUCountry;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getFacebookUserId() {
        return mFacebookUserId;
    }

    public String getFbEmail() {
        return mFbEmail;
    }

    public boolean getFbLike() {
        return mFbLike;
    }

    public boolean getFbConnect() {
        return mFbConnect;
    }

    public String getLastLoginUa() {
        return mLastLoginUa;
    }

    public String getReferralId() {
        return mReferralId;
    }

    public int getAvailablePerks() {
        return mAvailablePerks;
    }

    public int getAvailableTokens() {
        return mAvailableTokens;
    }

    public int getPendingPerks() {
        return mPendingPerks;
    }

    public int getLifetimePerks() {
        return mLifetimePerks;
    }

    public int getSearchPerks() {
        return mSearchPerks;
    }

    public int getShoppingPerks() {
        return mShoppingPerks;
    }

    public int getMiscPerks() {
        return mMiscPerks;
    }

    public int getRedeemedPerks() {
        return mRedeemedPerks;
    }

    public int getCancelledPerks() {
        return mCancelledPerks;
    }

    public boolean getM21_and_over() {
        return m21_and_over;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public String getSignedUp() {
        return mSignedUp;
    }

    public String getGender() {
        return mGender;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public boolean getWinbackAwarded() {
        return mWinbackAwarded;
    }

    public boolean getReferralTeamEarnings() {
        return mReferralTeamEarnings;
    }

    public int getReferredBy() {
        return mReferredBy;
    }

    public String getPlastik() {
        return mPlastik;
    }

    public WordSearchStats getWordSearchStats() {
        return mWordSearchStats;
    }
}
