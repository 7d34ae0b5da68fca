/*
 * Submits a finished board and moves the player to the results screen. Both callbacks first clear
 * GridSetup.isBoardCompleteRunning. A success takes the awarded points from the response. A
 * failure with no error body continues with zero points. A failure with a body shows the error and
 * stays on the board. handleData logs the game-complete analytics, adds the points to the cached
 * "perkAvailableCurrency" preference, opens V2_ResultsPage and finishes the current Activity, so
 * the context must be an Activity.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.GridSetup;
import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.V2_ResultsPage;
import com.jalsafen.wordsearch.aphone.models.PostBoardCallModel.PostBoardCallModel;
import com.jalsafen.wordsearch.aphone.models.PostBoardCallModel.PostBoardsRequestModel;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import org.json.JSONObject;

/**
 * Handles POST v1/word-search/boards.json
 */

public class PostBoardComplete {

    Context context;
    PostBoardsRequestModel mData;
    /**
     * Assigned a fresh instance on each logevents call.
     */
    WordSearchApplication wsapp;

    /**
     * The callback sets this before calling handleData, which reads it.
     */
    int points_awarded = 0;

    public PostBoardComplete(Context context) {
        this.context = context;
    }

    /**
     * The request model is passed straight through and not kept.
     */
    public void makeCall(PostBoardsRequestModel requestModel) {

        APIRequestController.INSTANCE.postBoardComplete(context, requestModel, new OnRequestFinishedListener<PostBoardCallModel>() {
            @Override
            public void onSuccess(@NonNull PostBoardCallModel response, @Nullable String message) {
                // The flag is cleared whatever the outcome, matching the failure path.
                GridSetup.isBoardCompleteRunning = false;

                points_awarded = response.getPoints().getPointsAwarded();
                handleData();
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PostBoardCallModel> errorResponse) {
                GridSetup.isBoardCompleteRunning = false;

                // With no error body the game still completes, showing 0 points.
                if (errorResponse == null) {
                    points_awarded = 0;
                    handleData();
                } else {
                    // TextUtils.isEmpty treats both null and "" as no message.
                    String errorMessage = !TextUtils.isEmpty(errorResponse.getMessage())
                            ? errorResponse.getMessage() : context.getResources().getString(R.string.invalid_state);
                    Utils.handleAPIErrors((Activity) context, errorType, errorMessage);
                }
            }
        });
    }

    /**
     * The order is log, then update the balance, then navigate away.
     */
    private void handleData() {

        logevents(points_awarded);

        // Missing or empty becomes "0"; the stored text must parse as an integer. For example,
        // "150" plus 20 points is stored as "170".
        String availableCurrency = Utils.sharedPreferences.getString("perkAvailableCurrency", "");

        if (TextUtils.isEmpty(availableCurrency)) {
            availableCurrency = "0";
        }

        int totalAvailableCurrency = Integer.parseInt(availableCurrency) + points_awarded;
        Utils.editor.putString("perkAvailableCurrency", Integer.toString(totalAvailableCurrency));

        Utils.editor.commit();

        // The points travel as an int extra for the results screen.
        Intent results_intent = new Intent(context, V2_ResultsPage.class);
        results_intent.putExtra("points_awarded", points_awarded);
        // The current Activity is finished after starting the results screen, so going back does
        // not return to the completed board.
        context.startActivity(results_intent);
        ((Activity) context).finish();
    }

    /**
     * The parameter shadows the field and carries the same value; every other figure comes from
     * shared preferences.
     */
    public void logevents(int points_awarded) {

        // A new WordSearchApplication is created to reach its event methods.
        wsapp = new WordSearchApplication();

        // Time played is game_time minus time_left, with defaults 120 and 0; for example, 120 - 35
        // = 85.
        int time_left = Utils.sharedPreferences.getInt("time_left", 0);
        int game_time = Utils.sharedPreferences.getInt("game_time", 120);
        int time_played = game_time - time_left;
        int total_wordsfound = Utils.sharedPreferences.getInt("wordsfound", 0);

        int used_cheats = Utils.sharedPreferences.getInt("UsedCheats", 0);
        int redeemed_cheats = Utils.sharedPreferences.getInt("RedeemedCheatPacks", 0);


        String game_type = "";

        // A missing value counts as quick play, and any other value counts as theme play.
        if (Utils.sharedPreferences.getString("game_type", "quickplay").equals("quickplay")) {
            game_type = "Quick Play";
        } else {
            game_type = "Theme Play";
        }
        String difficulty_level = "";

        // "1" or missing gives Easy, "2" gives Medium, and anything else gives Hard.
        if (Utils.sharedPreferences.getString("difficulty_level", "1").equals("1")) {
            difficulty_level = "Easy";
        } else if (Utils.sharedPreferences.getString("difficulty_level", "1").equals("2")) {
            difficulty_level = "Medium";
        } else {
            difficulty_level = "Hard";
        }

        Bundle args = new Bundle();

        // Theme play adds Theme Name and Time Duration; quick play adds Game Name and omits the
        // time.
        if (game_type.equals("Theme Play")) {
            args.putString("Theme Name", Utils.sharedPreferences.getString("category_name", ""));
            args.putString("Game Type", game_type);
            args.putString("Difficulty Level", difficulty_level);
            args.putInt("Points Achieved", points_awarded);
            args.putInt("Time Duration", time_played);
            args.putInt("Words Found", total_wordsfound);
            args.putInt("Used Cheats", used_cheats);
            args.putInt("Redeemed Cheat Packs", redeemed_cheats);
        } else {
            args.putString("Game Type", game_type);
            args.putString("Difficulty Level", difficulty_level);
            args.putInt("Points Achieved", points_awarded);
            args.putInt("Words Found", total_wordsfound);
            args.putInt("Used Cheats", used_cheats);
            args.putInt("Redeemed Cheat Packs", redeemed_cheats);

            args.putString("Game Name", Utils.sharedPreferences.getString("game_name", ""));
        }

        // The fbEvents event is always sent; the two below run only when
        // Urlconstants.isAnalyticsON is set.
        wsapp.fbEvents("Game Complete", args);

        if (Urlconstants.isAnalyticsON) {
            if (game_type.equals("Theme Play")) {

                // The keys and values are paired by position, so both arrays must keep the same
                // length and order.
                String[] param_keys = {"Theme Name", "Difficulty Level",
                        "Points Achieved", "Time Duration", "Words Found",
                        "Game Type", "Used Cheats", "Redeemed Cheat Packs"};

                String[] param_values = {Utils.sharedPreferences.getString("category_name", ""),
                        difficulty_level, Integer.toString(points_awarded),
                        Integer.toString(time_played),
                        Integer.toString(total_wordsfound), game_type, Integer
                        .toString(used_cheats), Integer.toString(redeemed_cheats)};

                // Each sender has its own try, so a failure in one does not stop the other or the
                // navigation that follows.
                try {
                    wsapp.countlyEvents("Game Complete", param_keys, param_values, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject apsaladict = new JSONObject();
                    for (int i = 0; i < param_keys.length; i++) {
                        apsaladict.put(param_keys[i], param_values[i]);
                    }
                    wsapp.apsalarEvents("Game Complete", apsaladict);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Mirrors the quick-play Bundle, in the same positional key/value layout.
                String[] param_keys = {"Difficulty Level", "Points Achieved",
                        "Words Found", "Game Type",
                        "Used Cheats", "Redeemed Cheat Packs", "Game Name"};

                String[] param_values = {difficulty_level, Integer.toString(points_awarded),
                        Integer.toString(total_wordsfound), game_type, Integer
                        .toString(used_cheats), Integer.toString(redeemed_cheats),
                        Utils.sharedPreferences.getString("game_name", "")};

                try {
                    wsapp.countlyEvents("Game Complete", param_keys, param_values, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject apsaladict = new JSONObject();
                    for (int i = 0; i < param_keys.length; i++) {
                        apsaladict.put(param_keys[i], param_values[i]);
                    }
                    wsapp.apsalarEvents("Game Complete", apsaladict);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
