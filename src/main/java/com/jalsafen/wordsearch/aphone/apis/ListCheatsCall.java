/*
 * Downloads the cheats catalogue and saves it as a Java-serialized HashMap from cheat name to
 * Cheats, in the file "map" under the app's private "data" directory. A null or empty list leaves
 * any earlier file untouched. Write errors are only printed, and request failures go to
 * Utils.handleAPIErrors with the context cast to Activity.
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
import com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel.Cheats;
import com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel.GetCheatsListCallModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCheatsCall {

    Context context;

    public ListCheatsCall(Context context) {
        this.context = context;
    }

    public void makeCall() {

        APIRequestController.INSTANCE.getCheatsList(context, new OnRequestFinishedListener<GetCheatsListCallModel>() {
            @Override
            public void onSuccess(@NonNull GetCheatsListCallModel response, @Nullable String message) {
                // success
                List<Cheats> cheatsList = response.getCheats();

                // Skipping the write on an empty list keeps the previously saved catalogue.
                if (cheatsList != null && cheatsList.size() > 0) {
                    // The map is keyed by name, so when two cheats share a name the later one
                    // wins.
                    Map<String, Cheats> cheats = new HashMap<String, Cheats>();
                    for (int i = 0; i < cheatsList.size(); i++) {
                        cheats.put(cheatsList.get(i).getName(), cheatsList.get(i));
                    }

                    // getDir creates the directory if needed, and FileOutputStream truncates any
                    // existing file.
                    File file = new File(context.getDir("data", Context.MODE_PRIVATE), "map");

                    // Write
                    try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
                        // The whole map is one object, so a reader must use readObject and cast
                        // the result to a Map of String to Cheats; a non-Serializable Cheats would
                        // raise an IOException here.
                        output.writeObject(cheats);
                        output.flush();
                    } catch (IOException ex) {
                        // The error is only printed, and a partly written file may remain.
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<GetCheatsListCallModel> errorResponse) {
                // Falls back to R.string.invalid_state when there is no message.
                String errorMessage = errorResponse != null && errorResponse.getMessage() != null
                        ? errorResponse.getMessage() : context.getResources().getString(R.string.invalid_state);
                Utils.handleAPIErrors((Activity) context, errorType, errorMessage);
            }
        });
    }
}
