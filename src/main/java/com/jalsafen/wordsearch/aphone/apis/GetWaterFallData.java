/*
 * Fetches the ad waterfall for one placement and caches it in two places: a static placement-keyed
 * map in WordSearchApplication, and shared preferences as indexed name, unit id and timeout
 * entries. "bonus_v2" writes keys prefixed with "bonus_" and the length key
 * "adOrder_length_bonus". "game_a" and "game_p" share the unprefixed keys, so whichever finishes
 * last wins, and other placements are cached only in memory. Every success ends with a
 * "waterfall_update" broadcast carrying the placement. Failure writes a single empty entry for the
 * known placements and reports every error except a 404.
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
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.Sdks;
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.WaterfallCallModel;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles GET v3/waterfalls/com.jalsafen.wordsearch.aphone.json?placement=game_a, game_p or bonus_v2
 */

public class GetWaterFallData {

    Context context;
    /**
     * Maps placement to (position to Sdks); it is replaced from the shared application map on each
     * success, so it only serves as a working reference.
     */
    Map<String, Map<Integer, Sdks>> waterfallData;

    public GetWaterFallData(Context context) {
        this.context = context;
    }

    /**
     * The placement is final because both callbacks read it to choose which preference keys to
     * write.
     */
    public void makecall(final String placement) {

        APIRequestController.INSTANCE.getWaterfall(context, placement, new OnRequestFinishedListener<WaterfallCallModel>() {
            @Override
            public void onSuccess(@NonNull WaterfallCallModel response, @Nullable String message) {

                // Starting from the shared map keeps the entries of other placements; null means
                // no placement has been cached yet.
                waterfallData = WordSearchApplication.getWaterFalldata();

                if (waterfallData == null) {
                    waterfallData = new HashMap<String, Map<Integer, Sdks>>();
                }

                // Keys 0..n-1 keep the response's list order, which is the ad order read back
                // later.
                Map<Integer, Sdks> sdks = new HashMap<Integer, Sdks>();

                for (int i = 0; i < response.getWaterfall().getSdks().size(); i++) {
                    sdks.put(i, response.getWaterfall().getSdks().get(i));
                }

                // The key is the placement named in the response, not the argument, and it
                // replaces any earlier list for that placement.
                waterfallData.put(response.getWaterfall().getPlacement(), sdks);


                // Writing back is what makes a map freshly created above visible to the rest of
                // the app.
                WordSearchApplication.setWaterFalldata(waterfallData);

                // These are parallel arrays: index i in each describes the same SDK. For example,
                // three SDKs give adOrder_length 3 and keys adOrder_0 through adOrder_2.
                String[] adOrder = new String[sdks.size()];
                String[] unitIDS = new String[sdks.size()];
                String[] timeouts = new String[sdks.size()];

                // sdks.get(i) is valid because the keys were filled as exactly 0..size-1.
                for (int i = 0; i < sdks.size(); i++) {
                    adOrder[i] = sdks.get(i).getName();
                    unitIDS[i] = sdks.get(i).getUnitId();
                    timeouts[i] = sdks.get(i).getTimeout();
                }

                if (placement.equals("bonus_v2")) {

                    // Readers use this length to know how many indexed keys to read, so entries
                    // left over from a longer earlier list are ignored.
                    Utils.editor.putInt("adOrder_length_bonus", adOrder.length);

                    for (int i = 0; i < adOrder.length; i++) {
                        Utils.editor.putString("bonus_adOrder_" + i, adOrder[i]);
                        Utils.editor.putString("bonus_unitID_" + i, unitIDS[i]);
                        Utils.editor.putString("bonus_Timeout_" + i, timeouts[i]);
                        System.out.println("adOrder_" + i + " " + adOrder[i]);
                    }
                    Utils.editor.commit();
                } else if ("game_a".equals(placement) || "game_p".equals(placement)) {

                    // game_a and game_p share this key family.
                    Utils.editor.putInt("adOrder_length", adOrder.length);

                    for (int i = 0; i < adOrder.length; i++) {
                        Utils.editor.putString("adOrder_" + i, adOrder[i]);
                        Utils.editor.putString("unitID_" + i, unitIDS[i]);
                        Utils.editor.putString("Timeout_" + i, timeouts[i]);
                        System.out.println("adOrder_" + i + " " + adOrder[i]);
                    }
                    Utils.editor.commit();
                }

                // The broadcast goes out for every placement, including ones not written to
                // preferences.
                Intent intent = new Intent();
                intent.setAction("waterfall_update");
                intent.putExtra("placement", placement);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<WaterfallCallModel> errorResponse) {

                if (placement.equals("bonus_v2")) {

                    // This leaves one entry with an empty name at index 0; the unit id and timeout
                    // keys keep whatever values they had before.
                    Utils.editor.putInt("adOrder_length_bonus", 1);
                    Utils.editor.putString("bonus_adOrder_" + 0, "");

                    Utils.editor.commit();
                } else if ("game_a".equals(placement) || "game_p".equals(placement)) {

                    Utils.editor.putInt("adOrder_length", 1);
                    Utils.editor.putString("adOrder_" + 0, "");

                    Utils.editor.commit();
                }

                // A 404 still gets the fallback above but shows no error.
                if(errorType.getResponseCode() != 404){
                    String errorMessage = errorResponse != null && errorResponse.getMessage() != null
                            ? errorResponse.getMessage() : context.getResources().getString(R.string.invalid_state);
                    Utils.handleAPIErrors((Activity) context, errorType, errorMessage);
                }
            }
        });
    }
}
