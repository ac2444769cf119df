/*
 * Builds a new Retrofit instance for each base URL requested. It parses bodies with Gson and posts
 * callbacks to the main looper.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for a backend base URL, reading JSON answers with Gson; callbacks run on the main
 * thread, as the screens that show their answers need.
 */
public class ApiClient {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
