package com.renrofen.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.GsonBuilder;
import com.renrofen.sdk.api.authentication.AuthApi;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AuthApi authApi() {
        return new RestAdapter.Builder().setEndpoint(server.baseUrl() + "/api")
                .setExecutors(Runnable::run, Runnable::run)
                .setConverter(new GsonConverter(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build().create(AuthApi.class);
    }

    private static SignUpResponse signUp(String username, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        authApi().signUp(username, null, null, null, null, null, null, "bundle", null, password, username + "@example.org",
                "device-" + username, null, false, new Callback<SignUpResponse>() {
                    @Override
                    public void success(SignUpResponse r, Response response) {
                        result.set(r);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        result.set(error);
                    }
                });
        return result.get() instanceof SignUpResponse ? (SignUpResponse) result.get() : null;
    }

    @Test
    public void signedUpAccountSignsInOnlyWithItsPasswordAndOnlyOnce() {
        SignUpResponse created = signUp("carol", "secret1");
        assertNotNull(created.getToken());
        assertTrue(created.isFreeNumberAvailable());
        assertEquals(null, signUp("carol", "other"));

        AuthResponse auth = authApi().getAuthTokenSync("carol@example.org", "secret1", "bundle");
        assertEquals(3, auth.getToken().split("\\.").length);
        try {
            authApi().getAuthTokenSync("carol", "wrong", "bundle");
            fail("wrong password signed in");
        } catch (RetrofitError e) {
            assertEquals(400, e.getResponse().getStatus());
        }
    }
}
