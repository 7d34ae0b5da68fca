/*
 * Request body holding an access token, a Rand int and a product identifier, set by the caller and
 * written by Gson. Unset string fields are dropped under default Gson settings, while Rand is
 * always sent, as 0 if it was never set.
 */
package com.jalsafen.wordsearch.aphone.models.PostBonusVideoCallbackCallModel;

import com.google.gson.annotations.SerializedName;

public class PostBonusVideoCallbackRequestModel {

	@SerializedName("access_token")
	private String mAccessToken;
	@SerializedName("Rand")
	private int mRand;
    @SerializedName("product_identifier")
    private String mProductIdentifier;

    public String getAccessToken() {
		return mAccessToken;
	}
	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
	public int getRand() {
		return mRand;
	}
	public void setRand(int rand) {
		mRand = rand;
	}

    public String getProductIdentifier() {
        return mProductIdentifier;
    }

    public void setProductIdentifier(String mProductIdentifier) {
        this.mProductIdentifier = mProductIdentifier;
    }
}
