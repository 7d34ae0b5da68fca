/*
 * Requests the leaderboard and passes the result to the owning context through `ILeaderBoardData`.
 * On failure the callback receives null, and the error is then shown through
 * `Utils.handleAPIErrors`, so the context must implement the interface and also be an `Activity`.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel.GetLeaderboardCallModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class GetLeaderboardCall {

    Context context;
    /**
     * Cast from the constructor's context, so the context must implement `ILeaderBoardData`.
     */
    ILeaderBoardData iLeaderBoardData;

    public interface ILeaderBoardData {
        /**
         * The argument is null when the request failed.
         */
        void leaderboardResponse(GetLeaderboardCallModel model);
    }

    public GetLeaderboardCall(Context context) {
        this.context = context;
        iLeaderBoardData = (ILeaderBoardData) context;
    }

    public void makeCall() {
        APIRequestController.INSTANCE.getLeaderboard(context,
                new OnRequestFinishedListener<GetLeaderboardCallModel>() {
                    @Override
                    public void onSuccess(@NonNull GetLeaderboardCallModel data,
                            @Nullable String successMessage) {
                        iLeaderBoardData.leaderboardResponse(data);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetLeaderboardCallModel> errorResponse) {

                        // Null is delivered before the error is reported, so the screen can clear
                        // its loading state even when the error handler also reacts.
                        iLeaderBoardData.leaderboardResponse(null);

                        // Uses the server message when present, otherwise the `invalid_state`
                        // string.
                        String errorMessage =
                                (errorResponse != null && errorResponse.getMessage() != null) ?
                                        errorResponse.getMessage() :
                                        context.getResources()
                                                .getString(R.string.invalid_state);
                        Utils.handleAPIErrors((Activity) context, type, errorMessage);
                    }
                });
    }

}
