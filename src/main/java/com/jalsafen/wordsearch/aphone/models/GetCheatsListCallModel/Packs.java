/*
 * A pack entry with id, cost and amount read from JSON keys of the same names; being Serializable,
 * it can be written with Java object serialization.
 */
package com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Packs implements Serializable {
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
