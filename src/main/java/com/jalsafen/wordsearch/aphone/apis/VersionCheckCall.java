/*
 * Asks the server whether the installed version needs updating. It sends the device id and app
 * version saved in shared preferences, plus the fixed device type. When the reply flags an update,
 * it broadcasts "show_updatepopup" with forceUpdate and url for a receiver to show the prompt;
 * otherwise a successful reply does nothing. Failures go to Utils.handleAPIErrors, which needs the
 * context to be an Activity.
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
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.models.VersionsCallModel.VersionsCallModel;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class VersionCheckCall {

    Context context;

    public VersionCheckCall(Context context)
    {
        this.context = context;
    }

    public void makeCall() {

        // Keys that were never saved fall back to an empty string, which is still sent.
        String device_id=Utils.sharedPreferences.getString("device_id","");
        String app_version=Utils.sharedPreferences.getString("app_version","");

        APIRequestController.INSTANCE.getVersion(context,device_id,Urlconstants.DEVICE_TYPE, app_version, new OnRequestFinishedListener<VersionsCallModel>() {
            @Override
            public void onSuccess(@NonNull VersionsCallModel versionsCallModel, @Nullable String requestId) {

                // No broadcast is sent when the reply says no update is needed.
                if(versionsCallModel.getUpdate())
                {
                    boolean force_update=versionsCallModel.getForceUpdate();
                    String url=versionsCallModel.getUrl();

                    Intent intent=new Intent();
                    intent.setAction("show_updatepopup");
                    // Receivers must read these exact extra names, "forceUpdate" and "url".
                    intent.putExtra("forceUpdate",force_update);
                    intent.putExtra("url",url);
                    context.sendBroadcast(intent);

                }
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<VersionsCallModel> response) {

                String message = null;
                if (response != null && response.getMessage() != null) {
                    message = response.getMessage();
                } else {
                    // Used when the failure carries no server message.
                    message = context.getResources().getString(R.string.invalid_state);
                }
                Utils.handleAPIErrors((Activity) context, errorType, message);
            }
        });
    }
}
