package com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One cheat of the catalogue with the packs it is sold in. Serializable, because ListCheatsCall
 * saves the cheats to a file that GridSetup reads back.
 */
public class Cheats implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("packs")
    private List<Packs> mPacks;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Packs> getPacks() {
        return mPacks;
    }
}
