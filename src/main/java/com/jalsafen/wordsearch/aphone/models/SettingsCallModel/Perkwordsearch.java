/*
 * Gson model holding one integer, bonus_ads, which reads zero when the key is absent.
 */
package com.jalsafen.wordsearch.aphone.models.SettingsCallModel;

import com.google.gson.annotations.SerializedName;

public class Perkwordsearch {
    @SerializedName("bonus_ads")
    private int mBonusAds;

    public int getBonusAds() {
        return mBonusAds;
    }
}
