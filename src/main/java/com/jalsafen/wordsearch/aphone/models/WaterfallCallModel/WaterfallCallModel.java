/*
 * Gson response model wrapping the nested waterfall object; getWaterfall returns null when the key
 * is absent.
 */
package com.jalsafen.wordsearch.aphone.models.WaterfallCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class WaterfallCallModel extends Data {
    @SerializedName("waterfall")
    private Waterfall mWaterfall;

    public Waterfall getWaterfall() {
        return mWaterfall;
    }
}
