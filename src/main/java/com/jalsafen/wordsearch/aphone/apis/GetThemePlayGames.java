/*
 * Requests the first ten theme games and passes the result to the owning context through
 * `IGetThemePlayGames`. On failure it only reports the error through `Utils.handleAPIErrors` and
 * never calls the callback. The context must implement the interface and be an `Activity`.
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
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.GetThemePlayModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class GetThemePlayGames {

    Context context;
    /**
     * Cast from the context in the constructor, which throws if the interface is not implemented.
     */
    IGetThemePlayGames iGetThemePlayGames;

    public interface IGetThemePlayGames {
        void getThemePlayGamesResponse(GetThemePlayModel themePlayModel);
    }

    public GetThemePlayGames(Context context) {
        this.context = context;
        iGetThemePlayGames = (IGetThemePlayGames) context;
    }

    public void makeCall() {
        // Always requests type "theme" with limit 10 and offset 0, so only the first page is
        // fetched.
        APIRequestController.INSTANCE.getThemePlayGames(context, "theme", 10, 0,
                new OnRequestFinishedListener<GetThemePlayModel>() {
                    @Override
                    public void onSuccess(@NonNull GetThemePlayModel data,
                            @Nullable String successMessage) {
                        iGetThemePlayGames.getThemePlayGamesResponse(data);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetThemePlayModel> errorResponse) {
                        // The callback is not invoked on failure. Only the error handler runs,
                        // with the server message or the `invalid_state` fallback.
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
