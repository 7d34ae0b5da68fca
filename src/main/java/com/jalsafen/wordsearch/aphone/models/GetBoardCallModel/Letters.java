/*
 * One grid cell: its letter and the ids of the words passing through it; ProcessBoardData skips
 * cells whose id list is null.
 */
package com.jalsafen.wordsearch.aphone.models.GetBoardCallModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Letters {
    @SerializedName("letter")
    private String mLetter;
    @SerializedName("words")
    private List<String> mWords;

    public String getLetter() {
        return mLetter;
    }

    public List<String> getWords() {
        return mWords;
    }
}
