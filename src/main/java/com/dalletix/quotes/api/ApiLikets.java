package com.dalletix.quotes.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend. The base URL is the system property "likets.api".
 */
public class ApiLikets {

    private static final String BASE_URL_PROPERTY = "likets.api";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/";

    /**
     * Each request carries the stored API token in the Authorization header; without a token
     * (demo mode) it goes out anonymous. The token is read per request, so building the client
     * does not touch the preferences.
     */
    public static Retrofit getClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = Util.INSTANCE.getToken();
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();

        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * For an HTTP error, the "error" text of its {"result","error"} body; otherwise, or when the
     * body has no such text, the throwable's own message.
     */
    public static String getErrorMessage(Throwable e) {
        if (e instanceof HttpException) {
            Response<?> response = ((HttpException) e).response();
            ResponseBody errorBody = response != null ? response.errorBody() : null;
            if (errorBody != null) {
                try {
                    ErrorResult result = new Gson().fromJson(errorBody.string(), ErrorResult.class);
                    if (result != null && result.getError() != null) {
                        return result.getError();
                    }
                } catch (IOException | JsonParseException ignored) {
                    // Not a readable error body: fall back to the message below.
                }
            }
        }
        return e.getMessage();
    }
}
