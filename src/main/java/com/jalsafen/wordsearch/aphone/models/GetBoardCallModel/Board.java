/*
 * One board row from JSON: its row number, read as 1-based by ProcessBoardData, and its letters,
 * taken in column order.
 */
package com.jalsafen.wordsearch.aphone.models.GetBoardCallModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Board {
    @SerializedName("row")
    private int mRow;
    @SerializedName("letters")
    private List<Letters> mLetters;

    public int getRow() {
        return mRow;
    }

    public List<Letters> getLetters() {
        return mLetters;
    }
}
