/*
 * Gson response model for a version check: two independent flags, update and force_update, plus
 * latest and minimum version strings and a url. The versions stay raw strings; nothing here
 * compares them with the running app, so callers must do that.
 */
package com.jalsafen.wordsearch.aphone.models.VersionsCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class VersionsCallModel extends Data {
    @SerializedName("force_update")
    private boolean mForceUpdate;

    @SerializedName("latest_version")
    private String mLatestVersion;

    @SerializedName("minimum_version")
    private String mMinimumVersion;

    @SerializedName("update")
    private boolean mUpdate;

    @SerializedName("url")
    private String mUrl;

    public boolean getUpdate() {
        return mUpdate;
    }

    public boolean getForceUpdate() {
        return mForceUpdate;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public String getMinimumVersion() {
        return mMinimumVersion;
    }

    public String getUrl() {
        return mUrl;
    }
}
