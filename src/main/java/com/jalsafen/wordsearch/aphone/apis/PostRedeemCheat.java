/*
 * Redeems a cheat pack by id through the shared API controller. On success it stores the granted
 * amount in shared preferences, under a key chosen by the cheat's name. Success and failure both
 * end by broadcasting "update_cheats" so that listeners can refresh. The constructor's context is
 * used for the request, the toast, string resources and broadcasts, and on failure it is cast to
 * Activity for error handling, so it must be an Activity.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.models.RedeemForCheatsCallModel.Packs;
import com.jalsafen.wordsearch.aphone.models.RedeemForCheatsCallModel.RedeemForCheatsCallModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import java.util.List;

public class PostRedeemCheat {

    /**
     * Captured by the anonymous callback below, so it must stay usable until the request finishes.
     */
    Context context;
    public PostRedeemCheat(Context context)
    {
        this.context=context;
    }

    public void makeCall(String id)
    {
        APIRequestController.INSTANCE.postRedeemForCheatpacks(context, id, new OnRequestFinishedListener<RedeemForCheatsCallModel>() {
            @Override
            public void onSuccess(@NonNull RedeemForCheatsCallModel callResponse, @Nullable String requestId) {
              String name=  callResponse.getName();

               if(callResponse.getPacks()!= null)
               {
                   List<Packs> packslist=callResponse.getPacks();
                   // Only the first pack's amount is used, and it replaces the stored count rather
                   // than adding to it.
                   int amount =packslist.get(0).getAmount();

                   // Names are compared ignoring case, so "ADD TIME" also maps to
                   // Available_Add_Time. A name matching none of the three writes nothing, but the
                   // editor is still committed.
                   if(name.equalsIgnoreCase("Add Time")) {
                       Utils.editor.putInt("Available_Add_Time",amount);
                   }
                   else if(name.equalsIgnoreCase("Highlight Words"))
                   {
                       Utils.editor.putInt("Available_Highlight_Words",amount);
                   }
                   else if(name.equalsIgnoreCase("Freeze Time"))
                   {
                       Utils.editor.putInt("Available_Freeze_Time",amount);
                   }
                   // Committed before the broadcast below, so receivers that re-read preferences
                   // see the new count.
                   Utils.editor.commit();

               }else
               {
                   Toast.makeText(context,"Uable to update cheats",Toast.LENGTH_SHORT).show();
               }

                // Sent even when packs was null, so the UI always re-reads the counts after a
                // reply.
                Intent intent=new Intent();
                intent.setAction("update_cheats");
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<RedeemForCheatsCallModel> response) {
                String message = null;
                if (response != null && response.getMessage() != null) {
                    message = response.getMessage();
                } else {
                    // Falls back to a string resource when the server reply carries no message.
                    message = context.getResources().getString(R.string.invalid_state);
                }
                // The cast requires the constructor's context to be an Activity.
                Utils.handleAPIErrors((Activity) context, errorType, message);

                Intent intent=new Intent();
                intent.setAction("update_cheats");
                context.sendBroadcast(intent);
            }
        });

    }
}
