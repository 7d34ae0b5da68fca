// Replacement for the maker's library (com.jalsafen.request.PerkRequest): one request of the app's
// interface. executeAsync sends it with OkHttp and answers on the main looper.
package com.jalsafen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import com.jalsafen.request.model.Data;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerkRequest<T> {

    private final Call<ResponseBody> mCall;
    private final Type mDataType;
    private final Gson mGson;

    PerkRequest(Call<ResponseBody> call, Type dataType, Gson gson) {
        mCall = call;
        mDataType = dataType;
        mGson = gson;
    }

    /**
     * Returns at once. 2xx: the body parsed into T (an empty body gives a new Data when T is Data)
     * and the body's "message". Other status: its ErrorType and the body's "message", or null with
     * no body. No answer: NETWORK_ERROR and null. An answer that does not parse is a SERVER_ERROR.
     */
    public void executeAsync(Context context, final OnRequestFinishedListener<T> listener) {
        APIRequestFacade.INSTANCE.keepContext(context);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String text = response.body() == null ? "" : response.body().string();
                        deliverSuccess(text, listener);
                    } else {
                        String text = response.errorBody() == null ? "" : response.errorBody().string();
                        PerkResponse<T> errorResponse = null;
                        if (text.trim().length() > 0) {
                            errorResponse = new PerkResponse<>(getMessage(parseOrNull(text)));
                        }
                        deliverFailure(ErrorType.fromResponseCode(response.code()), errorResponse, listener);
                    }
                } catch (IOException e) {
                    deliverFailure(ErrorType.NETWORK_ERROR, null, listener);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deliverFailure(ErrorType.NETWORK_ERROR, null, listener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliverSuccess(String text, final OnRequestFinishedListener<T> listener) {
        T data = null;
        String message = null;
        try {
            if (text.trim().length() == 0 && mDataType == Data.class) {
                data = (T) new Data();
            } else {
                JsonElement json = mGson.fromJson(text, JsonElement.class);
                message = getMessage(json);
                data = mGson.fromJson(json, mDataType);
            }
        } catch (RuntimeException e) {
            // A body that does not parse into T leaves data null.
        }
        if (data == null) {
            deliverFailure(ErrorType.SERVER_ERROR, null, listener);
            return;
        }
        final T result = data;
        final String resultMessage = message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result, resultMessage);
            }
        });
    }

    private void deliverFailure(final ErrorType errorType, final PerkResponse<T> errorResponse,
            final OnRequestFinishedListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorType, errorResponse);
            }
        });
    }

    private JsonElement parseOrNull(String text) {
        try {
            return mGson.fromJson(text, JsonElement.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The "message" member of a JSON object, else null.
     */
    private static String getMessage(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonElement message = json.getAsJsonObject().get("message");
        return message != null && message.isJsonPrimitive() ? message.getAsString() : null;
    }
}
