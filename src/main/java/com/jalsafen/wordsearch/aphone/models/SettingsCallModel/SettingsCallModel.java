/*
 * Gson response model whose single nested object sits under a key equal to the app package name,
 * read back through getPerkwordsearch.
 */
package com.jalsafen.wordsearch.aphone.models.SettingsCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class SettingsCallModel extends Data {
    @SerializedName("com.jalsafen.wordsearch.aphone")
    private Perkwordsearch mPerkwordsearch;

    public Perkwordsearch getPerkwordsearch() {
        return mPerkwordsearch;
    }
}
