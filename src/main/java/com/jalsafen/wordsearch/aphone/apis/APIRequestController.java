/*
 * Keeps one shared entry point for the game's server calls, built on a lazily created
 * `IApiRequests` object from `APIRequestFacade`. Every public method first calls
 * `createRequestAPI(context)`, so the request object exists before use. It then calls the matching
 * `IApiRequests` method and hands the result to `executeAsync` with the caller's listener. The
 * base address comes from the current `EnvironmentUtil` environment. Because the singleton
 * registers as an environment-switch listener, a later switch rebuilds the request object against
 * the other server. Callers never reach the request object directly.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jalsafen.request.APIRequestFacade;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.model.Data;
import com.jalsafen.request.util.EnvironmentUtil;
import com.jalsafen.wordsearch.aphone.models.GetAvailableCheatsListCallModel.GetAvailableCheatsListCallModel;
import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.GetBoardCallModel;
import com.jalsafen.wordsearch.aphone.models.GetCheatsListCallModel.GetCheatsListCallModel;
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.GetQuickplayModel;
import com.jalsafen.wordsearch.aphone.models.GetGamesCallModel.GetThemePlayModel;
import com.jalsafen.wordsearch.aphone.models.GetLeaderboardCallModel.GetLeaderboardCallModel;
import com.jalsafen.wordsearch.aphone.models.GetMissionsProgressCallModel.GetMissionsProgressCallModel;
import com.jalsafen.wordsearch.aphone.models.GetUserNotificationCallModel.GetUserNotificationCallModel;
import com.jalsafen.wordsearch.aphone.models.PostBoardCallModel.PostBoardCallModel;
import com.jalsafen.wordsearch.aphone.models.PostBoardCallModel.PostBoardsRequestModel;
import com.jalsafen.wordsearch.aphone.models.PostBonusVideoCallbackCallModel.PostBonusVideoCallbackRequestModel;
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatCallModel;
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatRequestModel;
import com.jalsafen.wordsearch.aphone.models.RedeemForCheatsCallModel.RedeemForCheatsCallModel;
import com.jalsafen.wordsearch.aphone.models.SettingsCallModel.SettingsCallModel;
import com.jalsafen.wordsearch.aphone.models.UsersCallModel.UsersCallModel;
import com.jalsafen.wordsearch.aphone.models.VersionsCallModel.VersionsCallModel;
import com.jalsafen.wordsearch.aphone.models.WaterfallCallModel.WaterfallCallModel;

import java.util.Map;

/**
 * Implementing the switch listener lets this controller replace its request object whenever the
 * environment changes after the first call.
 */
public class APIRequestController implements EnvironmentUtil.OnEnvironmentSwitchListener {

    /**
     * Created eagerly when the class loads, so registration with `EnvironmentUtil` happens once,
     * before any request method can run.
     */
    public static APIRequestController INSTANCE = new APIRequestController();

    private final static String LOG_TAG = APIRequestController.class.getSimpleName();

    private static final String DEV_PERK_API_REQUEST_URL = "https://api-v2-dev.service.example";
    private static final String PROD_PERK_API_REQUEST_URL = "https://api-v2.service.example";

    /**
     * Stays null until the first request or the first environment switch. After that it is only
     * ever replaced as a whole, never set back to null.
     */
    private IApiRequests mIApiRequests = null;

    /**
     * Registering `this` here means environment switches reach the singleton even if no request
     * has been made yet.
     */
    private APIRequestController() {
        EnvironmentUtil.INSTANCE.addOnEnvironmentSwitchListener(this);
    }

    /**
     * Rebuilds unconditionally, unlike the context overload, which skips building once a request
     * object exists.
     */
    @Override
    public void onEnvironmentSwitched(@NonNull EnvironmentUtil.Environment environment) {
        createRequestAPI(environment);
    }

    /**
     * Resolves the base address, asks the facade for a client on it, and then creates the
     * `IApiRequests` implementation from that client. The field is overwritten, so calls issued
     * afterwards use the new server.
     */
    private void createRequestAPI(@NonNull EnvironmentUtil.Environment environment) {
        String currentApiBaseUrl = getAPIBaseUrl(environment);

        mIApiRequests = APIRequestFacade.INSTANCE.create(currentApiBaseUrl)
                .create(IApiRequests.class);
    }

    /**
     * Lazy guard: only the first call reads the environment from the context. Later calls reuse
     * the existing object, and environment changes are picked up only through
     * `onEnvironmentSwitched`.
     */
    private void createRequestAPI(@NonNull Context context) {
        if (mIApiRequests != null) {
            return;
        }

        EnvironmentUtil.Environment environment = EnvironmentUtil.INSTANCE
                .getCurrentEnvironment(context);
        createRequestAPI(environment);
    }

    /**
     * Maps `DEV` and `PROD` to their own base addresses. Any other environment value is logged and
     * falls back to the production address, so the result is never null.
     */
    @NonNull
    private String getAPIBaseUrl(@NonNull EnvironmentUtil.Environment environment) {
        String currentApiBaseUrl;

        switch (environment) {
            case DEV:
                currentApiBaseUrl = DEV_PERK_API_REQUEST_URL;
                break;

            case PROD:
                currentApiBaseUrl = PROD_PERK_API_REQUEST_URL;
                break;

            // Reached for environments with no dedicated address. Requests still go to the
            // production server rather than failing.
            default: {
                Log.d(LOG_TAG, "Environment is not supported for Sample API requests.");
                currentApiBaseUrl = PROD_PERK_API_REQUEST_URL; // default to prod api server
            }
        }

        return currentApiBaseUrl;
    }

    // PUT PROFILE API
    public void putUpdateUserInfo(@NonNull Context context, @NonNull String dob,
            @NonNull String gender,
            @NonNull OnRequestFinishedListener<Data> onRequestFinishedListener) {
        // Every public method starts with this call, which is what makes the dereference on the
        // next line non-null.
        createRequestAPI(context);

        // Sends the date of birth and gender exactly as given, together with the literal access
        // token string used by the other token-bearing calls.
        mIApiRequests.putUserInfoDOBAndGender("___perk___access___token___", dob, gender)
                .executeAsync(context, onRequestFinishedListener);
    }

    /* POST BOARD API */
    public void postBoardComplete(@NonNull Context context,
            @NonNull PostBoardsRequestModel postBoardComplete,
            @NonNull OnRequestFinishedListener<PostBoardCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // The request model is passed through unchanged, and the listener receives a
        // `PostBoardCallModel` once the async call completes.
        mIApiRequests.postBoardComplete(postBoardComplete)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void postUseCheat(@NonNull Context context, @NonNull PostCheatRequestModel postCheatData,
            @NonNull OnRequestFinishedListener<PostCheatCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        mIApiRequests.postUseCheat(postCheatData)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void postRedeemForCheatpacks(@NonNull Context context, @NonNull String cheatIds,
            @NonNull OnRequestFinishedListener<RedeemForCheatsCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // `cheatIds` is a single string passed as given, so any joining of several ids must
        // already be done by the caller.
        mIApiRequests.postRedeemForCheatpacks("___perk___access___token___", cheatIds)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void postBonusVideoCallback(@NonNull Context context,
            @NonNull PostBonusVideoCallbackRequestModel bonusData,
            @NonNull OnRequestFinishedListener<Data> onRequestFinishedListener) {
        createRequestAPI(context);

        mIApiRequests.postBonusVideoCallback(bonusData)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void postVideoViewCallback(@NonNull Context context,
            @NonNull OnRequestFinishedListener<Data> onRequestFinishedListener) {
        createRequestAPI(context);

        // This call has no payload beyond the access token string, and the result type is the
        // generic `Data`.
        mIApiRequests.postVideoViewCallback("___perk___access___token___")
                .executeAsync(context, onRequestFinishedListener);
    }
    /* END OF POST BOARD API */

    /* API'S FOR GET SETTINGS */
    public void getSettings(@NonNull Context context,
            @NonNull OnRequestFinishedListener<SettingsCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // Takes no token or parameters, unlike most of the user-specific calls below.
        mIApiRequests.getSettings()
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getWaterfall(@NonNull Context context, @NonNull String placement,
            @NonNull OnRequestFinishedListener<WaterfallCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // `placement` is forwarded unchanged and selects which waterfall the server returns.
        mIApiRequests.getWaterfall(placement)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getVersion(@NonNull Context context, @NonNull String deviceId,
            @NonNull String platform, @NonNull String appVersion,
            @NonNull OnRequestFinishedListener<VersionsCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // Device id, platform and app version are forwarded as three separate arguments in that
        // order, and the result arrives as a `VersionsCallModel`.
        mIApiRequests.getVersion(deviceId, platform, appVersion)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getUserInfo(@NonNull Context context, @NonNull String productIdentifier,
            @NonNull OnRequestFinishedListener<UsersCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        mIApiRequests.getUserInfo("___perk___access___token___", productIdentifier)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getWordsearchStats(@NonNull Context context, @NonNull String productIdentifier,
            @NonNull String includes,
            @NonNull OnRequestFinishedListener<UsersCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // Shares the `UsersCallModel` result type with `getUserInfo`. The extra `includes` string
        // is passed through for the server to interpret.
        mIApiRequests.getWordsearchStats("___perk___access___token___", productIdentifier, includes)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getUserNotifications(@NonNull Context context,
            @NonNull OnRequestFinishedListener<GetUserNotificationCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        mIApiRequests.getUserNotifications("___perk___access___token___")
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getBoardData(@NonNull Context context, @NonNull Map<String, String> queries,
            @NonNull OnRequestFinishedListener<GetBoardCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // The caller builds the whole query map, including any token, so this method adds nothing
        // to it. `GetBoardData.makeCall` puts the game type and id, the difficulty and the token
        // into it.
        mIApiRequests.getBoardData(queries)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getRestartBoardData(@NonNull Context context, @NonNull String boardId,
            @NonNull OnRequestFinishedListener<GetBoardCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // Fetches a board by id only, with no token or difficulty, unlike `getBoardData`.
        mIApiRequests.getRestartBoardData(boardId)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getQuickplayGames(@NonNull Context context, @NonNull String type,
            int limit, int offset,
            @NonNull OnRequestFinishedListener<GetQuickplayModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // `limit` and `offset` page the results. For example, `GetQuickPlayGames` passes 10 and 0
        // to get the first ten games.
        mIApiRequests.getQuickplayGames(type, limit, offset)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getThemePlayGames(@NonNull Context context, @NonNull String type,
            int limit, int offset,
            @NonNull OnRequestFinishedListener<GetThemePlayModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // Same paging parameters as the quick-play call, but the result is parsed as a
        // `GetThemePlayModel`.
        mIApiRequests.getThemePlayGames(type, limit, offset)
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getCheatsList(@NonNull Context context,
            @NonNull OnRequestFinishedListener<GetCheatsListCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        mIApiRequests.getCheatsList()
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getAvailableCheatsList(@NonNull Context context,
            @NonNull OnRequestFinishedListener<GetAvailableCheatsListCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // Returns the user's available cheat counts, which `GetAvailableCheatList` copies into
        // stored integers.
        mIApiRequests.getAvailableCheatsList("___perk___access___token___")
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getLeaderboard(@NonNull Context context,
            @NonNull OnRequestFinishedListener<GetLeaderboardCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // The access token string is the only argument, and the listener receives the leaderboard
        // model or a failure.
        mIApiRequests.getLeaderboard("___perk___access___token___")
                .executeAsync(context, onRequestFinishedListener);
    }

    public void getMissionsProgress(@NonNull Context context,
            @NonNull OnRequestFinishedListener<GetMissionsProgressCallModel> onRequestFinishedListener) {
        createRequestAPI(context);

        // `GetMissionsProgress` treats a 404 from this call specially on the home screen.
        mIApiRequests.getMissionsProgress("___perk___access___token___")
                .executeAsync(context, onRequestFinishedListener);
    }
    /* END OF API'S FOR GET CHEATLIST,CHEATCOUNT,LEADERBOARD */


}
