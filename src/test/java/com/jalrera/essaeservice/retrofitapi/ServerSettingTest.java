/*
 * Checks that the "essae.server" system property points RetrofitClient's base URL at another
 * scheme, host and port while the path is kept, and that without the property the URL is used
 * exactly as written.
 */
package com.jalrera.essaeservice.retrofitapi;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    private static final String LOGIN_URL = "https://accounts.service.example/appservice/api/user/PostLogin/";

    @After
    public void clearSetting() {
        // System properties outlive the test in the same JVM, so the setting is removed after each
        // one.
        System.clearProperty("essae.server");
    }

    @Test
    public void theSettingPointsTheClientAtThisMachineAndUnsetLeavesTheUrlAsWritten() {
        System.setProperty("essae.server", "http://127.0.0.1:8080");
        HttpUrl mapped = RetrofitClient.getClient(LOGIN_URL).baseUrl();
        assertEquals("http", mapped.scheme());
        assertEquals("127.0.0.1", mapped.host());
        assertEquals(8080, mapped.port());
        assertEquals("/appservice/api/user/PostLogin/", mapped.encodedPath());

        System.clearProperty("essae.server");
        // This passes only if getClient reads the property on this call, not from the client built
        // above.
        assertEquals(LOGIN_URL, RetrofitClient.getClient(LOGIN_URL).baseUrl().toString());
    }
}
