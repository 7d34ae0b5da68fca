/*
 * Requests the first ten quick-play games and passes the result to the owning context through
 * `IQuickPlayGames`. On failure only `Utils.handleAPIErrors` runs, so the callback is never
 * invoked with null. The context must implement the interface and be an `Activity`.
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
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.GetQuickplayModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class GetQuickPlayGames {

    Context context;
    /**
     * Cast from the context in the constructor, which fails if the context does not implement
     * `IQuickPlayGames`.
     */
    IQuickPlayGames iQuickPlayGames;

    public interface IQuickPlayGames {
        void quickPlayGamesResponse(GetQuickplayModel quickplayModel);
    }

    public GetQuickPlayGames(Context context) {
        this.context = context;
        iQuickPlayGames = (IQuickPlayGames) context;
    }

    public void makeCall() {
        // Always asks for the "quickplay" type with limit 10 and offset 0, so only the first page
        // is ever requested here.
        APIRequestController.INSTANCE.getQuickplayGames(context, "quickplay", 10, 0,
                new OnRequestFinishedListener<GetQuickplayModel>() {
                    @Override
                    public void onSuccess(@NonNull GetQuickplayModel data,
                            @Nullable String successMessage) {
                        iQuickPlayGames.quickPlayGamesResponse(data);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetQuickplayModel> errorResponse) {
                        // Unlike board and leaderboard failures, the callback is not told about
                        // this failure. A screen waiting for results gets only the error handler's
                        // reaction.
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
