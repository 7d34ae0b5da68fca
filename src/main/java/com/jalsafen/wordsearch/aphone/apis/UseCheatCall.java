/*
 * Reports a cheat use to the server and stores the amount the server returns for that cheat. It
 * follows the redeem flow: the count is written under the key matching the cheat's name, then
 * "update_cheats" is broadcast. On failure the error goes to Utils.handleAPIErrors with the
 * context cast to Activity. The same broadcast still goes out, so the UI resyncs either way.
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
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatCallModel;
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatRequestModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class UseCheatCall {

    Context context;
    public UseCheatCall(Context context)
    {
        this.context=context;
    }

    public void makeCall(PostCheatRequestModel model)
    {
        APIRequestController.INSTANCE.postUseCheat(context, model, new OnRequestFinishedListener<PostCheatCallModel>() {
            @Override
            public void onSuccess(@NonNull PostCheatCallModel callResponse, @Nullable String requestId) {
              // The id is read and discarded; only the name and amount drive the update.
              callResponse.getCheat().getId();
              String name =callResponse.getCheat().getName();
              // The server's amount is stored as is, overwriting the local count rather than
              // decrementing it.
              int count=callResponse.getCheat().getAmount();
              // Case-insensitive match on the three known names; any other name stores nothing.
              if(name.equalsIgnoreCase("Add Time")) {
                  Utils.editor.putInt("Available_Add_Time",count);
              }
              else if(name.equalsIgnoreCase("Highlight Words"))
              {
                  Utils.editor.putInt("Available_Highlight_Words",count);
              }
              else if(name.equalsIgnoreCase("Freeze Time"))
              {
                  Utils.editor.putInt("Available_Freeze_Time",count);
              }
                // Committed before broadcasting so receivers read the updated value.
                Utils.editor.commit();

                Intent intent=new Intent();
                intent.setAction("update_cheats");
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PostCheatCallModel> response) {
                String message = null;
                if (response != null && response.getMessage() != null) {
                    message = response.getMessage();
                } else {
                    message = context.getResources().getString(R.string.invalid_state);
                }
                // Needs the constructor's context to be an Activity because of this cast.
                Utils.handleAPIErrors((Activity) context, errorType, message);
                Intent intent=new Intent();
                intent.setAction("update_cheats");
                context.sendBroadcast(intent);

            }
        });
    }


}
