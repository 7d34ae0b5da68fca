/*
 * Response model mapping the JSON themes array to a list of Themes entries, read through
 * getThemes.
 */
package com.jalsafen.wordsearch.aphone.models.GetGamesCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class GetThemePlayModel extends Data {

    @SerializedName("themes")
    private List<Themes> mThemes;

    public List<Themes> getThemes() {
        return mThemes;
    }
}
