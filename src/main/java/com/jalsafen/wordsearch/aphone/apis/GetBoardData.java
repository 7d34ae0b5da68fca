/*
 * Loads a word-search board from the server and hands it to the owning context as a
 * `ProcessBoardData`. `makeCall` first records a game-start analytics event, then requests a
 * board. `refreshBoard` re-fetches a board by id without analytics. Both deliver results through
 * the same `IGetBoardData` callback: a wrapped model on success, or null followed by error
 * handling on failure. The constructor casts the context to `IGetBoardData`, and failures cast it
 * to `Activity`, so the context must be both.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.helper.ProcessBoardData;
import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.GetBoardCallModel;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetBoardData {

    Context context;
    /**
     * Set from the context in the constructor, which throws `ClassCastException` if the context
     * does not implement the interface.
     */
    IGetBoardData iGetBoardData;
    /**
     * Set by `makeCall` before `logevents` runs. `logevents` reads it and would fail on null if
     * called first.
     */
    String game_type;
    WordSearchApplication wsapp;

    /**
     * Receives null on any failure, so implementations must handle a null argument.
     */
    public interface IGetBoardData {
        void getBoardDataResult(ProcessBoardData processBoardData);
    }

    public GetBoardData(Context context) {
        this.context = context;
        iGetBoardData = (IGetBoardData) context;
    }

    public void makeCall(String game_type, String id) {

        // Must be stored before `logevents`, which reads this field.
        this.game_type = game_type;

        logevents();

        // `game_type` becomes the query key for the id. For example, `makeCall("quickplay", "42")`
        // sends difficulty=2, quickplay=42 and the access token.
        Map<String, String> queries = new HashMap<>();
        queries.put("difficulty", "2");
        queries.put(game_type, id);
        queries.put("access_token", "___perk___access___token___");
        APIRequestController.INSTANCE.getBoardData(context, queries,
                new OnRequestFinishedListener<GetBoardCallModel>() {
                    @Override
                    public void onSuccess(@NonNull GetBoardCallModel data,
                            @Nullable String successMessage) {
                        // Raw server data is wrapped in `ProcessBoardData` before it reaches the
                        // callback.
                        ProcessBoardData processBoardData = new ProcessBoardData(data);
                        iGetBoardData.getBoardDataResult(processBoardData);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetBoardCallModel> errorResponse) {

                        // The callback is told first, with null, and the error is reported
                        // afterwards.
                        iGetBoardData.getBoardDataResult(null);

                        String errorMessage =
                                (errorResponse != null && errorResponse.getMessage() != null) ?
                                        errorResponse.getMessage() :
                                        context.getResources()
                                                .getString(R.string.invalid_state);
                        Utils.handleAPIErrors((Activity) context, type, errorMessage);
                    }
                });
    }

    /**
     * Uses the restart endpoint with only the board id. It neither logs analytics nor changes
     * `game_type`, and results go to the same callback as `makeCall`.
     */
    public void refreshBoard(String board_id) {
        APIRequestController.INSTANCE.getRestartBoardData(context, board_id,
                new OnRequestFinishedListener<GetBoardCallModel>() {
                    @Override
                    public void onSuccess(@NonNull GetBoardCallModel data,
                            @Nullable String successMessage) {
                        ProcessBoardData processBoardData = new ProcessBoardData(data);
                        iGetBoardData.getBoardDataResult(processBoardData);
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType type,
                            @Nullable PerkResponse<GetBoardCallModel> errorResponse) {

                        iGetBoardData.getBoardDataResult(null);

                        String errorMessage =
                                (errorResponse != null && errorResponse.getMessage() != null) ?
                                        errorResponse.getMessage() :
                                        context.getResources()
                                                .getString(R.string.invalid_state);
                        Utils.handleAPIErrors((Activity) context, type, errorMessage);
                    }
                });
    }

    /**
     * Only the exact string "quickplay" maps to "Quick Play". Any other game type, including
     * "theme", is logged as "Theme Play".
     */
    public void logevents() {
        wsapp = new WordSearchApplication();

        String game_type_name = "";

        if(game_type.equals("quickplay")) {
            game_type_name = "Quick Play";
        } else {
            game_type_name = "Theme Play";
        }

        Bundle b = new Bundle();
        b.putString("Game Type",game_type_name);

        // This event is sent on every call, regardless of `Urlconstants.isAnalyticsON`.
        wsapp.fbEvents("Game Start",b);

        // The two further analytics calls run only when the flag is on.
        if(Urlconstants.isAnalyticsON) {
            String keys_game_start[] = {"Game Type"};
            String values_game_start[] = {game_type_name};

            wsapp.countlyEvents("Game Start", keys_game_start, values_game_start, 0);
            try {
                JSONObject jo_gamestart = new JSONObject();
                // Pairs keys with values by index, so both arrays must stay the same length.
                for (int j = 0; j < keys_game_start.length; j = j + 1) {
                    jo_gamestart.put(keys_game_start[j], values_game_start[j]);
                }
                // Any exception while building or sending the JSON event is printed and swallowed,
                // so analytics cannot stop the board request that follows.
                wsapp.apsalarEvents("Game Start", jo_gamestart);
            }catch (Exception e) {e.printStackTrace();}
        }
    }
}
