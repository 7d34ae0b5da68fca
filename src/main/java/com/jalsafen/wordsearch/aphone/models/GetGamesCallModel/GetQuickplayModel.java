/*
 * Response model mapping the JSON quickplays array to a list of Quickplays entries, read through
 * getQuickplays, plus what Data supplies.
 */
package com.jalsafen.wordsearch.aphone.models.GetGamesCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class GetQuickplayModel extends Data {

    @SerializedName("quickplays")
    private List<Quickplays> mQuickplays;

    public List<Quickplays> getQuickplays() {
        return mQuickplays;
    }


}
