package com.jalsafen.wordsearch.aphone.models.GetAvailableCheatsListCallModel;

import com.google.gson.annotations.SerializedName;

/**
 * How many of one cheat the user holds; a missing amount stays 0.
 */
public class Cheats {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("amount")
    private int mAmount;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getAmount() {
        return mAmount;
    }
}
