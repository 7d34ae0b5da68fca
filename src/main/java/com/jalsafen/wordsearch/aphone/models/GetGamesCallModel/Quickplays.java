/*
 * One quickplay option mapped from JSON: id, time, words, points and pitty_points. Here words is
 * an int count, unlike the word list in the board model, and the getters only return the stored
 * values.
 */
package com.jalsafen.wordsearch.aphone.models.GetGamesCallModel;

import com.google.gson.annotations.SerializedName;

public class Quickplays {
    @SerializedName("id")
    private String mId;
    @SerializedName("time")
    private int mTime;
    @SerializedName("words")
    private int mWords;
    @SerializedName("points")
    private int mPoints;
    @SerializedName("pitty_points")
    private int mPittyPoints;

    public String getId() {
        return mId;
    }

    public int getTime() {
        return mTime;
    }

    public int getWords() {
        return mWords;
    }

    public int getPoints() {
        return mPoints;
    }

    public int getPittyPoints() {
        return mPittyPoints;
    }
}
