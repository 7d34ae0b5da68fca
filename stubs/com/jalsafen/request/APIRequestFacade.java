// Replacement for the maker's library (com.jalsafen.request.APIRequestFacade): builds the Retrofit
// behind the app's request interface (Gson, OkHttp, PerkRequest call adapter). Its OkHttp client
// puts the stored access token (default SharedPreferences, "prefAccess_token") where
// "___perk___access___token___" stands, and points every request at the scheme, host and port of
// the system property "wordsearch.api.url" when that is set (read at each request).
package com.jalsafen.request;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum APIRequestFacade {
    INSTANCE;

    private static final String ACCESS_TOKEN_PLACEHOLDER = "___perk___access___token___";
    private static final String PREF_ACCESS_TOKEN = "prefAccess_token";
    private static final String API_URL_PROPERTY = "wordsearch.api.url";

    final Gson mGson = new Gson();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(new AccessTokenInterceptor())
            .build();

    // The application context of the latest request; the token is read from its preferences.
    private volatile Context mContext;

    /**
     * A fresh Retrofit on every call; all of them share one OkHttp client.
     */
    public Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .addCallAdapterFactory(new PerkRequestCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build();
    }

    /**
     * The url with the scheme, host and port of "wordsearch.api.url" when that property is set.
     */
    public HttpUrl applyApiUrlSetting(HttpUrl url) {
        String setting = System.getProperty(API_URL_PROPERTY);
        HttpUrl target = setting == null ? null : HttpUrl.parse(setting);
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    void keepContext(Context context) {
        mContext = context.getApplicationContext();
    }

    private String getStoredToken() {
        Context context = mContext;
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACCESS_TOKEN, null);
    }

    private class AccessTokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = applyApiUrlSetting(request.url());
            RequestBody body = request.body();
            String token = getStoredToken();
            if (token != null && token.length() > 0) {
                url = replaceInUrl(url, token);
                body = replaceInBody(body, token);
            }
            return chain.proceed(request.newBuilder().url(url).method(request.method(), body).build());
        }

        /**
         * Path segments and query names and values are replaced decoded, so the builder encodes
         * the token for its place.
         */
        private HttpUrl replaceInUrl(HttpUrl url, String token) {
            HttpUrl.Builder builder = url.newBuilder();
            List<String> segments = url.pathSegments();
            for (int i = 0; i < segments.size(); i++) {
                if (segments.get(i).contains(ACCESS_TOKEN_PLACEHOLDER)) {
                    builder.setPathSegment(i, segments.get(i).replace(ACCESS_TOKEN_PLACEHOLDER, token));
                }
            }
            String query = url.encodedQuery();
            if (query != null && query.contains(ACCESS_TOKEN_PLACEHOLDER)) {
                builder.query(null);
                for (int i = 0; i < url.querySize(); i++) {
                    String value = url.queryParameterValue(i);
                    builder.addQueryParameter(url.queryParameterName(i).replace(ACCESS_TOKEN_PLACEHOLDER, token),
                            value == null ? null : value.replace(ACCESS_TOKEN_PLACEHOLDER, token));
                }
            }
            return builder.build();
        }

        /**
         * A form body is rebuilt from its decoded fields; a JSON body gets the token JSON-escaped.
         */
        private RequestBody replaceInBody(RequestBody body, String token) throws IOException {
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < form.size(); i++) {
                    builder.add(form.name(i).replace(ACCESS_TOKEN_PLACEHOLDER, token),
                            form.value(i).replace(ACCESS_TOKEN_PLACEHOLDER, token));
                }
                return builder.build();
            }
            MediaType type = body == null ? null : body.contentType();
            if (type != null && "json".equals(type.subtype())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = type.charset(Charset.forName("UTF-8"));
                String json = buffer.readString(charset);
                if (json.contains(ACCESS_TOKEN_PLACEHOLDER)) {
                    String quoted = mGson.toJson(token);
                    return RequestBody.create(type,
                            json.replace(ACCESS_TOKEN_PLACEHOLDER, quoted.substring(1, quoted.length() - 1)));
                }
            }
            return body;
        }
    }

    /**
     * Lets the request interface return PerkRequest<T>: Retrofit hands over the raw body and the
     * PerkRequest parses it into T itself.
     */
    private class PerkRequestCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != PerkRequest.class) {
                return null;
            }
            final Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<ResponseBody, PerkRequest<?>>() {
                @Override
                public Type responseType() {
                    return ResponseBody.class;
                }

                @Override
                public PerkRequest<?> adapt(Call<ResponseBody> call) {
                    return new PerkRequest<>(call, dataType, mGson);
                }
            };
        }
    }
}
