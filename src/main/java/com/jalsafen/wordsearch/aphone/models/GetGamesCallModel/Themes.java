package com.jalsafen.wordsearch.aphone.models.GetGamesCallModel;

import com.google.gson.annotations.SerializedName;

/**
 * One theme card: the id asks for its board, the name is the card title and image_url its
 * picture.
 */
public class Themes {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("image_url")
    private String mImageUrl;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
