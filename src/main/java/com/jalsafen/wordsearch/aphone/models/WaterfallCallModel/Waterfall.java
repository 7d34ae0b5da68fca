/*
 * Gson model of one waterfall: id, name, placement and the sdks array, which Gson fills as a List
 * of Sdks in array order.
 */
package com.jalsafen.wordsearch.aphone.models.WaterfallCallModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Waterfall {
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("placement")
    private String mPlacement;

    @SerializedName("sdks")
    private List<Sdks> mSdks;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPlacement() {
        return mPlacement;
    }

    /**
     * Returns the list as parsed, or null when the sdks key is absent.
     */
    public List<Sdks> getSdks() {
        return mSdks;
    }
}
