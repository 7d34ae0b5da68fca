/*
 * Requests the user's mission progress and passes it to the owning context through
 * `IGetMissionsResponse`, or passes null on failure. After a failure, the error is reported
 * through `Utils.handleAPIErrors` unless the context is the `HomeScreen` and the response code is
 * 404, in which case the failure stays silent.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.HomeScreen;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel.GetMissionsProgressCallModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class GetMissionsProgress {

    Context context;
    /**
     * Cast from the context in the constructor, so the context must implement the interface.
     */
    IGetMissionsResponse iGetMissionsResponse;

    public interface IGetMissionsResponse {
        /**
         * Receives null after every failure, including the silent 404 case.
         */
        void getMissionsResponse(GetMissionsProgressCallModel model);
    }

    public GetMissionsProgress(Context context) {
        this.context = context;
        iGetMissionsResponse = (IGetMissionsResponse) context;
    }

    public void makeCall() {
        APIRequestController.INSTANCE.getMissionsProgress(context,
                new OnRequestFinishedListener<GetMissionsProgressCallModel>() {
                    @Override
                    public void onSuccess(@NonNull GetMissionsProgressCallModel data,
                            @Nullable String successMessage) {
                        iGetMissionsResponse.getMissionsResponse(data);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetMissionsProgressCallModel> errorResponse) {

                        // Runs for every failure, before deciding whether to report it.
                        iGetMissionsResponse.getMissionsResponse(null);

                        String errorMessage =
                                (errorResponse != null && errorResponse.getMessage() != null) ?
                                        errorResponse.getMessage() :
                                        context.getResources()
                                                .getString(R.string.invalid_state);

                        // A 404 on the home screen is not reported to the user
                        if (!(context instanceof HomeScreen && type.getResponseCode() == 404)) {
                            Utils.handleAPIErrors((Activity) context, type, errorMessage);
                        }
                    }
                });
    }

}
