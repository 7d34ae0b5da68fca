/*
 * Response model whose JSON cheats array maps to a list returned by getCheats, alongside what it
 * inherits from Data.
 */
package com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class GetCheatsListCallModel extends Data{
    @SerializedName("cheats")
    private List<Cheats> mCheats;

    public List<Cheats> getCheats() {
        return mCheats;
    }
}
