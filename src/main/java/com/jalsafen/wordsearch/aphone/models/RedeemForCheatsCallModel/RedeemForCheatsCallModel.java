package com.jalsafen.wordsearch.aphone.models.RedeemForCheatsCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

/**
 * The cheat a pack was redeemed for; packs is null when the key is absent.
 */
public class RedeemForCheatsCallModel extends Data {
    @SerializedName("name")
    private String mName;
    @SerializedName("packs")
    private List<Packs> mPacks;

    public String getName() {
        return mName;
    }

    public List<Packs> getPacks() {
        return mPacks;
    }
}
