/*
 * Gson model for one pack entry, mapping the JSON keys id, cost and amount to read-only fields; an
 * absent key leaves null or zero.
 */
package com.jalsafen.wordsearch.aphone.models.RedeemForCheatsCallModel;

import com.google.gson.annotations.SerializedName;

public class Packs {
    @SerializedName("id")
    private String mId;

    @SerializedName("cost")
    private int mCost;

    @SerializedName("amount")
    private int mAmount;

    public String getId() {
        return mId;
    }

    public int getCost() {
        return mCost;
    }

    public int getAmount() {
        return mAmount;
    }
}
