/*
 * Gson model of one entry in a waterfall's sdks list, holding id, name, unit id and timeout. Every
 * field is a String, so whoever uses timeout must parse it.
 */
package com.jalsafen.wordsearch.aphone.models.WaterfallCallModel;

import com.google.gson.annotations.SerializedName;

public class Sdks {
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("unit_id")
    private String mUnitId;

    @SerializedName("timeout")
    private String mTimeout;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public String getTimeout() {
        return mTimeout;
    }
}
