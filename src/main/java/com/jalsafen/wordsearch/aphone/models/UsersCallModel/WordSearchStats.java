/*
 * Gson model of three integer counters from word_search_stats: total boards, words found and
 * completed boards. Nothing here checks that completed boards stay at or below total boards.
 */
package com.jalsafen.wordsearch.aphone.models.UsersCallModel;

import com.google.gson.annotations.SerializedName;

public class WordSearchStats {
    @SerializedName("total_boards")
    private int mTotalBoards;

    @SerializedName("words_found")
    private int mWordsFound;

    @SerializedName("total_completed_boards")
    private int mTotalCompletedBoards;

    public int getTotalBoards() {
        return mTotalBoards;
    }

    public int getWordsFound() {
        return mWordsFound;
    }

    public int getTotalCompletedBoards() {
        return mTotalCompletedBoards;
    }
}
