/*
 * Fetches the user's available cheats and stores the amount of each of three known cheat kinds
 * through `Utils.editor` under fixed keys. It then commits the values and broadcasts the
 * `cheats_initialUpdate` action so other components can reread them. On failure it builds a
 * message and passes it to `Utils.handleAPIErrors`, so the context given to the constructor must
 * be an `Activity`.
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
import com.jalsafen.wordsearch.aphone.models.GetAvailableCheatsListCallModel.Cheats;
import com.jalsafen.wordsearch.aphone.models.GetAvailableCheatsListCallModel.GetAvailableCheatsListCallModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

/**
 * One instance is bound to one context. `makeCall` can be called repeatedly, and each call
 * re-stores the counts.
 */
public class GetAvailableCheatList {

    /**
     * Used for the request, the broadcast, string resources and the `Activity` cast on failure.
     */
    Context context;

    public GetAvailableCheatList(Context context) {
        this.context = context;
    }

    public void makeCall() {
        APIRequestController.INSTANCE.getAvailableCheatsList(context,
                new OnRequestFinishedListener<GetAvailableCheatsListCallModel>() {
                    @Override
                    public void onSuccess(@NonNull GetAvailableCheatsListCallModel data,
                            @Nullable String successMessage) {
                        String[] availCheatId,availCheatName;

                        int size = 0,availCheatAmount[];

                        // A null cheat list is treated like an empty one, so size stays 0.
                        if(data.getCheats()!=null)
                            size = data.getCheats().size();

                        // An empty or missing list sets all three stored counts to 0.
                        if(size == 0){

                            System.out.println("eventname=> inside set cheat 0");

                            Utils.editor.putInt("Available_Add_Time", 0);
                            Utils.editor.putInt("Available_Highlight_Words", 0);
                            Utils.editor.putInt("Available_Freeze_Time", 0);

                        } else {
                            availCheatId = new String[size];
                            availCheatName = new String[size];
                            availCheatAmount = new int[size];

                            // Names are matched ignoring case. Unrecognised names are skipped, and
                            // a known cheat absent from a non-empty list keeps its previously
                            // stored value. For example, a list holding only "add time" with
                            // amount 3 stores 3 under `Available_Add_Time` and leaves the other
                            // two keys untouched. If a name appears twice, the later entry wins.
                            for (int i = 0; i < size; i++) {
                                Cheats cheats = data.getCheats().get(i);

                                availCheatId[i] = cheats.getId();
                                availCheatName[i] = cheats.getName();
                                availCheatAmount[i] = cheats.getAmount();

                                if (availCheatName[i].equalsIgnoreCase("Add Time")) {
                                    Utils.editor.putInt("Available_Add_Time", availCheatAmount[i]);
                                } else if (availCheatName[i].equalsIgnoreCase("Highlight Words")) {
                                    Utils.editor
                                            .putInt("Available_Highlight_Words",
                                                    availCheatAmount[i]);
                                } else if (availCheatName[i].equalsIgnoreCase("Freeze Time")) {
                                    Utils.editor.putInt("Available_Freeze_Time", availCheatAmount[i]);
                                }
                            }
                        }
                        // Runs after either branch, so the zeroed or updated values are persisted
                        // before the broadcast.
                        Utils.editor.commit();

                        // Sent after the commit, so receivers of `cheats_initialUpdate` read the
                        // new counts.
                        Intent intent  = new Intent();
                        intent.setAction("cheats_initialUpdate");
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetAvailableCheatsListCallModel> errorResponse) {

                        // Prefers the server's message and falls back to the `invalid_state`
                        // string when there is no response or no message.
                        String errorMessage =
                                (errorResponse != null && errorResponse.getMessage() != null) ?
                                        errorResponse.getMessage() :
                                        context.getResources()
                                                .getString(R.string.invalid_state);
                        // The cast throws `ClassCastException` if the context is not an
                        // `Activity`.
                        Utils.handleAPIErrors((Activity) context, type, errorMessage);
                    }
                });
    }
}
