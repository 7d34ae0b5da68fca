/*
 * Fetches the signed-in user's profile through APIRequestController and mirrors it into shared
 * preferences and the WordSearchApplication object. On success it first stores a non-empty profile
 * image URL, showing it at once when the context is a HomeScreen. It then pushes the balances into
 * the application via setUpGetCurrencyData and reads them back as strings into preferences along
 * with name, gender, birthday, referral code and uuid. It ends with an "update_points" broadcast.
 * On failure the context is cast to Activity for Utils.handleAPIErrors, so callers must pass an
 * Activity.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.HomeScreen;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.models.UsersCallModel.User;
import com.jalsafen.wordsearch.aphone.models.UsersCallModel.UsersCallModel;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

/**
 * Handles GET v2/users/{access_token}.json
 */

public class GetUserInfoCall {

    Context context;
    /**
     * Taken from the context's application context; it holds the currency state that onSuccess
     * writes and then reads back.
     */
    WordSearchApplication appUtils;

    public GetUserInfoCall(Context context) {
        this.context = context;
        appUtils = (WordSearchApplication) context.getApplicationContext();
    }

    /**
     * The request is asynchronous, so nothing in preferences changes until one of the callbacks
     * below runs.
     */
    public void makeCall() {
        APIRequestController.INSTANCE.getUserInfo(context, Urlconstants.DEVICE_TYPE, new OnRequestFinishedListener<UsersCallModel>() {
            @Override
            public void onSuccess(@NonNull UsersCallModel response, @Nullable String message) {

                // Only a non-empty URL replaces "profile_image", so an empty value from the server
                // leaves the previously stored image in place.
                if (response.getUser().getProfileImage().length() > 0) {
                    String url = response.getUser().getProfileImage();

                    Utils.editor.putString("profile_image", url);
                    Utils.editor.commit();

                    if (context instanceof HomeScreen) {
                        ((HomeScreen) context).showProfilePic(url);
                    }
                }

                User user = response.getUser();

                // The mapping is available perks to the balance, available tokens to the available
                // currency and pending perks to the pending currency; the non-perk balance is
                // always passed as "0".
                String perk_balance = String.valueOf(user.getAvailablePerks());
                String perk_available_currency = String.valueOf(user.getAvailableTokens());
                String perk_pending_currency = String.valueOf(user.getPendingPerks());
                String nonperk_balance = "0";


                // This must run before the getters below, because those getters read back the
                // values set here.
                appUtils.setUpGetCurrencyData(perk_balance, perk_available_currency, perk_pending_currency, nonperk_balance);

                Utils.editor.putString("referralCode", user.getReferralId());
                Utils.editor.putString("perkBalance", appUtils.getPerkPointsBalance());
                Utils.editor.putString("perkAvailableCurrency", appUtils.getPerkAvailablePointsBalance());
                Utils.editor.putString("perkPendingCurrency", appUtils.getPerkPendingPointsBalance());
                Utils.editor.putString("perkTokens", appUtils.getPerkTokensBalance());
                Utils.editor.putString("prefFirstName", user.getFirstName());
                Utils.editor.putString("prefLastName", user.getLastName());
                Utils.editor.putString("user_gender", user.getGender());
                Utils.editor.putString("user_dob", user.getBirthday());
                Utils.editor.putString("user_uuid", user.getUuid());


                // One commit flushes every profile key written above together.
                Utils.editor.commit();

                // The broadcast is sent after the commit so receivers for "update_points" read the
                // new values.
                Intent intent = new Intent();
                intent.setAction("update_points");
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<UsersCallModel> errorResponse) {
                // The server's message is preferred, with R.string.invalid_state used when there
                // is no error body or no message.
                String errorMessage = errorResponse != null && errorResponse.getMessage() != null
                        ? errorResponse.getMessage() : context.getResources().getString(R.string.invalid_state);
                Utils.handleAPIErrors((Activity) context, errorType, errorMessage);
            }
        });
    }
}
