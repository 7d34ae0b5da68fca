/*
 * Declares the Retrofit service: each method maps one HTTP endpoint and returns a PerkRequest
 * wrapping its typed response model. @Path fills a URL segment, @Query and @QueryMap append query
 * parameters, @Field with @FormUrlEncoded sends a form body, and @Body serializes a request model.
 * The access token is sent in the URL path for the users endpoints, as a query parameter or form
 * field elsewhere, and not at all for some calls.
 */
package com.jalsafen.wordsearch.aphone.apis;

import android.support.annotation.NonNull;

import com.jalsafen.request.PerkRequest;
import com.jalsafen.request.model.Data;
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

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit generates the implementation, and each method carries exactly one HTTP-method
 * annotation.
 */
public interface IApiRequests {

    /**
     * This is the same endpoint as getWordsearchStats, without the includes parameter.
     */
    @GET("v2/users/{access_token}.json")
    PerkRequest<UsersCallModel> getUserInfo(
            @Path("access_token") @NonNull String accessToken,
            @Query("product_identifier") @NonNull String productIdentifier
    );


    @GET("v3/settings.json")
    PerkRequest<SettingsCallModel> getSettings();

    /**
     * Sends the device id, device type and version as three query parameters.
     */
    @GET("v4/versions.json")
    PerkRequest<VersionsCallModel> getVersion(
            @Query("device_id") @NonNull String deviceId,
            @Query("device_type") @NonNull String deviceType,
            @Query("version") @NonNull String version
    );

    /**
     * The package name is fixed in the path; only the placement varies.
     */
    @GET("v3/waterfalls/com.jalsafen.wordsearch.aphone.json")
    PerkRequest<WaterfallCallModel> getWaterfall(
            @Query("placement") @NonNull String placement
    );

    @GET("v2/word-search/cheats/available.json")
    PerkRequest<GetAvailableCheatsListCallModel> getAvailableCheatsList(
            @Query("access_token") @NonNull String accessToken
    );

    /**
     * This is the only word-search GET here that sends no token or other parameters.
     */
    @GET("v2/word-search/cheats.json")
    PerkRequest<GetCheatsListCallModel> getCheatsList();

    @GET("v2/word-search/leaderboards.json")
    PerkRequest<GetLeaderboardCallModel> getLeaderboard(
            @Query("access_token") @NonNull String accessToken
    );

    @GET("v2/word-search/missions.json")
    PerkRequest<GetMissionsProgressCallModel> getMissionsProgress(
            @Query("access_token") @NonNull String accessToken
    );

    @GET("v2/users/{access_token}/notifications.json")
    PerkRequest<GetUserNotificationCallModel> getUserNotifications(
            @Path("access_token") @NonNull String accessToken
    );

    /**
     * Calls the same URL as getThemePlayGames; "type" selects the games, and limit/offset page
     * through them.
     */
    @GET("v1/word-search/games.json")
    PerkRequest<GetQuickplayModel> getQuickplayGames(
            @Query("type") @NonNull String type,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * The same request as getQuickplayGames, parsed into a different model.
     */
    @GET("v1/word-search/games.json")
    PerkRequest<GetThemePlayModel> getThemePlayGames(
            @Query("type") @NonNull String type,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Every map entry becomes a query parameter, so the caller chooses the keys.
     */
    @GET("v1/word-search/boards.json")
    PerkRequest<GetBoardCallModel> getBoardData(
            @QueryMap Map<String, String> parameters
    );


    @GET("v1/word-search/boards/{board_id}.json")
    PerkRequest<GetBoardCallModel> getRestartBoardData(
            @Path("board_id") @NonNull String boardId
    );

    @FormUrlEncoded
    @POST("v2/word-search/cheatpacks.json")
    PerkRequest<RedeemForCheatsCallModel> postRedeemForCheatpacks(
            @Field("access_token") @NonNull String accessToken,
            @Field("cheat_pack_id") @NonNull String cheatPackId
    );


    /**
     * The request model is serialized into the body by Retrofit's configured converter.
     */
    @POST("v1/word-search/boards.json")
    PerkRequest<PostBoardCallModel> postBoardComplete(
            @Body @NonNull PostBoardsRequestModel requestModel
    );

    @POST("v1/word-search/cheats/use.json")
    PerkRequest<PostCheatCallModel> postUseCheat(
            @Body @NonNull PostCheatRequestModel requestModel
    );

    /**
     * Only the token is sent; the reply is the generic Data model.
     */
    @FormUrlEncoded
    @POST("v2/word-search/videos.json")
    PerkRequest<Data> postVideoViewCallback(
            @Field("access_token") @NonNull String accessToken
    );

    @POST("v1/bonus-ads.json")
    PerkRequest<Data> postBonusVideoCallback(
            @Body @NonNull PostBonusVideoCallbackRequestModel requestModel
    );

    @PUT("/v2/users/{access_token}.json")
    PerkRequest<Data> putUserInfoDOBAndGender(
            @Path("access_token") String token,
            @Query("gender") String gender,
            @Query("birthday") String dob
    );

    /**
     * Adds "includes" to the getUserInfo request so the response carries extra sections.
     */
    @GET("v2/users/{access_token}.json")
    PerkRequest<UsersCallModel> getWordsearchStats(
            @Path("access_token") @NonNull String accessToken,
            @Query("product_identifier") @NonNull String productIdentifier,
            @Query("includes") @NonNull String includes
    );


}
