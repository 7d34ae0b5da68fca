/*
 * Board response mapped from the JSON keys id, time, words and board; ProcessBoardData reads all
 * four, saving the id, copying the word texts and ids, and building the grid from the rows.
 */
package com.jalsafen.wordsearch.aphone.models.GetBoardCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class GetBoardCallModel extends Data {
    @SerializedName("id")
    private String mId;
    @SerializedName("time")
    private int mTime;
    @SerializedName("words")
    private List<Words> mWords;
    @SerializedName("board")
    private List<Board> mBoard;

    public String getId() {
        return mId;
    }

    public int getTime() {
        return mTime;
    }

    public List<Words> getWords() {
        return mWords;
    }

    public List<Board> getBoard() {
        return mBoard;
    }
}
