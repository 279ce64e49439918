/*
 * Builds the Retrofit instance behind every APIService. Each getClient call replaces the static
 * field with a new instance that has its own OkHttpClient and an empty CookieManager. Cookies are
 * therefore shared only among services created from the same call.
 */
package com.jalrera.essaeservice.retrofitapi;

import android.support.annotation.Keep;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Keep
public class RetrofitClient {
    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseurl) {
        if (retrofit != null)
            retrofit = null;

        // Retrofit rejects a base URL whose path lacks a trailing "/". Read and write timeouts are
        // 30 seconds each.
        retrofit = new Retrofit.Builder()
                .baseUrl(com.jalrera.essaeservice.utils.ServerConnectionUtils.serverUrl(baseurl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar
                        (new CookieManager())).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build())
                .build();

        return retrofit;
    }
}
