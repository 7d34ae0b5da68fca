/*
 * Gson response model wrapping the nested user object; getUser returns null when the key is
 * absent.
 */
package com.jalsafen.wordsearch.aphone.models.UsersCallModel;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class UsersCallModel extends Data {
    @SerializedName("user")
    private User mUser;

    public User getUser() {
        return mUser;
    }
}
