/*
 * Creates an APIService for a given base URL from a freshly built Retrofit instance.
 */
package com.jalrera.essaeservice.retrofitapi;

import android.support.annotation.Keep;

@Keep
public class ApiUtils {

    private ApiUtils() {
    }

    public static APIService getAPIService(String baseurl) {

        return RetrofitClient.getClient(baseurl).create(APIService.class);
    }


}
