/*
 * A word to find, with its text and id; letter cells list this id to mark the cells the word
 * covers.
 */
package com.jalsafen.wordsearch.aphone.models.GetBoardCallModel;

import com.google.gson.annotations.SerializedName;

public class Words {
    @SerializedName("word")
    private String mWord;
    @SerializedName("id")
    private String mId;

    public String getId() {
        return mId;
    }

    public String getWord() {
        return mWord;
    }
}
